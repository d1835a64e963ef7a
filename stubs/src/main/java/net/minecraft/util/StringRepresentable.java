// Stand-in for Minecraft 1.21.1 (not the real game): a value with a serialized lowercase name.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
