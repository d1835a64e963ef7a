/*
 * Runs a recurring catastrophe in the overworld while the permanent card is active, cycling
 * through cooldown, spawn, chase and removal. All of its state lives in the catastrophe manager of
 * WorldCardData: the remaining duration, the cooldown and the UUID of the active silverfish. tick
 * is meant to run once per level tick, and each call counts down either the duration or the
 * cooldown. When both are zero it spawns a silverfish, and that sets the duration. While the
 * duration runs, updateSilverfish drives the silverfish toward the nearest player. When the
 * duration ends, removeSilverfish discards it and a new cooldown is rolled.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Silverfish;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

public class ImmortalSilverfishEffect {

    public static final String CARD_ID = "immortal_silverfish";

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        int duration = data.getCatastropheManager().getSilverfishDuration();
        int cooldown = data.getCatastropheManager().getSilverfishCooldown();

        // Duration is checked before cooldown, so the cooldown stays frozen while a silverfish is
        // active.
        if (duration > 0) {
            data.getCatastropheManager().setSilverfishDuration(duration - 1);
            updateSilverfish(level, data);

            // The test uses the decremented value, so the last tick of the phase still moves the
            // silverfish once and then removes it in the same call.
            if (duration - 1 <= 0) {
                // End of catastrophe
                removeSilverfish(level, data);
                int min = ModConfig.INSTANCE.getSilverfishMin();
                int max = ModConfig.INSTANCE.getSilverfishMax();
                // The roll gives a value from min to max - 1; for example min 100 and max 400 give
                // 100 to 399. If max is not above min, nextInt(1) returns 0 and the cooldown is
                // exactly min.
                data.getCatastropheManager().setSilverfishCooldown(min + level.random.nextInt(Math.max(1, max - min)));
            }
        } else if (cooldown > 0) {
            data.getCatastropheManager().setSilverfishCooldown(cooldown - 1);
            // Retries the removal of a silverfish that was not loaded when its catastrophe ended.
            removeSilverfish(level, data);
        } else {
            // Spawn new catastrophe
            spawnSilverfish(level, data);
        }
    }

    private static void spawnSilverfish(ServerLevel level, WorldCardData data) {
        if (level.players().isEmpty()) return;
        
        // The target is picked uniformly from all players in the overworld, dead or alive.
        ServerPlayer target = level.players().get(level.random.nextInt(level.players().size()));
        Silverfish silverfish = EntityType.SILVERFISH.create(level);
        if (silverfish != null) {
            // Each offset is in [-10, 10) blocks around the target, so the silverfish lands within
            // a 20 by 20 square.
            double spawnX = target.getX() + (level.random.nextDouble() - 0.5) * 20.0;
            double spawnZ = target.getZ() + (level.random.nextDouble() - 0.5) * 20.0;
            // Y is the top motion-blocking height of that column, so the silverfish stands on the
            // surface even when the target is underground.
            double spawnY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(spawnX), (int) Math.floor(spawnZ));
            silverfish.setPos(spawnX, spawnY, spawnZ);
            
            silverfish.setCustomName(Component.literal("🐛 Immortal Silverfish 🐛").withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            silverfish.setCustomNameVisible(true);
            // Persistence keeps it from despawning, so the stored UUID stays valid for the whole
            // phase.
            silverfish.setPersistenceRequired();
            silverfish.setInvulnerable(true); // It cannot be killed
            
            level.addFreshEntity(silverfish);

            // The UUID must be stored before the phase starts, because updateSilverfish and
            // removeSilverfish find the entity only through it.
            data.getCatastropheManager().setActiveSilverfishUuid(silverfish.getUUID());
            data.getCatastropheManager().setSilverfishDuration(6000); // 5 mins catastrophe

            for (ServerPlayer p : level.players()) {
                p.sendSystemMessage(Component.translatable("message.corruptioncards.immortal_silverfish_spawn")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
                p.playNotifySound(SoundEvents.WARDEN_HEARTBEAT, SoundSource.MASTER, 0.8f, 0.5f);
            }
        }
    }

    /**
     * If the entity cannot be found, it may only be in an unloaded chunk, so the UUID is kept; the
     * duration keeps counting down, so no new silverfish appears until the cooldown after it ends.
     */
    private static void updateSilverfish(ServerLevel level, WorldCardData data) {
        UUID uuid = data.getCatastropheManager().getActiveSilverfishUuid();
        if (uuid == null) return;
        // getEntity finds only loaded entities, so an unloaded silverfish is skipped without
        // clearing the UUID.
        if (level.getEntity(uuid) instanceof Silverfish silverfish) {
            if (!silverfish.isAlive()) {
                // If it somehow dies, forget it
                data.getCatastropheManager().setActiveSilverfishUuid(null);
                return;
            }
            
            // Ensure it can never be killed
            silverfish.setInvulnerable(true);
            // Health is refilled on every tick, so damage that gets through the invulnerable flag
            // never adds up.
            silverfish.setHealth(silverfish.getMaxHealth());
            
            ServerPlayer target = null;
            // Only living players count; if none are alive, target stays null and the silverfish
            // neither attacks nor moves this tick.
            double closestDistSq = Double.MAX_VALUE;
            for (ServerPlayer p : level.players()) {
                if (!p.isAlive()) continue;
                double distSq = p.distanceToSqr(silverfish);
                if (distSq < closestDistSq) {
                    closestDistSq = distSq;
                    target = p;
                }
            }

            if (target != null) {
                // Melee Damage check
                if (closestDistSq <= 4.0) { // 2 blocks radius
                    // The 1000 damage is dealt on every tick the player stays within range, not
                    // once.
                    target.hurt(level.damageSources().mobAttack(silverfish), 1000f); // executes anyone instantly
                    level.playSound(null, target.blockPosition(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.MASTER, 0.5f, 0.5f);
                }

                // Tracking / Teleport
                double dist = Math.sqrt(closestDistSq);
                // It teleports when the nearest player is more than 32 blocks away or is gliding
                // with an elytra, so the player cannot outrun it.
                if (dist > 32.0 || target.isFallFlying()) {
                    // Teleport randomly around the target
                    double angle = level.random.nextDouble() * 2 * Math.PI;
                    // The new spot is on a circle of radius 12 around the target at a random
                    // angle, dropped to the surface height of that column.
                    double tpX = target.getX() + Math.cos(angle) * 12.0;
                    double tpZ = target.getZ() + Math.sin(angle) * 12.0;
                    double tpY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(tpX), (int) Math.floor(tpZ));
                    silverfish.teleportTo(tpX, tpY, tpZ);
                    // Particle effect when teleporting
                    level.sendParticles(ParticleTypes.PORTAL, tpX, tpY + 0.5, tpZ, 15, 0.5, 0.5, 0.5, 0.1);
                } else {
                    // Normal pathfinding
                    silverfish.getNavigation().moveTo(target, 0.6); // Slower walking speed
                }
            }
        }
    }

    private static void removeSilverfish(ServerLevel level, WorldCardData data) {
        UUID uuid = data.getCatastropheManager().getActiveSilverfishUuid();
        if (uuid != null) {
            if (level.getEntity(uuid) instanceof Silverfish silverfish) {
                // The particles use the position the silverfish had just before it was discarded.
                silverfish.discard();
                // Poof particle
                level.sendParticles(ParticleTypes.POOF, silverfish.getX(), silverfish.getY(), silverfish.getZ(), 20, 0.5, 0.5, 0.5, 0.1);
                // The UUID is cleared only once the entity has been found and removed.
                data.getCatastropheManager().setActiveSilverfishUuid(null);
            }
            // Kept while the entity is not loaded, so a later tick can still remove it.
        }
    }
}
