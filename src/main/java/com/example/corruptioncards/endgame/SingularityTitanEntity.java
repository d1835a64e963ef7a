/*
 * Summons a giant, heavily buffed warden on the surface at a random point 45 to 70 blocks from a
 * player and sets it on that player. The new warden is flagged in its persistent data and given a
 * purple boss bar, stored in WorldBossEvents.ACTIVE_BOSS_BARS under its UUID. Its UUID also goes
 * into SingularityTitanTickHandler.ACTIVE_TITANS, which the tick handler reads every server tick
 * to drive the titan from then on. Nothing at all happens if the warden cannot be created.
 */
package com.example.corruptioncards.endgame;

import com.example.corruptioncards.event.WorldBossEvents;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Unit;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.level.levelgen.Heightmap;

public class SingularityTitanEntity {

    /**
     * The player is both the origin of the random spawn ring and the target of the warden's anger.
     */
    public static void spawn(ServerLevel level, ServerPlayer player) {
        BlockPos playerPos = player.blockPosition();

        // Calculate random spawn point between 45 and 70 blocks away
        double minDistance = 45.0D;
        double maxDistance = 70.0D;
        // Uniform in [45, 70): a roll of 0.4 gives 45 + 0.4 * 25 = 55 blocks.
        double distance = minDistance + level.random.nextDouble() * (maxDistance - minDistance);
        double angle = level.random.nextDouble() * 2.0D * Math.PI;
        
        // Casting truncates each offset toward zero by under one block, so the real horizontal
        // distance can fall up to about 1.4 blocks short of the rolled one.
        int offsetX = (int) (Math.cos(angle) * distance);
        int offsetZ = (int) (Math.sin(angle) * distance);

        // The heightmap lookup replaces the Y of 0 with the top motion-blocking, non-leaf height
        // of that column, so the titan lands on the ground and not on tree canopy.
        BlockPos spawnPos = level.getHeightmapPos(
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                new BlockPos(playerPos.getX() + offsetX, 0, playerPos.getZ() + offsetZ));

        Warden warden = EntityType.WARDEN.create(level);
        if (warden != null) {
            // Adding 0.5 centres the warden in its block column.
            warden.setPos(spawnPos.getX() + 0.5D, spawnPos.getY(), spawnPos.getZ() + 0.5D);

            // Mark as Singularity Titan
            warden.getPersistentData().putBoolean("IsSingularityTitan", true);
            // Marks the warden as persistent so it does not despawn.
            warden.setPersistenceRequired();

            // Name Tag & Custom Name
            warden.setCustomName(Component.literal("Singularity Titan").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            warden.setCustomNameVisible(true);

            // Boost Attributes: Scale (giant height), Health, Speed, Armor
            var scaleAttr = warden.getAttribute(Attributes.SCALE);
            if (scaleAttr != null) {
                scaleAttr.setBaseValue(4.5D); // Giant scale!
            }

            var healthAttr = warden.getAttribute(Attributes.MAX_HEALTH);
            if (healthAttr != null) {
                healthAttr.setBaseValue(2500.0D); // Max Health raised to 2500!
                // Health must be set after the max is raised, since setHealth clamps to the
                // current max; otherwise the titan would start below full health.
                warden.setHealth(2500.0f);
            }

            var armorAttr = warden.getAttribute(Attributes.ARMOR);
            if (armorAttr != null) {
                armorAttr.setBaseValue(25.0D); // High Armor
            }

            var armorToughnessAttr = warden.getAttribute(Attributes.ARMOR_TOUGHNESS);
            if (armorToughnessAttr != null) {
                armorToughnessAttr.setBaseValue(15.0D); // Advanced Toughness
            }

            var speedAttr = warden.getAttribute(Attributes.MOVEMENT_SPEED);
            if (speedAttr != null) {
                speedAttr.setBaseValue(0.21D); // High Speed
            }

            var attackAttr = warden.getAttribute(Attributes.ATTACK_DAMAGE);
            if (attackAttr != null) {
                attackAttr.setBaseValue(24.0D); // Extremely powerful
            }

            var knockbackResAttr = warden.getAttribute(Attributes.KNOCKBACK_RESISTANCE);
            if (knockbackResAttr != null) {
                knockbackResAttr.setBaseValue(1.0D); // Immune to knockback
            }

            // Spawn into world
            level.addFreshEntity(warden);

            // Emerge sound
            level.playSound(null, warden.getX(), warden.getY(), warden.getZ(), SoundEvents.WARDEN_EMERGE, SoundSource.HOSTILE, 16.0f, 0.5f);

            // Create dark purple BossBar
            ServerBossEvent bossEvent = new ServerBossEvent(
                    Component.literal("Singularity Titan").withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD),
                    BossEvent.BossBarColor.PURPLE,
                    BossEvent.BossBarOverlay.PROGRESS
            );
            // The boss bar starts with no viewers; the tick handler adds players who come within
            // 48 blocks.
            bossEvent.setDarkenScreen(true);
            // The tick handler finds this bar by the same UUID to update its progress and viewers.
            WorldBossEvents.ACTIVE_BOSS_BARS.put(warden.getUUID(), bossEvent);

            // Register UUID in active titans list
            SingularityTitanTickHandler.ACTIVE_TITANS.add(warden.getUUID());

            // Override Brain memories
            warden.getBrain().setMemoryWithExpiry(MemoryModuleType.DIG_COOLDOWN, Unit.INSTANCE, 1200L);
            // Erasing these memories drops any pending sniff, roar or investigation, and the
            // 1200-tick dig cooldown (one minute at 20 ticks per second) keeps the warden from
            // burrowing away at once.
            warden.getBrain().eraseMemory(MemoryModuleType.IS_SNIFFING);
            warden.getBrain().eraseMemory(MemoryModuleType.ROAR_TARGET);
            warden.getBrain().eraseMemory(MemoryModuleType.DISTURBANCE_LOCATION);

            // Anger towards the summoner!
            warden.setTarget(player);
            // Target, attack memory, anger and the FIGHT activity are all set so the brain starts
            // chasing the player straight away.
            warden.getBrain().setMemory(MemoryModuleType.ATTACK_TARGET, player);
            warden.getBrain().setMemory(MemoryModuleType.ANGRY_AT, player.getUUID());
            warden.increaseAngerAt(player, 80, true);
            warden.getBrain().setActiveActivityIfPossible(Activity.FIGHT);
        }
    }
}
