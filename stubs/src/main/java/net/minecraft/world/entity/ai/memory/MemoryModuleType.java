// Stand-in for Minecraft 1.21.1 (not the real game): keys of a brain's memories.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Unit;
import net.minecraft.world.entity.LivingEntity;

public class MemoryModuleType<U> {
    public static final MemoryModuleType<UUID> ANGRY_AT = new MemoryModuleType<>("angry_at");
    public static final MemoryModuleType<LivingEntity> ATTACK_TARGET = new MemoryModuleType<>("attack_target");
    public static final MemoryModuleType<Unit> DIG_COOLDOWN = new MemoryModuleType<>("dig_cooldown");
    public static final MemoryModuleType<BlockPos> DISTURBANCE_LOCATION = new MemoryModuleType<>("disturbance_location");
    public static final MemoryModuleType<Unit> IS_SNIFFING = new MemoryModuleType<>("is_sniffing");
    public static final MemoryModuleType<LivingEntity> ROAR_TARGET = new MemoryModuleType<>("roar_target");
    public static final MemoryModuleType<Unit> SONIC_BOOM_COOLDOWN = new MemoryModuleType<>("sonic_boom_cooldown");

    private final String name;

    /**
     * Keys here are built from a bare name and never registered, while the game registers each
     * memory key with an optional codec.
     */
    public MemoryModuleType(String name) { this.name = name; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
