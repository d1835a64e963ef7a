// Stand-in for Minecraft 1.21.1 (not the real game): a sphere explosion that breaks blocks and hurts entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ExplosionEvent;

public class Explosion {
    // Blocks at least this blast resistant (obsidian, ancient debris, bedrock) survive any explosion.
    private static final float MAX_BREAKABLE_RESISTANCE = 1200.0F;

    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final boolean fire;
    private final BlockInteraction blockInteraction;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius, boolean fire, BlockInteraction blockInteraction) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
        this.fire = fire;
        this.blockInteraction = blockInteraction;
    }

    public Entity getDirectSourceEntity() { return source; }

    public LivingEntity getIndirectSourceEntity() {
        if (source instanceof LivingEntity living) return living;
        if (source instanceof Projectile projectile && projectile.getOwner() instanceof LivingEntity owner) return owner;
        return null;
    }

    public Vec3 center() { return new Vec3(x, y, z); }
    public float radius() { return radius; }
    public boolean isFire() { return fire; }
    public BlockInteraction getBlockInteraction() { return blockInteraction; }
    public List<BlockPos> getToBlow() { return toBlow; }
    public void clearToBlow() { toBlow.clear(); }

    // Collects the blocks and entities in range, posts ExplosionEvent.Detonate, then hurts and pushes the entities.
    public void explode() {
        // TRIGGER_BLOCK breaks blocks here just as DESTROY does, because only KEEP is singled out;
        // in the game it sets off blocks such as buttons without breaking them.
        if (blockInteraction != BlockInteraction.KEEP) {
            int r = (int) Math.ceil(radius);
            BlockPos c = BlockPos.containing(x, y, z);
            for (int dx = -r; dx <= r; dx++) {
                for (int dy = -r; dy <= r; dy++) {
                    for (int dz = -r; dz <= r; dz++) {
                        BlockPos pos = c.offset(dx, dy, dz);
                        double ddx = pos.getX() + 0.5 - x, ddy = pos.getY() + 0.5 - y, ddz = pos.getZ() + 0.5 - z;
                        // Takes every block whose centre lies inside the sphere. The game instead
                        // casts rays whose strength falls with distance and with each block's
                        // resistance, so blocks shielded by obsidian can survive there but not
                        // here.
                        if (ddx * ddx + ddy * ddy + ddz * ddz > radius * radius) continue;
                        BlockState state = level.getBlockState(pos);
                        if (canBlow(state)) toBlow.add(pos);
                    }
                }
            }
        }
        double reach = radius * 2.0;
        AABB box = new AABB(x - reach - 1, y - reach - 1, z - reach - 1, x + reach + 1, y + reach + 1, z + reach + 1);
        List<Entity> entities = new ArrayList<>(level.getEntities(source, box, e -> Math.sqrt(e.distanceToSqr(x, y, z)) <= reach));
        NeoForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, this, entities));
        for (Entity entity : entities) {
            if (entity.isRemoved()) continue;
            double dist = Math.sqrt(entity.distanceToSqr(x, y, z)) / reach;
            if (dist > 1.0) continue;
            double impact = 1.0 - dist;
            // Full exposure is assumed. The game scales impact by how much of the entity the blast
            // can see, so walls give no cover here.
            float damage = (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0);
            entity.hurt(level.damageSources().explosion(source, getIndirectSourceEntity()), damage);
            Vec3 away = entity.position().subtract(x, y, z);
            if (away.lengthSqr() > 1.0E-6) {
                Vec3 push = away.normalize().scale(impact);
                entity.setDeltaMovement(entity.getDeltaMovement().add(push));
                entity.hurtMarked = true;
            }
        }
    }

    private static boolean canBlow(BlockState state) {
        return !state.isAir()
                && state.getFluidState().isEmpty()
                && !state.is(Blocks.BEDROCK)
                && !state.is(Blocks.OBSIDIAN)
                && state.getBlock().getExplosionResistance() < MAX_BREAKABLE_RESISTANCE;
    }

    // Removes the blocks still listed in getToBlow(); with fire, lights about a third of the cleared spots on solid ground.
    public void finalizeExplosion(boolean spawnParticles) {
        List<BlockPos> cleared = new ArrayList<>();
        if (blockInteraction != BlockInteraction.KEEP) {
            for (BlockPos pos : new ArrayList<>(toBlow)) {
                if (level.getBlockState(pos).isAir()) continue;
                // Sets air without dropping anything. In the game, destroyed blocks drop their
                // loot: all of it with DESTROY and a share with DESTROY_WITH_DECAY.
                level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
                cleared.add(pos);
            }
        }
        if (fire) {
            for (BlockPos pos : cleared) {
                if (level.random.nextInt(3) == 0 && level.getBlockState(pos).isAir()
                        && level.getBlockState(pos.below()).isSolid()) {
                    level.setBlock(pos, Blocks.FIRE.defaultBlockState(), 3);
                }
            }
        }
    }

    public enum BlockInteraction {
        KEEP, DESTROY, DESTROY_WITH_DECAY, TRIGGER_BLOCK
    }
}
