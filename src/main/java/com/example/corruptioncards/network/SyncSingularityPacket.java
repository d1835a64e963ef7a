/*
 * Carries one boolean from the server telling a client whether the singularity is active. The
 * handler only stores that flag in SingularityClientEffects for client code to read.
 */
package com.example.corruptioncards.network;

import com.example.corruptioncards.client.SingularityClientEffects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

public record SyncSingularityPacket(boolean active) implements CustomPacketPayload {

    public static final Type<SyncSingularityPacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("corruptioncards", "sync_singularity"));

    /**
     * The payload is encoded as a single boolean.
     */
    public static final StreamCodec<FriendlyByteBuf, SyncSingularityPacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL, SyncSingularityPacket::active,
            SyncSingularityPacket::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final SyncSingularityPacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> {
            // Runs on the client's main thread via enqueueWork; a later packet overwrites the flag
            // with no history kept.
            SingularityClientEffects.isSingularityActive = packet.active;
        });
    }
}
