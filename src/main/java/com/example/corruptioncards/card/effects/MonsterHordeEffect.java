package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;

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
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Permanent card: a cooldown runs down, then a horde of zombies, skeletons and spiders rises on
 * the surface around every player in the overworld and hunts that player; then a new cooldown is
 * drawn.
 */
public class MonsterHordeEffect {

    public static final String CARD_ID = "monster_horde";

    private static final EntityType<?>[] HORDE_TYPES = {EntityType.ZOMBIE, EntityType.SKELETON, EntityType.SPIDER};

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        int cooldown = data.getHordeCooldown();
        if (cooldown > 0) {
            data.setHordeCooldown(cooldown - 1);
            return;
        }
        // With nobody here the cooldown stays at zero and the horde waits for a player.
        if (level.players().isEmpty()) return;

        for (ServerPlayer player : level.players()) {
            player.sendSystemMessage(Component.literal("☠ A monster horde is closing in on you! ☠")
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD));
            level.playSound(null, player.blockPosition(), SoundEvents.RAID_HORN.value(), SoundSource.HOSTILE, 1.5f, 0.8f);
            spawnHorde(level, player);
        }

        int min = ModConfig.INSTANCE.getHordeMin();
        int max = ModConfig.INSTANCE.getHordeMax();
        // Draws from min to max - 1; if max is not above min the cooldown is exactly min.
        data.setHordeCooldown(min + level.random.nextInt(Math.max(1, max - min)));
    }

    /**
     * Spawns 6 to 9 mobs, each 10 to 18 blocks from the player in a random direction, standing on
     * the top block of its column.
     */
    private static void spawnHorde(ServerLevel level, ServerPlayer player) {
        int count = 6 + level.random.nextInt(4);
        for (int i = 0; i < count; i++) {
            double angle = level.random.nextDouble() * Math.PI * 2;
            double distance = 10.0 + level.random.nextDouble() * 8.0;
            int x = (int) Math.floor(player.getX() + Math.cos(angle) * distance);
            int z = (int) Math.floor(player.getZ() + Math.sin(angle) * distance);
            int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);

            EntityType<?> type = HORDE_TYPES[level.random.nextInt(HORDE_TYPES.length)];
            Entity entity = type.create(level);
            if (entity instanceof Mob mob) {
                mob.moveTo(x + 0.5, y, z + 0.5, level.random.nextFloat() * 360f, 0f);
                EventHooks.finalizeMobSpawn(mob, level, level.getCurrentDifficultyAt(new BlockPos(x, y, z)), MobSpawnType.EVENT, null);
                level.addFreshEntity(mob);
                mob.setTarget(player);
                level.sendParticles(ParticleTypes.LARGE_SMOKE, x + 0.5, y + 0.5, z + 0.5, 8, 0.3, 0.5, 0.3, 0.02);
            }
        }
    }
}
