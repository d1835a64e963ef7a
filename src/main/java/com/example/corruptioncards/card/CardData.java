/*
 * Describes one card as a record of its id, its CardType and two key strings. STREAM_CODEC writes
 * and reads a card over a network buffer, and getDisplayItem picks the item stack shown for it.
 * Both work from the same fields, so a card decoded on the receiving side yields the same display
 * item as the card that was sent.
 */
package com.example.corruptioncards.card;

import com.example.corruptioncards.block.ModBlocks;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Every card registered in CardRegistry uses keys of the form card.corruptioncards.<id>.title and
 * card.corruptioncards.<id>.desc. The record constructor itself checks nothing, so any strings are
 * accepted.
 */
public record CardData(String id, CardType type, String titleKey, String descriptionKey) {
    /**
     * Writes id, type, titleKey and descriptionKey in that order, then reads them back in the same
     * order into the canonical constructor. Sender and receiver must both use this codec, and
     * reordering the getter pairs changes the wire layout.
     */
    public static final StreamCodec<ByteBuf, CardData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8, CardData::id,
            CardType.STREAM_CODEC, CardData::type,
            ByteBufCodecs.STRING_UTF8, CardData::titleKey,
            ByteBufCodecs.STRING_UTF8, CardData::descriptionKey,
            CardData::new
    );

    /**
     * Maps the id to a new one-item stack on every call, so a caller can alter the returned stack
     * without affecting later calls. Every id registered in CardRegistry has its own case here.
     * The PAPER default is reached only for an id outside that list, for example a decoded card
     * whose id the registry lacks.
     */
    public ItemStack getDisplayItem() {
        // A switch on a String throws NullPointerException when id is null, before any case or the
        // default is tried.
        return switch (this.id) {
            case "chain_lightning" -> new ItemStack(Items.LIGHTNING_ROD);
            case "combo" -> new ItemStack(Items.IRON_SWORD);
            case "back_to_the_old_days" -> new ItemStack(Items.GOLDEN_SWORD);
            case "lucky_gamble" -> new ItemStack(Items.EMERALD_BLOCK);
            case "fallen_star" -> new ItemStack(Items.NETHER_STAR);
            case "golden_touch" -> new ItemStack(Items.GOLD_INGOT);
            case "lucky_king" -> new ItemStack(Items.GOLD_BLOCK);
            case "lucky_find" -> new ItemStack(Items.DIAMOND_PICKAXE);
            case "second_chance" -> new ItemStack(Items.TOTEM_OF_UNDYING);
            case "monster_chaos" -> new ItemStack(Items.FERMENTED_SPIDER_EYE);
            case "earthquake" -> new ItemStack(Items.DAMAGED_ANVIL);
            case "monster_horde" -> new ItemStack(Items.SKELETON_SKULL);
            case "the_hunt" -> new ItemStack(Items.COMPASS);
            case "greedy_earth" -> new ItemStack(Items.DIAMOND_ORE);
            case "vengeance" -> new ItemStack(Items.WITHER_SKELETON_SKULL);
            case "watchers" -> new ItemStack(Items.ENDER_EYE);
            case "bounty_of_the_hunt" -> new ItemStack(Items.BUNDLE);
            case "reinforced_plating" -> new ItemStack(Items.IRON_CHESTPLATE);
            case "clean_world" -> new ItemStack(Items.MUSIC_DISC_CAT);
            case "mutation" -> new ItemStack(Items.SPIDER_EYE);
            // This is the only case that uses a mod item rather than a vanilla Items constant; its
            // holder is resolved through get() on each call.
            case "explosive_barrels" -> new ItemStack(ModBlocks.EXPLOSIVE_BARREL_ITEM.get());
            case "infestation" -> new ItemStack(Items.COBWEB);
            case "world_bosses" -> new ItemStack(Items.WITHER_ROSE);
            case "mystical_pots" -> new ItemStack(Items.DECORATED_POT);
            case "mystic_merchant" -> new ItemStack(Items.EMERALD);
            case "super_jump" -> new ItemStack(Items.RABBIT_FOOT);
            case "bone_master" -> new ItemStack(Items.BONE);
            case "chicken_chokey" -> new ItemStack(Items.COOKED_CHICKEN);
            case "flesh_eater" -> new ItemStack(Items.ROTTEN_FLESH);
            case "noise_attracts" -> new ItemStack(Items.NOTE_BLOCK);
            case "unknown" -> new ItemStack(Items.MUSIC_DISC_11);
            case "broken_weapons" -> new ItemStack(Items.IRON_AXE);
            case "reality_crack" -> new ItemStack(Items.CRACKED_STONE_BRICKS);
            case "escalation" -> new ItemStack(Items.NETHERITE_HELMET);
            case "wind_mace_zombies" -> new ItemStack(Items.MACE);
            case "immortal_silverfish" -> new ItemStack(Items.SILVERFISH_SPAWN_EGG);
            case "netherite_baby" -> new ItemStack(Items.NETHERITE_CHESTPLATE);
            case "lapis_enchanting" -> new ItemStack(Items.LAPIS_LAZULI);
            case "vampirism" -> new ItemStack(Items.GLISTERING_MELON_SLICE);
            case "infallible_aim" -> new ItemStack(Items.SPECTRAL_ARROW);
            case "fortune_blessing" -> new ItemStack(Items.GOLDEN_APPLE);
            case "bedrock_skeleton" -> new ItemStack(Items.BOW);
            case "midas_touch" -> new ItemStack(Items.GOLDEN_HELMET);
            case "titan_heart" -> new ItemStack(Items.DIAMOND_CHESTPLATE);
            case "deadly_precision" -> new ItemStack(Items.DIAMOND_SWORD);
            case "shadow_step" -> new ItemStack(Items.PHANTOM_MEMBRANE);
            case "symphony_of_ruin" -> new ItemStack(Items.JUKEBOX);
            case "astral_annihilation" -> new ItemStack(Items.FIRE_CHARGE);
            case "nether_invasion" -> new ItemStack(Items.CRYING_OBSIDIAN);
            case "nuclear_curse" -> new ItemStack(Items.TNT);
            default -> new ItemStack(Items.PAPER);
        };
    }
}
