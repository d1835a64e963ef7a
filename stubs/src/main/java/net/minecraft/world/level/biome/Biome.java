// Stand-in for Minecraft 1.21.1 (not the real game): a biome (only its temperature; tags live on its holder).
package net.minecraft.world.level.biome;

public class Biome {
    private final float temperature;

    public Biome(float temperature) { this.temperature = temperature; }

    public float getBaseTemperature() { return temperature; }
}
