// Stand-in for Minecraft 1.21.1 (not the real game): the fluid held by a block state.
package net.minecraft.world.level.material;

public final class FluidState {
    private final Fluid type;

    FluidState(Fluid type) { this.type = type; }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean is(Fluid fluid) { return type == fluid; }
    public boolean isSource() { return !isEmpty() && type.isSource(); }

    @Override
    public String toString() { return "FluidState{" + type + "}"; }
}
