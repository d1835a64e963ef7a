/*
 * Runs a recurring earthquake in the overworld while the earthquake permanent card is active, with
 * its duration and cooldown counters stored in WorldCardData. tick counts the cooldown down to
 * zero and then starts a 600-step quake. On the first step it sends each player a camera-shake
 * packet, and on every tenth step it calls triggerEarthquake. For each player, triggerEarthquake
 * plays sounds, jolts the player, breaks trees, leaves, glass and crops on the surface, drops
 * ceiling blocks and stalactites, breaks fragile blocks, cuts a short fissure and flings nearby
 * items. When the quake ends, a new random cooldown is drawn from the configured range.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;
import com.example.corruptioncards.network.EarthquakeShakePacket;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

public class EarthquakeEffect {
    public static final String CARD_ID = "earthquake";

    public static void tick(ServerLevel level, WorldCardData data) {
        // Other dimensions return before any counter is read or changed.
        if (level.dimension() != Level.OVERWORLD) {
            return;
        }
        if (!data.getActivePermanentCards().contains(CARD_ID)) {
            return;
        }

        // The duration is tested first, so a running quake always finishes before the cooldown is
        // touched; the cooldown only counts down between quakes.
        int duration = data.getEarthquakeDuration();
        int cooldown = data.getEarthquakeCooldown();

        if (duration > 0) {
            data.setEarthquakeDuration(duration - 1);

            // Send server packet to client for physical camera shaking
            if (duration == 600) {
                for (ServerPlayer player : level.players()) {
                    boolean isUnderground = player.getY() < 60.0 && !level.canSeeSky(player.blockPosition().above(2));
                    float shakeIntensity = isUnderground ? 6.0f : 4.5f;
                    PacketDistributor.sendToPlayer(player, new EarthquakeShakePacket(600, shakeIntensity));
                }
            }

            // Apply the quake effects every half second
            if (duration % 10 == 0) {
                triggerEarthquake(level);
            }

            // The last quake call reads a duration of 1, so the next cooldown is set in the same
            // call that brings the duration to 0. With min 100 and max 400, nextInt(300) gives 100
            // to 399; if max is not above min, the bound becomes 1 and the cooldown is exactly
            // min.
            if (duration - 1 == 0) {
                // Reset to random cooldown
                int min = ModConfig.INSTANCE.getEarthquakeMin();
                int max = ModConfig.INSTANCE.getEarthquakeMax();
                data.setEarthquakeCooldown(min + level.random.nextInt(Math.max(1, max - min)));
            }
        } else if (cooldown > 0) {
            // Once this reaches 0, the next call falls to the branch below and sets the duration,
            // and the call after that sends the shake packet.
            data.setEarthquakeCooldown(cooldown - 1);
        } else if (cooldown == 0) {
            // Trigger Earthquake!
            data.setEarthquakeDuration(600); // 30 seconds
        }
    }

    private static void triggerEarthquake(ServerLevel level) {
        // The set lives for one pulse only, so the same item can be launched again on the next
        // pulse ten ticks later.
        Set<ItemEntity> processedItems = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            BlockPos playerPos = player.blockPosition();
            // Underground means below y 60 with no sky view two blocks above the feet, and this
            // flag picks the stronger or weaker variant of most of the steps below.
            boolean isUnderground = player.getY() < 60.0 && !level.canSeeSky(playerPos.above(2));

            // 1. Play Sounds
            float pitchThunder = 0.22f + level.random.nextFloat() * 0.08f;
            float pitchHeartbeat = 0.18f + level.random.nextFloat() * 0.05f;
            level.playSound(null, playerPos, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, isUnderground ? 1.2f : 0.9f, pitchThunder);
            level.playSound(null, playerPos, SoundEvents.WARDEN_HEARTBEAT, SoundSource.WEATHER, 0.6f, pitchHeartbeat); // Heartbeat bass boom

            if (isUnderground) {
                level.playSound(null, playerPos, SoundEvents.STONE_FALL, SoundSource.BLOCKS, 0.5f, 0.3f + level.random.nextFloat() * 0.1f);
                // Temporary blindness during caverns shakes
                if (level.random.nextFloat() < 0.4f) {
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 20, 0, false, false, false));
                }
            }

            // 2. Add vertical hop force so Minecraft's physics applies jitter and sync it to clients
            float horizSlip = isUnderground ? 1.05f : 0.75f;
            float vertBump = isUnderground ? 0.10f : 0.05f;
            player.setDeltaMovement(player.getDeltaMovement().add(
                    (level.random.nextDouble() - 0.5) * horizSlip,
                    vertBump,
                    (level.random.nextDouble() - 0.5) * horizSlip
            ));
            // A player's movement is driven by their own client, so the new velocity is flagged
            // and sent straight to that player's connection.
            player.hasImpulse = true;
            player.connection.send(new ClientboundSetEntityMotionPacket(player));

            // 3. Chop trees (surface only) — breaks one log per sampled column
            if (!isUnderground) {
                // This picks two random columns, each within 10 blocks on X and Z, since
                // nextInt(21) - 10 gives a value from -10 to 10.
                for (int i = 0; i < 2; i++) {
                    int offsetX = level.random.nextInt(21) - 10;
                    int offsetZ = level.random.nextInt(21) - 10;
                    BlockPos.MutableBlockPos treeScanPos = new BlockPos.MutableBlockPos(
                            playerPos.getX() + offsetX,
                            playerPos.getY(),
                            playerPos.getZ() + offsetZ
                    );

                    if (level.isLoaded(treeScanPos)) {
                        // Scan for the lowest log near feet level
                        for (int yOffset = -3; yOffset <= 8; yOffset++) {
                            BlockPos targetPos = treeScanPos.above(yOffset);
                            if (level.isOutsideBuildHeight(targetPos)) continue;

                            BlockState state = level.getBlockState(targetPos);
                            if (state.is(BlockTags.LOGS)) {
                                level.playSound(null, targetPos, SoundEvents.WOOD_BREAK, SoundSource.BLOCKS, 1.1f, 0.4f);
                                level.sendParticles(
                                        new BlockParticleOption(ParticleTypes.BLOCK, state),
                                        targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5,
                                        10,
                                        0.5, 0.5, 0.5,
                                        0.2
                                );
                                level.destroyBlock(targetPos, false);
                                break; // Stop scanning this stack
                            }
                        }
                    }
                }
                // Drop a few leaves in immediate area
                for (int i = 0; i < 6; i++) {
                    BlockPos leafPos = playerPos.offset(level.random.nextInt(21) - 10, level.random.nextInt(8) - 2, level.random.nextInt(21) - 10);
                    if (!level.isLoaded(leafPos) || level.isOutsideBuildHeight(leafPos)) continue;
                    BlockState state = level.getBlockState(leafPos);
                    if (state.is(BlockTags.LEAVES) && level.random.nextDouble() < 0.6) {
                        level.destroyBlock(leafPos, false);
                    }
                }

                // 4. Shatter windows & crops
                int structOffsetX = level.random.nextInt(11) - 5;
                int structOffsetZ = level.random.nextInt(11) - 5;
                BlockPos.MutableBlockPos structPos = new BlockPos.MutableBlockPos(
                        playerPos.getX() + structOffsetX,
                        playerPos.getY(),
                        playerPos.getZ() + structOffsetZ
                );

                // This continue belongs to the player loop, so an unloaded column skips every
                // remaining step for this player in this pulse, not just this one.
                if (!level.isLoaded(structPos)) continue;

                for (int yOffset = -1; yOffset <= 3; yOffset++) {
                    BlockPos checkPos = structPos.above(yOffset);
                    if (level.isOutsideBuildHeight(checkPos)) continue;

                    BlockState state = level.getBlockState(checkPos);

                    // Only plain glass and plain glass panes match here. A failed 50 percent roll
                    // does not end the scan, so the next block up still gets its own chance.
                    boolean isGlass = state.is(Blocks.GLASS) || state.is(Blocks.GLASS_PANE);
                    boolean isCrop = state.is(BlockTags.CROPS);

                    if (isGlass || isCrop) {
                        if (level.random.nextDouble() < 0.5) {
                            if (isGlass) {
                                level.playSound(null, checkPos, SoundEvents.GLASS_BREAK, SoundSource.BLOCKS, 1.0f, 0.6f);
                            }
                            level.destroyBlock(checkPos, false);
                            break; // Shatter only one pane/crop per stack
                        }
                    }
                }
            }

            // 5. Ceiling collapse & Falling Blocks — make loose ceiling blocks above the player plunge
            int ceilingIterations = isUnderground ? 6 : 2;
            for (int i = 0; i < ceilingIterations; i++) {
                int offsetX = level.random.nextInt(35) - 17;
                int offsetZ = level.random.nextInt(35) - 17;
                BlockPos.MutableBlockPos ceilingPos = new BlockPos.MutableBlockPos(
                        playerPos.getX() + offsetX,
                        playerPos.getY() + 2,
                        playerPos.getZ() + offsetZ
                );

                if (!level.isLoaded(ceilingPos)) continue;

                // Search upwards up to 35 blocks for the first solid ceiling block
                for (int yOffset = 0; yOffset < 35; yOffset++) {
                    if (level.isOutsideBuildHeight(ceilingPos)) break;
                    if (ceilingPos.getY() >= level.getMaxBuildHeight()) break;

                    // A block that holds fluid fails this test and is passed over like air, so the
                    // scan keeps climbing through water.
                    BlockState state = level.getBlockState(ceilingPos);
                    if (!state.isAir() && state.getFluidState().isEmpty()) { // Protection from liquids
                        // Safety check against bedrock, command blocks, structure blocks, and indestructible objects
                        boolean isValidCeiling = !state.is(Blocks.BEDROCK)
                                && !state.hasBlockEntity()
                                && state.getDestroySpeed(level, ceilingPos) >= 0.0f
                                && state.getDestroySpeed(level, ceilingPos) <= 10.0f;

                        // Only blocks with a hardness from 0 to 10 pass; unbreakable blocks
                        // (negative hardness), harder blocks and any block with a block entity
                        // stay where they are, though they still end the column scan.
                        if (isValidCeiling) {
                            boolean isFallingBlock = state.getBlock() instanceof FallingBlock;
                            // Gravity blocks such as sand and gravel always drop, while other
                            // blocks drop 65 percent of the time underground and 30 percent on the
                            // surface.
                            double dropChance = isFallingBlock ? 1.0 : (isUnderground ? 0.65 : 0.30);

                            if (level.random.nextDouble() < dropChance) {
                                // The block is turned into a falling entity at that position,
                                // which opens the ceiling where it stood.
                                FallingBlockEntity.fall(level, ceilingPos.immutable(), state);
                                level.playSound(null, ceilingPos, SoundEvents.STONE_FALL, SoundSource.BLOCKS, 0.8f, 0.4f);

                                if (isUnderground) {
                                    level.sendParticles(
                                            new BlockParticleOption(ParticleTypes.FALLING_DUST, state),
                                            ceilingPos.getX() + 0.5, ceilingPos.getY(), ceilingPos.getZ() + 0.5,
                                            8,
                                            0.3, 0.1, 0.3,
                                            0.05
                                    );

                                    // Trigger secondary cascading chain reaction on slabs stacked above
                                    if (level.random.nextFloat() < 0.45f) {
                                        BlockPos higherPos = ceilingPos.above();
                                        if (level.isLoaded(higherPos) && !level.isOutsideBuildHeight(higherPos)) {
                                            BlockState higherState = level.getBlockState(higherPos);
                                            boolean isValidHigher = !higherState.isAir()
                                                    && higherState.getFluidState().isEmpty()
                                                    && !higherState.is(Blocks.BEDROCK)
                                                    && !higherState.hasBlockEntity()
                                                    && higherState.getDestroySpeed(level, higherPos) >= 0.0f
                                                    && higherState.getDestroySpeed(level, higherPos) <= 10.0f;

                                            if (isValidHigher) {
                                                FallingBlockEntity.fall(level, higherPos, higherState);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        break; // Stop at the first solid block in this column
                    }
                    ceilingPos.move(Direction.UP);
                }
            }

            // 6. Stalactite drop chain — scans up to 35 blocks directly overhead for any formations & trigger total fall
            if (isUnderground) {
                // This runs once per pulse: one column within 6 blocks on X and Z is scanned
                // upward from two above the feet, and the lowest pointed dripstone within 35
                // blocks is used.
                for (int i = 0; i < 1; i++) {
                    int offsetX = level.random.nextInt(13) - 6;
                    int offsetZ = level.random.nextInt(13) - 6;
                    BlockPos.MutableBlockPos scanPos = new BlockPos.MutableBlockPos(
                            playerPos.getX() + offsetX,
                            playerPos.getY() + 2,
                            playerPos.getZ() + offsetZ
                    );
                    if (!level.isLoaded(scanPos)) continue;

                    BlockPos dripPos = null;
                    for (int yOffset = 0; yOffset < 35; yOffset++) {
                        if (level.isOutsideBuildHeight(scanPos)) break;
                        if (scanPos.getY() >= level.getMaxBuildHeight()) break;

                        BlockState state = level.getBlockState(scanPos);
                        if (state.is(Blocks.POINTED_DRIPSTONE)) {
                            dripPos = scanPos.immutable();
                            break;
                        }
                        scanPos.move(Direction.UP);
                    }

                    if (dripPos != null) {
                        // Cascade-break the entire cone by seeking the very top of the stalactite
                        BlockPos.MutableBlockPos topPos = dripPos.mutable();
                        // The loop climbs while the block above is still pointed dripstone, so
                        // topPos ends at the highest connected piece.
                        while (true) {
                            BlockPos above = topPos.above();
                            if (level.isLoaded(above) && level.getBlockState(above).is(Blocks.POINTED_DRIPSTONE)) {
                                topPos.set(above);
                            } else {
                                break;
                            }
                        }

                        // Then drop vertically downwards to simulate breaking the connection
                        BlockPos.MutableBlockPos currentPos = topPos.mutable();
                        // Walking down from the top, each connected dripstone block becomes a
                        // falling entity. The walk stops at the first non-dripstone block, at an
                        // unloaded or out-of-range position, or below the minimum build height, so
                        // the whole hanging cone drops together.
                        while (level.isLoaded(currentPos) && !level.isOutsideBuildHeight(currentPos)) {
                            BlockState currentState = level.getBlockState(currentPos);
                            if (currentState.is(Blocks.POINTED_DRIPSTONE)) {
                                FallingBlockEntity.fall(level, currentPos.immutable(), currentState);
                                currentPos.move(Direction.DOWN);
                            } else {
                                break;
                            }

                            if (currentPos.getY() < level.getMinBuildHeight()) break;
                        }
                        level.playSound(null, dripPos, SoundEvents.POINTED_DRIPSTONE_BREAK, SoundSource.BLOCKS, 1.0f, 0.4f);
                    }
                }
            }

            // 7. Break fragile un-attached blocks (flowers, saplings, patches, tall grass) in player surroundings
            int fragileIterations = isUnderground ? 1 : 3;
            for (int i = 0; i < fragileIterations; i++) {
                BlockPos fragilePos = playerPos.offset(level.random.nextInt(13) - 6, level.random.nextInt(6) - 2, level.random.nextInt(13) - 6);
                if (!level.isLoaded(fragilePos) || level.isOutsideBuildHeight(fragilePos)) continue;

                BlockState state = level.getBlockState(fragilePos);
                if (state.isAir() || !state.getFluidState().isEmpty() || state.is(Blocks.BEDROCK)) continue;

                float destroySpeed = state.getDestroySpeed(level, fragilePos);
                // Blocks with hardness 0 to 0.3 count as fragile, which covers instantly broken
                // plants and also blocks as weak as glass. Unbreakable blocks (hardness -1) never do.
                boolean isFragile = (destroySpeed >= 0.0f && destroySpeed <= 0.3f)
                        || state.is(BlockTags.LEAVES)
                        || state.is(BlockTags.FLOWERS)
                        || state.is(BlockTags.REPLACEABLE);

                // Leaves, flowers and blocks in the replaceable tag count as fragile whatever
                // their hardness.
                if (isFragile) {
                    // 50% chance to destroy fragile blocks
                    if (level.random.nextDouble() < 0.50) {
                        level.destroyBlock(fragilePos, false);
                    }
                }
            }

            // 8. Crack open tunnels underground / fissures overground — burrows directly into geometry
            double angle = level.random.nextDouble() * Math.PI * 2;
            double stepX = Math.cos(angle);
            double stepZ = Math.sin(angle);

            int fissureLength = isUnderground ? 3 : 5;
            int depthRange = isUnderground ? 2 : 3;

            for (int step = 0; step < fissureLength; step++) {
                // Walk along the fissure direction and round to block positions
                int crackX = (int) Math.round(playerPos.getX() + stepX * step);
                int crackZ = (int) Math.round(playerPos.getZ() + stepZ * step);

                BlockPos checkChunkPos = new BlockPos(crackX, playerPos.getY(), crackZ);
                if (!level.isLoaded(checkChunkPos)) continue;

                // Layers are dug from 1 down to depthRange below the feet, each block rolled on
                // its own at 40 percent on the surface or 50 percent underground. The hardness cap
                // here is 8, and step 0 is the player's own column, so the block underfoot can go.
                for (int yOffset = -1; yOffset >= -depthRange; yOffset--) {
                    BlockPos breakPos = new BlockPos(crackX, playerPos.getY() + yOffset, crackZ);
                    if (level.isOutsideBuildHeight(breakPos)) continue;

                    BlockState state = level.getBlockState(breakPos);
                    boolean isValidTarget = !state.isAir()
                            && state.getFluidState().isEmpty()
                            && !state.is(Blocks.BEDROCK)
                            && !state.hasBlockEntity()
                            && state.getDestroySpeed(level, breakPos) >= 0.0f
                            && state.getDestroySpeed(level, breakPos) <= 8.0f;

                    if (isValidTarget && level.random.nextDouble() < (isUnderground ? 0.5 : 0.4)) {
                        if (yOffset == -1) {
                            level.playSound(null, breakPos, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 0.8f, 0.4f);
                        }
                        level.destroyBlock(breakPos, false);
                    }
                }
            }

            // 9. Launch nearby ItemEntities (within 32 blocks)
            AABB area = player.getBoundingBox().inflate(32.0);
            for (ItemEntity itemEntity : level.getEntitiesOfClass(ItemEntity.class, area)) {
                // Prevent double-launching if multiple players stand close together
                if (processedItems.add(itemEntity)) {
                    Vec3 motion = itemEntity.getDeltaMovement();
                    itemEntity.setDeltaMovement(
                            motion.x + (level.random.nextDouble() - 0.5) * 1.1,
                            motion.y + 0.15,
                            motion.z + (level.random.nextDouble() - 0.5) * 1.1
                    );
                }
            }
        }
    }
}
