// Stand-in for Minecraft 1.21.1 (not the real game): dye color of leather armor.
package net.minecraft.world.item.component;

public record DyedItemColor(int rgb, boolean showInTooltip) {
}
