// Stand-in for Minecraft 1.21.1 (not the real game): a fireball projectile (flies without gravity).
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Fireball extends Projectile {
    public Fireball(EntityType<? extends Fireball> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }
}
