package com.example.corruptioncards.card.effects;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.config.ModConfig;
import com.example.corruptioncards.endgame.SingularityTitanTickHandler;
import com.example.corruptioncards.event.WorldBossEvents;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Permanent card: when the cooldown runs out a named, strengthened monster rises near a random
 * player with a red boss bar. The bars of living world bosses follow their health and the players
 * near them; the bar of a boss that is gone is removed.
 */
public class WorldBossesEffect {

    public static final String CARD_ID = "world_bosses";
    public static final String BOSS_TAG = "CorruptionWorldBoss";
    /** Players within this many blocks of a boss see its bar. */
    private static final double BAR_RANGE = 64.0;

    private static final EntityType<?>[] BOSS_TYPES = {EntityType.ZOMBIE, EntityType.VINDICATOR, EntityType.WITHER_SKELETON};
    private static final String[] BOSS_NAMES = {"Rotlord the Undying", "The Executioner", "Bone Tyrant"};

    public static void tick(ServerLevel level, WorldCardData data) {
        if (level.dimension() != Level.OVERWORLD) return;
        // Bars are kept up to date even after the card is gone, so a boss that is still alive
        // never leaves a stuck or stale bar behind.
        updateBossBars(level);
        if (!data.getActivePermanentCards().contains(CARD_ID)) return;

        int cooldown = data.getWorldBossCooldown();
        if (cooldown > 0) {
            data.setWorldBossCooldown(cooldown - 1);
            return;
        }
        if (level.players().isEmpty()) return;

        spawnBoss(level, level.players().get(level.random.nextInt(level.players().size())));
        int min = ModConfig.INSTANCE.getWorldBossMin();
        int max = ModConfig.INSTANCE.getWorldBossMax();
        // Draws from min to max - 1; if max is not above min the cooldown is exactly min.
        data.setWorldBossCooldown(min + level.random.nextInt(Math.max(1, max - min)));
    }

    private static void spawnBoss(ServerLevel level, ServerPlayer target) {
        int kind = level.random.nextInt(BOSS_TYPES.length);
        Entity entity = BOSS_TYPES[kind].create(level);
        if (!(entity instanceof Monster boss)) return;

        // 16 to 24 blocks from the player, on the surface.
        double angle = level.random.nextDouble() * Math.PI * 2;
        double distance = 16.0 + level.random.nextDouble() * 8.0;
        double x = Math.floor(target.getX() + Math.cos(angle) * distance) + 0.5;
        double z = Math.floor(target.getZ() + Math.sin(angle) * distance) + 0.5;
        int y = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(x), (int) Math.floor(z));
        boss.setPos(x, y, z);

        Component name = Component.literal(BOSS_NAMES[kind]).withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD);
        boss.setCustomName(name);
        boss.setCustomNameVisible(true);
        boss.setPersistenceRequired();
        boss.getPersistentData().putBoolean(BOSS_TAG, true);

        var health = boss.getAttribute(Attributes.MAX_HEALTH);
        if (health != null) {
            health.setBaseValue(200.0D);
            boss.setHealth(200.0f);
        }
        var attack = boss.getAttribute(Attributes.ATTACK_DAMAGE);
        if (attack != null) {
            attack.setBaseValue(attack.getBaseValue() + 8.0D);
        }
        var armor = boss.getAttribute(Attributes.ARMOR);
        if (armor != null) {
            armor.setBaseValue(10.0D);
        }
        var knockback = boss.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
        if (knockback != null) {
            knockback.setBaseValue(0.8D);
        }
        var scale = boss.getAttribute(Attributes.SCALE);
        if (scale != null) {
            scale.setBaseValue(1.6D);
        }

        level.addFreshEntity(boss);
        boss.setTarget(target);

        ServerBossEvent bar = new ServerBossEvent(name, BossEvent.BossBarColor.RED, BossEvent.BossBarOverlay.PROGRESS);
        bar.addPlayer(target);
        WorldBossEvents.ACTIVE_BOSS_BARS.put(boss.getUUID(), bar);

        level.playSound(null, boss.blockPosition(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2.0f, 0.8f);
        level.sendParticles(ParticleTypes.LARGE_SMOKE, x, y + 1.0, z, 40, 0.6, 1.0, 0.6, 0.05);
        level.getServer().getPlayerList().broadcastSystemMessage(
                Component.literal("☠ World boss " + BOSS_NAMES[kind] + " has risen near " + target.getName().getString() + "! ☠")
                        .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD), false);
    }

    /**
     * Every bar in the shared map except the titans' is checked against its boss in this level:
     * a living boss's bar shows its health and the players within range; a dead or missing boss's
     * bar is taken off every player and out of the map.
     */
    private static void updateBossBars(ServerLevel level) {
        Iterator<Map.Entry<UUID, ServerBossEvent>> it = WorldBossEvents.ACTIVE_BOSS_BARS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ServerBossEvent> entry = it.next();
            if (SingularityTitanTickHandler.ACTIVE_TITANS.contains(entry.getKey())) continue;
            ServerBossEvent bar = entry.getValue();

            if (level.getEntity(entry.getKey()) instanceof LivingEntity boss && boss.isAlive()) {
                bar.setProgress(boss.getHealth() / boss.getMaxHealth());
                double rangeSqr = BAR_RANGE * BAR_RANGE;
                for (ServerPlayer viewer : List.copyOf(bar.getPlayers())) {
                    if (viewer.isRemoved() || viewer.level() != level || viewer.distanceToSqr(boss) > rangeSqr) {
                        bar.removePlayer(viewer);
                    }
                }
                for (ServerPlayer player : level.players()) {
                    if (player.distanceToSqr(boss) <= rangeSqr && !bar.getPlayers().contains(player)) {
                        bar.addPlayer(player);
                    }
                }
            } else {
                bar.removeAllPlayers();
                it.remove();
            }
        }
    }
}
