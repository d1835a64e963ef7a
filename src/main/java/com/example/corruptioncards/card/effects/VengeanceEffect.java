/*
 * Counts player kills of monsters per player and per mob type while the "vengeance" permanent card
 * is active. The 50th kill of one type resets that count and spawns 4 to 6 mobs of the same type 4
 * to 8 blocks from the killer on each horizontal axis. Those mobs are named, given Strength and
 * Speed, and set to target the killer. Kill counts live in the WorldCardData of the killer's
 * level.
 */
package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.EventHooks;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

public class VengeanceEffect {
    
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // The killer is the source entity of the damage, so kills by a player's projectiles count
        // as well as melee kills.
        if (!(event.getSource().getEntity() instanceof ServerPlayer serverPlayer)) return;
        if (!(event.getEntity() instanceof Monster mobEntity)) return;

        ServerLevel level = serverPlayer.serverLevel();
        WorldCardData data = WorldCardData.get(level);
        UUID playerId = serverPlayer.getUUID();
        EntityType<?> mobType = mobEntity.getType();

        if (!data.getActivePermanentCards().contains("vengeance")) return;

        data.addVengeanceKill(playerId, mobType);
        int killCount = data.getVengeanceKills(playerId, mobType);

        // The count is reset before spawning, so the next squad needs another 50 kills of that
        // type.
        if (killCount >= 50) {
            data.resetVengeanceKills(playerId, mobType);
            triggerVengeanceSquad(level, serverPlayer, mobType);
        }
    }

    private static void triggerVengeanceSquad(ServerLevel level, ServerPlayer targetPlayer, EntityType<?> mobType) {
        level.getServer().getPlayerList().broadcastSystemMessage(Component.literal("§4The fallen kin demand blood! A vengeance squad has tracked down " + targetPlayer.getName().getString() + "!"), false);
        
        level.playSound(null, targetPlayer.blockPosition(), SoundEvents.RAID_HORN.value(), SoundSource.WEATHER, 1.5f, 0.5f);
        level.playSound(null, targetPlayer.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 0.5f, 1.2f);

        // nextInt(3) gives 0 to 2, so 4 to 6 mobs spawn.
        int mobsToSpawn = 4 + level.random.nextInt(3); // 4-6 mobs
        for (int i = 0; i < mobsToSpawn; i++) {
            // Random X/Z offset of up to 8 blocks; offsets below 4 are shifted by 4
            double x = (level.random.nextDouble() - 0.5D) * 16.0D;
            double z = (level.random.nextDouble() - 0.5D) * 16.0D;
            // A value in (-4, 4) is pushed 4 further from zero on its own side. For example, -3
            // becomes -7 and 2 becomes 6, so each axis ends 4 to 8 blocks away.
            if (Math.abs(x) < 4.0) x += x < 0 ? -4.0 : 4.0;
            if (Math.abs(z) < 4.0) z += z < 0 ? -4.0 : 4.0;

            double spawnPosX = targetPlayer.getX() + x;
            double spawnPosZ = targetPlayer.getZ() + z;
            
            // Logic to find a solid position to spawn the mob.
            // This scans from 12 blocks above to 12 blocks below the player's Y-level. Positions
            // are floored, so negative coordinates name the block the mob is placed in.
            int foundYPos = (int) Math.floor(targetPlayer.getY());
            boolean spawnedOnSolid = false;
            // The scan runs top-down, so the highest fitting spot wins. That spot needs a
            // collision shape below and two empty blocks for the body, which can place the mob on
            // a surface above a player who is underground.
            for (int yOffset = 12; yOffset >= -12; yOffset--) {
                BlockPos checkPos = BlockPos.containing(spawnPosX, targetPlayer.getY() + yOffset, spawnPosZ);
                BlockPos belowPos = checkPos.below();
                if (!level.getBlockState(belowPos).getCollisionShape(level, belowPos).isEmpty() && level.isEmptyBlock(checkPos) && level.isEmptyBlock(checkPos.above())) {
                    foundYPos = checkPos.getY();
                    spawnedOnSolid = true;
                    break;
                }
            }
            
            // Fallback to a heightmap if no solid block is found nearby.
            if (!spawnedOnSolid) {
                // The heightmap gives the first free Y above the topmost motion-blocking block in
                // that column.
                foundYPos = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(spawnPosX), (int) Math.floor(spawnPosZ));
            }

            BlockPos spawnPos = BlockPos.containing(spawnPosX, foundYPos, spawnPosZ);
            
            Entity mobEntity = mobType.create(level);
            // A type whose create result is null or not a Mob spawns nothing for this slot.
            if (mobEntity instanceof Mob vengefulMob) {
                // Set the position before finalizing the spawn.
                vengefulMob.setPos(spawnPosX, foundYPos, spawnPosZ);
                
                // Runs the type's spawn initialization as an EVENT spawn with no group data, using
                // the local difficulty at the spawn block.
                EventHooks.finalizeMobSpawn(vengefulMob, level, level.getCurrentDifficultyAt(spawnPos), MobSpawnType.EVENT, null);
                
                vengefulMob.setCustomName(Component.literal("§c§lVengeful Spirit"));
                vengefulMob.setCustomNameVisible(true);
                
                // 20 * 60 * 20 is 24000 ticks, which is 20 minutes. Amplifier 1 is level II.
                vengefulMob.addEffect(new MobEffectInstance(MobEffects.DAMAGE_BOOST, 20 * 60 * 20, 1, false, true));
                vengefulMob.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SPEED, 20 * 60 * 20, 1, false, true));
                
                level.addFreshEntity(vengefulMob);
                // The target is set once the mob is in the level, pointing it straight at the
                // killer.
                vengefulMob.setTarget(targetPlayer);

                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, spawnPosX, foundYPos + 1.0, spawnPosZ, 5, 0.5, 0.5, 0.5, 0);
            }
        }
    }
}
