// Stand-in for Minecraft 1.21.1 (not the real game): the potion (and extra effects) held by a potion item.
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.world.effect.MobEffectInstance;

public record PotionContents(Optional<Holder<Potion>> potion, Optional<Integer> customColor, List<MobEffectInstance> customEffects) {
    public static final PotionContents EMPTY = new PotionContents(Optional.empty(), Optional.empty(), List.of());

    public PotionContents(Holder<Potion> potion) {
        this(Optional.of(potion), Optional.empty(), List.of());
    }

    public boolean is(Holder<Potion> other) { return potion.isPresent() && potion.get().is(other); }

    public boolean hasEffects() { return !getAllEffects().isEmpty(); }

    /** Copies of the potion's effects followed by the custom effects. */
    public List<MobEffectInstance> getAllEffects() {
        List<MobEffectInstance> all = new ArrayList<>();
        potion.ifPresent(p -> p.value().getEffects().forEach(e -> all.add(new MobEffectInstance(e))));
        customEffects.forEach(e -> all.add(new MobEffectInstance(e)));
        return all;
    }
}
