// Stand-in for Minecraft 1.21.1 (not the real game): marks an item as taking no durability damage.
package net.minecraft.world.item.component;

public record Unbreakable(boolean showInTooltip) {
}
