package com.example.corruptioncards.card;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

/**
 * Lucky cards last one day; permanent cards change the world for good.
 */
public enum CardType {
    LUCKY,
    PERMANENT;

    /**
     * Sent as the ordinal in one byte, so the order of the constants is part of the wire layout.
     */
    public static final StreamCodec<ByteBuf, CardType> STREAM_CODEC = StreamCodec.of(
            (buf, type) -> buf.writeByte(type.ordinal()),
            buf -> values()[buf.readByte()]
    );
}
