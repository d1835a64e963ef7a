package com.example.corruptioncards.network;

import com.example.corruptioncards.client.ClientCardCache;

import io.netty.buffer.ByteBuf;

import java.util.List;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sent from the server after a card is chosen, so the client's copy of the active cards matches.
 *
 * @param lucky     the active lucky card ids.
 * @param permanent the active permanent card ids.
 */
public record UpdateCardCachePacket(List<String> lucky, List<String> permanent) implements CustomPacketPayload {

    public static final Type<UpdateCardCachePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("corruptioncards", "update_card_cache"));

    public static final StreamCodec<ByteBuf, UpdateCardCachePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), UpdateCardCachePacket::lucky,
            ByteBufCodecs.STRING_UTF8.apply(ByteBufCodecs.list()), UpdateCardCachePacket::permanent,
            UpdateCardCachePacket::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final UpdateCardCachePacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            ClientCardCache.setLuckyCards(packet.lucky());
            ClientCardCache.setPermanentCards(packet.permanent());
        });
    }
}
