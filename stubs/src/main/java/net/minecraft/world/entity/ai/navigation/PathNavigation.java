// Stand-in for Minecraft 1.21.1 (not the real game): a mob's navigation, recording the goal it was sent to.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class PathNavigation {
    private final Mob mob;
    private Vec3 goal;
    private Entity goalEntity;
    private double speedModifier;

    public PathNavigation(Mob mob) { this.mob = mob; }

    public boolean moveTo(double x, double y, double z, double speed) {
        this.goal = new Vec3(x, y, z);
        this.goalEntity = null;
        this.speedModifier = speed;
        return true;
    }

    public boolean moveTo(Entity entity, double speed) {
        moveTo(entity.getX(), entity.getY(), entity.getZ(), speed);
        this.goalEntity = entity;
        return true;
    }

    public void stop() {
        goal = null;
        goalEntity = null;
    }

    /** Done when there is no goal or the mob stands within one block of it. */
    public boolean isDone() {
        return goal == null || mob.position().distanceToSqr(goal) < 1.0;
    }

    public boolean isInProgress() { return !isDone(); }
    public Vec3 getGoal() { return goal; }
    public Entity getGoalEntity() { return goalEntity; }
    public double getSpeedModifier() { return speedModifier; }
}
