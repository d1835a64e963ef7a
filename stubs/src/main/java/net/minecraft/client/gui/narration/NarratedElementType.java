// Stand-in for Minecraft 1.21.1 (not the real game): the kinds of narration a widget gives.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE, POSITION, HINT, USAGE
}
