// Stand-in for Minecraft 1.21.1 (not the real game): NBT int array tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    public int[] getAsArray() { return data; }

    public int size() { return data.length; }

    @Override public byte getId() { return TAG_INT_ARRAY; }

    @Override public IntArrayTag copy() { return new IntArrayTag(data.clone()); }

    @Override public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int v : data) out.writeInt(v);
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof IntArrayTag t && Arrays.equals(t.data, data)); }

    @Override public int hashCode() { return Arrays.hashCode(data); }

    /**
     * Prints Java's array form, such as [1, 2], instead of the game's SNBT form [I;1,2].
     */
    @Override public String toString() { return Arrays.toString(data); }
}
