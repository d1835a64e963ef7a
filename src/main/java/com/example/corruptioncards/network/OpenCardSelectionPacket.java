package com.example.corruptioncards.network;

import com.example.corruptioncards.card.CardData;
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
 * Sent from the server to deal a hand: opens the card selection screen, or the intro screen first.
 *
 * @param cards     the cards to choose from.
 * @param showIntro whether the intro screen comes before the selection.
 */
public record OpenCardSelectionPacket(List<CardData> cards, boolean showIntro) implements CustomPacketPayload {

    public static final Type<OpenCardSelectionPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("corruptioncards", "open_card_selection"));

    public static final StreamCodec<ByteBuf, OpenCardSelectionPacket> STREAM_CODEC = StreamCodec.composite(
            CardData.STREAM_CODEC.apply(ByteBufCodecs.list()), OpenCardSelectionPacket::cards,
            ByteBufCodecs.BOOL, OpenCardSelectionPacket::showIntro,
            OpenCardSelectionPacket::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final OpenCardSelectionPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> ClientPacketHandlers.openCardScreen(packet.cards(), packet.showIntro()));
    }
}
