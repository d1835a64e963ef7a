// Stand-in for Minecraft 1.21.1 (not the real game): NBT long array tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override public byte getId() { return TAG_LONG_ARRAY; }

    @Override public LongArrayTag copy() { return new LongArrayTag(data.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long v : data) out.writeLong(v);
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof LongArrayTag t && Arrays.equals(t.data, data)); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Prints like [1, 2] in this stub, where Minecraft prints SNBT such as [L;1L,2L].
     */
    @Override public String toString() { return Arrays.toString(data); }
}
