/*
 * Runs a recurring meteor catastrophe in the overworld while the "astral_annihilation" permanent
 * card is active. Each call to tick advances every meteor held in the CatastropheManager's list by
 * one tick. For a meteor still in flight, it moves the meteor along an accelerating path, sends
 * trail and ground-warning particles to nearby players and plays sounds. On a meteor's last tick,
 * it calls triggerMeteorImpact and removes the meteor. After that, a shared cooldown counts down;
 * when it hits zero, prepareMeteorSpawn queues a new meteor aimed near a random non-creative,
 * non-spectator player. Meteor records and the cooldown both live in WorldCardData, which is
 * marked dirty when a meteor impacts or the cooldown resets.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.card.manager.CatastropheManager;
import com.example.corruptioncards.config.ModConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

public class AstralAnnihilationEffect {
    public static final String CARD_ID = "astral_annihilation";

    /**
     * Each call advances every meteor and the cooldown by exactly one step, so all tick counts
     * here (the 200-tick flight, the 60-tick warning, the 10-tick sound interval) assume one call
     * per game tick. Outside the overworld, or without the card, nothing runs, so in-flight
     * meteors and the cooldown freeze until the card is active again.
     */
    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        CatastropheManager catManager = data.getCatastropheManager();
        List<CatastropheManager.ActiveAstralMeteor> activeMeteors = catManager.getActiveAstralMeteors();

        // 1. Handle active meteors
        Iterator<CatastropheManager.ActiveAstralMeteor> it = activeMeteors.iterator();
        // An explicit iterator is used so it.remove() can drop impacted meteors mid-walk.
        // Replacing an entry with set below is not an add or remove, so the iterator stays valid.
        while (it.hasNext()) {
            CatastropheManager.ActiveAstralMeteor active = it.next();
            // Records are immutable, so this decremented count only takes effect through the
            // replacement record written further down.
            int remaining = active.remainingTicks() - 1;

            // A meteor created with 200 remaining ticks is stored at 199 after its first call and
            // reaches 0 on its 200th call, which triggers impact. Records with zero or negative
            // counts impact on their next call.
            if (remaining <= 0) {
                // IMPACT
                BlockPos impactPos = new BlockPos((int)active.targetX(), (int)active.targetY(), (int)active.targetZ());
                triggerMeteorImpact(level, impactPos);
                it.remove();
                data.setDirty();
            } else {
                // FALLING/ACCELERATING
                double progress = 1.0 - (double) remaining / active.totalTicks();
                // Quadratic acceleration: progress^2
                double accelerationProgress = progress * progress;
                // Progress runs from 0 toward 1 as remaining falls, and squaring it makes the
                // meteor start slow and speed up. For example, with 200 total ticks and 100
                // remaining, progress is 0.5 but accelerationProgress is 0.25, so only a quarter
                // of the path is covered at half time.
                double curX = active.startX() + (active.targetX() - active.startX()) * accelerationProgress;
                double curY = active.startY() + (active.targetY() - active.startY()) * accelerationProgress;
                double curZ = active.startZ() + (active.targetZ() - active.startZ()) * accelerationProgress;

                // Replace the record in the list with the decremented tick count
                int index = activeMeteors.indexOf(active);
                // indexOf matches by record equality, so it finds the first stored record with
                // identical fields. If no such record exists (-1), no replacement is written.
                if (index != -1) {
                    activeMeteors.set(index, new CatastropheManager.ActiveAstralMeteor(
                        active.startX(), active.startY(), active.startZ(),
                        active.targetX(), active.targetY(), active.targetZ(),
                        active.totalTicks(), remaining));
                }

                // Visuals: Apocalyptic Streak
                // Particles are sent to every player who is nearby
                double maxDistSq = 65536.0; // 256 blocks
                
                // The start-to-target vector is normalized to unit length so the trail offsets
                // below are measured in blocks. The length check avoids dividing by zero when
                // start and target coincide.
                double dirX = active.targetX() - active.startX();
                double dirY = active.targetY() - active.startY();
                double dirZ = active.targetZ() - active.startZ();
                double length = Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
                if (length > 0) {
                    dirX /= length;
                    dirY /= length;
                    dirZ /= length;
                }

                // speedMult rises from 1 to 3 as accelerationProgress goes from 0 to 1 and scales
                // every particle count. At 0.25 it is 1.5, giving 22 trail iterations and 37 soul
                // flames.
                float speedMult = 1.0f + (float)(accelerationProgress * 2.0);

                // Particles go to each player separately, with the override flag set so clients
                // show them even at long range. Only players within 256 blocks of the meteor's
                // current point get the trail.
                for (ServerPlayer player : level.players()) {
                    if (player.distanceToSqr(curX, curY, curZ) < maxDistSq) {
                        // Trail effect: many particles in a short line back from current position
                        int trailLen = 6;
                        // Each iteration picks a point up to 6 blocks back along the flight
                        // direction, then jitters it by up to one block on each axis.
                        for (int i = 0; i < (int)(15 * speedMult); i++) {
                            double offset = level.random.nextDouble() * trailLen;
                            double tx = curX - dirX * offset + (level.random.nextDouble() - 0.5) * 2.0;
                            double ty = curY - dirY * offset + (level.random.nextDouble() - 0.5) * 2.0;
                            double tz = curZ - dirZ * offset + (level.random.nextDouble() - 0.5) * 2.0;
                            
                            level.sendParticles(player, ParticleTypes.FLAME, true, tx, ty, tz, 1, 0.1, 0.1, 0.1, 0.05);
                            level.sendParticles(player, ParticleTypes.LARGE_SMOKE, true, tx, ty, tz, 1, 0.2, 0.2, 0.2, 0.02);
                        }

                        // Core effect
                        level.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true, curX, curY, curZ, (int)(2 * speedMult), 0.5, 0.5, 0.5, 0.0);
                        level.sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, curX, curY, curZ, (int)(25 * speedMult), 2.0, 2.0, 2.0, 0.05);
                        level.sendParticles(player, ParticleTypes.REVERSE_PORTAL, true, curX, curY, curZ, (int)(15 * speedMult), 1.5, 1.5, 1.5, 0.2);
                        level.sendParticles(player, ParticleTypes.LAVA, true, curX, curY, curZ, (int)(10 * speedMult), 1.0, 1.0, 1.0, 0.2);
                    }
                    
                    // Extra: Impact warning on ground
                    if (remaining <= 60) { // Last 3 seconds
                        // The ground warning has its own distance check against the target column.
                        // A player near the impact site but far from the meteor still sees the
                        // circle during the last 60 ticks.
                        double groundX = active.targetX();
                        double groundZ = active.targetZ();
                        int groundY = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int)groundX, (int)groundZ);
                        if (player.distanceToSqr(groundX, groundY, groundZ) < maxDistSq) {
                             // Portal circle
                             for (int i = 0; i < 6; i++) {
                                 // Points land on a ring 4 to 5 blocks from the target column,
                                 // each raised to the surface height of its own column so the
                                 // circle follows the terrain.
                                 double angle = level.random.nextDouble() * 2 * Math.PI;
                                 double radius = 4.0 + level.random.nextDouble();
                                 double px = groundX + Math.cos(angle) * radius;
                                 double pz = groundZ + Math.sin(angle) * radius;
                                 int py = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int)px, (int)pz);
                                 level.sendParticles(player, ParticleTypes.SOUL_FIRE_FLAME, true, px, py + 0.1, pz, 1, 0.0, 0.05, 0.0, 0.01);
                                 level.sendParticles(player, ParticleTypes.PORTAL, true, px, py + 0.1, pz, 2, 0.1, 0.2, 0.1, 0.1);
                             }
                        }
                    }
                }

                // Sound Crescendo
                if (remaining % 10 == 0) {
                    // This plays once every 10 ticks. Volume grows from 15 toward 20 and pitch
                    // from 0.5 toward 0.8 as progress grows; volumes above 1 widen the range at
                    // which the sound is heard.
                    float volume = 15.0f + (float)(progress * 5.0);
                    float pitch = 0.5f + (float)(progress * 0.3f);
                    level.playSeededSound(null, curX, curY, curZ, SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.WEATHER, volume, pitch, level.random.nextLong());
                    level.playSeededSound(null, curX, curY, curZ, SoundEvents.GHAST_SHOOT, SoundSource.WEATHER, volume * 0.3f, pitch * 0.5f, level.random.nextLong());
                }
            }
        }

        // 2. Spawning logic
        int cooldown = catManager.getAstralAnnihilationCooldown();
        // The cooldown drops by one per call, and the spawn branch runs only on the call where it
        // is already zero.
        if (cooldown > 0) {
            catManager.setAstralAnnihilationCooldown(cooldown - 1);
        } else {
            int min = ModConfig.INSTANCE.getAstralAnnihilationMin();
            int max = ModConfig.INSTANCE.getAstralAnnihilationMax();
            // The next cooldown falls in [min, max - 1]; for example, min 6000 and max 12000 give
            // 6000 to 11999. Math.max keeps nextInt's bound positive when max is not above min,
            // which yields exactly min.
            catManager.setAstralAnnihilationCooldown(min + level.random.nextInt(Math.max(1, max - min)));

            // Pick random survival/adventure player
            var playersList = level.players().stream()
                .filter(p -> !p.isCreative() && !p.isSpectator())
                .toList();

            // With no eligible player, the cooldown still resets and no meteor is queued for that
            // cycle.
            if (!playersList.isEmpty()) {
                Player target = playersList.get(level.random.nextInt(playersList.size()));
                prepareMeteorSpawn(level, data, target);
            }
            
            data.setDirty();
        }
    }

    /**
     * The impact point is placed 30 to 70 blocks from the chosen player in a random horizontal
     * direction, at the WORLD_SURFACE height of that column. The start point is 120 blocks further
     * out horizontally in another random direction and 180 blocks above, so the meteor descends on
     * a steep diagonal.
     */
    private static void prepareMeteorSpawn(ServerLevel level, WorldCardData data, Player target) {
        BlockPos targetPos = target.blockPosition();
        double angle = level.random.nextDouble() * 2 * Math.PI;
        double distance = 30 + level.random.nextDouble() * 40;
        double targetX = targetPos.getX() + Math.cos(angle) * distance;
        double targetZ = targetPos.getZ() + Math.sin(angle) * distance;
        int targetY = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int)targetX, (int)targetZ);

        double offsetAngle = level.random.nextDouble() * 2 * Math.PI;
        double startX = targetX + Math.cos(offsetAngle) * 120;
        double startZ = targetZ + Math.sin(offsetAngle) * 120;
        double startY = targetY + 180;

        // Spawn warning sound
        level.playSeededSound(null, targetX, targetY, targetZ, SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 16.0f, 0.2f, level.random.nextLong());
        // The sound plays at the impact point, but the chat warning goes only to the chosen
        // player, and only when that player is a ServerPlayer.
        if (target instanceof ServerPlayer sp) {
            sp.sendSystemMessage(Component.literal("§4§l⚠ WARNING §8| §cAn astral meteorite is on a collision course!"));
        }

        // Total and remaining ticks start equal, so progress starts at 0 in tick.
        int flightTime = 200; // 10 seconds
        data.getCatastropheManager().getActiveAstralMeteors().add(
            new CatastropheManager.ActiveAstralMeteor(startX, startY, startZ, targetX, targetY, targetZ, flightTime, flightTime));
    }

    /**
     * Works in a fixed order: scan for water, explode, fling surface blocks, show effects, knock
     * entities back, then reshape either the water or the dry ground. The water scan must come
     * first because the explosion can remove the water it is looking for.
     */
    private static void triggerMeteorImpact(ServerLevel level, BlockPos pos) {
        // Find water nearby BEFORE the explosion
        List<BlockPos> waterPoints = new ArrayList<>();
        // The scan covers an 11 by 11 area from 3 blocks below to 2 above the impact block, 726
        // positions in all.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                for (int dy = -3; dy <= 2; dy++) {
                    BlockPos p = pos.offset(dx, dy, dz);
                    if (level.getBlockState(p).is(Blocks.WATER)) {
                        waterPoints.add(p);
                    }
                }
            }
        }
        // A single water block anywhere in the scan is enough to take the water branch instead of
        // the dry-ground branch.
        boolean hitWater = !waterPoints.isEmpty();

        // 1. MASSIVE IMPACT EXPLOSION
        level.explode(null, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 20.0f, true, Level.ExplosionInteraction.BLOCK);
        
        // Launch surface blocks in a ring around the center as falling blocks
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                double distSq = dx*dx + dz*dz;
                // Only columns with horizontal distance squared between 2 and 20 are launched.
                // This skips the centre and its four direct neighbours (0 and 1) and far corners
                // such as (4,3), which gives 25; (1,1) gives 2 and is included.
                if (distSq > 20 || distSq < 2) continue;

                int x = pos.getX() + dx;
                int z = pos.getZ() + dz;
                int ty = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                // The height is read after the explosion, so the launched block is the top block
                // of the cratered surface.
                BlockPos topPos = new BlockPos(x, ty - 1, z);
                BlockState state = level.getBlockState(topPos);
                // Air, bedrock and water are never launched. Other blocks are cleared to air and
                // replaced by a falling entity carrying the same state.
                if (!state.isAir() && !state.is(Blocks.BEDROCK) && !state.is(Blocks.WATER)) {
                    level.setBlock(topPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                    FallingBlockEntity falling = FallingBlockEntity.fall(level, topPos, state);
                    
                    // Spill out explosively away from center
                    double dirX = dx + (level.random.nextDouble() - 0.5) * 0.5;
                    // The launch direction is the column's offset from the centre with up to 0.25
                    // jitter per axis, normalized. Horizontal speed is 0.8 to 1.5 and upward speed
                    // 0.7 to 1.5.
                    double dirZ = dz + (level.random.nextDouble() - 0.5) * 0.5;
                    double dLen = Math.sqrt(dirX * dirX + dirZ * dirZ);
                    if (dLen > 0) { dirX /= dLen; dirZ /= dLen; }
                    
                    falling.setDeltaMovement(dirX * (0.8 + level.random.nextDouble() * 0.7), 0.7 + level.random.nextDouble() * 0.8, dirZ * (0.8 + level.random.nextDouble() * 0.7));
                    // hasImpulse marks the velocity as changed so the new motion is sent to
                    // clients.
                    falling.hasImpulse = true;
                }
            }
        }

        // 2. Visual FX: explosion burst with a ring of smoke and flame
        double maxDistSq = 65536.0; // 256 blocks
        for (ServerPlayer player : level.players()) {
            if (player.distanceToSqr(pos.getX(), pos.getY(), pos.getZ()) < maxDistSq) {
                level.sendParticles(player, ParticleTypes.EXPLOSION_EMITTER, true, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, 3, 1.0, 1.0, 1.0, 0.0);
                
                // Smoke/fire ring
                for (int i = 0; i < 24; i++) {
                    // Places 24 evenly spaced points, 15 degrees apart, on a 4-block ring around
                    // the centre, each at its column's surface height.
                    double ang = i / 24.0 * 2 * Math.PI;
                    double px = pos.getX() + 0.5 + Math.cos(ang) * 4.0;
                    double pz = pos.getZ() + 0.5 + Math.sin(ang) * 4.0;
                    int py = level.getHeight(Heightmap.Types.WORLD_SURFACE, (int)px, (int)pz);
                    level.sendParticles(player, ParticleTypes.LARGE_SMOKE, true, px, py + 0.2, pz, 2, 0.2, 0.5, 0.2, 0.05);
                    level.sendParticles(player, ParticleTypes.FLAME, true, px, py + 0.2, pz, 3, 0.2, 0.2, 0.2, 0.1);
                }
            }
        }

        level.playSeededSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.DRAGON_FIREBALL_EXPLODE, SoundSource.WEATHER, 20.0f, 0.4f, level.random.nextLong());
        level.playSeededSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.ANVIL_LAND, SoundSource.WEATHER, 15.0f, 0.1f, level.random.nextLong());
        level.playSeededSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.GENERIC_EXPLODE, SoundSource.WEATHER, 10.0f, 0.2f, level.random.nextLong());

        // 3. MASSIVE KNOCKBACK
        AABB aabb = new AABB(pos).inflate(20.0);
        // The box reaches 20 blocks in every direction, but only horizontal distance decides below
        // who is pushed. Every non-spectator entity counts, not just players.
        List<Entity> entities = level.getEntities((Entity)null, aabb, e -> !e.isSpectator());
        for (Entity e : entities) {
            double dx = e.getX() - (pos.getX() + 0.5);
            double dz = e.getZ() - (pos.getZ() + 0.5);
            double distSq = dx*dx + dz*dz;
            // 400 is 20 squared. An entity exactly above or below the centre has distance 0 and is
            // skipped, which avoids dividing by zero.
            if (distSq <= 400.0 && distSq > 0) {
                double dist = Math.sqrt(distSq);
                // Strength falls off linearly with distance. At 5 blocks it is 1.35, so the
                // horizontal push is 1.62 and the upward one 1.175. At 20 blocks it is 0, leaving
                // only an upward 0.5.
                double strength = (1.0 - (dist / 20.0)) * 1.8; // Powerful radial launch
                e.setDeltaMovement((dx / dist) * strength * 1.2, 0.5 + strength * 0.5, (dz / dist) * strength * 1.2);
                e.hasImpulse = true;
            }
        }

        // 4. WATER INTERACTION
        if (hitWater) {
            level.playSeededSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.WEATHER, 25.0f, 0.4f, level.random.nextLong());
            
            // Visual steam burst
            for (int i = 0; i < 60; i++) {
                // Spreads 60 steam points over a 10 by 10 area up to 3 blocks above the impact,
                // each sent to every player within 256 blocks of it.
                double sx = pos.getX() + level.random.nextDouble() * 10.0 - 5.0;
                double sy = pos.getY() + level.random.nextDouble() * 3.0;
                double sz = pos.getZ() + level.random.nextDouble() * 10.0 - 5.0;
                for (ServerPlayer player : level.players()) {
                    if (player.distanceToSqr(sx, sy, sz) < maxDistSq) {
                        level.sendParticles(player, ParticleTypes.CLOUD, true, sx, sy, sz, 1, 0.2, 0.4, 0.2, 0.05);
                    }
                }
            }

            // Transform found water blocks
            for (BlockPos wp : waterPoints) {
                // The squared distance includes the vertical axis. Corners of the scan box reach
                // 34, so the limit of 25 drops them.
                double dSq = wp.distSqr(pos);
                if (dSq <= 25) {
                    // Branches are tried in order, and later random draws happen only when earlier
                    // tests fail. Within distance squared 2: 5% ancient debris, about 38% lava,
                    // the rest magma. Up to 4: 5% debris, else magma. Up to 25: 60% obsidian, else
                    // cobblestone.
                    if (dSq <= 4.0 && level.random.nextFloat() < 0.05f) {
                        level.setBlock(wp, Blocks.ANCIENT_DEBRIS.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (dSq <= 2.0 && level.random.nextFloat() < 0.4f) {
                        level.setBlock(wp, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (dSq <= 4.0) {
                        level.setBlock(wp, Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                    } else if (level.random.nextFloat() < 0.6f) {
                        level.setBlock(wp, Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                    } else {
                        level.setBlock(wp, Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
                    }
                }
            }
        } else {
            // 5. DRY GROUND INTERACTION
            for (int dx = -5; dx <= 5; dx++) {
                for (int dz = -5; dz <= 5; dz++) {
                    double distSq = dx*dx + dz*dz;
                    // Only columns within a radius of 5 are changed; distance squared up to 12
                    // forms the inner zone.
                    if (distSq > 25) continue;

                    int x = pos.getX() + dx;
                    int z = pos.getZ() + dz;
                    // This height reflects the terrain after the explosion and the block launch.
                    int ty = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                    // The heightmap gives the first air block, so the surface block is one below.
                    BlockPos surface = new BlockPos(x, ty - 1, z);
                    
                    // Modify the surface block and set fire above it
                    if (distSq <= 12) {
                        // Within distance squared 2: 5% ancient debris, about 38% lava, then 70%
                        // magma of the remainder. Up to 4: 5% debris, else 70% magma. Up to 12:
                        // 70% magma. Otherwise the block is left as it is.
                        if (distSq <= 4.0 && level.random.nextFloat() < 0.05f) {
                            level.setBlock(surface, Blocks.ANCIENT_DEBRIS.defaultBlockState(), Block.UPDATE_ALL);
                        } else if (distSq <= 2.0 && level.random.nextFloat() < 0.4f) {
                            level.setBlock(surface, Blocks.LAVA.defaultBlockState(), Block.UPDATE_ALL);
                        } else if (level.random.nextFloat() < 0.7f) {
                            level.setBlock(surface, Blocks.MAGMA_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
                        }
                        
                        BlockPos above = surface.above();
                        // Fire goes into an empty block above the surface with a 60% chance,
                        // whether or not the surface block was changed.
                        if (level.isEmptyBlock(above) && level.random.nextFloat() < 0.6f) {
                            level.setBlock(above, Blocks.FIRE.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    } else {
                        // Just some scattering debris
                        if (level.random.nextFloat() < 0.35f) {
                            level.setBlock(surface, Blocks.OBSIDIAN.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }
    }
}
