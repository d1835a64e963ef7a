package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager;
import com.example.corruptioncards.config.ModConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Permanent card: when the cooldown runs out, an arena ringed by soul fire is centred on a random
 * overworld player. The players inside become its participants and, after a short preparation,
 * must survive three waves of monsters. The symphony ends in victory after the last wave, or in
 * defeat once no participant is alive inside the arena; either way the ring's blocks are put back
 * and the cooldown starts again.
 *
 * State (all in CatastropheManager): an arena center marks a running symphony. Wave 0 with prep
 * ticks left is the preparation; waves 1 to 3 spawn their mobs one every SPAWN_INTERVAL ticks,
 * then the wave is checked every MOB_CHECK_INTERVAL ticks until none of its mobs is alive in the
 * arena.
 */
public class SymphonyOfRuinEffect {

    public static final String CARD_ID = "symphony_of_ruin";
    /** Persistent-data key holding the wave number of every mob the symphony spawns. */
    public static final String WAVE_TAG = "SymphonyWave";
    public static final int ARENA_RADIUS = 16;
    public static final int PREP_TICKS = 200;
    public static final int SPAWN_INTERVAL = 20;
    public static final int MOB_CHECK_INTERVAL = 40;
    public static final int LAST_WAVE = 3;

    private static final int[] WAVE_SIZES = {6, 8, 10};
    private static final EntityType<?>[][] WAVE_MOBS = {
            {EntityType.ZOMBIE, EntityType.SKELETON},
            {EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER, EntityType.WITCH},
            {EntityType.WITHER_SKELETON, EntityType.VINDICATOR}
    };

    /** Runs every server tick with the overworld, whether or not anyone is online. */
    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        CatastropheManager state = data.getCatastropheManager();
        boolean cardActive = data.getActivePermanentCards().contains(CARD_ID);

        if (state.getSymphonyArenaCenter() == null) {
            if (!cardActive) return;
            int cooldown = data.getSymphonyCooldown();
            if (cooldown > 0) {
                data.setSymphonyCooldown(cooldown - 1);
            } else if (!level.players().isEmpty()) {
                start(level, data, state);
            }
            return;
        }

        // A symphony left running when the card is gone is wound up, so its blocks come back.
        if (!cardActive) {
            finish(level, data, state, null);
            return;
        }

        // With nobody online (a restarted server before anyone joins) a running symphony waits.
        if (level.getServer().getPlayerList().getPlayers().isEmpty()) return;

        List<ServerPlayer> fighters = participantsInArena(level, state);
        if (fighters.isEmpty()) {
            finish(level, data, state, Component.literal("The Symphony of Ruin falls silent over the fallen. Defeat.")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            return;
        }

        int prep = state.getSymphonyPrepTicks();
        if (prep > 0) {
            state.setSymphonyPrepTicks(prep - 1);
            if (prep - 1 == 0) {
                beginWave(level, data, 1);
            }
            data.setDirty();
            return;
        }

        int wave = data.getSymphonyCurrentWave();
        if (wave < 1) {
            // A center without prep or wave (an interrupted start) begins at the first wave.
            beginWave(level, data, 1);
            return;
        }

        int toSpawn = data.getSymphonyMobsToSpawn();
        if (toSpawn > 0) {
            int timer = data.getSymphonySpawnTimer();
            if (timer > 0) {
                data.setSymphonySpawnTimer(timer - 1);
            } else {
                spawnWaveMob(level, state.getSymphonyArenaCenter(), wave, fighters);
                data.setSymphonyMobsToSpawn(toSpawn - 1);
                data.setSymphonySpawnTimer(SPAWN_INTERVAL);
            }
            return;
        }

        int check = state.getSymphonyMobCheckCooldown();
        if (check > 0) {
            state.setSymphonyMobCheckCooldown(check - 1);
            data.setDirty();
            return;
        }
        state.setSymphonyMobCheckCooldown(MOB_CHECK_INTERVAL);
        data.setDirty();
        if (countWaveMobs(level, state.getSymphonyArenaCenter(), wave) > 0) return;

        if (wave >= LAST_WAVE) {
            finish(level, data, state, Component.literal("♫ The last note fades. The Symphony of Ruin is silenced. Victory! ♫")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        } else {
            beginWave(level, data, wave + 1);
        }
    }

    private static void start(ServerLevel level, WorldCardData data, CatastropheManager state) {
        ServerPlayer conductor = level.players().get(level.random.nextInt(level.players().size()));
        BlockPos center = conductor.blockPosition();
        state.setSymphonyArenaCenter(center);
        state.getSymphonyParticipants().clear();
        AABB arena = arenaBox(center);
        for (ServerPlayer player : level.players()) {
            if (player.isAlive() && arena.contains(player.position())) {
                state.getSymphonyParticipants().add(player.getUUID());
            }
        }
        state.setSymphonyPrepTicks(PREP_TICKS);
        state.setSymphonyMobCheckCooldown(0);
        data.setSymphonyCurrentWave(0);
        data.setSymphonyMobsToSpawn(0);
        data.setSymphonySpawnTimer(0);

        buildFireRing(level, state, center);
        level.playSound(null, center, SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 2.0f, 0.6f);
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("♫ The Symphony of Ruin begins around " + conductor.getName().getString()
                        + "! Stay inside the ring of fire and survive three waves! ♫")
                        .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD), false);
        data.setDirty();
    }

    /**
     * Every column whose distance from the center rounds to the arena radius gets soul soil at its
     * top block and soul fire above it; soul fire neither spreads nor burns out. Both replaced
     * blocks are kept first in the original block states.
     */
    private static void buildFireRing(ServerLevel level, CatastropheManager state, BlockPos center) {
        Map<BlockPos, BlockState> originals = state.getSymphonyOriginalBlockStates();
        double inner = (ARENA_RADIUS - 0.5) * (ARENA_RADIUS - 0.5);
        double outer = (ARENA_RADIUS + 0.5) * (ARENA_RADIUS + 0.5);
        for (int dx = -ARENA_RADIUS; dx <= ARENA_RADIUS; dx++) {
            for (int dz = -ARENA_RADIUS; dz <= ARENA_RADIUS; dz++) {
                int distSqr = dx * dx + dz * dz;
                if (distSqr < inner || distSqr >= outer) continue;
                int x = center.getX() + dx;
                int z = center.getZ() + dz;
                BlockPos firePos = new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);
                BlockPos groundPos = firePos.below();
                originals.putIfAbsent(groundPos, level.getBlockState(groundPos));
                originals.putIfAbsent(firePos, level.getBlockState(firePos));
                level.setBlock(groundPos, Blocks.SOUL_SOIL.defaultBlockState(), Block.UPDATE_ALL);
                level.setBlock(firePos, Blocks.SOUL_FIRE.defaultBlockState(), Block.UPDATE_ALL);
                state.getSymphonyActiveFirePositions().add(firePos);
            }
        }
    }

    private static void beginWave(ServerLevel level, WorldCardData data, int wave) {
        CatastropheManager state = data.getCatastropheManager();
        data.setSymphonyCurrentWave(wave);
        data.setSymphonyMobsToSpawn(WAVE_SIZES[wave - 1]);
        data.setSymphonySpawnTimer(0);
        state.setSymphonyMobCheckCooldown(MOB_CHECK_INTERVAL);
        BlockPos center = state.getSymphonyArenaCenter();
        level.playSound(null, center, SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 2.0f, 0.8f + 0.2f * wave);
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("♫ Movement " + wave + " of " + LAST_WAVE + " ♫").withStyle(ChatFormatting.RED, ChatFormatting.BOLD), false);
        data.setDirty();
    }

    /** One mob of the wave, on the surface at a random spot inside the ring, hunting a fighter. */
    private static void spawnWaveMob(ServerLevel level, BlockPos center, int wave, List<ServerPlayer> fighters) {
        EntityType<?>[] types = WAVE_MOBS[Math.min(wave, LAST_WAVE) - 1];
        Entity entity = types[level.random.nextInt(types.length)].create(level);
        if (!(entity instanceof Mob mob)) return;
        double angle = level.random.nextDouble() * Math.PI * 2;
        double distance = 3.0 + level.random.nextDouble() * (ARENA_RADIUS - 6);
        int x = (int) Math.floor(center.getX() + 0.5 + Math.cos(angle) * distance);
        int z = (int) Math.floor(center.getZ() + 0.5 + Math.sin(angle) * distance);
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
        mob.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360f, 0f);
        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(new BlockPos(x, y, z)), MobSpawnType.EVENT, null);
        mob.getPersistentData().putInt(WAVE_TAG, wave);
        mob.setPersistenceRequired();
        level.addFreshEntity(mob);
        mob.setTarget(fighters.get(level.random.nextInt(fighters.size())));
        level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, x + 0.5, y + 1.0, z + 0.5, 15, 0.4, 0.8, 0.4, 0.02);
    }

    private static int countWaveMobs(ServerLevel level, BlockPos center, int wave) {
        AABB arena = arenaBox(center);
        return level.getEntitiesOfClass(Mob.class, arena,
                m -> m.isAlive() && m.getPersistentData().getInt(WAVE_TAG) == wave && arena.contains(m.position())).size();
    }

    /** The participants that are online, alive and inside the arena in this level. */
    private static List<ServerPlayer> participantsInArena(ServerLevel level, CatastropheManager state) {
        AABB arena = arenaBox(state.getSymphonyArenaCenter());
        List<ServerPlayer> fighters = new ArrayList<>();
        for (UUID id : state.getSymphonyParticipants()) {
            ServerPlayer player = level.getServer().getPlayerList().getPlayer(id);
            if (player != null && player.level() == level && player.isAlive() && arena.contains(player.position())) {
                fighters.add(player);
            }
        }
        return fighters;
    }

    /** The arena: the ring's radius plus two blocks of slack, in every direction. */
    private static AABB arenaBox(BlockPos center) {
        return new AABB(center).inflate(ARENA_RADIUS + 2);
    }

    /**
     * Puts back every replaced block (the ring's soul fire and soul soil included), clears the
     * symphony state, sets the cooldown from the config and broadcasts the outcome, if any.
     */
    private static void finish(ServerLevel level, WorldCardData data, CatastropheManager state, Component outcome) {
        for (Map.Entry<BlockPos, BlockState> entry : state.getSymphonyOriginalBlockStates().entrySet()) {
            level.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL);
        }
        state.getSymphonyOriginalBlockStates().clear();
        state.getSymphonyActiveFirePositions().clear();
        state.getSymphonyParticipants().clear();
        state.setSymphonyArenaCenter(null);
        state.setSymphonyPrepTicks(0);
        state.setSymphonyMobCheckCooldown(0);
        data.setSymphonyCurrentWave(0);
        data.setSymphonyMobsToSpawn(0);
        data.setSymphonySpawnTimer(0);
        data.setSymphonyCooldown(ModConfig.INSTANCE.getSymphonyCooldown());
        if (outcome != null) {
            level.getServer().getPlayerList().broadcastSystemMessage(outcome, false);
        }
        data.setDirty();
    }
}
