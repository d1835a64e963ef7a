/*
 * Alternates, in the overworld and while the permanent card is active, between a cooldown and a
 * 2400-tick infestation wave. Both counters live in WorldCardData and are counted down by tick,
 * which is meant to run once per level tick. The cooldown only falls while no wave is running. The
 * next cooldown is rolled when a wave starts but only starts counting once the wave is over.
 * During a wave, every game tick that is a multiple of 100 spawns a group of mobs around each
 * player. triggerInfestationSpawn picks the mob type and count from the player's biome and places
 * each mob on a floor near the player.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.common.Tags;
import net.neoforged.neoforge.event.EventHooks;

public class InfestationEffect {

    public static final String CARD_ID = "infestation";

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        int duration = data.getInfestationDuration();
        
        if (duration > 0) {
            data.setInfestationDuration(duration - 1);
            
            // A duration of 1 means this call ends the wave, so the end message goes out exactly
            // once.
            if (duration == 1) {
                for (ServerPlayer player : level.players()) {
                    player.sendSystemMessage(Component.translatable("message.corruptioncards.infestation_end")
                            .withStyle(ChatFormatting.GREEN));
                }
            }
            
            // Every 5 seconds (100 ticks), spawn a group of mobs newly for each player
            if (level.getGameTime() % 100 == 0) {
                for (ServerPlayer player : level.players()) {
                    triggerInfestationSpawn(level, player);
                }
            }

        } else {
            // Not currently running
            int cooldown = data.getInfestationCooldown();
            // With a cooldown of 0, for example on the very first tick, a wave starts at once.
            if (cooldown > 0) {
                data.setInfestationCooldown(cooldown - 1);
            } else {
                // Start ! ~2 min = 2400 ticks
                data.setInfestationDuration(2400);
                // Assign next cooldown
                int min = ModConfig.INSTANCE.getInfestationMin();
                int max = ModConfig.INSTANCE.getInfestationMax();
                // The range is min to max - 1; if max is not above min the cooldown is exactly
                // min.
                data.setInfestationCooldown(min + level.random.nextInt(Math.max(1, max - min)));

                // Notify
                for (ServerPlayer player : level.players()) {
                    player.sendSystemMessage(Component.translatable("message.corruptioncards.infestation_start")
                            .withStyle(ChatFormatting.RED));
                }
            }
        }
    }

    /**
     * The biome tags are checked in order and the first match wins; a biome tagged both snowy and
     * taiga, for example, gets strays rather than skeletons.
     */
    private static void triggerInfestationSpawn(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();
        Holder<Biome> biomeHolder = level.getBiome(playerPos);
        
        EntityType<?> mobType;
        int spawnCount;

        // Biome spawn mapping
        if (biomeHolder.is(Tags.Biomes.IS_DESERT)) {
            mobType = EntityType.HUSK;
            spawnCount = 3;
        } else if (biomeHolder.is(Tags.Biomes.IS_JUNGLE)) {
            mobType = EntityType.CAVE_SPIDER;
            spawnCount = 4;
        } else if (biomeHolder.is(Tags.Biomes.IS_SNOWY)) {
            mobType = EntityType.STRAY;
            spawnCount = 3;
        } else if (biomeHolder.is(Tags.Biomes.IS_SWAMP)) {
            mobType = EntityType.SLIME;
            spawnCount = 3;
        } else if (biomeHolder.is(Tags.Biomes.IS_BADLANDS)) {
            mobType = EntityType.SPIDER;
            spawnCount = 4;
        } else if (biomeHolder.is(Tags.Biomes.IS_TAIGA)) {
            mobType = EntityType.SKELETON;
            spawnCount = 3;
        } else if (biomeHolder.is(Tags.Biomes.IS_FOREST)) {
            mobType = EntityType.CREEPER;
            spawnCount = 2;
        } else if (biomeHolder.is(Tags.Biomes.IS_MOUNTAIN)) {
            mobType = EntityType.PILLAGER;
            spawnCount = 2;
        } else if (biomeHolder.is(Tags.Biomes.IS_OCEAN)) {
            mobType = EntityType.DROWNED;
            spawnCount = 3;
        } else if (biomeHolder.is(Tags.Biomes.IS_BEACH)) {
            mobType = EntityType.DROWNED;
            spawnCount = 2;
        } else if (biomeHolder.is(Tags.Biomes.IS_NETHER)) {
            mobType = EntityType.PIGLIN_BRUTE;
            spawnCount = 1;
        } else if (biomeHolder.is(Tags.Biomes.IS_END)) {
            mobType = EntityType.ENDERMITE;
            spawnCount = 4;
        } else {
            // Fallback for any other biome
            mobType = EntityType.ZOMBIE;
            spawnCount = 3;
        }

        // The player counts as underground when the block two above their feet cannot see the sky.
        boolean isUnderground = !level.canSeeSky(playerPos.above(2));

        for (int i = 0; i < spawnCount; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            // Each mob is placed at a random angle, 8 to 16 blocks from the player.
            double distance = 8.0 + level.random.nextDouble() * 8.0;
            
            // The int cast truncates toward zero, so negative coordinates round up; for example
            // -3.7 becomes -3.
            int x = (int) (player.getX() + Math.cos(angle) * distance);
            int z = (int) (player.getZ() + Math.sin(angle) * distance);
            int y;

            if (isUnderground) {
                // Find a ground block to trigger the 2-block air check properly
                int playerY = (int) player.getY();
                int foundY = Integer.MIN_VALUE;
                // The scan runs from 6 below to 6 above the player, so the lowest floor that fits
                // wins.
                for (int dy = -6; dy <= 6; dy++) {
                    int testY = playerY + dy;
                    BlockPos floorPos = new BlockPos(x, testY, z);
                    BlockPos air1 = floorPos.above();
                    BlockPos air2 = floorPos.above(2);

                    BlockState floorState = level.getBlockState(floorPos);

                    // A floor must have a collision shape and two empty blocks above it; the mob's
                    // Y is the first of those two blocks.
                    if (!floorState.isAir() && !floorState.getCollisionShape(level, floorPos).isEmpty()) {
                        if (level.isEmptyBlock(air1) && level.isEmptyBlock(air2)) {
                            foundY = testY + 1; // Spawn exactly above the found floor
                            break;
                        }
                    }
                }
                // With no floor in range, the mob spawns at the player's own height in that
                // column, which may be inside a wall or in mid-air.
                y = (foundY != Integer.MIN_VALUE) ? foundY : playerY; // Fallback to player's current Y if no floor found nearby
            } else {
                // If on the surface, heightmap tightly
                y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            }

            BlockPos spawnPos = new BlockPos(x, y, z);

            // Unloaded positions are skipped, so fewer than spawnCount mobs may appear.
            if (level.isLoaded(spawnPos)) {
                // Only the spawn block itself is checked; the block above it is not.
                if (level.isEmptyBlock(spawnPos) || level.getBlockState(spawnPos).canBeReplaced()) {
                    var entity = mobType.create(level);
                    // Types whose entity is not a Mob are not spawned.
                    if (entity instanceof Mob mob) {
                        // The mob is centered in the block and given a random yaw.
                        mob.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360f, 0f);
                        // Finalize the spawn before adding the mob to the world
                        EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.EVENT, null);
                        level.addFreshEntity(mob);
                    }
                }
            }
        }
    }
}
