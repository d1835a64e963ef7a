// Stand-in for Minecraft 1.21.1 (not the real game): base of the number tags.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public long getAsLong() { return getAsNumber().longValue(); }

    public int getAsInt() { return getAsNumber().intValue(); }

    public short getAsShort() { return getAsNumber().shortValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    @Override public boolean equals(Object o) {
        return this == o || (o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber()));
    }

    @Override public int hashCode() { return getAsNumber().hashCode(); }

    /**
     * Gives a bare number such as 5 here; Minecraft's getAsString gives SNBT such as 5L.
     */
    @Override public String getAsString() { return getAsNumber().toString(); }
}
