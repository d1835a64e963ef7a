// Stand-in for Minecraft 1.21.1 (not the real game): seedable random number source.
package net.minecraft.util;

public interface RandomSource {
    static RandomSource create() { return new SeededRandomSource(System.nanoTime() ^ 0x5DEECE66DL); }

    static RandomSource create(long seed) { return new SeededRandomSource(seed); }

    RandomSource fork();

    void setSeed(long seed);

    int nextInt();

    int nextInt(int bound);

    default int nextInt(int origin, int bound) {
        if (origin >= bound) throw new IllegalArgumentException("bound - origin is non positive");
        return origin + nextInt(bound - origin);
    }

    default int nextIntBetweenInclusive(int min, int max) { return nextInt(max - min + 1) + min; }

    long nextLong();

    boolean nextBoolean();

    float nextFloat();

    double nextDouble();

    double nextGaussian();

    default double triangle(double center, double spread) { return center + spread * (nextDouble() - nextDouble()); }
}
