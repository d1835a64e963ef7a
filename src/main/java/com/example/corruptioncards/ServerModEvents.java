package com.example.corruptioncards;

import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardRegistry;
import com.example.corruptioncards.card.CardType;
import com.example.corruptioncards.card.WorldCardData;
import com.example.corruptioncards.network.OpenCardSelectionPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Deals the daily hand of cards and sends pending hands back to their players. A hand is stored
 * in WorldCardData before it is sent, so it survives a relog and a restart until a card is chosen.
 */
@EventBusSubscriber(modid = "corruptioncards")
public class ServerModEvents {

    private static final int HAND_SIZE = 3;

    /**
     * Reopens waiting to be sent, one per player; a newer request replaces an older one. Kept
     * only in memory: the hand itself is saved, and the next login sends it again.
     */
    private static final Map<UUID, ScheduledReopen> SCHEDULED_REOPENS = new HashMap<>();

    private static final class ScheduledReopen {
        private int ticksLeft;
        private final boolean showIntro;

        private ScheduledReopen(int ticksLeft, boolean showIntro) {
            this.ticksLeft = ticksLeft;
            this.showIntro = showIntro;
        }
    }

    /**
     * Sends the player's pending hand again after delayTicks server ticks, if the player is still
     * online then and has not chosen a card in the meantime.
     */
    public static void scheduleCardReopen(UUID playerId, int delayTicks, boolean showIntro) {
        SCHEDULED_REOPENS.put(playerId, new ScheduledReopen(delayTicks, showIntro));
    }

    /**
     * High priority so the new day is seen here before CardEffectManager runs the daily reset in
     * the same tick. The day counts as dealt once WorldCardData's last card day matches it; that
     * day is saved, so a restart does not deal a second hand on the same day.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.overworld();
        WorldCardData data = WorldCardData.get(overworld);

        runScheduledReopens(server, data);

        // With nobody online the day is left for the first player who joins.
        List<ServerPlayer> players = new ArrayList<>(server.getPlayerList().getPlayers());
        if (players.isEmpty()) return;

        long currentDay = overworld.getDayTime() / 24000L;
        if (data.getLastCardDay() == currentDay) return;
        // Only the world's first hand, dealt before any day, opens the intro.
        boolean showIntro = data.getLastCardDay() < 0;
        data.checkDayChange(overworld, currentDay);
        for (ServerPlayer player : players) {
            // A hand not yet chosen is kept instead of being replaced.
            if (data.hasPendingSelection(player.getUUID())) continue;

            List<CardData> hand = drawHand(data, overworld.getRandom());
            // Every card is claimed; nobody gets a hand today.
            if (hand.isEmpty()) return;

            data.setPendingSelection(player.getUUID(), hand, showIntro);
            PacketDistributor.sendToPlayer(player, new OpenCardSelectionPacket(hand, showIntro));
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        WorldCardData data = WorldCardData.get(player.serverLevel());
        UUID playerId = player.getUUID();
        if (data.hasPendingSelection(playerId)) {
            PacketDistributor.sendToPlayer(player, new OpenCardSelectionPacket(data.getPendingCards(playerId), data.shouldShowPendingIntro(playerId)));
        }
    }

    /**
     * Due reopens are collected first and sent afterwards, so the map is not changed while it is
     * being walked.
     */
    private static void runScheduledReopens(MinecraftServer server, WorldCardData data) {
        if (SCHEDULED_REOPENS.isEmpty()) return;

        Map<UUID, Boolean> due = new LinkedHashMap<>();
        Iterator<Map.Entry<UUID, ScheduledReopen>> it = SCHEDULED_REOPENS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ScheduledReopen> entry = it.next();
            ScheduledReopen reopen = entry.getValue();
            reopen.ticksLeft--;
            if (reopen.ticksLeft <= 0) {
                due.put(entry.getKey(), reopen.showIntro);
                it.remove();
            }
        }

        for (Map.Entry<UUID, Boolean> entry : due.entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            if (player == null || !data.hasPendingSelection(entry.getKey())) continue;
            PacketDistributor.sendToPlayer(player, new OpenCardSelectionPacket(data.getPendingCards(entry.getKey()), entry.getValue()));
        }
    }

    /**
     * Up to three cards of one type, drawn without repeats from the cards not yet claimed: a
     * permanent card is claimed once in the permanent list, a lucky card while it is active
     * today. The type is picked first among the types that still have unclaimed cards. Returns an
     * empty list when every card is claimed.
     */
    private static List<CardData> drawHand(WorldCardData data, RandomSource random) {
        // Insertion order follows CardRegistry, so a seeded random always picks the same hand.
        Map<CardType, List<CardData>> unclaimedByType = new LinkedHashMap<>();
        for (CardData card : CardRegistry.getAllCards()) {
            boolean claimed = card.type() == CardType.PERMANENT
                    ? data.getActivePermanentCards().contains(card.id())
                    : data.getActiveLuckyCards().contains(card.id());
            if (!claimed) {
                unclaimedByType.computeIfAbsent(card.type(), type -> new ArrayList<>()).add(card);
            }
        }
        if (unclaimedByType.isEmpty()) return List.of();

        List<CardType> types = new ArrayList<>(unclaimedByType.keySet());
        List<CardData> pool = unclaimedByType.get(types.get(random.nextInt(types.size())));

        List<CardData> hand = new ArrayList<>();
        while (hand.size() < HAND_SIZE && !pool.isEmpty()) {
            hand.add(pool.remove(random.nextInt(pool.size())));
        }
        return hand;
    }
}
