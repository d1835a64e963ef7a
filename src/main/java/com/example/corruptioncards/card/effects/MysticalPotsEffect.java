package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * Runs the "mystical_pots" lucky card: once a day a few decorated pots appear on the surface
 * around each player. Breaking one of them gives a random reward once per position. Pots left at
 * the day's end are removed by the daily reset in WorldCardData.
 */
public class MysticalPotsEffect {

    public static final String CARD_ID = "mystical_pots";

    /**
     * The day on which each player last got pots, per data instance. This lives only in memory, like
     * TheHuntEffect's spider cooldowns, so after a restart a player can get one more set that day.
     * Keying by the data instance keeps separate worlds in one JVM apart.
     */
    private static final Map<WorldCardData, Map<UUID, Long>> POTS_PLACED_DAY = new WeakHashMap<>();

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;

        long currentDay = level.getDayTime() / 24000L;
        boolean isCardActive = data.getLastCardDay() == currentDay &&
                               data.getActiveLuckyCards().contains(CARD_ID);
        if (!isCardActive) return;

        Map<UUID, Long> placedDay = POTS_PLACED_DAY.computeIfAbsent(data, d -> new HashMap<>());
        for (ServerPlayer player : level.players()) {
            Long lastDay = placedDay.get(player.getUUID());
            if (lastDay != null && lastDay == currentDay) continue;
            placedDay.put(player.getUUID(), currentDay);
            placePotsAround(level, data, player);
        }
    }

    /**
     * Places 3 to 5 pots 4 to 12 blocks from the player. A spot that is unloaded, occupied, on
     * top of a fluid or already claimed is skipped, so fewer pots may appear.
     */
    private static void placePotsAround(ServerLevel level, WorldCardData data, ServerPlayer player) {
        int count = 3 + level.random.nextInt(3);
        int placed = 0;
        for (int i = 0; i < count; i++) {
            double angle = level.random.nextDouble() * 2 * Math.PI;
            double distance = 4 + level.random.nextDouble() * 8;
            int x = (int) (player.getX() + Math.cos(angle) * distance);
            int z = (int) (player.getZ() + Math.sin(angle) * distance);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);

            if (!level.isLoaded(pos) || !level.isEmptyBlock(pos) || data.hasClaimedFortuneReward(pos)) continue;
            if (!level.getBlockState(pos.below()).getFluidState().isEmpty()) continue;

            level.setBlock(pos, Blocks.DECORATED_POT.defaultBlockState(), Block.UPDATE_ALL);
            data.addMysticalPot(pos);
            level.sendParticles(ParticleTypes.ENCHANT, x + 0.5, y + 0.8, z + 0.5, 20, 0.3, 0.5, 0.3, 0.2);
            placed++;
        }
        if (placed > 0) {
            player.sendSystemMessage(Component.literal("§d§l✨ " + placed + " mystical pots have appeared around you! Break them to find their treasure! ✨"));
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (level.dimension() != Level.OVERWORLD) return;
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();
        WorldCardData data = WorldCardData.get(level);
        if (!data.isMysticalPot(pos)) return;

        // The pot is forgotten either way. A position that no longer holds a pot gives nothing.
        data.removeMysticalPot(pos);
        if (!event.getState().is(Blocks.DECORATED_POT)) return;
        if (data.hasClaimedFortuneReward(pos)) return;
        data.claimFortuneReward(pos);

        ItemStack reward = rollReward(level);
        ItemEntity drop = new ItemEntity(level, player.getX(), player.getY() + 0.5, player.getZ(), reward);
        drop.setPickUpDelay(0);
        level.addFreshEntity(drop);

        player.sendSystemMessage(Component.literal("§d✨ The mystical pot breaks open and rewards you! ✨"));
        level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 1.0f, 1.2f);
        level.sendParticles(ParticleTypes.WAX_ON, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 25, 0.4, 0.4, 0.4, 0.1);
    }

    /**
     * Weighted roll out of 100: common emeralds and gold, rarer diamonds and golden apples, and a
     * small chance of a totem or an emerald block.
     */
    private static ItemStack rollReward(ServerLevel level) {
        int roll = level.random.nextInt(100);
        if (roll < 30) return new ItemStack(Items.EMERALD, 2 + level.random.nextInt(5));
        if (roll < 55) return new ItemStack(Items.GOLD_INGOT, 3 + level.random.nextInt(6));
        if (roll < 70) return new ItemStack(Items.DIAMOND, 1 + level.random.nextInt(3));
        if (roll < 82) return new ItemStack(Items.GOLDEN_APPLE, 1 + level.random.nextInt(2));
        if (roll < 92) return new ItemStack(Items.FIREWORK_ROCKET, 8 + level.random.nextInt(9));
        if (roll < 97) return new ItemStack(Items.EMERALD_BLOCK);
        return new ItemStack(Items.TOTEM_OF_UNDYING);
    }
}
