// Stand-in for Minecraft 1.21.1 (not the real game): kinds of saved data for data fixing (no fixing happens in the stand-in).
package net.minecraft.util.datafix;

public enum DataFixTypes {
    LEVEL, PLAYER, SAVED_DATA_COMMAND_STORAGE, SAVED_DATA_MAP_DATA, SAVED_DATA_RAIDS, SAVED_DATA_SCOREBOARD
}
