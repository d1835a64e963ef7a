// Stand-in for Minecraft 1.21.1 (not the real game): a fluid kind (water, lava, empty).
package net.minecraft.world.level.material;

public class Fluid {
    private final String name;
    private final boolean source;
    private final FluidState defaultState;

    public Fluid(String name, boolean source) {
        this.name = name;
        this.source = source;
        this.defaultState = new FluidState(this);
    }

    public FluidState defaultFluidState() { return defaultState; }
    public boolean isSource() { return source; }

    @Override
    public String toString() { return name; }
}
