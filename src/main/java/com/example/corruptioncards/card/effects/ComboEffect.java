/*
 * Boosts melee damage that a player deals directly, but only while the combo lucky card is active
 * for today; the per-player combo state is kept in WorldCardData. On each qualifying hit it reads
 * the player's last hit time, last stack time and count, then resets or raises the stack and
 * stores the values back. It then scales the damage and shows an action-bar readout and particles,
 * and at higher stacks it also plays a sound.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ComboEffect {
    @SubscribeEvent
    public static void onPlayerComboAttack(LivingIncomingDamageEvent event) {
        if (!(event.getSource().getEntity() instanceof ServerPlayer player))
            return;
        // Arrows and other indirect hits are rejected here, because their direct entity is not the
        // player.
        if (event.getSource().getDirectEntity() != player)
            return;

        if (!(event.getEntity() instanceof LivingEntity target) || target instanceof ArmorStand)
            return;

        ServerLevel level = player.serverLevel();
        WorldCardData data = WorldCardData.get(level);

        long activeDay = level.getDayTime() / 24000L;
        if (data.getLastCardDay() != activeDay || !data.getActiveLuckyCards().contains("combo")) {
            return;
        }

        UUID playerId = player.getUUID();
        long currentTime = level.getGameTime();
        long lastHitTime = data.getLastHitTime(playerId);
        int comboCount = data.getPlayerCombo(playerId);

        // A gap of more than 60 game ticks since the last hit resets the combo, and a stored time
        // of 0 is read as meaning there was no earlier hit.
        if (currentTime - lastHitTime > 60 && lastHitTime != 0) {
            comboCount = 0;
        }

        long lastStackTime = data.getLastStackIncreaseTime(playerId);
        // Stacks grow at most once every 15 ticks and are capped at 10, so rapid hits keep the
        // combo alive without raising it any faster; after a reset, more than 60 ticks have
        // normally passed since the last stack, so the count restarts at 1.
        if (currentTime - lastStackTime >= 15 || lastStackTime == 0) {
            comboCount = Math.min(comboCount + 1, 10);
            data.setLastStackIncreaseTime(playerId, currentTime);
        }

        data.setPlayerCombo(playerId, comboCount);
        data.setLastHitTime(playerId, currentTime);

        // Each stack adds 5 percent: 4 stacks give 1.0 + 4 * 0.05 = 1.2x, and the cap of 10 gives
        // 1.5x, matching the percentage shown in the message.
        float multiplier = 1.0f + (comboCount * 0.05f);
        event.setAmount(event.getAmount() * multiplier);

        player.sendSystemMessage(Component.literal("§6Combo: §e" + comboCount + "x §c(+" + (comboCount * 5) + "%)"), true);

        ParticleOptions particleType = ParticleTypes.ENCHANTED_HIT;
        int particleCount = 5;

        if (comboCount >= 8) {
            particleType = ParticleTypes.FLAME;
            particleCount = 15;
        } else if (comboCount >= 5) {
            particleType = ParticleTypes.CRIT;
            particleCount = 10;
        }

        level.sendParticles(particleType,
                target.getX(),
                target.getY() + (target.getBbHeight() / 2.0),
                target.getZ(),
                particleCount,
                0.3, 0.3, 0.3,
                0.1);

        if (comboCount >= 5) {
            level.playSound(null,
                    player.getX(),
                    player.getY(),
                    player.getZ(),
                    SoundEvents.PLAYER_ATTACK_STRONG,
                    SoundSource.PLAYERS,
                    0.5f,
                    1.2f + (comboCount * 0.05f));
        }
    }
}
