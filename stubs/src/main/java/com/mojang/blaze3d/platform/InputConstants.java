// Stand-in for Minecraft 1.21.1 (not the real game): the key codes of the game's input layer.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public static final int KEY_C = 67;
}
