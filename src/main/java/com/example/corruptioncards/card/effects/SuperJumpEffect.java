package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;

/**
 * Runs the "super_jump" lucky card: every player in the overworld keeps Jump Boost III while the
 * card is active. It has no saved state.
 */
public class SuperJumpEffect {

    public static final String CARD_ID = "super_jump";
    /**
     * Amplifier 2 is Jump Boost III.
     */
    private static final int AMPLIFIER = 2;
    /**
     * Each grant lasts 200 ticks and is renewed once fewer than 100 remain, so it never runs out
     * while the card is active and ends at most 10 seconds after the card lapses.
     */
    private static final int DURATION = 200;
    private static final int REFRESH_BELOW = 100;

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;

        long currentDay = level.getDayTime() / 24000L;
        boolean isCardActive = data.getLastCardDay() == currentDay &&
                               data.getActiveLuckyCards().contains(CARD_ID);
        if (!isCardActive) return;

        for (ServerPlayer player : level.players()) {
            MobEffectInstance current = player.getEffect(MobEffects.JUMP);
            // A stronger Jump Boost from elsewhere is left alone until it runs low; an infinite
            // one (duration -1) is never overwritten.
            boolean needsGrant = current == null
                    || current.getAmplifier() < AMPLIFIER
                    || (current.getDuration() >= 0 && current.getDuration() < REFRESH_BELOW);
            if (needsGrant) {
                // Ambient off, no particles, icon shown.
                player.addEffect(new MobEffectInstance(MobEffects.JUMP, DURATION, AMPLIFIER, false, false, true));
            }
        }
    }
}
