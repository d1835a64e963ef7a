/*
 * On each server tick, checks the overworld for a card count of 25 or more active permanent cards
 * and then starts the Singularity. Starting it sets a flag in WorldCardData, sends packets and
 * sounds to overworld players, and begins a 120-tick countdown. When the countdown ends, a
 * randomly chosen overworld player is passed to the titan spawn. Two static counters carry state
 * between ticks and are held in memory only, while the Singularity and titan-spawned flags come
 * from WorldCardData. Once the titan has spawned, the tick only plays ambient particles every 20
 * ticks.
 */
package com.example.corruptioncards.endgame;

import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.network.EarthquakeShakePacket;
import com.example.corruptioncards.network.SyncSingularityPacket;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "corruptioncards")
public class SingularityManager {

    /**
     * Paces the card check to once every 100 ticks. After the Singularity starts, it sets the
     * particle rhythm of once every 20 ticks.
     */
    private static int tickCounter = 0;
    /**
     * A value of -1 means no countdown is running. A positive value is the ticks left before the
     * titan spawns, and 0 means a countdown has just ended.
     */
    private static int cinematicCountdown = -1;

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;
        ServerLevel overworld = event.getServer().overworld();

        // Таймер синематика
        if (cinematicCountdown > 0) {
            cinematicCountdown--;
            // The titan spawn needs a player. If the overworld is empty, the countdown simply
            // stops at 0, and the triggered-without-titan branch below starts it again on the next
            // tick.
            if (cinematicCountdown == 0 && !overworld.players().isEmpty()) {
                ServerPlayer targetPlayer = overworld.players().get(overworld.random.nextInt(overworld.players().size()));
                SingularityTitanEntity.spawn(overworld, targetPlayer);
                WorldCardData.get(overworld).setSpawnedTitan(true);
            }
            // While a countdown is running, returning here skips every other check.
            return;
        }

        WorldCardData data = WorldCardData.get(overworld);

        // Если Сингулярность наступила - показываем атмосферу каждые 20 тиков
        // и выходим из проверок
        if (data.isSingularityTriggered()) {
            // A countdown that ended with nobody in the overworld, or was lost to a restart, runs
            // again until the titan has spawned.
            if (!data.hasSpawnedTitan()) {
                cinematicCountdown = 120;
                return;
            }
            if (tickCounter % 20 == 0) {
                playSingularityAtmosphere(overworld);
            }
            return;
        }

        // Outside the Singularity, the card count is read only once every 100 ticks, about 5
        // seconds.
        if (tickCounter < 100) return;
        tickCounter = 0;

        if (data.getActivePermanentCards().size() >= 25 && !data.isSingularityTriggered() && !data.hasSpawnedTitan()) {
            triggerSingularity(overworld, data);
        }
    }

    private static void triggerSingularity(ServerLevel level, WorldCardData data) {
        data.setSingularityTriggered(true);

        for (ServerPlayer player : level.players()) {
            PacketDistributor.sendToPlayer(player, new SyncSingularityPacket(true));
            PacketDistributor.sendToPlayer(player, new EarthquakeShakePacket(120, 1.5f));

            player.sendSystemMessage(Component.literal("§5§lSINGULARITY §d✦ Reality fractures... All permanent cards are bound. The Titan awakens."));
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 5.0f, 0.4f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 12.0f, 0.2f);
        }

        // The countdown of 120 ticks, about 6 seconds, equals the 120 passed to the shake packet.
        cinematicCountdown = 120;
    }

    private static void playSingularityAtmosphere(ServerLevel level) {
        for (ServerPlayer player : level.players()) {
            // Portal particles land within 8 blocks horizontally of the player and 0 to 4 blocks
            // above their feet. Dragon breath stays centred one block above them.
            double px = player.getX() + (level.random.nextDouble() - 0.5) * 16;
            double py = player.getY() + level.random.nextInt(5);
            double pz = player.getZ() + (level.random.nextDouble() - 0.5) * 16;

            // Частицы портала и дыхания дракона вокруг игрока
            level.sendParticles(ParticleTypes.PORTAL, px, py, pz, 3, 0.5, 0.5, 0.5, 0.05);
            level.sendParticles(ParticleTypes.DRAGON_BREATH, player.getX(), player.getY() + 1.0, player.getZ(), 2, 1.0, 0.5, 1.0, 0.01);
        }
    }
}
