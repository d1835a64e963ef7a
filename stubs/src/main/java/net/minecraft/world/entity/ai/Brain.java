// Stand-in for Minecraft 1.21.1 (not the real game): an entity brain holding memories (with expiry) and an activity.
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;

public class Brain<E extends LivingEntity> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();
    private final Map<MemoryModuleType<?>, Long> expiries = new HashMap<>();
    private Activity activeActivity = Activity.IDLE;

    /**
     * Any memory type is stored here, while the game's Brain keeps only memory types registered
     * for that brain and ignores the rest.
     */
    public <U> void setMemory(MemoryModuleType<U> type, U value) {
        expiries.remove(type);
        if (value == null) memories.remove(type);
        else memories.put(type, value);
    }

    public <U> void setMemoryWithExpiry(MemoryModuleType<U> type, U value, long ticksToLive) {
        setMemory(type, value);
        if (value != null) expiries.put(type, ticksToLive);
    }

    public <U> void eraseMemory(MemoryModuleType<U> type) {
        memories.remove(type);
        expiries.remove(type);
    }

    @SuppressWarnings("unchecked")
    public <U> Optional<U> getMemory(MemoryModuleType<U> type) {
        return Optional.ofNullable((U) memories.get(type));
    }

    public boolean hasMemoryValue(MemoryModuleType<?> type) { return memories.containsKey(type); }

    public long getTimeUntilExpiry(MemoryModuleType<?> type) { return expiries.getOrDefault(type, 0L); }

    /**
     * This stub always switches, while the game's Brain only switches when the activity is
     * registered and its memory requirements are met.
     */
    public void setActiveActivityIfPossible(Activity activity) { this.activeActivity = activity; }

    public boolean isActive(Activity activity) { return activeActivity == activity; }

    public Activity getActiveActivity() { return activeActivity; }

    /** Counts memory lifetimes down by one tick and forgets expired ones. */
    public void tick() {
        expiries.replaceAll((k, v) -> v - 1);
        expiries.entrySet().removeIf(e -> {
            if (e.getValue() <= 0) {
                memories.remove(e.getKey());
                return true;
            }
            return false;
        });
    }
}
