/*
 * Every tenth direct hit a player lands while the "chain_lightning" lucky card is active for the
 * day triggers a chain lightning. The attacked entity gets a spark line from the player's eyes and
 * a short, strong slowness. Up to six nearby living entities are then each hit for 8 lightning
 * damage and slowed, with sparks drawn from one hop to the next. The per-player hit count is
 * stored in WorldCardData and resets to zero when the chain fires.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class ChainLightningEffect {

    @SubscribeEvent
    public static void onPlayerAttack(LivingIncomingDamageEvent event) {
        // Only hits where the player is both the cause and the direct source count, so projectiles
        // do not. Lightning damage has no attacking entity, so the chain's own damage fails this
        // test and cannot add to the count.
        if (!(event.getSource().getEntity() instanceof ServerPlayer sp)) return;
        if (event.getSource().getDirectEntity() != sp) return;
        if (!(event.getEntity() instanceof LivingEntity target)) return;
        if (target instanceof ArmorStand) return;

        ServerLevel level = sp.serverLevel();
        WorldCardData data = WorldCardData.get(level);
        long currentDay = level.getDayTime() / 24000L;

        if (data.getLastCardDay() != currentDay) return;
        if (!data.getActiveLuckyCards().contains("chain_lightning")) return;

        UUID playerId = sp.getUUID();

        // Hits 1 to 9 are stored. The tenth resets the count to 0 and fires the chain instead of
        // being stored.
        int current = data.getChainLightningHits(playerId) + 1;
        if (current >= 10) {
            data.setChainLightningHits(playerId, 0);

            Vec3 start = sp.getEyePosition();
            Vec3 end = target.position().add(0, target.getBbHeight() / 2.0, 0);

            spawnLightningLine(level, start, end);

            // Slowness lasts 12 ticks at amplifier 9, with the ambient and particle flags off. The
            // first target takes only the player's own attack damage, with no lightning damage
            // added.
            target.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 12, 9, false, false));

            double range = 6.0;
            // Candidates lie within 6 blocks of the first target's bounding box and exclude that
            // target, the player, dead entities and armor stands. Only the first six in the
            // returned order are hit.
            List<LivingEntity> nearby = level.getEntitiesOfClass(
                    LivingEntity.class,
                    target.getBoundingBox().inflate(range),
                    e -> e != target && e != sp && e.isAlive() &&
                            !(e instanceof ArmorStand));

            int bounces = 0;
            LivingEntity lastTarget = target;
            for (LivingEntity le : nearby) {
                if (bounces >= 6) break;

                // Each arc starts at the middle height of the previous hop's entity, so the sparks
                // draw a path rather than a star from the first target.
                Vec3 prevPos = lastTarget.position().add(0, lastTarget.getBbHeight() / 2.0, 0);
                Vec3 nextPos = le.position().add(0, le.getBbHeight() / 2.0, 0);
                spawnLightningLine(level, prevPos, nextPos);

                // The lightning damage source is not tied to the player.
                le.hurt(level.damageSources().lightningBolt(), 8.0f);
                le.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 12, 9, false, false));

                lastTarget = le;
                bounces++;
            }

            level.playSound(null, target.getX(), target.getY(), target.getZ(),
                    SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 0.7f, 1.4f);

            return;
        }

        data.setChainLightningHits(playerId, current);
    }

    /**
     * Draws 5 spark points per block, with at least 1, and the loop is inclusive. A 3-block gap
     * gives 15 steps and 16 sparks, each jittered by up to 0.06 per axis. These particles go to
     * all players through the level, unlike the per-player sends in the meteor effect.
     */
    private static void spawnLightningLine(ServerLevel level, Vec3 start, Vec3 end) {
        Vec3 diff = end.subtract(start);
        double distance = diff.length();
        int points = Math.max(1, (int) (distance * 5));

        for (int i = 0; i <= points; i++) {
            double ratio = (double) i / points;
            Vec3 p = start.add(diff.scale(ratio));
            double jitter = 0.12;
            double ox = (level.random.nextDouble() - 0.5) * jitter;
            double oy = (level.random.nextDouble() - 0.5) * jitter;
            double oz = (level.random.nextDouble() - 0.5) * jitter;
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, p.x + ox, p.y + oy, p.z + oz, 1, 0, 0, 0, 0);
        }
        level.sendParticles(ParticleTypes.WAX_ON, end.x, end.y, end.z, 4, 0.15, 0.15, 0.15, 0.02);
    }
}
