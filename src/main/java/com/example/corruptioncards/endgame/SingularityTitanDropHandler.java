/*
 * Handles the death of a warden tagged IsSingularityTitan. It plays death sounds, removes the
 * titan from the boss-bar and active-titan maps, and clears the Singularity flag. It then messages
 * every player in that level and drops a glowing, invulnerable echo shard named Singularity Core
 * and marked IsSingularityShard. A queue of delayed sound tasks, drained by the server tick
 * handler, plays a second burst of sounds 28 ticks after the shard is created. A client-only
 * nested handler adds tooltip lines to any echo shard carrying that mark.
 */
package com.example.corruptioncards.endgame;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.event.WorldBossEvents;
import com.example.corruptioncards.network.SyncSingularityPacket;

import java.util.Iterator;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

import org.jetbrains.annotations.NotNull;

@EventBusSubscriber(modid = "corruptioncards")
public class SingularityTitanDropHandler {
    /**
     * The death handler adds to this queue and the tick handler empties it. Each task stays queued
     * until its countdown reaches zero.
     */
    private static final Queue<DelayedSoundTask> DELAYED_SOUNDS = new ConcurrentLinkedQueue<>();

    private static class DelayedSoundTask {
        final ServerLevel level;
        final double x, y, z;
        /**
         * The only mutable field, lowered by one on each server tick.
         */
        int ticksLeft;

        DelayedSoundTask(ServerLevel level, double x, double y, double z, int ticksLeft) {
            this.level = level;
            this.x = x;
            this.y = y;
            this.z = z;
            this.ticksLeft = ticksLeft;
        }
    }

    /**
     * Each tick lowers every task by one. At zero or below, a task plays its three sounds once and
     * is removed through the iterator, which the concurrent queue allows during iteration.
     */
    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (DELAYED_SOUNDS.isEmpty())
            return;

        Iterator<DelayedSoundTask> iterator = DELAYED_SOUNDS.iterator();
        while (iterator.hasNext()) {
            DelayedSoundTask task = iterator.next();
            task.ticksLeft--;

            if (task.ticksLeft <= 0) {
                task.level.playSound(null, task.x, task.y, task.z, SoundEvents.WARDEN_HEARTBEAT, SoundSource.MASTER, 6.0f, 0.3f);
                task.level.playSound(null, task.x, task.y, task.z, SoundEvents.WARDEN_AMBIENT, SoundSource.MASTER, 3.0f, 0.4f);
                task.level.playSound(null, task.x, task.y, task.z, SoundEvents.RESPAWN_ANCHOR_SET_SPAWN, SoundSource.MASTER, 1.5f, 0.5f);
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onEntityDeath(LivingDeathEvent event) {
        if (event.getEntity() instanceof Warden warden) {
            if (warden.getPersistentData().getBoolean("IsSingularityTitan")) {
                if (!(warden.level() instanceof ServerLevel serverLevel))
                    return;

                // The boss-bar and titan maps are keyed by this UUID. The block position places
                // both the sounds and the shard.
                UUID uuid = warden.getUUID();
                BlockPos pos = warden.blockPosition();

                // Звуки смерти титана
                serverLevel.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.WARDEN_DEATH,
                        SoundSource.HOSTILE, 16.0f, 0.4f);
                serverLevel.playSound(null, pos.getX(), pos.getY(), pos.getZ(), SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 2.0f, 0.5f);

                // Удаляем зависшие бос-бары с экранов игроков
                ServerBossEvent bossEvent = WorldBossEvents.ACTIVE_BOSS_BARS.remove(uuid);
                // Removing all players clears the bar from their screens. Taking it out of the map
                // alone would leave it showing.
                if (bossEvent != null) {
                    bossEvent.removeAllPlayers();
                }
                SingularityTitanTickHandler.ACTIVE_TITANS.remove(uuid);

                WorldCardData data = WorldCardData.get(serverLevel);
                data.setSingularityTriggered(false); // Снимаем состояние Сингулярности

                for (ServerPlayer player : serverLevel.players()) {
                    // Sending false ends the Singularity state on each client, matching the true
                    // sent when it started.
                    PacketDistributor.sendToPlayer(player, new SyncSingularityPacket(false));
                    player.sendSystemMessage(Component
                            .literal("§5§lSINGULARITY DEFEATED §d✦ The fabric of reality restores. The sky clears."));
                    player.sendSystemMessage(Component.literal(
                            "§7✦ A pulsing fragment of a shattered world lingers in the dust, heavy with the weight of a broken void."));
                }

                // Изготовление кастомного осколка с тегом IsSingularityShard
                ItemStack shard = new ItemStack(Items.ECHO_SHARD);
                shard.set(DataComponents.CUSTOM_NAME,
                        Component.literal("Singularity Core")
                                .withStyle(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
                shard.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);

                // This boolean tag separates the shard from plain echo shards. The tooltip handler
                // reads the same key.
                CompoundTag tag = new CompoundTag();
                tag.putBoolean("IsSingularityShard", true);
                shard.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));

                serverLevel.addFreshEntity(createShardDrop(serverLevel, pos, shard));
            }
        }
    }

    @NotNull
    private static ItemEntity createShardDrop(ServerLevel serverLevel, BlockPos pos, ItemStack shard) {
        // The item appears at the centre of the titan's block, one block up.
        ItemEntity shardEntity = new ItemEntity(serverLevel, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                shard);
        shardEntity.setGlowingTag(true);

        shardEntity.setInvulnerable(true); // Защищаем от взрывов
        // Nobody can pick the shard up for ten ticks, half a second.
        shardEntity.setPickUpDelay(10);

        // Добавляем в очередь задержки (28 тиков = ~1.4 секунды)
        DELAYED_SOUNDS.add(new DelayedSoundTask(serverLevel, pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5, 28));
        return shardEntity;
    }

    /**
     * Registered only on the client side, where tooltips are built.
     */
    @EventBusSubscriber(modid = "corruptioncards", value = Dist.CLIENT)
    public static class ClientTooltipHandler {
        @SubscribeEvent
        public static void onTooltip(ItemTooltipEvent event) {
            ItemStack stack = event.getItemStack();
            if (stack.is(Items.ECHO_SHARD)) {
                CustomData customData = stack.get(DataComponents.CUSTOM_DATA);
                // A missing key reads as false, so plain echo shards get no extra lines.
                if (customData != null && customData.copyTag().getBoolean("IsSingularityShard")) {
                    event.getToolTip().add(Component.literal("§5✦ Fragment of a broken reality."));
                    event.getToolTip().add(Component.literal("§7Torn from the core of the Singularity Titan."));
                    event.getToolTip().add(Component.literal("§cUse it to shatter the cards and unleash the Nightmare."));
                }
            }
        }
    }
}
