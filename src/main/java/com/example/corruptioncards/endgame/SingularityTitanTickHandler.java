/*
 * Runs every registered titan's behaviour each server tick. The loop caps its speed, updates its
 * boss bar and clears blocks around it. It also runs a phantom summon phase below half health and
 * a charged, expanding shock wave. Players dropping onto it are flung away, and walking shakes
 * nearby screens and plays stomps. State between ticks lives in the warden's persistent data
 * (phantom cooldown, ability cooldown, charging ticks, wave radius), plus the shared ACTIVE_TITANS
 * set and a static step counter. While a wave radius is stored, processWaveTick grows it each
 * tick. Otherwise, every tenth warden tick, handleTitanAbilities counts cooldowns down by 10 and
 * may start a 30-tick charge whose end stores the radius that starts the next wave. Damage from
 * the summoned phantoms to players adds blindness and wither.
 */
package com.example.corruptioncards.endgame;

import com.example.corruptioncards.event.WorldBossEvents;
import com.example.corruptioncards.network.EarthquakeShakePacket;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Unit;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "corruptioncards")
public class SingularityTitanTickHandler {
    /**
     * Backed by ConcurrentHashMap, so the set can be iterated while entries are added. The tick
     * loop skips UUIDs whose entity is missing from a level or dead, but does not remove them.
     */
    public static final Set<UUID> ACTIVE_TITANS = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Shared by all titans, so every walking titan stomps on the same tick.
     */
    private static int stepCounter = 0;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // With no titans the step counter stays frozen.
        if (ACTIVE_TITANS.isEmpty()) return;

        // Increment counter once per server tick
        stepCounter++;
        boolean triggerStepEffect = (stepCounter % 25 == 0); // every ~1.25 seconds

        // Every UUID is looked up in every level; getEntity finds nothing in levels that do not
        // hold it, so each titan is handled only in its own level.
        for (var level : event.getServer().getAllLevels()) {
            for (UUID uuid : ACTIVE_TITANS) {
            Entity entity = level.getEntity(uuid);
            if (entity instanceof Warden warden && warden.isAlive()) {

                // Limit horizontal movement speed and cap upward velocity
                Vec3 motion = warden.getDeltaMovement();
                double maxHorizontalSpeed = 0.23D; // ~4.6 blocks per second
                double currentHorizDistSqr = motion.x * motion.x + motion.z * motion.z;

                double newX = motion.x;
                double newY = motion.y;
                double newZ = motion.z;
                boolean modified = false;

                // Squared lengths are compared so the square root is taken only when capping. For
                // example, motion (0.3, 0, 0.4) has horizontal speed 0.5, giving a scale of 0.46
                // and a result of (0.138, 0, 0.184): length 0.23, same direction.
                if (currentHorizDistSqr > maxHorizontalSpeed * maxHorizontalSpeed) {
                    double currentHorizDist = Math.sqrt(currentHorizDistSqr);
                    double scale = maxHorizontalSpeed / currentHorizDist;
                    newX = motion.x * scale;
                    newZ = motion.z * scale;
                    modified = true;
                }

                // Restrict upward velocity to hop-jump height
                if (newY > 0.5D) {
                    newY = 0.5D;
                    modified = true;
                }

                // Velocity is written back only when a cap applied, leaving normal motion
                // untouched. The 0.5 upward cap also bounds the 0.35 jump boost set in
                // destroyBlocksAroundTitan.
                if (modified) {
                    warden.setDeltaMovement(newX, newY, newZ);
                }

                // Sync boss bar progress
                var bossEvent = WorldBossEvents.ACTIVE_BOSS_BARS.get(warden.getUUID());
                if (bossEvent != null) {
                    // Progress is a fraction of max health, for example 1250 of 2500 gives 0.5.
                    bossEvent.setProgress(warden.getHealth() / warden.getMaxHealth());

                    // Update player pool so that everyone in range sees the boss bar
                    double addDistSqr = 48.0D * 48.0D; // 2304.0D
                    double removeDistSqr = 56.0D * 56.0D; // 3136.0D

                    // A player who went to another level leaves the bar.
                    for (ServerPlayer player : List.copyOf(bossEvent.getPlayers())) {
                        // The loop walks a copy of the viewers, so removePlayer can change the
                        // real set mid-loop.
                        if (player.level() != level) bossEvent.removePlayer(player);
                    }
                    // Only players in this level are considered, matching the removal of players
                    // from other levels above.
                    for (ServerPlayer player : level.players()) {
                        double distSqr = player.distanceToSqr(warden);
                        boolean alreadyInBar = bossEvent.getPlayers().contains(player);
                        if (alreadyInBar) {
                            if (distSqr > removeDistSqr) {
                                bossEvent.removePlayer(player);
                            }
                        } else {
                            if (distSqr < addDistSqr) {
                                bossEvent.addPlayer(player);
                            }
                        }
                    }
                }

                // Destroy blocks around every 4 ticks
                if (warden.tickCount % 4 == 0) {
                    // Uses the warden's own tick count, so block clearing runs on every fourth
                    // tick of its life.
                    destroyBlocksAroundTitan(level, warden);
                }

                // Handle expanding Sonic Boom Waves
                float waveRadius = warden.getPersistentData().getFloat("SingularityWaveRadius");
                // A radius above zero means a wave is running; getFloat gives 0 for a missing key,
                // so a new titan starts idle. Abilities are not called while a wave runs, which
                // pauses every cooldown for those ticks.
                if (waveRadius > 0.0f) {
                    processWaveTick(level, warden, waveRadius);
                } else if (warden.tickCount % 10 == 0) {
                    // Regular events check
                    handleTitanAbilities(level, warden);
                }

                // Effects on walk step
                boolean isWalking = warden.getDeltaMovement().horizontalDistanceSqr() > 0.0001D;
                // The 0.0001 squared threshold counts as walking anything faster than 0.01 blocks
                // per tick horizontally.
                if (isWalking && triggerStepEffect) {
                    // Send Earthquake Shake Packet to Nearby Players (within 64 blocks)
                    for (ServerPlayer player : level.players()) {
                        if (player.distanceToSqr(warden) <= 4096.0D) { // 64 * 64
                            PacketDistributor.sendToPlayer(player, new EarthquakeShakePacket(35, 2.2f));
                        }
                    }

                    // Play Sounds
                    double x = warden.getX();
                    double y = warden.getY();
                    double z = warden.getZ();
                    level.playSound(null, x, y, z, SoundEvents.WARDEN_ATTACK_IMPACT, SoundSource.HOSTILE, 12.0f, 0.3f);
                    level.playSound(null, x, y, z, SoundEvents.IRON_GOLEM_STEP, SoundSource.HOSTILE, 10.0f, 0.4f);
                    level.playSound(null, x, y, z, SoundEvents.ANVIL_LAND, SoundSource.HOSTILE, 0.6f, 0.2f);
                    level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 0.4f, 0.4f);
                }
            }
        }
        }
    }

    @SubscribeEvent
    public static void onPhantomAttack(LivingIncomingDamageEvent event) {
        // Reacts to any incoming damage whose source entity is a phantom tagged as a titan minion.
        // Only players get the extra effects, and the damage itself is left unchanged.
        if (event.getSource().getEntity() instanceof Phantom phantom) {
            if (phantom.getPersistentData().getBoolean("TitanMinion")) {
                if (event.getEntity() instanceof ServerPlayer player) {
                    // Inflict blindness and withering on attack!
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 40, 0, false, true));
                    // Blindness lasts 40 ticks and wither 30 ticks at amplifier 1, that is level
                    // II.
                    player.addEffect(new MobEffectInstance(MobEffects.WITHER, 30, 1, false, true));
                    
                    // Spooky sound
                    player.level().playSound(null, player.getX(), player.getY(), player.getZ(), 
                            SoundEvents.PHANTOM_BITE, SoundSource.HOSTILE, 1.2f, 0.6f);
                    
                    // Particles can only be sent through a ServerLevel, so the level is checked
                    // first.
                    if (player.level() instanceof ServerLevel sl) {
                        sl.sendParticles(ParticleTypes.SQUID_INK, player.getX(), player.getEyeY(), player.getZ(), 15, 0.2D, 0.2D, 0.2D, 0.05D);
                    }
                }
            }
        }
    }

    /**
     * Called about every 10 ticks, so each counter it keeps drops by 10 per call. Steps run in a
     * fixed order: phantom summoning, then charging (which returns early), then cooldown decay,
     * the launch trap and charge start. The sonic boom cooldown memory is refreshed each call with
     * a 40-tick expiry, longer than the usual gap between calls, so the warden's own sonic boom
     * stays blocked.
     */
    private static void handleTitanAbilities(ServerLevel level, Warden warden) {
        double titanX = warden.getX();
        double titanY = warden.getY();
        double titanZ = warden.getZ();

        // Sonic Boom is completely disabled for Singularity Titan
        warden.getBrain().setMemoryWithExpiry(MemoryModuleType.SONIC_BOOM_COOLDOWN, Unit.INSTANCE, 40L);

        // Phantom Swarm Summoning (When health <= 50%)
        if (warden.getHealth() <= warden.getMaxHealth() * 0.5f) {
            // The phantom cooldown starts at 0, so the first call after health drops to half
            // summons at once. Its 10-per-call countdown turns the 600 to 800 tick roll into 30 to
            // 40 seconds.
            int phantomCd = warden.getPersistentData().getInt("SingularityPhantomCd");
            if (phantomCd > 0) {
                phantomCd -= 10;
                warden.getPersistentData().putInt("SingularityPhantomCd", Math.max(0, phantomCd));
            } else {
                // Set next CD to 30-40 seconds (600 to 800 ticks)
                int nextCd = 600 + level.random.nextInt(201);
                // The next cooldown is stored even when the minion cap stops any spawning, so the
                // count is rechecked only after the cooldown.
                warden.getPersistentData().putInt("SingularityPhantomCd", nextCd);

                // Check how many phantom minions currently exist
                int maxMinions = 6;
                // Only living tagged phantoms within 32 blocks of the titan's box count, so
                // minions that stray farther no longer hold up new spawns.
                List<Phantom> existingMinions = level.getEntitiesOfClass(Phantom.class, 
                    warden.getBoundingBox().inflate(32.0D),
                    p -> p.isAlive() && p.getPersistentData().getBoolean("TitanMinion"));
                
                int currentCount = existingMinions.size();
                if (currentCount < maxMinions) {
                    // Caps each wave of summons at three and the total at six: with five existing
                    // minions, min(3, 1) spawns just one.
                    int toSpawn = Math.min(3, maxMinions - currentCount);
                    
                    // Summon Roar
                    level.playSound(null, titanX, titanY, titanZ, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 10.0f, 0.6f);
                    
                    // Target nearest player
                    ServerPlayer closestPlayer = null;
                    // Picks the closest player in the level at any distance; it stays null when
                    // the level has no players, and then the phantoms get no target.
                    double minDstSqr = Double.MAX_VALUE;
                    for (ServerPlayer p : level.players()) {
                        double dSqr = p.distanceToSqr(warden);
                        if (dSqr < minDstSqr) {
                            minDstSqr = dSqr;
                            closestPlayer = p;
                        }
                    }
                    
                    for (int i = 0; i < toSpawn; i++) {
                        Phantom phantom = EntityType.PHANTOM.create(level);
                        if (phantom != null) {
                            // Spread spawn positions in air above/around the titan
                            double spawnX = titanX + (level.random.nextDouble() - 0.5D) * 8.0D;
                            double spawnY = titanY + 6.0D + level.random.nextDouble() * 4.0D;
                            double spawnZ = titanZ + (level.random.nextDouble() - 0.5D) * 8.0D;
                            phantom.setPos(spawnX, spawnY, spawnZ);
                            
                            // Setup Shadow Phantom stats
                            phantom.setCustomName(Component.literal("Phantom Shadow").withStyle(ChatFormatting.DARK_PURPLE));
                            phantom.setCustomNameVisible(true);
                            
                            // Mark as Titan Minion
                            phantom.getPersistentData().putBoolean("TitanMinion", true);
                            
                            // Apply fire resistance to protect against daytime burning
                            phantom.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, -1, 0, false, false));
                            
                            // Target closest player
                            if (closestPlayer != null) {
                                phantom.setTarget(closestPlayer);
                            }
                            
                            // Summon particles at phantom spawn point
                            level.sendParticles(ParticleTypes.SQUID_INK, spawnX, spawnY, spawnZ, 30, 0.5D, 0.5D, 0.5D, 0.08D);
                            level.sendParticles(ParticleTypes.SCULK_SOUL, spawnX, spawnY, spawnZ, 20, 0.4D, 0.4D, 0.4D, 0.05D);
                            level.playSound(null, spawnX, spawnY, spawnZ, SoundEvents.EVOKER_CAST_SPELL, SoundSource.HOSTILE, 1.5f, 0.5f);
                            
                            // The phantom is added only after its name, tag, effect and target are
                            // set.
                            level.addFreshEntity(phantom);
                        }
                    }
                }
            }
        }

        // Check if Titan is currently charging wave
        int chargingTicks = warden.getPersistentData().getInt("SingularityChargingTicks");
        // A 30-tick charge takes three calls (30, 20, 10, then 0), so the charge sound plays three
        // times before the wave starts.
        if (chargingTicks > 0) {
            chargingTicks -= 10; // Decreases 10 ticks
            warden.getPersistentData().putInt("SingularityChargingTicks", Math.max(0, chargingTicks));

            // Charging effects: Play charging screech every 10 ticks
            level.playSound(null, titanX, titanY, titanZ, SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.HOSTILE, 4.0f, 0.8f);

            // If charging completes, trigger Wave Attack!
            if (chargingTicks <= 0) {
                // The wave starts at radius 2; the tick loop then runs processWaveTick from the
                // next tick, which grows the radius before using it.
                warden.getPersistentData().putFloat("SingularityWaveRadius", 2.0f); // Start expanding wave!
                
                // Massive Screech
                level.playSound(null, titanX, titanY, titanZ, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 8.0f, 0.4f);
                level.playSound(null, titanX, titanY, titanZ, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 8.0f, 0.5f);
            }
            // Returning early skips cooldown decay, the launch trap and any new charge while
            // charging.
            return; // Do not do other abilities while charging
        }

        // Reduce main ability cool-down
        int abilityCd = warden.getPersistentData().getInt("SingularityAbilityCd");
        // The ability cooldown starts at 0 for a new titan, so its first call with a player in
        // sight starts a charge.
        if (abilityCd > 0) {
            abilityCd -= 10;
            warden.getPersistentData().putInt("SingularityAbilityCd", Math.max(0, abilityCd));
        }

        // Mid-air groundslam launcher trap against players falling onto the titan
        for (ServerPlayer player : level.players()) {
            double distSqr = player.distanceToSqr(warden);
            if (distSqr > 256.0D * 256.0D) {
                continue;
            }

            double dY = player.getY() - titanY;
            double dHorizSqr = (player.getX() - titanX) * (player.getX() - titanX) + (player.getZ() - titanZ) * (player.getZ() - titanZ);
            Vec3 pMotion = player.getDeltaMovement();

            // A player counts as dropping onto the titan when 3 to 15 blocks above its feet,
            // within 6 blocks horizontally (36 is 6 squared) and falling faster than 0.5 blocks
            // per tick.
            if (dY > 3.0D && dY < 15.0D && dHorizSqr < 36.0D && pMotion.y < -0.5D) {
                // Launch!
                Vec3 pushAway = new Vec3(player.getX() - titanX, 0.8D, player.getZ() - titanZ).normalize().scale(1.2D);
                player.setDeltaMovement(pushAway);
                // hurtMarked makes the server send the new velocity to the player's client, so the
                // push actually moves them.
                player.hurtMarked = true;

                // Launch Sonic Slam effects!
                level.playSound(null, titanX, titanY + 4.0D, titanZ, SoundEvents.WARDEN_SONIC_BOOM, SoundSource.HOSTILE, 1.5f, 1.8f);
                break; // slam one player per check
            }
        }

        // Check if ready to start charging for the wave
        if (abilityCd == 0) {
            // Must have targets within 20 blocks and line of sight
            boolean hasLineOfSightToPlayer = false;
            // 400 is 20 squared, so a charge needs some player within 20 blocks and in the titan's
            // line of sight.
            for (ServerPlayer p : level.players()) {
                if (warden.distanceToSqr(p) <= 400.0D && warden.hasLineOfSight(p)) {
                    hasLineOfSightToPlayer = true;
                    break;
                }
            }

            if (hasLineOfSightToPlayer) {
                // Start charging the expanding wave (1.5 seconds = 30 ticks)
                warden.getPersistentData().putInt("SingularityChargingTicks", 30);
                // The stored 30 charging ticks are consumed by the charging branch on the
                // following calls.
                level.playSound(null, titanX, titanY, titanZ, SoundEvents.WARDEN_TENDRIL_CLICKS, SoundSource.HOSTILE, 5.0f, 0.5f);
            }
        }
    }

    /**
     * Called once per server tick while a wave runs. Starting from the stored 2, the ring is drawn
     * at radii 4, 6 and on up to 18, eight ticks in all. The ninth call reaches 20, clears the
     * radius and sets the ability cooldown to 100 plus a multiple of 10 up to 120, that is 100 to
     * 220.
     */
    private static void processWaveTick(ServerLevel level, Warden warden, float radius) {
        double titanX = warden.getX();
        double titanY = warden.getY();
        double titanZ = warden.getZ();

        radius += 2.0f; // Expand radius by 2 blocks per tick

        if (radius > 18.0f) { // Maximum wave radius is 18 blocks
            warden.getPersistentData().putFloat("SingularityWaveRadius", 0.0f);
            // Reset main ability cd to 100-220 ticks
            int randomCd = 100 + warden.getRandom().nextInt(13) * 10;
            warden.getPersistentData().putInt("SingularityAbilityCd", randomCd);
            return;
        }

        warden.getPersistentData().putFloat("SingularityWaveRadius", radius);

        // 1. Spawn visual cloud particles forming the wavefront shape!
        int particleCount = Math.max(6, (int)(radius * 2.0D));
        for (int i = 0; i < particleCount; i++) {
            double angle = (double) i / particleCount * 2.0D * Math.PI;
            double pX = titanX + Math.cos(angle) * radius;
            double pZ = titanZ + Math.sin(angle) * radius;

            // Spawn vanilla sonic boom puff / cloud particles at ground level
            level.sendParticles(ParticleTypes.SONIC_BOOM, pX, titanY + 0.5D, pZ, 1, 0.0D, 0.0D, 0.0D, 0.0D);
            // Spawn dust clouds on ground
            if (i % 2 == 0) {
                level.sendParticles(ParticleTypes.DUST_PLUME, pX, titanY + 0.2D, pZ, 1, 0.1D, 0.1D, 0.1D, 0.1D);
            }
        }

        // 2. Break blocks in a circular ring
        BlockPos centerPos = warden.blockPosition();
        int intRadius = (int) Math.ceil(radius);
        // Only columns whose squared distance lies between (radius - 1.5) squared and radius
        // squared are cleared. At radius 6 that is 20.25 to 36, cells about 4.5 to 6 blocks out.
        double minRadiusSqr = (radius - 1.5) * (radius - 1.5); // thicker ring (1.5 blocks thick)
        double maxRadiusSqr = radius * radius;

        for (int x = -intRadius; x <= intRadius; x++) {
            int xSqr = x * x;
            for (int z = -intRadius; z <= intRadius; z++) {
                double distSqr = xSqr + z * z;
                if (distSqr >= minRadiusSqr && distSqr <= maxRadiusSqr) {
                    // Clears from the titan's block height up 4 blocks; nothing below its feet is
                    // touched.
                    for (int y = 0; y <= 4; y++) { // Clear from ground up to 4 blocks high
                        BlockPos targetPos = centerPos.offset(x, y, z);
                        BlockState state = level.getBlockState(targetPos);
                        // Skips air, wither-immune blocks and blocks with negative hardness, such
                        // as bedrock. Setting air directly removes the block without drops.
                        if (!state.isAir() && !state.is(BlockTags.WITHER_IMMUNE) && state.getDestroySpeed(level, targetPos) >= 0.0f) {
                            level.setBlock(targetPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }

        // 3. Pull players caught in the ring towards the titan
        for (ServerPlayer player : level.players()) {
            double distSqr = player.distanceToSqr(warden);
            double currentRadiusSqr = radius * radius;
            // distanceToSqr is measured in 3D, so a player well above or below the ring is not
            // caught. At radius 10 the band runs from 8 to about 10.1 blocks.
            double prevRadiusSqr = (radius - 2.0f) * (radius - 2.0f);

            // Check if player is inside the expanding ring boundary
            if (distSqr >= prevRadiusSqr && distSqr <= currentRadiusSqr + 2.0) {
                // The pull points toward the titan with a slight upward part, normalised to length
                // 1.4.
                Vec3 pullDir = new Vec3(titanX - player.getX(), 0.6D, titanZ - player.getZ()).normalize().scale(1.4D);
                player.setDeltaMovement(pullDir);
                player.hurtMarked = true;

                // Inflict damage!
                player.hurt(level.damageSources().sonicBoom(warden), 12.0f);
                // Sends the same shake packet as the stomp, with a larger second argument.
                PacketDistributor.sendToPlayer(player, new EarthquakeShakePacket(35, 2.5f));
            }
        }
    }

    /**
     * Clears a radius-5 cylinder from the titan's feet up 14 blocks, then a second one centred 4
     * blocks ahead. Ahead means the direction of motion, or toward the nearest player within 48
     * blocks when standing still, or else the look direction. The second cylinder's height reaches
     * lower or higher to follow a nearby player.
     */
    private static void destroyBlocksAroundTitan(ServerLevel level, Warden warden) {
        BlockPos center = warden.blockPosition();
        int radius = 5;
        
        // Find nearest player
        ServerPlayer closestPlayer = null;
        double closestDistSqr = Double.MAX_VALUE;
        for (ServerPlayer player : level.players()) {
            double dSqr = warden.distanceToSqr(player);
            if (dSqr < closestDistSqr) {
                closestDistSqr = dSqr;
                closestPlayer = player;
            }
        }
        
        // Determine movement direction or look direction
        Vec3 forwardDir;
        double horizDistSqr = warden.getDeltaMovement().horizontalDistanceSqr();
        if (horizDistSqr > 0.001D) {
            // Any horizontal motion faster than about 0.03 blocks per tick sets the forward
            // direction, scaled to 4 blocks.
            forwardDir = new Vec3(warden.getDeltaMovement().x, 0, warden.getDeltaMovement().z).normalize().scale(4.0D);
        } else if (closestPlayer != null && closestDistSqr <= 48.0D * 48.0D) {
            double dx = closestPlayer.getX() - warden.getX();
            double dz = closestPlayer.getZ() - warden.getZ();
            forwardDir = new Vec3(dx, 0, dz);
            if (forwardDir.lengthSqr() > 0.0001D) {
                forwardDir = forwardDir.normalize().scale(4.0D);
            } else {
                // A player straight above or below gives no horizontal direction, so the look
                // direction is used instead.
                forwardDir = warden.getLookAngle().multiply(1, 0, 1).normalize().scale(4.0D);
            }
        } else {
            forwardDir = warden.getLookAngle().multiply(1, 0, 1).normalize().scale(4.0D);
        }
        
        // Rounds the 4-block vector to whole blocks, for example (2.83, 0, 2.83) becomes (3, 3).
        int forwardX = (int) Math.round(forwardDir.x);
        int forwardZ = (int) Math.round(forwardDir.z);
        
        BlockPos targetCenter = center.offset(forwardX, 0, forwardZ);
        
        // Control the vertical span for the forward breaking
        int forwardMinY = 0;
        int forwardMaxY = 14; // Default +14
        
        // Only a player within 32 blocks reshapes the forward span. A player more than 4 blocks
        // below drops the floor to -4. One more than 3 blocks above raises the top by the whole
        // part of the height gap, capped at 8: a gap of 5.7 gives 14 + 5 = 19.
        if (closestPlayer != null && closestDistSqr <= 32.0D * 32.0D) {
            double deltaY = closestPlayer.getY() - warden.getY();
            if (deltaY < -4.0D) {
                forwardMinY = -4; // Break lower to dig down and reach the player!
            } else if (deltaY > 3.0D) {
                forwardMaxY = 14 + (int) Math.min(deltaY, 8.0D); // Extend up to target player to break up walls!
                
                // If walking into a block and target player is above, buff the Warden with upward velocity (jumping)
                if (warden.horizontalCollision) {
                    Vec3 currentVel = warden.getDeltaMovement();
                    // An upward speed of 0.35 lets the titan climb a wall it has hit; the tick
                    // loop's 0.5 cap leaves this unchanged.
                    warden.setDeltaMovement(currentVel.x, 0.35D, currentVel.z);
                }
            }
        }

        // Always clear surrounding block space fully (standard vertical span)
        destroyCircularArea(level, center, radius, 0, 14);
        
        // Clear direction block space (dynamic extended vertical span)
        destroyCircularArea(level, targetCenter, radius, forwardMinY, forwardMaxY);
    }

    /**
     * Clears a vertical cylinder of the given radius between minY and maxY relative to centerPos.
     */
    private static void destroyCircularArea(ServerLevel level, BlockPos centerPos, int radius, int minY, int maxY) {
        // A column is included when x² + z² ≤ radius². With radius 5, (3, 4) is on the edge and
        // kept, while (4, 4) is left out. The Y range is inclusive at both ends.
        for (int x = -radius; x <= radius; x++) {
            int xSqr = x * x;
            for (int z = -radius; z <= radius; z++) {
                if (xSqr + z * z <= radius * radius) {
                    for (int y = minY; y <= maxY; y++) {
                        BlockPos targetPos = centerPos.offset(x, y, z);
                        BlockState state = level.getBlockState(targetPos);
                        
                        // Destroy non-air blocks except Wither-immune blocks
                        if (!state.isAir() && !state.is(BlockTags.WITHER_IMMUNE) && state.getDestroySpeed(level, targetPos) >= 0.0f) {
                            // Break without dropping items
                            level.setBlock(targetPos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
                        }
                    }
                }
            }
        }
    }
}
