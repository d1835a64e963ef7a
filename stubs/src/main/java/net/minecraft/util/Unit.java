// Stand-in for Minecraft 1.21.1 (not the real game): the single-value "unit" type.
package net.minecraft.util;

public enum Unit {
    INSTANCE
}
