// Stand-in for Minecraft 1.21.1 (not the real game): NBT float tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public final class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /**
     * Always allocates; the game hands back a shared instance for 0.0F.
     */
    public static FloatTag valueOf(float data) { return new FloatTag(data); }

    @Override public byte getId() { return TAG_FLOAT; }

    @Override public FloatTag copy() { return this; }

    @Override public Number getAsNumber() { return data; }

    @Override public void write(DataOutput out) throws IOException { out.writeFloat(data); }

    @Override public String toString() { return data + "f"; }
}
