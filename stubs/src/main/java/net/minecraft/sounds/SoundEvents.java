// Stand-in for Minecraft 1.21.1 (not the real game): the sound events the mod names (ids: lowercase constant names).
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Only the sounds listed here exist in this stub, while the game defines far more. Each id is the
 * lowercase constant name, such as blaze_death, unlike the game's dotted ids such as
 * entity.blaze.death. Code that looks sounds up by the game's real ids will find nothing here.
 */
public final class SoundEvents {
    public static final SoundEvent ANVIL_LAND = register("anvil_land");
    public static final SoundEvent BLAZE_DEATH = register("blaze_death");
    public static final SoundEvent BLAZE_HURT = register("blaze_hurt");
    public static final SoundEvent BOGGED_DEATH = register("bogged_death");
    public static final SoundEvent BOGGED_HURT = register("bogged_hurt");
    public static final SoundEvent BOOK_PAGE_TURN = register("book_page_turn");
    public static final SoundEvent BREEZE_DEATH = register("breeze_death");
    public static final SoundEvent BREEZE_HURT = register("breeze_hurt");
    public static final SoundEvent CREEPER_DEATH = register("creeper_death");
    public static final SoundEvent CREEPER_PRIMED = register("creeper_primed");
    public static final SoundEvent DRAGON_FIREBALL_EXPLODE = register("dragon_fireball_explode");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment_table_use");
    public static final SoundEvent ENDERMAN_DEATH = register("enderman_death");
    public static final SoundEvent ENDERMAN_HURT = register("enderman_hurt");
    public static final SoundEvent ENDERMAN_STARE = register("enderman_stare");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman_teleport");
    public static final SoundEvent ENDER_EYE_DEATH = register("ender_eye_death");
    public static final SoundEvent END_PORTAL_SPAWN = register("end_portal_spawn");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker_cast_spell");
    public static final SoundEvent EVOKER_DEATH = register("evoker_death");
    public static final SoundEvent EVOKER_HURT = register("evoker_hurt");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience_orb_pickup");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = register("firework_rocket_launch");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire_extinguish");
    public static final SoundEvent FLINTANDSTEEL_USE = register("flintandsteel_use");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic_explode");
    public static final SoundEvent GHAST_DEATH = register("ghast_death");
    public static final SoundEvent GHAST_HURT = register("ghast_hurt");
    public static final SoundEvent GHAST_SHOOT = register("ghast_shoot");
    public static final SoundEvent GLASS_BREAK = register("glass_break");
    public static final SoundEvent GRAVEL_PLACE = register("gravel_place");
    public static final SoundEvent GUARDIAN_DEATH = register("guardian_death");
    public static final SoundEvent GUARDIAN_HURT = register("guardian_hurt");
    public static final SoundEvent HOGLIN_DEATH = register("hoglin_death");
    public static final SoundEvent HOGLIN_HURT = register("hoglin_hurt");
    public static final SoundEvent IRON_GOLEM_STEP = register("iron_golem_step");
    public static final SoundEvent ITEM_BREAK = register("item_break");
    public static final SoundEvent LIGHTNING_BOLT_THUNDER = register("lightning_bolt_thunder");
    public static final SoundEvent LLAMA_SPIT = register("llama_spit");
    public static final SoundEvent MACE_SMASH_AIR = register("mace_smash_air");
    public static final SoundEvent MACE_SMASH_GROUND = register("mace_smash_ground");
    public static final SoundEvent MAGMA_CUBE_DEATH = register("magma_cube_death");
    public static final SoundEvent MAGMA_CUBE_HURT = register("magma_cube_hurt");
    public static final Holder.Reference<SoundEvent> MUSIC_DISC_11 = registerForHolder("music_disc_11");
    public static final SoundEvent PHANTOM_BITE = register("phantom_bite");
    public static final SoundEvent PHANTOM_DEATH = register("phantom_death");
    public static final SoundEvent PHANTOM_HURT = register("phantom_hurt");
    public static final SoundEvent PHANTOM_SWOOP = register("phantom_swoop");
    public static final SoundEvent PIGLIN_DEATH = register("piglin_death");
    public static final SoundEvent PIGLIN_HURT = register("piglin_hurt");
    public static final SoundEvent PILLAGER_DEATH = register("pillager_death");
    public static final SoundEvent PILLAGER_HURT = register("pillager_hurt");
    public static final SoundEvent PLAYER_ATTACK_STRONG = register("player_attack_strong");
    public static final SoundEvent PLAYER_HURT = register("player_hurt");
    public static final SoundEvent PLAYER_LEVELUP = register("player_levelup");
    public static final SoundEvent POINTED_DRIPSTONE_BREAK = register("pointed_dripstone_break");
    public static final SoundEvent PORTAL_TRIGGER = register("portal_trigger");
    public static final Holder.Reference<SoundEvent> RAID_HORN = registerForHolder("raid_horn");
    public static final SoundEvent RAVAGER_DEATH = register("ravager_death");
    public static final SoundEvent RAVAGER_HURT = register("ravager_hurt");
    public static final Holder.Reference<SoundEvent> RESPAWN_ANCHOR_DEPLETE = registerForHolder("respawn_anchor_deplete");
    public static final SoundEvent RESPAWN_ANCHOR_SET_SPAWN = register("respawn_anchor_set_spawn");
    public static final SoundEvent SCULK_BLOCK_CHARGE = register("sculk_block_charge");
    public static final SoundEvent SHULKER_DEATH = register("shulker_death");
    public static final SoundEvent SHULKER_HURT = register("shulker_hurt");
    public static final SoundEvent SILVERFISH_DEATH = register("silverfish_death");
    public static final SoundEvent SILVERFISH_HURT = register("silverfish_hurt");
    public static final SoundEvent SKELETON_DEATH = register("skeleton_death");
    public static final SoundEvent SKELETON_HURT = register("skeleton_hurt");
    public static final SoundEvent SLIME_DEATH = register("slime_death");
    public static final SoundEvent SLIME_HURT = register("slime_hurt");
    public static final SoundEvent SPIDER_DEATH = register("spider_death");
    public static final SoundEvent SPIDER_HURT = register("spider_hurt");
    public static final SoundEvent STONE_BREAK = register("stone_break");
    public static final SoundEvent STONE_FALL = register("stone_fall");
    public static final SoundEvent TNT_PRIMED = register("tnt_primed");
    public static final Holder.Reference<SoundEvent> TRIDENT_THUNDER = registerForHolder("trident_thunder");
    public static final Holder.Reference<SoundEvent> UI_BUTTON_CLICK = registerForHolder("ui_button_click");
    public static final SoundEvent VEX_DEATH = register("vex_death");
    public static final SoundEvent VEX_HURT = register("vex_hurt");
    public static final SoundEvent VINDICATOR_DEATH = register("vindicator_death");
    public static final SoundEvent VINDICATOR_HURT = register("vindicator_hurt");
    public static final SoundEvent WANDERING_TRADER_DISAPPEARED = register("wandering_trader_disappeared");
    public static final SoundEvent WANDERING_TRADER_DRINK_MILK = register("wandering_trader_drink_milk");
    public static final SoundEvent WARDEN_AMBIENT = register("warden_ambient");
    public static final SoundEvent WARDEN_ATTACK_IMPACT = register("warden_attack_impact");
    public static final SoundEvent WARDEN_DEATH = register("warden_death");
    public static final SoundEvent WARDEN_EMERGE = register("warden_emerge");
    public static final SoundEvent WARDEN_HEARTBEAT = register("warden_heartbeat");
    public static final SoundEvent WARDEN_HURT = register("warden_hurt");
    public static final SoundEvent WARDEN_ROAR = register("warden_roar");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden_sonic_boom");
    public static final SoundEvent WARDEN_SONIC_CHARGE = register("warden_sonic_charge");
    public static final SoundEvent WARDEN_TENDRIL_CLICKS = register("warden_tendril_clicks");
    public static final SoundEvent WIND_CHARGE_BURST = register("wind_charge_burst");
    public static final SoundEvent WITCH_DEATH = register("witch_death");
    public static final SoundEvent WITCH_HURT = register("witch_hurt");
    public static final SoundEvent WITHER_SPAWN = register("wither_spawn");
    public static final SoundEvent WOOD_BREAK = register("wood_break");
    public static final SoundEvent ZOGLIN_DEATH = register("zoglin_death");
    public static final SoundEvent ZOGLIN_HURT = register("zoglin_hurt");
    public static final SoundEvent ZOMBIE_ATTACK_WOODEN_DOOR = register("zombie_attack_wooden_door");
    public static final SoundEvent ZOMBIE_DEATH = register("zombie_death");
    public static final SoundEvent ZOMBIE_HURT = register("zombie_hurt");
    public static final SoundEvent ZOMBIFIED_PIGLIN_DEATH = register("zombified_piglin_death");
    public static final SoundEvent ZOMBIFIED_PIGLIN_HURT = register("zombified_piglin_hurt");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String name) {
        ResourceLocation id = ResourceLocation.withDefaultNamespace(name);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
