/*
 * Gives each server-side player a +50 attack speed bonus while the "back_to_the_old_days" lucky
 * card is active for the current day, checked after every player tick. The modifier is added when
 * the card applies and removed as soon as it no longer does, including when the day changes.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class BackToTheOldDaysEffect {

    private static final ResourceLocation OLD_DAYS_MODIFIER_ID =
            ResourceLocation.fromNamespaceAndPath("corruptioncards", "back_to_the_old_days_speed");
    /**
     * The fixed id lets hasModifier and removeModifier find this bonus, and ADD_VALUE adds 50
     * directly to attack speed.
     */
    private static final AttributeModifier OLD_DAYS_MODIFIER =
            new AttributeModifier(OLD_DAYS_MODIFIER_ID, 50.0, AttributeModifier.Operation.ADD_VALUE);

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer sp)) return;

        ServerLevel level = sp.serverLevel();
        // Divides day time by 24000 ticks per day to get a day index. The card counts only if the
        // last card was drawn on that same day.
        long currentDay = level.getDayTime() / 24000L;
        WorldCardData data = WorldCardData.get(level);
        
        boolean hasCard = data.getLastCardDay() == currentDay &&
                data.getActiveLuckyCards().contains("back_to_the_old_days");

        AttributeInstance speedAttr = sp.getAttribute(Attributes.ATTACK_SPEED);
        if (speedAttr != null) {
            // The modifier is added or removed only when its presence differs from the card state,
            // so most ticks change nothing.
            boolean hasModifier = speedAttr.hasModifier(OLD_DAYS_MODIFIER_ID);
            if (hasCard && !hasModifier) {
                speedAttr.addTransientModifier(OLD_DAYS_MODIFIER);
            } else if (!hasCard && hasModifier) {
                speedAttr.removeModifier(OLD_DAYS_MODIFIER_ID);
            }
        }
    }
}
