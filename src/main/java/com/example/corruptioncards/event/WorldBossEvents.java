package com.example.corruptioncards.event;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerBossEvent;

/**
 * The boss bars of the living world bosses, by the boss's UUID. Kept in memory only: a bar is
 * added when its boss spawns and removed when it dies.
 */
public class WorldBossEvents {
    public static final Map<UUID, ServerBossEvent> ACTIVE_BOSS_BARS = new ConcurrentHashMap<>();
}
