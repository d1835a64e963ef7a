// Stand-in for Minecraft 1.21.1 (not the real game): the creeper; once ignited it swells and explodes.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public static final int MAX_SWELL = 30;
    private boolean ignited;
    private int swell;
    private int explosionRadius = 3;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    public boolean isIgnited() { return ignited; }
    public void ignite() { this.ignited = true; }
    public int getSwell() { return swell; }
    public void setExplosionRadius(int radius) { this.explosionRadius = radius; }

    @Override
    public void tick() {
        super.tick();
        if (!isAlive() || !ignited) return;
        if (++swell >= MAX_SWELL && !level().isClientSide()) {
            // Unlike the game, this stub does not double the radius for a charged creeper.
            level().explode(this, getX(), getY(), getZ(), explosionRadius, Level.ExplosionInteraction.MOB);
            dead = true;
            discard();
        }
    }
}
