/*
 * Lets a client ask the server for the card lists it should display and answers with a
 * SyncActiveCardsPacket. The request carries no data, and the reply is built from WorldCardData on
 * the server thread.
 */
package com.example.corruptioncards.network;

import com.example.corruptioncards.card.WorldCardData;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sent from the client to the server to request the current effects data (Lucky & Permanent active cards).
 */
public record RequestActiveCardsPacket() implements CustomPacketPayload {

    public static final CustomPacketPayload.Type<RequestActiveCardsPacket> TYPE =
            new CustomPacketPayload.Type<>(
                    ResourceLocation.fromNamespaceAndPath("corruptioncards", "request_active_cards"));

    /**
     * Nothing is written or read, since the packet's arrival is the whole request.
     */
    public static final StreamCodec<ByteBuf, RequestActiveCardsPacket> STREAM_CODEC =
            StreamCodec.of(
                    (buf, packet) -> {},
                    buf -> new RequestActiveCardsPacket()
            );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final RequestActiveCardsPacket packet, final IPayloadContext context) {
        // Deferred to the main server thread because WorldCardData is shared world state.
        context.enqueueWork(() -> {
            // Ignored when there is no server-side player, for example if this is handled on a
            // client.
            if (context.player() instanceof ServerPlayer serverPlayer) {
                WorldCardData data = WorldCardData.get(serverPlayer.serverLevel());
                // Whole in-game days of 24000 ticks, so a day time of 50000 gives day 2 and
                // matches cards recorded for that day.
                long currentDay = serverPlayer.serverLevel().getDayTime() / 24000L;
                
                // Lucky cards only count if they were drawn today
                List<String> luckyIds = (data.getLastCardDay() == currentDay) 
                    ? data.getActiveLuckyCards() 
                    : new ArrayList<>();
                // Permanent cards are sent regardless of day.
                List<String> permanentIds = data.getActivePermanentCards();
                
                // Synchronize with player
                PacketDistributor.sendToPlayer(
                    serverPlayer,
                    new SyncActiveCardsPacket(luckyIds, permanentIds)
                );
            }
        });
    }
}
