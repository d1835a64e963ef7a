/*
 * While the "reality_crack" permanent card is active, each server player gets one random check
 * every 140 of their own ticks. On a 2.5% hit, eerie sounds, an action-bar message and particles
 * play around them. One of five distortions then follows, chosen at random: pull, swap,
 * freeze-then-boost, fake hurt, or a hostile phantom. Finally, every nearby non-player living
 * entity glows and levitates. Apart from the constant name component, the handler keeps no state
 * between calls.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class RealityCrackEffect {
    // Имя глитч-фантома
    private static final String GLITCH_MOB_NAME = "§5§kIII§r §5Void Glitch §5§kIII";

    private static final Component GLITCH_COMPONENT = Component.literal(GLITCH_MOB_NAME);

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        // PlayerTickEvent.Post fires on both client and server; only server players go further.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.level() instanceof ServerLevel level)) return;

        WorldCardData data = WorldCardData.get(level);
        if (!data.getActivePermanentCards().contains("reality_crack")) return;

        // tickCount is each player's own age, so players roll at different moments. 140 ticks is 7
        // seconds at 20 ticks per second, and a 2.5% chance means about one hit per 40 checks,
        // roughly every 280 seconds.
        if (player.tickCount % 140 != 0) return;

        // Шанс 2.5%
        if (level.random.nextFloat() < 0.025f) {
            level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_STARE, SoundSource.MASTER, 0.7f, 0.3f);
            level.playSound(null, player.blockPosition(), SoundEvents.SCULK_BLOCK_CHARGE, SoundSource.MASTER, 0.6f, 0.5f);

            // Passing true shows the text on the action bar rather than in chat.
            player.displayClientMessage(Component.literal("§5§kERR_REALITY_STABILITY_CRITICAL").withStyle(ChatFormatting.OBFUSCATED), true);

            level.sendParticles(ParticleTypes.REVERSE_PORTAL,
                    player.getX(), player.getY() + 1.0, player.getZ(),
                    60, 1.5, 1.5, 1.5, 0.15);

            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    player.getX(), player.getY() + 0.5, player.getZ(),
                    30, 1.0, 1.0, 1.0, 0.05);

            // nextInt(5) yields 0 to 4, picking exactly one case below with equal odds.
            int distortionType = level.random.nextInt(5);

            switch (distortionType) {
                case 0 -> {
                    // Any living entity within 16 blocks, other players included, gets a
                    // horizontal push of 1.5 toward the player plus an upward 0.6. hurtMarked
                    // makes the new velocity go out to clients.
                    AABB pullArea = player.getBoundingBox().inflate(16.0);
                    List<LivingEntity> targets = level.getEntitiesOfClass(LivingEntity.class, pullArea, e -> e != player);
                    for (LivingEntity target : targets) {
                        Vec3 direction = player.position().subtract(target.position()).normalize().scale(1.5);
                        target.setDeltaMovement(direction.x, 0.6, direction.z);
                        target.hurtMarked = true;
                    }
                    player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 100, 0, false, false, true));
                }
                case 1 -> {
                    AABB scanArea = player.getBoundingBox().inflate(10.0);
                    // Players are excluded here. The player swaps places with one random mob
                    // within 10 blocks, or jumps a short random distance when none is near.
                    List<LivingEntity> nearbyMobs = level.getEntitiesOfClass(LivingEntity.class, scanArea, e -> e != player && !(e instanceof ServerPlayer));
                    if (!nearbyMobs.isEmpty()) {
                        LivingEntity randomMob = nearbyMobs.get(level.random.nextInt(nearbyMobs.size()));
                        Vec3 playerPos = player.position();
                        Vec3 mobPos = randomMob.position();
                        player.teleportTo(mobPos.x, mobPos.y, mobPos.z);
                        randomMob.setPos(playerPos.x, playerPos.y, playerPos.z);
                        level.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT, SoundSource.MASTER, 1.0f, 0.5f);
                    } else {
                        // Each offset lies in [-5, 5) blocks. The Y coordinate is kept, so the
                        // landing spot is not checked for ground or blocks.
                        double offsetX = (level.random.nextDouble() - 0.5) * 10.0;
                        double offsetZ = (level.random.nextDouble() - 0.5) * 10.0;
                        player.teleportTo(player.getX() + offsetX, player.getY(), player.getZ() + offsetZ);
                    }
                    player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 30, 0, false, false, true));
                }
                case 2 -> {
                    // Slowness at amplifier 255 pins the player for 25 ticks. Jump IV and Speed V
                    // start at the same moment and last 60 ticks, so 35 ticks of boost remain once
                    // the freeze ends.
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 25, 255, false, false, false));
                    player.addEffect(new MobEffectInstance(MobEffects.JUMP, 60, 3, false, false, true));
                    player.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 60, 4, false, false, true));
                }
                case 3 -> {
                    level.playSound(null, player.blockPosition(), SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.0f, 0.5f);
                    level.playSound(null, player.blockPosition(), SoundEvents.PLAYER_HURT, SoundSource.MASTER, 0.9f, 1.2f);
                    // The packet only plays the hurt animation on this player's client; no damage
                    // is dealt.
                    player.connection.send(new ClientboundHurtAnimationPacket(player));
                    player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false, true));
                    player.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 100, 0, false, false, true));
                }
                case 4 -> {
                    // create may return null, so the whole spawn, its sounds included, is skipped
                    // in that case.
                    Phantom glitchMob = EntityType.PHANTOM.create(level);
                    if (glitchMob != null) {
                        glitchMob.setPos(player.getX(), player.getY() + 4.0, player.getZ());
                        glitchMob.setCustomName(GLITCH_COMPONENT);
                        glitchMob.setCustomNameVisible(true);
                        // The three buffs each last 300 ticks, 15 seconds.
                        glitchMob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 300, 2, false, false));
                        glitchMob.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 300, 0, false, false));
                        glitchMob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_RESISTANCE, 300, 1, false, false));
                        glitchMob.setTarget(player);
                        level.addFreshEntity(glitchMob);
                        level.playSound(null, player.blockPosition(), SoundEvents.PHANTOM_SWOOP, SoundSource.HOSTILE, 1.0f, 0.5f);
                        level.playSound(null, player.blockPosition(), SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 0.8f, 1.5f);
                    }
                }
            }

            // Подсвечиваем и подбрасываем всех существ вокруг, кроме игроков
            AABB area = player.getBoundingBox().inflate(12.0);

            // This runs after whichever distortion was chosen, so in case 1 the swapped mob is
            // caught near the player's old spot. Glowing lasts 140 ticks, one full check interval.
            List<LivingEntity> nearbyEntities = level.getEntitiesOfClass(LivingEntity.class, area,
                    entity -> entity != player && !(entity instanceof ServerPlayer));

            for (LivingEntity mob : nearbyEntities) {
                mob.addEffect(new MobEffectInstance(MobEffects.GLOWING, 140, 0, false, false));
                mob.addEffect(new MobEffectInstance(MobEffects.LEVITATION, 30, 4, false, false));
            }
        }
    }
}
