// Stand-in for Minecraft 1.21.1 (not the real game): a ray from one point to another for Level.clip.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;
    /**
     * Judges the whole cell: the real ClipContext tests each block's collision or outline shape,
     * so here a slab counts as a full cube, and a block that holds a fluid never stops OUTLINE or
     * VISUAL.
     */
    private final CollisionContext collisionContext;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, CollisionContext collisionContext) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
        this.collisionContext = collisionContext;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public CollisionContext getCollisionContext() { return collisionContext; }

    // Whether the ray stops at this block state.
    public boolean hits(BlockState state) {
        return block.hits(state) || fluid.hits(state.getFluidState());
    }

    public enum Block {
        COLLIDER, OUTLINE, VISUAL, FALLDAMAGE_RESETTING;

        boolean hits(BlockState state) {
            if (state.isAir()) return false;
            return this == COLLIDER || this == FALLDAMAGE_RESETTING ? state.getBlock().hasCollision() : state.getFluidState().isEmpty();
        }
    }

    public enum Fluid {
        NONE, SOURCE_ONLY, ANY, WATER;

        boolean hits(FluidState state) {
            return switch (this) {
                case NONE -> false;
                case SOURCE_ONLY -> state.isSource();
                case ANY -> !state.isEmpty();
                case WATER -> state.is(Fluids.WATER) || state.is(Fluids.FLOWING_WATER);
            };
        }
    }
}
