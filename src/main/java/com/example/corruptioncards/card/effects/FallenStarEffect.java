package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager.ActiveFallenStar;

import java.util.List;
import java.util.ListIterator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Runs the "fallen_star" lucky card: up to three times a day a star falls at a surface spot near
 * a random player and leaves a nether star behind. Queued stars are kept in WorldCardData.
 */
public class FallenStarEffect {

    public static final String CARD_ID = "fallen_star";
    private static final int MAX_STARS_PER_DAY = 3;
    /**
     * A star is visible for 100 ticks (5 seconds) before it lands.
     */
    private static final int FALL_TICKS = 100;

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;

        // Queued stars keep falling and land even after the card has lapsed.
        tickFallingStars(level, data);

        long currentDay = level.getDayTime() / 24000L;
        boolean isCardActive = data.getLastCardDay() == currentDay &&
                               data.getActiveLuckyCards().contains(CARD_ID);
        if (!isCardActive) return;

        int cooldown = data.getFallenStarCooldown();
        if (cooldown > 0) {
            data.setFallenStarCooldown(cooldown - 1);
            return;
        }
        // With three stars already fallen today the cooldown stays at 0 until the card lapses.
        if (data.getFallenStarsCountToday() >= MAX_STARS_PER_DAY) return;

        if (queueStar(level, data)) {
            data.setFallenStarsCountToday(data.getFallenStarsCountToday() + 1);
            // 4000..7999, the same range addCard rolls when the card is drawn.
            data.setFallenStarCooldown(4000 + level.random.nextInt(4000));
        }
    }

    private static boolean queueStar(ServerLevel level, WorldCardData data) {
        if (level.players().isEmpty()) return false;
        ServerPlayer player = level.players().get(level.random.nextInt(level.players().size()));

        // 8 to 24 blocks from the player, on top of the highest motion-blocking block.
        double angle = level.random.nextDouble() * 2 * Math.PI;
        double distance = 8 + level.random.nextDouble() * 16;
        int x = (int) (player.getX() + Math.cos(angle) * distance);
        int z = (int) (player.getZ() + Math.sin(angle) * distance);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

        data.getActiveFallenStars().add(new ActiveFallenStar(x + 0.5, y, z + 0.5, FALL_TICKS));
        data.setDirty();

        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§e§l★ A star is falling from the sky near X: " + x + ", Y: " + y + ", Z: " + z + "! ★"), false);
        return true;
    }

    /**
     * Each call counts every queued star down by one tick. A star is drawn descending toward its
     * spot, one block per remaining tick, and lands when its count runs out.
     */
    private static void tickFallingStars(ServerLevel level, WorldCardData data) {
        List<ActiveFallenStar> stars = data.getActiveFallenStars();
        if (stars.isEmpty()) return;

        ListIterator<ActiveFallenStar> it = stars.listIterator();
        while (it.hasNext()) {
            ActiveFallenStar star = it.next();
            int remaining = star.remainingTicks() - 1;
            if (remaining <= 0) {
                it.remove();
                landStar(level, star);
            } else {
                it.set(new ActiveFallenStar(star.x(), star.y(), star.z(), remaining));
                double trailY = star.y() + remaining;
                level.sendParticles(ParticleTypes.ELECTRIC_SPARK, star.x(), trailY, star.z(), 6, 0.2, 0.4, 0.2, 0.02);
                level.sendParticles(ParticleTypes.FLAME, star.x(), trailY + 1.0, star.z(), 3, 0.1, 0.3, 0.1, 0.01);
            }
        }
        data.setDirty();
    }

    private static void landStar(ServerLevel level, ActiveFallenStar star) {
        BlockPos pos = BlockPos.containing(star.x(), star.y(), star.z());
        level.playSound(null, pos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.AMBIENT, 1.0f, 1.6f);
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, star.x(), star.y() + 0.5, star.z(), 60, 0.8, 0.8, 0.8, 0.2);
        level.sendParticles(ParticleTypes.FLAME, star.x(), star.y() + 0.5, star.z(), 30, 0.6, 0.4, 0.6, 0.05);

        // The reward is the card's own icon. It glows so it can be found, and cannot be destroyed
        // by damage such as explosions, fire or lava.
        ItemEntity reward = new ItemEntity(level, star.x(), star.y() + 0.5, star.z(), new ItemStack(Items.NETHER_STAR));
        reward.setGlowingTag(true);
        reward.setInvulnerable(true);
        reward.setPickUpDelay(10);
        level.addFreshEntity(reward);
    }
}
