// Stand-in for Minecraft 1.21.1 (not the real game): conditions an entity must meet to be targeted.
package net.minecraft.world.entity.ai.targeting;

import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;

public class TargetingConditions {
    public static final TargetingConditions DEFAULT = new TargetingConditions(-1.0, null, true);

    private final double range;
    private final Predicate<LivingEntity> selector;
    private final boolean combat;

    private TargetingConditions(double range, Predicate<LivingEntity> selector, boolean combat) {
        this.range = range;
        this.selector = selector;
        this.combat = combat;
    }

    public static TargetingConditions forCombat() { return new TargetingConditions(-1.0, null, true); }
    public static TargetingConditions forNonCombat() { return new TargetingConditions(-1.0, null, false); }
    public TargetingConditions range(double range) { return new TargetingConditions(range, selector, combat); }
    public TargetingConditions selector(Predicate<LivingEntity> selector) { return new TargetingConditions(range, selector, combat); }

    public boolean test(LivingEntity source, LivingEntity target) {
        if (source == target || target == null || !target.isAlive()) return false;
        if (combat && (target.isInvulnerable() || target.isSpectator())) return false;
        if (selector != null && !selector.test(target)) return false;
        // Range is not scaled by the target's visibility and line of sight is never checked here,
        // while the game does both by default.
        return source == null || range < 0 || source.distanceToSqr(target) <= range * range;
    }
}
