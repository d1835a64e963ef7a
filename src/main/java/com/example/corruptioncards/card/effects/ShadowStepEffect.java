/*
 * While "shadow_step" is among today's lucky cards, the player moves 40% slower but has a 50%
 * chance to avoid each hit entirely. The card counts as active only when the stored last card day
 * equals the current day, dayTime / 24000. The speed penalty is synced every 40 game ticks.
 * Dodging is decided on each incoming damage event.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ShadowStepEffect {

    public static final String CARD_ID = "shadow_step";

    // ID модификатора штрафа к скорости
    private static final ResourceLocation SPEED_MODIFIER_ID = ResourceLocation.fromNamespaceAndPath("corruptioncards", "shadow_step_slow");

    // --- НАСТРОЙКИ БАЛАНСА ---
    private static final double SPEED_PENALTY = -0.4; // -40% скорости
    /**
     * Compared against nextDouble, which lies in [0, 1), so values below 0.50 cancel the hit.
     */
    private static final double DODGE_CHANCE = 0.50;  // 50% шанс уклонения
    // ----------------------------------------------

    // 1. Управление скоростью
    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // The check runs on the shared game time, so every player is synced on the same tick. A
        // card change can take up to 40 ticks to reach the speed attribute.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Проверяем раз в 2 секунды (40 тиков)
        if (player.level().getGameTime() % 40 != 0) return;

        WorldCardData data = WorldCardData.get(player.serverLevel());
        AttributeInstance speedAttribute = player.getAttribute(Attributes.MOVEMENT_SPEED);

        if (speedAttribute == null) return;

        // For example, a dayTime of 50000 gives day 2, and the penalty applies only if the last
        // card day is also 2 and the card is in the lucky list.
        boolean hasCard = data.getLastCardDay() == player.level().getDayTime() / 24000L && data.getActiveLuckyCards().contains(CARD_ID);
        boolean hasModifier = speedAttribute.getModifier(SPEED_MODIFIER_ID) != null;

        // The modifier is added or removed only on a change, so the same id is never added twice
        // and nothing is removed when absent.
        if (hasCard && !hasModifier) {
            // Добавляем штраф (если карта есть, а штрафа нет)
            AttributeModifier modifier = new AttributeModifier(SPEED_MODIFIER_ID, SPEED_PENALTY, AttributeModifier.Operation.ADD_MULTIPLIED_BASE);
            // ADD_MULTIPLIED_BASE scales the base value. A base of 0.1 gains -0.04, leaving 0.06
            // before other modifiers apply.
            speedAttribute.addPermanentModifier(modifier);
        } else if (!hasCard && hasModifier) {
            // Снимаем штраф (если карты нет, а штраф не убран)
            speedAttribute.removeModifier(SPEED_MODIFIER_ID);
        }
    }

    // 2. Логика уклонения (50% шанс)
    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Проверяем, что игрок получает урон
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        if (!(player.level() instanceof ServerLevel serverLevel)) return;

        // This uses the same day-and-list test as onPlayerTick, so dodging and the slow penalty
        // switch on and off together.
        WorldCardData data = WorldCardData.get(serverLevel);

        // Проверяем активные карты удачи
        if (data.getLastCardDay() == serverLevel.getDayTime() / 24000L && data.getActiveLuckyCards().contains(CARD_ID)) {

            // Бросаем кубик: если число меньше 0.50 (50%)
            if (serverLevel.random.nextDouble() < DODGE_CHANCE) {

                // Отменяем урон полностью
                event.setCanceled(true);

                // Эффект уклонения
                serverLevel.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.ENDERMAN_TELEPORT, SoundSource.PLAYERS, 0.7f, 1.5f);

                // Twelve portal particles appear at the player's mid-height to mark the dodge.
                serverLevel.sendParticles(ParticleTypes.PORTAL,
                        player.getX(), player.getY() + player.getBbHeight()/2, player.getZ(),
                        12, 0.3, 0.5, 0.3, 0.05);
            }
        }
    }
}
