// Stand-in for Minecraft 1.21.1 (not the real game): a status effect kind (speed, poison, ...).
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final boolean instantenous;

    public MobEffect(MobEffectCategory category, int color) {
        this(category, color, false);
    }

    /**
     * The game has no such flag: its base class answers false from isInstantenous, and the
     * instant-effect subclass overrides it to true.
     */
    public MobEffect(MobEffectCategory category, int color, boolean instantenous) {
        this.category = category;
        this.color = color;
        this.instantenous = instantenous;
    }

    public MobEffectCategory getCategory() { return category; }

    public boolean isBeneficial() { return category == MobEffectCategory.BENEFICIAL; }

    public int getColor() { return color; }

    public boolean isInstantenous() { return instantenous; }

    public String getDescriptionId() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id == null ? "effect.unregistered" : id.toLanguageKey("effect");
    }

    public Component getDisplayName() { return Component.translatable(getDescriptionId()); }

    @Override public String toString() {
        ResourceLocation id = BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id != null ? id.toString() : super.toString();
    }
}
