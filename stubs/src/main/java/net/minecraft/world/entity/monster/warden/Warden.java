// Stand-in for Minecraft 1.21.1 (not the real game): the warden, with per-entity anger levels.
package net.minecraft.world.entity.monster.warden;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class Warden extends Monster {
    public static final int MAX_ANGER = 150;
    private final Map<UUID, Integer> anger = new HashMap<>();

    public Warden(EntityType<? extends Warden> type, Level level) {
        super(type, level);
    }

    public void increaseAngerAt(Entity entity, int amount, boolean playListeningSound) {
        // The sound flag is ignored here and anger never decays, unlike the game.
        anger.merge(entity.getUUID(), amount, (a, b) -> Math.min(MAX_ANGER, a + b));
    }

    public int getAngerLevel(Entity entity) { return anger.getOrDefault(entity.getUUID(), 0); }
}
