package com.example.corruptioncards.network;

import com.example.corruptioncards.client.ClientPacketHandlers;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * The server's answer to RequestActiveCardsPacket: the active card ids, which open the active cards
 * screen on the client.
 *
 * @param lucky     the lucky card ids drawn today.
 * @param permanent every permanent card id.
 */
public record SyncActiveCardsPacket(List<String> lucky, List<String> permanent) implements CustomPacketPayload {

    public static final Type<SyncActiveCardsPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("corruptioncards", "sync_active_cards"));

    public static final StreamCodec<ByteBuf, SyncActiveCardsPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SyncActiveCardsPacket::lucky,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), SyncActiveCardsPacket::permanent,
            SyncActiveCardsPacket::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SyncActiveCardsPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.openActiveCardsScreen(packet.lucky(), packet.permanent()));
    }
}
