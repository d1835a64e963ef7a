// Stand-in for Minecraft 1.21.1 (not the real game): keys of the enchantments the mod names, and their definitions.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

public final class Enchantments {
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> FEATHER_FALLING = key("feather_falling");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> FIRE_ASPECT = key("fire_aspect");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> DENSITY = key("density");
    public static final ResourceKey<Enchantment> WIND_BURST = key("wind_burst");

    private Enchantments() {
    }

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    /** Fills an enchantment registry with the enchantments above. */
    public static void bootstrap(Registry<Enchantment> registry) {
        register(registry, PROTECTION, ItemTags.ARMOR_ENCHANTABLE, 10, 4);
        register(registry, FEATHER_FALLING, ItemTags.FOOT_ARMOR_ENCHANTABLE, 5, 4);
        register(registry, SHARPNESS, ItemTags.SHARP_WEAPON_ENCHANTABLE, 10, 5);
        register(registry, FIRE_ASPECT, ItemTags.FIRE_ASPECT_ENCHANTABLE, 2, 2);
        register(registry, EFFICIENCY, ItemTags.MINING_ENCHANTABLE, 10, 5);
        register(registry, UNBREAKING, ItemTags.DURABILITY_ENCHANTABLE, 5, 3);
        register(registry, FORTUNE, ItemTags.MINING_LOOT_ENCHANTABLE, 2, 3);
        register(registry, DENSITY, ItemTags.MACE_ENCHANTABLE, 5, 5);
        register(registry, WIND_BURST, ItemTags.MACE_ENCHANTABLE, 2, 3);
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, TagKey<Item> supported, int weight, int maxLevel) {
        Component description = Component.translatable(key.location().toLanguageKey("enchantment"));
        // Every enchantment here gets an empty exclusive set, so Enchantment.areCompatible rejects
        // only pairing one with itself. In the game, protection excludes the other protections and
        // fortune excludes silk touch.
        Registry.register(registry, key.location(),
                new Enchantment(description, new Enchantment.EnchantmentDefinition(HolderSet.fromTag(supported), weight, maxLevel), HolderSet.direct()));
    }
}
