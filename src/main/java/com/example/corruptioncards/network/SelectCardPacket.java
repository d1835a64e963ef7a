package com.example.corruptioncards.network;

import com.example.corruptioncards.ServerModEvents;
import com.example.corruptioncards.card.CardData;
import com.example.corruptioncards.card.CardType;
import com.example.corruptioncards.card.WorldCardData;

import io.netty.buffer.ByteBuf;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sent from the client to the server when the player clicks a card to choose it.
 *
 * @param cardId the ID of the card the player selected.
 */
public record SelectCardPacket(String cardId) implements CustomPacketPayload {

    public static final Type<SelectCardPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("corruptioncards", "select_card"));

    public static final StreamCodec<ByteBuf, SelectCardPacket> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.STRING_UTF8, SelectCardPacket::cardId,
                    SelectCardPacket::new);

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SelectCardPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer serverPlayer) {
                ServerLevel level = serverPlayer.serverLevel();
                long currentDay = level.getDayTime() / 24000L;

                WorldCardData data = WorldCardData.get(level);

                // Find the matching card in the hand dealt to this player
                CardData selectedCard = null;
                for (CardData c : data.getPendingCards(serverPlayer.getUUID())) {
                    if (c.id().equals(packet.cardId())) {
                        selectedCard = c;
                        break;
                    }
                }

                if (selectedCard == null) {
                    return;
                }

                // ── Server-Side Validation: Reject if already active! ──
                boolean alreadyActivePermanent = data.getActivePermanentCards().contains(selectedCard.id());
                boolean alreadyActiveLucky = data.getLastCardDay() == currentDay && data.getActiveLuckyCards().contains(selectedCard.id());

                if (alreadyActivePermanent || alreadyActiveLucky) {
                    // Player tried to click a locked card. Let them know, and send them back to choose.
                    serverPlayer.sendSystemMessage(Component.literal("⚠ ")
                            .withStyle(ChatFormatting.RED)
                            .append(Component.literal("This card is already claimed. Choose another path.")
                                    .withStyle(ChatFormatting.GRAY)));
                    
                    // Reopen the card selection so they can choose again.
                    boolean showIntro = data.shouldShowPendingIntro(serverPlayer.getUUID());
                    ServerModEvents.scheduleCardReopen(serverPlayer.getUUID(), 10, showIntro);
                    return;
                }

                boolean isLucky = (selectedCard.type() == CardType.LUCKY);

                // Play type-appropriate confirmation effects on the client
                if (isLucky) {
                    serverPlayer.playNotifySound(SoundEvents.PLAYER_LEVELUP, SoundSource.MASTER, 0.5f, 1.2f);
                    serverPlayer.sendSystemMessage(
                            Component.literal("✦ ").withStyle(ChatFormatting.GREEN)
                                    .append(Component.literal("Fortune favors you. Make the most of it.").withStyle(ChatFormatting.YELLOW))
                    );
                } else {
                    serverPlayer.playNotifySound(SoundEvents.PORTAL_TRIGGER, SoundSource.MASTER, 0.4f, 0.5f);
                    serverPlayer.sendSystemMessage(
                            Component.literal("✹ ").withStyle(ChatFormatting.DARK_RED)
                                    .append(Component.literal("The world has been irrevocably altered.").withStyle(ChatFormatting.RED))
                    );
                }

                // Immediately register the selected card in the persistent world state
                data.addCard(selectedCard);

                // Clear pending selection state completely once a card is selected
                data.clearPendingSelection(serverPlayer.getUUID());

                // Sync active cards to the client
                PacketDistributor.sendToPlayer(
                    serverPlayer,
                    new UpdateCardCachePacket(data.getActiveLuckyCards(), data.getActivePermanentCards())
                );
            }
        });
    }
}
