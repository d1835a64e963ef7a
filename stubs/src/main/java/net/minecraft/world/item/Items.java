// Stand-in for Minecraft 1.21.1 (not the real game): the items the mod names (plus AIR, the axe tiers and ENCHANTED_BOOK).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Builds the item constants the mod refers to and registers each in the built-in item registry
 * under its vanilla name. Unlike the game, it also adds each item straight to the given item tags.
 * Only a durability or a stack size of one is set on each item. The game also gives these items
 * their own classes, attributes and components, such as food on cooked chicken and golden apples.
 */
public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    /**
     * AxeItem here gets only a durability, while the game's axes also carry a tool tier with
     * attack damage and speed.
     */
    public static final Item WOODEN_AXE = register("wooden_axe", new AxeItem(new Item.Properties().durability(59)), ItemTags.AXES, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item STONE_AXE = register("stone_axe", new AxeItem(new Item.Properties().durability(131)), ItemTags.AXES, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_AXE = register("golden_axe", new AxeItem(new Item.Properties().durability(32)), ItemTags.AXES, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(new Item.Properties().durability(250)), ItemTags.AXES, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_AXE = register("diamond_axe", new AxeItem(new Item.Properties().durability(1561)), ItemTags.AXES, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item NETHERITE_AXE = register("netherite_axe", new AxeItem(new Item.Properties().durability(2031)), ItemTags.AXES, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    /**
     * Swords, pickaxes, shovels, hoes, armor, the mace, the bow and flint and steel are plain Item
     * here, unlike the game, which uses its sword, tool, armor, mace, bow and flint-and-steel item
     * classes.
     */
    public static final Item IRON_SWORD = register("iron_sword", new Item(new Item.Properties().durability(250)), ItemTags.SWORDS, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.FIRE_ASPECT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_SWORD = register("golden_sword", new Item(new Item.Properties().durability(32)), ItemTags.SWORDS, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.FIRE_ASPECT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().durability(1561)), ItemTags.SWORDS, ItemTags.SHARP_WEAPON_ENCHANTABLE, ItemTags.FIRE_ASPECT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_PICKAXE = register("golden_pickaxe", new Item(new Item.Properties().durability(32)), ItemTags.PICKAXES, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().durability(1561)), ItemTags.PICKAXES, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_SHOVEL = register("diamond_shovel", new Item(new Item.Properties().durability(1561)), ItemTags.SHOVELS, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_HOE = register("diamond_hoe", new Item(new Item.Properties().durability(1561)), ItemTags.HOES, ItemTags.MINING_ENCHANTABLE, ItemTags.MINING_LOOT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    /**
     * Armor gets only the armor, durability and, for boots, foot tags. In the game, armor pieces
     * are also in slot tags such as the head and chest armor enchantable tags.
     */
    public static final Item LEATHER_HELMET = register("leather_helmet", new Item(new Item.Properties().durability(55)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_HELMET = register("golden_helmet", new Item(new Item.Properties().durability(77)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_HELMET = register("diamond_helmet", new Item(new Item.Properties().durability(363)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item NETHERITE_HELMET = register("netherite_helmet", new Item(new Item.Properties().durability(407)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new Item(new Item.Properties().durability(240)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_CHESTPLATE = register("diamond_chestplate", new Item(new Item.Properties().durability(528)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item NETHERITE_CHESTPLATE = register("netherite_chestplate", new Item(new Item.Properties().durability(592)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_LEGGINGS = register("diamond_leggings", new Item(new Item.Properties().durability(495)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_CHESTPLATE = register("golden_chestplate", new Item(new Item.Properties().durability(112)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_LEGGINGS = register("golden_leggings", new Item(new Item.Properties().durability(105)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item GOLDEN_BOOTS = register("golden_boots", new Item(new Item.Properties().durability(91)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.FOOT_ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item DIAMOND_BOOTS = register("diamond_boots", new Item(new Item.Properties().durability(429)), ItemTags.ARMOR_ENCHANTABLE, ItemTags.FOOT_ARMOR_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item MACE = register("mace", new Item(new Item.Properties().durability(500)), ItemTags.MACE_ENCHANTABLE, ItemTags.FIRE_ASPECT_ENCHANTABLE, ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item BOW = register("bow", new Item(new Item.Properties().durability(384)), ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item FLINT_AND_STEEL = register("flint_and_steel", new Item(new Item.Properties().durability(64)), ItemTags.DURABILITY_ENCHANTABLE);
    public static final Item TOTEM_OF_UNDYING = register("totem_of_undying", new Item(new Item.Properties().stacksTo(1)));
    public static final Item POTION = register("potion", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MUSIC_DISC_11 = register("music_disc_11", new Item(new Item.Properties().stacksTo(1)));
    public static final Item MUSIC_DISC_CAT = register("music_disc_cat", new Item(new Item.Properties().stacksTo(1)));
    public static final Item BUNDLE = register("bundle", new Item(new Item.Properties().stacksTo(1)));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1).component(DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY)));
    public static final Item BONE = register("bone", new Item(new Item.Properties()));
    public static final Item COBWEB = register("cobweb", new Item(new Item.Properties()));
    public static final Item COMPASS = register("compass", new Item(new Item.Properties()));
    public static final Item COOKED_CHICKEN = register("cooked_chicken", new Item(new Item.Properties()));
    public static final Item CRACKED_STONE_BRICKS = register("cracked_stone_bricks", new Item(new Item.Properties()));
    public static final Item CRYING_OBSIDIAN = register("crying_obsidian", new Item(new Item.Properties()));
    public static final Item DAMAGED_ANVIL = register("damaged_anvil", new Item(new Item.Properties()));
    public static final Item DECORATED_POT = register("decorated_pot", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item DIAMOND_ORE = register("diamond_ore", new Item(new Item.Properties()));
    public static final Item ECHO_SHARD = register("echo_shard", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item EMERALD_BLOCK = register("emerald_block", new Item(new Item.Properties()));
    public static final Item ENDER_EYE = register("ender_eye", new Item(new Item.Properties()));
    public static final Item FERMENTED_SPIDER_EYE = register("fermented_spider_eye", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item FIRE_CHARGE = register("fire_charge", new Item(new Item.Properties()));
    public static final Item GLISTERING_MELON_SLICE = register("glistering_melon_slice", new Item(new Item.Properties()));
    public static final Item GOLDEN_APPLE = register("golden_apple", new Item(new Item.Properties()));
    public static final Item GOLD_BLOCK = register("gold_block", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item GUNPOWDER = register("gunpowder", new Item(new Item.Properties()));
    public static final Item JUKEBOX = register("jukebox", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item LIGHTNING_ROD = register("lightning_rod", new Item(new Item.Properties()));
    public static final Item NETHER_STAR = register("nether_star", new Item(new Item.Properties()));
    public static final Item NOTE_BLOCK = register("note_block", new Item(new Item.Properties()));
    public static final Item PAPER = register("paper", new Item(new Item.Properties()));
    public static final Item PHANTOM_MEMBRANE = register("phantom_membrane", new Item(new Item.Properties()));
    public static final Item RABBIT_FOOT = register("rabbit_foot", new Item(new Item.Properties()));
    public static final Item ROTTEN_FLESH = register("rotten_flesh", new Item(new Item.Properties()));
    public static final Item SILVERFISH_SPAWN_EGG = register("silverfish_spawn_egg", new Item(new Item.Properties()));
    public static final Item SKELETON_SKULL = register("skeleton_skull", new Item(new Item.Properties()));
    public static final Item SPECTRAL_ARROW = register("spectral_arrow", new Item(new Item.Properties()));
    public static final Item SPIDER_EYE = register("spider_eye", new Item(new Item.Properties()));
    public static final Item TNT = register("tnt", new Item(new Item.Properties()));
    public static final Item WITHER_ROSE = register("wither_rose", new Item(new Item.Properties()));
    public static final Item WITHER_SKELETON_SKULL = register("wither_skeleton_skull", new Item(new Item.Properties()));

    private Items() {
    }

    /** Forces this class (and so the item tag members) to initialize. */
    public static void bootstrap() {
    }

    @SafeVarargs
    private static <T extends Item> T register(String name, T item, TagKey<Item>... tags) {
        // The game fills tags from data packs and cannot add an item to a tag in code; here the
        // tags passed in gain the item at registration.
        Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
        for (TagKey<Item> tag : tags) tag.add(item);
        return item;
    }
}
