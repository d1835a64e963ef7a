package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/**
 * Permanent card: every one to two days something unexplained happens. A hidden shift (a
 * fraction of a day) is rolled and saved, the overworld clock jumps forward by it, and every
 * player hears music disc 11 with a cryptic line.
 */
public class UnknownEffect {

    public static final String CARD_ID = "unknown";

    private static final String[] WHISPERS = {
            "Time slipped. You did not notice.",
            "Something walked past you. It did not stop.",
            "The sun remembers a different hour.",
            "You were not alone for a while."
    };

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        int cooldown = data.getUnknownCooldown();
        if (cooldown > 0) {
            data.setUnknownCooldown(cooldown - 1);
            return;
        }

        // A shift of 0.1 to 0.9 of a day, so the jump is always noticeable and never a full day.
        float shift = 0.1f + level.random.nextFloat() * 0.8f;
        data.setHiddenMysteryShift(shift);
        level.setDayTime(level.getDayTime() + (long) (shift * 24000L));

        Component whisper = Component.literal("… " + WHISPERS[level.random.nextInt(WHISPERS.length)] + " …")
                .withStyle(ChatFormatting.DARK_GRAY);
        for (ServerPlayer player : level.players()) {
            player.playNotifySound(SoundEvents.MUSIC_DISC_11.value(), SoundSource.RECORDS, 1.0f, 1.0f);
            player.sendSystemMessage(whisper);
            level.sendParticles(ParticleTypes.SCULK_SOUL, player.getX(), player.getY() + 1.0, player.getZ(), 12, 0.6, 0.8, 0.6, 0.01);
        }

        // 24000 to 47999 ticks, as when the card was drawn.
        data.setUnknownCooldown(24000 + level.random.nextInt(24000));
    }
}
