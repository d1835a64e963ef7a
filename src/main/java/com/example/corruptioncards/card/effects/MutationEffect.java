/*
 * Gives each monster joining a server level a 5% chance of one of ten random mutations while the
 * "mutation" permanent card is active, and makes some of those mutations affect players they hit.
 * onEntityJoinLevel sets the IsMutated flag in the monster's persistent data, then
 * applyRandomMutation changes its attributes, effects and name and stores a MutationType string.
 * onLivingDamage later reads that string from an attacker to poison, wither or slow and freeze the
 * hit player. onExplosionStart clears effects from mutated creepers. The persistent-data keys are
 * the only state the handlers share.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Monster;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.level.ExplosionEvent;

/**
 * Holds no fields; everything that must carry from one event to the next is kept in each entity's
 * persistent data.
 */
public class MutationEffect {

    @SubscribeEvent
    public static void onEntityJoinLevel(EntityJoinLevelEvent event) {
        // Only server-side joins of Monster subclasses pass, so the random roll and the attribute
        // changes happen once, on the server.
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof Monster monster) {
            // Skip monsters that are already mutated or are titans
            if (monster.getPersistentData().getBoolean("IsMutated")
                    || monster.getPersistentData().getBoolean("IsSingularityTitan")) return;

            WorldCardData data = WorldCardData.get(level);
            // 5% chance to mutate while the mutation card is active
            if (data.getActivePermanentCards().contains("mutation") && level.random.nextDouble() < 0.05) {
                // The flag is set before mutating because persistent data is saved with the
                // entity. A monster reloaded from disk joins the level again, and the check above
                // then stops it from being rolled again, for example a Giant having its already
                // tripled health tripled a second time.
                monster.getPersistentData().putBoolean("IsMutated", true);
                applyRandomMutation(level, monster);
            }
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        // Only players are handled as victims; hits on other mobs get no on-hit effects.
        if (event.getEntity() instanceof ServerPlayer player) {
            ServerLevel level = player.serverLevel();
            WorldCardData data = WorldCardData.get(level);
            
            // Once the card is gone, mutated mobs keep their spawn-time attributes and effects but
            // no longer apply these on-hit effects.
            if (!data.getActivePermanentCards().contains("mutation")) return;

            // The causing entity is used, not the direct one, so a mutated skeleton's arrow still
            // counts as that skeleton's hit.
            if (event.getSource().getEntity() instanceof LivingEntity attacker) {
                // getString returns an empty string when the key is absent, so attackers that are
                // not mutated match no case below.
                String type = attacker.getPersistentData().getString("MutationType");
                
                // Only three of the ten mutation types have on-hit effects; the other seven rely
                // entirely on what they got at spawn.
                switch (type) {
                    // 80 ticks is 4 seconds at amplifier 0 (level I); the two true flags make the
                    // effect ambient with visible particles.
                    case "toxic" -> player.addEffect(new MobEffectInstance(MobEffects.POISON, 80, 0, true, true));
                    case "withered" -> player.addEffect(new MobEffectInstance(MobEffects.WITHER, 80, 0, true, true));
                    case "glacial" -> {
                        // Amplifier 1 is Slowness II.
                        player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 80, 1, true, true));
                        // Adds to the current frozen time rather than setting it, so each hit
                        // stacks another 100 ticks.
                        player.setTicksFrozen(player.getTicksFrozen() + 100);
                    }
                }
            }
        }
    }

    @SubscribeEvent
    public static void onExplosionStart(ExplosionEvent.Start event) {
        if (event.getLevel() instanceof ServerLevel) {
            // Check the source entity of the explosion
            if (event.getExplosion().getDirectSourceEntity() instanceof Creeper creeper) {
                // A creeper puts its active effects into a lingering cloud when it explodes.
                // Clearing them at explosion start keeps permanent mutation effects, such as
                // infinite Speed or Invisibility, out of that cloud.
                if (creeper.getPersistentData().getBoolean("IsMutated")) {
                    // Strip the mutated creeper's effects before it explodes
                    creeper.removeAllEffects();
                }
            }
        }
    }

    /**
     * Picks and applies exactly one mutation; the caller has already set IsMutated.
     */
    private static void applyRandomMutation(ServerLevel level, Monster monster) {
        int type = level.random.nextInt(10);
        // Ensure certain mutations are restricted to non-undead and non-creeper entities
        boolean isUndead = monster.getType().is(EntityTypeTags.UNDEAD);
        boolean isCreeper = monster instanceof Creeper;

        // Re-roll if trying to apply Regenerator (5) to Undead/Creeper or Armored (6) to Creeper
        while ((type == 5 && (isUndead || isCreeper)) || (type == 6 && isCreeper)) {
            // Every re-roll is again uniform over 0 to 9, so an undead mob ends on one of the nine
            // allowed values with equal chance, and a creeper on one of eight.
            type = level.random.nextInt(10);
        }

        // Only the Stalker case sets this, so an invisible mob is not given away by a floating
        // name tag.
        boolean hideName = false;

        switch (type) {
            case 0: // Giant (Scale 1.8) + Health Boost
                AttributeInstance scale = monster.getAttribute(Attributes.SCALE);
                if (scale != null) { scale.setBaseValue(1.8); }
                AttributeInstance healthAttr = monster.getAttribute(Attributes.MAX_HEALTH);
                // setHealth to the new maximum makes the Giant spawn at full health; without it, a
                // mob with a base of 20 would have 20 out of 60.
                if (healthAttr != null) { healthAttr.setBaseValue(healthAttr.getBaseValue() * 3.0); monster.setHealth(monster.getMaxHealth()); }
                AttributeInstance speedAttr = monster.getAttribute(Attributes.MOVEMENT_SPEED);
                // Multiplies the current base, so a base speed of 0.25 becomes 0.2.
                if (speedAttr != null) { speedAttr.setBaseValue(speedAttr.getBaseValue() * 0.8); }
                // Uses the mob's name at this moment, so a mob that already has a custom name gets
                // the prefix on that name.
                monster.setCustomName(Component.literal("Giant " + monster.getName().getString()).withStyle(ChatFormatting.DARK_RED));
                monster.getPersistentData().putString("MutationType", "giant");
                break;
            case 1: // Tiny (Scale 0.5) + Speed Boost
                AttributeInstance scaleTiny = monster.getAttribute(Attributes.SCALE);
                if (scaleTiny != null) { scaleTiny.setBaseValue(0.5); }
                AttributeInstance speedAttrTiny = monster.getAttribute(Attributes.MOVEMENT_SPEED);
                // A base speed of 0.25 becomes 0.375.
                if (speedAttrTiny != null) { speedAttrTiny.setBaseValue(speedAttrTiny.getBaseValue() * 1.5); }
                monster.setCustomName(Component.literal("Tiny " + monster.getName().getString()).withStyle(ChatFormatting.RED));
                monster.getPersistentData().putString("MutationType", "tiny");
                break;
            case 2: // Swift
                // A duration of -1 makes the effect infinite; amplifier 1 is Speed II, and the
                // particles stay visible.
                monster.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, -1, 1, false, true));
                monster.setCustomName(Component.literal("Swift " + monster.getName().getString()).withStyle(ChatFormatting.YELLOW));
                monster.getPersistentData().putString("MutationType", "swift");
                break;
            case 3: // Stalker (Invisibility)
                monster.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, false, true));
                monster.setCustomName(Component.literal("Stalker " + monster.getName().getString()).withStyle(ChatFormatting.GRAY));
                monster.getPersistentData().putString("MutationType", "stalker");
                hideName = true;
                break;
            case 4: // Toxic (Strength)
                monster.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, -1, 0, false, true));
                monster.setCustomName(Component.literal("Toxic " + monster.getName().getString()).withStyle(ChatFormatting.DARK_GREEN));
                monster.getPersistentData().putString("MutationType", "toxic");
                break;
            case 5: // Regenerator (Regeneration)
                // Amplifier 4 is Regeneration V. The re-roll above keeps this case away from
                // undead mobs and creepers.
                monster.addEffect(new MobEffectInstance(MobEffects.REGENERATION, -1, 4, false, true));
                monster.setCustomName(Component.literal("Regenerator " + monster.getName().getString()).withStyle(ChatFormatting.LIGHT_PURPLE));
                monster.getPersistentData().putString("MutationType", "regenerator");
                break;
            case 6: // Armored
                AttributeInstance armor = monster.getAttribute(Attributes.ARMOR);
                // Adds to the base instead of replacing it, so a base armor of 2 becomes 12.
                if (armor != null) { armor.setBaseValue(armor.getBaseValue() + 10.0); }
                monster.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, -1, 0, false, true));
                monster.setCustomName(Component.literal("Armored " + monster.getName().getString()).withStyle(ChatFormatting.BLUE));
                monster.getPersistentData().putString("MutationType", "armored");
                break;
            case 7: // Glacial (Fire Resistance)
                // Glacial gets only fire resistance at spawn; its slowing and freezing come from
                // onLivingDamage.
                monster.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, true));
                monster.setCustomName(Component.literal("Glacial " + monster.getName().getString()).withStyle(ChatFormatting.AQUA));
                monster.getPersistentData().putString("MutationType", "glacial");
                break;
            case 8: // Withered (Strength)
                monster.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, -1, 0, false, true));
                monster.setCustomName(Component.literal("Withered " + monster.getName().getString()).withStyle(ChatFormatting.DARK_GRAY));
                monster.getPersistentData().putString("MutationType", "withered");
                break;
            case 9: // Juggernaut (Knockback Resistance + Health + Speed Penalty)
                AttributeInstance kb = monster.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
                // 1.0 is the top of the knockback resistance range, so the mob takes no knockback.
                if (kb != null) { kb.setBaseValue(1.0); }
                AttributeInstance healthJug = monster.getAttribute(Attributes.MAX_HEALTH);
                // Doubles the base, for example from 20 to 40, and refills health for the same
                // reason as the Giant case.
                if (healthJug != null) { healthJug.setBaseValue(healthJug.getBaseValue() * 2.0); monster.setHealth(monster.getMaxHealth()); }
                AttributeInstance speedJug = monster.getAttribute(Attributes.MOVEMENT_SPEED);
                if (speedJug != null) { speedJug.setBaseValue(speedJug.getBaseValue() * 0.85); }
                monster.setCustomName(Component.literal("Juggernaut " + monster.getName().getString()).withStyle(ChatFormatting.GOLD));
                monster.getPersistentData().putString("MutationType", "juggernaut");
                break;
        }
        // Runs for every case, so each mutated mob shows its name tag except the Stalker.
        monster.setCustomNameVisible(!hideName);
    }
}
