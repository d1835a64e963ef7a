/*
 * Holds the fixed list of every card, built once by a static initializer when the class is first
 * loaded and handed out through getAllCards. The list holds 25 LUCKY cards followed by 25
 * PERMANENT ones, each with a distinct id and with title and description keys built from that id
 * in one pattern. These ids are the strings CardData.getDisplayItem switches on, and each has its
 * own case there.
 */
package com.example.corruptioncards.card;

import java.util.ArrayList;
import java.util.List;

public class CardRegistry {
    /**
     * Filled only by the static block below, in insertion order. Nothing here removes or reorders
     * entries, so list order is registration order, with lucky cards first.
     */
    private static final List<CardData> CARDS = new ArrayList<>();

    static {
        // Keys follow card.corruptioncards.<id>.title and .desc. A new card needs an entry here
        // and a matching case in CardData.getDisplayItem, or it is shown as paper.
        CARDS.add(new CardData("lucky_find", CardType.LUCKY, "card.corruptioncards.lucky_find.title", "card.corruptioncards.lucky_find.desc"));
        CARDS.add(new CardData("second_chance", CardType.LUCKY, "card.corruptioncards.second_chance.title", "card.corruptioncards.second_chance.desc"));
        CARDS.add(new CardData("golden_touch", CardType.LUCKY, "card.corruptioncards.golden_touch.title", "card.corruptioncards.golden_touch.desc"));
        CARDS.add(new CardData("monster_chaos", CardType.LUCKY, "card.corruptioncards.monster_chaos.title", "card.corruptioncards.monster_chaos.desc"));
        CARDS.add(new CardData("chain_lightning", CardType.LUCKY, "card.corruptioncards.chain_lightning.title", "card.corruptioncards.chain_lightning.desc"));
        CARDS.add(new CardData("combo", CardType.LUCKY, "card.corruptioncards.combo.title", "card.corruptioncards.combo.desc"));
        CARDS.add(new CardData("lucky_gamble", CardType.LUCKY, "card.corruptioncards.lucky_gamble.title", "card.corruptioncards.lucky_gamble.desc"));
        // The effects named after fallen_star and mystic_merchant are ticked by CardEffectManager
        // in every level with players, even when that level has no active card.
        CARDS.add(new CardData("fallen_star", CardType.LUCKY, "card.corruptioncards.fallen_star.title", "card.corruptioncards.fallen_star.desc"));
        // lucky_king, mystical_pots, chicken_chokey and super_jump have effects of the same name.
        // CardEffectManager ticks these only while the level has an active card.
        CARDS.add(new CardData("lucky_king", CardType.LUCKY, "card.corruptioncards.lucky_king.title", "card.corruptioncards.lucky_king.desc"));
        CARDS.add(new CardData("back_to_the_old_days", CardType.LUCKY, "card.corruptioncards.back_to_the_old_days.title", "card.corruptioncards.back_to_the_old_days.desc"));
        CARDS.add(new CardData("mystic_merchant", CardType.LUCKY, "card.corruptioncards.mystic_merchant.title", "card.corruptioncards.mystic_merchant.desc"));
        CARDS.add(new CardData("bone_master", CardType.LUCKY, "card.corruptioncards.bone_master.title", "card.corruptioncards.bone_master.desc"));
        CARDS.add(new CardData("mystical_pots", CardType.LUCKY, "card.corruptioncards.mystical_pots.title", "card.corruptioncards.mystical_pots.desc"));
        CARDS.add(new CardData("chicken_chokey", CardType.LUCKY, "card.corruptioncards.chicken_chokey.title", "card.corruptioncards.chicken_chokey.desc"));
        CARDS.add(new CardData("super_jump", CardType.LUCKY, "card.corruptioncards.super_jump.title", "card.corruptioncards.super_jump.desc"));
        CARDS.add(new CardData("bounty_of_the_hunt", CardType.LUCKY, "card.corruptioncards.bounty_of_the_hunt.title", "card.corruptioncards.bounty_of_the_hunt.desc"));
        CARDS.add(new CardData("reinforced_plating", CardType.LUCKY, "card.corruptioncards.reinforced_plating.title", "card.corruptioncards.reinforced_plating.desc"));
        CARDS.add(new CardData("clean_world", CardType.LUCKY, "card.corruptioncards.clean_world.title", "card.corruptioncards.clean_world.desc"));
        CARDS.add(new CardData("lapis_enchanting", CardType.LUCKY, "card.corruptioncards.lapis_enchanting.title", "card.corruptioncards.lapis_enchanting.desc"));
        CARDS.add(new CardData("vampirism", CardType.LUCKY, "card.corruptioncards.vampirism.title", "card.corruptioncards.vampirism.desc"));
        CARDS.add(new CardData("fortune_blessing", CardType.LUCKY, "card.corruptioncards.fortune_blessing.title", "card.corruptioncards.fortune_blessing.desc"));
        CARDS.add(new CardData("midas_touch", CardType.LUCKY, "card.corruptioncards.midas_touch.title", "card.corruptioncards.midas_touch.desc"));
        CARDS.add(new CardData("titan_heart", CardType.LUCKY, "card.corruptioncards.titan_heart.title", "card.corruptioncards.titan_heart.desc"));
        CARDS.add(new CardData("deadly_precision", CardType.LUCKY, "card.corruptioncards.deadly_precision.title", "card.corruptioncards.deadly_precision.desc"));
        CARDS.add(new CardData("shadow_step", CardType.LUCKY, "card.corruptioncards.shadow_step.title", "card.corruptioncards.shadow_step.desc"));

        // ДОБАВЛЯЕМ ПРОКЛЯТИЯ
        CARDS.add(new CardData("earthquake", CardType.PERMANENT, "card.corruptioncards.earthquake.title", "card.corruptioncards.earthquake.desc"));
        // monster_horde, the_hunt, explosive_barrels, infestation and world_bosses, like
        // earthquake above, have same-named effects. These are ticked per level while a permanent
        // or lucky card is active.
        CARDS.add(new CardData("monster_horde", CardType.PERMANENT, "card.corruptioncards.monster_horde.title", "card.corruptioncards.monster_horde.desc"));
        CARDS.add(new CardData("the_hunt", CardType.PERMANENT, "card.corruptioncards.the_hunt.title", "card.corruptioncards.the_hunt.desc"));
        CARDS.add(new CardData("greedy_earth", CardType.PERMANENT, "card.corruptioncards.greedy_earth.title", "card.corruptioncards.greedy_earth.desc"));
        CARDS.add(new CardData("vengeance", CardType.PERMANENT, "card.corruptioncards.vengeance.title", "card.corruptioncards.vengeance.desc"));
        CARDS.add(new CardData("mutation", CardType.PERMANENT, "card.corruptioncards.mutation.title", "card.corruptioncards.mutation.desc"));
        CARDS.add(new CardData("explosive_barrels", CardType.PERMANENT, "card.corruptioncards.explosive_barrels.title", "card.corruptioncards.explosive_barrels.desc"));
        CARDS.add(new CardData("infestation", CardType.PERMANENT, "card.corruptioncards.infestation.title", "card.corruptioncards.infestation.desc"));
        CARDS.add(new CardData("world_bosses", CardType.PERMANENT, "card.corruptioncards.world_bosses.title", "card.corruptioncards.world_bosses.desc"));
        CARDS.add(new CardData("flesh_eater", CardType.PERMANENT, "card.corruptioncards.flesh_eater.title", "card.corruptioncards.flesh_eater.desc"));
        CARDS.add(new CardData("noise_attracts", CardType.PERMANENT, "card.corruptioncards.noise_attracts.title", "card.corruptioncards.noise_attracts.desc"));
        CARDS.add(new CardData("watchers", CardType.PERMANENT, "card.corruptioncards.watchers.title", "card.corruptioncards.watchers.desc"));
        // unknown is an ordinary id with its own display item and effect; it is not the fallback
        // used for unrecognised ids.
        CARDS.add(new CardData("unknown", CardType.PERMANENT, "card.corruptioncards.unknown.title", "card.corruptioncards.unknown.desc"));

        // The remaining permanent entries, through nuclear_curse, bring the PERMANENT count to 25,
        // matching the 25 lucky ones.
        CARDS.add(new CardData("broken_weapons", CardType.PERMANENT, "card.corruptioncards.broken_weapons.title", "card.corruptioncards.broken_weapons.desc"));
        CARDS.add(new CardData("reality_crack", CardType.PERMANENT, "card.corruptioncards.reality_crack.title", "card.corruptioncards.reality_crack.desc"));
        CARDS.add(new CardData("escalation", CardType.PERMANENT, "card.corruptioncards.escalation.title", "card.corruptioncards.escalation.desc"));
        CARDS.add(new CardData("wind_mace_zombies", CardType.PERMANENT, "card.corruptioncards.wind_mace_zombies.title", "card.corruptioncards.wind_mace_zombies.desc"));
        // immortal_silverfish, astral_annihilation, nether_invasion and nuclear_curse also have
        // same-named effects in CardEffectManager's gated block.
        CARDS.add(new CardData("immortal_silverfish", CardType.PERMANENT, "card.corruptioncards.immortal_silverfish.title", "card.corruptioncards.immortal_silverfish.desc"));
        CARDS.add(new CardData("netherite_baby", CardType.PERMANENT, "card.corruptioncards.netherite_baby.title", "card.corruptioncards.netherite_baby.desc"));
        CARDS.add(new CardData("infallible_aim", CardType.PERMANENT, "card.corruptioncards.infallible_aim.title", "card.corruptioncards.infallible_aim.desc"));
        CARDS.add(new CardData("bedrock_skeleton", CardType.PERMANENT, "card.corruptioncards.bedrock_skeleton.title", "card.corruptioncards.bedrock_skeleton.desc"));
        // symphony_of_ruin is handled differently: its effect is ticked once per server tick with
        // the overworld's card data only, not per level.
        CARDS.add(new CardData("symphony_of_ruin", CardType.PERMANENT, "card.corruptioncards.symphony_of_ruin.title", "card.corruptioncards.symphony_of_ruin.desc"));
        CARDS.add(new CardData("astral_annihilation", CardType.PERMANENT, "card.corruptioncards.astral_annihilation.title", "card.corruptioncards.astral_annihilation.desc"));
        CARDS.add(new CardData("nether_invasion", CardType.PERMANENT, "card.corruptioncards.nether_invasion.title", "card.corruptioncards.nether_invasion.desc"));
        CARDS.add(new CardData("nuclear_curse", CardType.PERMANENT, "card.corruptioncards.nuclear_curse.title", "card.corruptioncards.nuclear_curse.desc"));
    }

    /**
     * Returns the same list instance on each call, not a copy, so an entry any caller adds or
     * removes is seen by every later caller.
     */
    public static List<CardData> getAllCards() {
        return CARDS;
    }
}
