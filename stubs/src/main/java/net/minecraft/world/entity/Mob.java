// Stand-in for Minecraft 1.21.1 (not the real game): a mob with a target, navigation, sensing, spawn finalization and drop chances.
package net.minecraft.world.entity;

import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.ai.sensing.Sensing;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class Mob extends LivingEntity {
    private LivingEntity target;
    private final PathNavigation navigation = new PathNavigation(this);
    private final Sensing sensing = new Sensing(this);
    private boolean persistenceRequired;
    private boolean noAi;
    private MobSpawnType spawnType;
    protected int xpReward;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        // Hostile types get 5 here, while in the game Mob starts at 0 and subclasses such as
        // Monster set 5 themselves.
        this.xpReward = type.isHostile() ? 5 : 0;
    }

    public LivingEntity getTarget() { return target; }
    public void setTarget(LivingEntity target) { this.target = target; }
    public PathNavigation getNavigation() { return navigation; }
    public Sensing getSensing() { return sensing; }
    public void setPersistenceRequired() { this.persistenceRequired = true; }
    public boolean isPersistenceRequired() { return persistenceRequired; }
    public void setNoAi(boolean noAi) { this.noAi = noAi; }
    public boolean isNoAi() { return noAi; }
    public void setDropChance(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }
    @Override protected float defaultDropChance() { return 0.085f; }
    public MobSpawnType getSpawnType() { return spawnType; }
    @Override public int getExperienceReward() { return xpReward; }

    /** Records how the mob was spawned; the stand-in rolls no equipment. */
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, SpawnGroupData groupData) {
        this.spawnType = spawnType;
        return groupData;
    }

    @Override
    public void tick() {
        super.tick();
        if (target != null && (!target.isAlive() || target.level() != level())) target = null;
    }
}
