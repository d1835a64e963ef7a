package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Runs the "chicken_chokey" lucky card: every few minutes a rain of chickens falls over a random
 * player's position. The running rain (remaining spawns, spawn delay, target X and Z) and the
 * cooldown between rains are kept in WorldCardData.
 */
public class ChickenChokeyEffect {

    public static final String CARD_ID = "chicken_chokey";
    /**
     * Ticks between two chickens of the same rain.
     */
    private static final int SPAWN_INTERVAL = 4;
    /**
     * Chickens appear this many blocks above the surface at their spot. They flap down unharmed.
     */
    private static final int DROP_HEIGHT = 25;

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;

        long currentDay = level.getDayTime() / 24000L;
        boolean isCardActive = data.getLastCardDay() == currentDay &&
                               data.getActiveLuckyCards().contains(CARD_ID);
        if (!isCardActive) return;

        int remaining = data.getChickenChokeyRemainingSpawns();
        if (remaining > 0) {
            // A rain is running: only the spawn delay counts down, the cooldown waits.
            int delay = data.getChickenChokeySpawnDelay();
            if (delay > 0) {
                data.setChickenChokeySpawnDelay(delay - 1);
                return;
            }
            dropChicken(level, data.getChickenChokeyTargetX(), data.getChickenChokeyTargetZ());
            data.setChickenChokeyRemainingSpawns(remaining - 1);
            data.setChickenChokeySpawnDelay(SPAWN_INTERVAL);
            return;
        }

        int cooldown = data.getChickenChokeyCooldown();
        if (cooldown > 0) {
            data.setChickenChokeyCooldown(cooldown - 1);
            return;
        }
        startRain(level, data);
    }

    private static void startRain(ServerLevel level, WorldCardData data) {
        if (level.players().isEmpty()) return;
        ServerPlayer player = level.players().get(level.random.nextInt(level.players().size()));

        data.setChickenChokeyTargetX(player.getX());
        data.setChickenChokeyTargetZ(player.getZ());
        // 8 to 15 chickens; the first falls on the next tick.
        data.setChickenChokeyRemainingSpawns(8 + level.random.nextInt(8));
        data.setChickenChokeySpawnDelay(0);
        // 3000..8999, the same range addCard rolls when the card is drawn.
        data.setChickenChokeyCooldown(3000 + level.random.nextInt(6000));

        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("§e§l🐔 It's raining chickens over " + player.getName().getString()
                        + " at X: " + (int) player.getX() + ", Z: " + (int) player.getZ() + "! 🐔"), false);
    }

    /**
     * Drops one chicken within 3 blocks of the target, high above the surface there.
     */
    private static void dropChicken(ServerLevel level, double targetX, double targetZ) {
        double x = targetX + (level.random.nextDouble() - 0.5) * 6.0;
        double z = targetZ + (level.random.nextDouble() - 0.5) * 6.0;
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
        double y = surfaceY + DROP_HEIGHT;

        Chicken chicken = EntityType.CHICKEN.create(level);
        if (chicken == null) return;
        chicken.moveTo(x, y, z, level.random.nextFloat() * 360f, 0f);
        if (level.addFreshEntity(chicken)) {
            level.sendParticles(ParticleTypes.CLOUD, x, y, z, 8, 0.3, 0.3, 0.3, 0.02);
        }
    }
}
