// Stand-in for Minecraft 1.21.1 (not the real game): the chicken, a passive mob.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class Chicken extends Mob {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }
}
