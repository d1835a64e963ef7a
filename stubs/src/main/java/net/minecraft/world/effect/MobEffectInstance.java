// Stand-in for Minecraft 1.21.1 (not the real game): an active effect (holder, duration in ticks, amplifier, flags).
package net.minecraft.world.effect;

import java.util.Objects;
import net.minecraft.core.Holder;

public class MobEffectInstance implements Comparable<MobEffectInstance> {
    public static final int INFINITE_DURATION = -1;
    private final Holder<MobEffect> effect;
    private int duration;
    private int amplifier;
    private boolean ambient;
    private boolean visible;
    private boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect) {
        this(effect, 0, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this(effect, duration, amplifier, false, true);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this(effect, duration, amplifier, ambient, visible, visible);
    }

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = Math.max(0, Math.min(amplifier, 255));
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public MobEffectInstance(MobEffectInstance other) {
        this(other.effect, other.duration, other.amplifier, other.ambient, other.visible, other.showIcon);
    }

    public Holder<MobEffect> getEffect() { return effect; }

    public boolean is(Holder<MobEffect> other) { return effect.is(other); }

    public int getDuration() { return duration; }

    public int getAmplifier() { return amplifier; }

    public boolean isAmbient() { return ambient; }

    public boolean isVisible() { return visible; }

    public boolean showIcon() { return showIcon; }

    public boolean isInfiniteDuration() { return duration == INFINITE_DURATION; }

    public boolean endsWithin(int ticks) { return !isInfiniteDuration() && duration <= ticks; }

    /**
     * Merges a newly applied instance of the same effect: a higher amplifier replaces this one,
     * an equal amplifier with a longer duration extends it. Returns whether anything changed.
     */
    public boolean update(MobEffectInstance other) {
        if (!effect.is(other.effect)) throw new IllegalArgumentException("This method should only be called for matching effects!");
        boolean changed = false;
        // A stronger application simply overwrites this one here; the game keeps the weaker
        // instance as a hidden effect that resumes when the stronger one ends, and stores a
        // longer, weaker application the same way.
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && isShorterDurationThan(other)) {
            duration = other.duration;
            changed = true;
        }
        if (other.ambient != ambient && (changed || !other.ambient)) {
            ambient = other.ambient;
            changed = true;
        }
        if (other.visible != visible) {
            visible = other.visible;
            changed = true;
        }
        if (other.showIcon != showIcon) {
            showIcon = other.showIcon;
            changed = true;
        }
        return changed;
    }

    private boolean isShorterDurationThan(MobEffectInstance other) {
        return !isInfiniteDuration() && (duration < other.duration || other.isInfiniteDuration());
    }

    /** Counts one tick down (infinite stays infinite); returns the remaining duration. */
    public int tickDownDuration() {
        if (!isInfiniteDuration() && duration > 0) duration--;
        return duration;
    }

    /** One tick of the effect; returns false once it has run out and should be removed. */
    public boolean tick() {
        // Only the duration counts down here; the game's tick takes the entity and applies the
        // effect's per-tick action, which this stub never does.
        if (isInfiniteDuration()) return true;
        return tickDownDuration() > 0;
    }

    public String getDescriptionId() { return effect.value().getDescriptionId(); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MobEffectInstance m && duration == m.duration && amplifier == m.amplifier
                && ambient == m.ambient && visible == m.visible && showIcon == m.showIcon && effect.is(m.effect));
    }

    @Override public int hashCode() { return Objects.hash(effect.value(), duration, amplifier, ambient); }

    @Override public int compareTo(MobEffectInstance o) {
        // Orders by duration alone; the game also weighs ambience and infinite duration first.
        return Integer.compare(duration, o.duration);
    }

    @Override public String toString() {
        return effect.value() + " x " + (amplifier + 1) + ", Duration: " + (isInfiniteDuration() ? "infinite" : duration);
    }
}
