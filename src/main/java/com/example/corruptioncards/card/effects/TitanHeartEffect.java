/*
 * Every 40 ticks per server player, adds or removes a permanent +20 maximum-health modifier. The
 * player has the bonus only while "titan_heart" is among the active lucky cards and the card day
 * in WorldCardData is the current day.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class TitanHeartEffect {

    public static final String CARD_ID = "titan_heart";
    private static final ResourceLocation HEALTH_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("corruptioncards", "titan_heart_boost");
    private static final double HEALTH_BONUS = 20.0D;
    
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.level().getGameTime() % 40 != 0) {
            return;
        }

        WorldCardData data = WorldCardData.get(player.serverLevel());
        AttributeInstance healthAttribute = player.getAttribute(Attributes.MAX_HEALTH);
        
        if (healthAttribute == null) {
            return;
        }

        // The day is dayTime / 24000. For example, dayTime 50000 is day 2, so the card counts only
        // if the last card day is 2, and the bonus is dropped on the first check of the next day.
        boolean hasCard = data.getLastCardDay() == player.level().getDayTime() / 24000L && data.getActiveLuckyCards().contains(CARD_ID);
        boolean hasModifier = healthAttribute.getModifier(HEALTH_MODIFIER_ID) != null;
        
        if (hasCard && !hasModifier) {
            AttributeModifier modifier = new AttributeModifier(HEALTH_MODIFIER_ID, HEALTH_BONUS, AttributeModifier.Operation.ADD_VALUE);
            
            // The added 20 maximum health is healed at once, so the new capacity starts full.
            healthAttribute.addPermanentModifier(modifier);
            player.heal((float) HEALTH_BONUS);
        } else if (!hasCard && hasModifier) {
            healthAttribute.removeModifier(HEALTH_MODIFIER_ID);

            // Clamp current health to the reduced maximum
            if (player.getHealth() > player.getMaxHealth()) {
                player.setHealth(player.getMaxHealth());
            }
        }
    }
}
