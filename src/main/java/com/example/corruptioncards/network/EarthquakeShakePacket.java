package com.example.corruptioncards.network;

import com.example.corruptioncards.client.ClientShakeHandler;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import org.jetbrains.annotations.NotNull;

/**
 * Sent from the server to a client to shake its camera.
 *
 * @param durationTicks how long the shake lasts, in ticks.
 * @param intensity     the starting strength, fading to nothing at the end.
 */
public record EarthquakeShakePacket(int durationTicks, float intensity) implements CustomPacketPayload {

    public static final Type<EarthquakeShakePacket> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath("corruptioncards", "earthquake_shake"));

    public static final StreamCodec<ByteBuf, EarthquakeShakePacket> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, EarthquakeShakePacket::durationTicks,
            ByteBufCodecs.FLOAT, EarthquakeShakePacket::intensity,
            EarthquakeShakePacket::new
    );

    @Override
    public @NotNull Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void handle(final EarthquakeShakePacket packet, final IPayloadContext context) {
        context.enqueueWork(() -> ClientShakeHandler.startShake(packet.durationTicks(), packet.intensity()));
    }
}
