// Stand-in for Minecraft 1.21.1 (not the real game): piglins and piglin brutes (used for both types).
package net.minecraft.world.entity.monster.piglin;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class AbstractPiglin extends Monster {
    private boolean immuneToZombification;

    public AbstractPiglin(EntityType<? extends AbstractPiglin> type, Level level) {
        super(type, level);
    }

    public void setImmuneToZombification(boolean immune) { this.immuneToZombification = immune; }
    public boolean isImmuneToZombification() { return immuneToZombification; }
}
