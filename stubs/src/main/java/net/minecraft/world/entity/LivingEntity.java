// Stand-in for Minecraft 1.21.1 (not the real game): living entity with health, effects, attributes, equipment and the damage/death flow.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes;
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    protected final EnumMap<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private final Brain<?> brain = new Brain<>();
    private float health;
    protected boolean dead;
    private float lastHurt;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    protected Player lastHurtByPlayer;
    private boolean fallFlying;
    public int hurtTime;
    public int deathTime;
    /** Experience handed out at the last death (after LivingExperienceDropEvent), for checks. */
    public int droppedExperience;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = type.getDefaultAttributes() == null ? new LinkedHashMap<>() : type.getDefaultAttributes().createInstances();
        this.health = getMaxHealth();
    }

    // ---- attributes ----
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }
    public boolean hasAttribute(Holder<Attribute> attribute) { return attributes.containsKey(attribute); }
    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Entity " + getType() + " has no attribute " + attribute.value());
        return inst.getValue();
    }
    public double getAttributeBaseValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Entity " + getType() + " has no attribute " + attribute.value());
        return inst.getBaseValue();
    }
    public float getScale() {
        AttributeInstance scale = attributes.get(Attributes.SCALE);
        return scale == null ? 1.0f : (float) scale.getValue();
    }
    @Override public float getBbWidth() { return super.getBbWidth() * getScale(); }
    @Override public float getBbHeight() { return super.getBbHeight() * getScale(); }

    // ---- health ----
    public float getHealth() { return health; }
    public void setHealth(float health) { this.health = Math.max(0.0f, Math.min(health, getMaxHealth())); }
    public float getMaxHealth() {
        AttributeInstance inst = attributes.get(Attributes.MAX_HEALTH);
        // A missing max-health attribute gives 20 here, whereas the game's attribute lookup throws
        // IllegalArgumentException.
        return inst == null ? 20.0f : (float) inst.getValue();
    }
    public void heal(float amount) {
        // No LivingHealEvent is posted here, unlike NeoForge, where that event can change or
        // cancel the heal.
        if (getHealth() > 0.0f) setHealth(getHealth() + amount);
    }
    public boolean isDeadOrDying() { return health <= 0.0f; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0.0f; }

    // ---- effects ----
    public boolean addEffect(MobEffectInstance effect) { return addEffect(effect, null); }
    public boolean addEffect(MobEffectInstance effect, Entity source) {
        // This stub makes no applicability check, posts no MobEffectEvent and applies none of the
        // effect's attribute modifiers, all of which the game does when adding an effect.
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        if (old != null) return old.update(effect);
        activeEffects.put(effect.getEffect(), new MobEffectInstance(effect));
        return true;
    }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public Map<Holder<MobEffect>, MobEffectInstance> getActiveEffectsMap() { return activeEffects; }
    public boolean removeEffect(Holder<MobEffect> effect) { return activeEffects.remove(effect) != null; }
    public boolean removeAllEffects() {
        boolean any = !activeEffects.isEmpty();
        activeEffects.clear();
        return any;
    }
    protected void tickEffects() {
        activeEffects.values().removeIf(e -> !e.tick());
    }

    // ---- equipment ----
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }
    public ItemStack getOffhandItem() { return getItemBySlot(EquipmentSlot.OFFHAND); }
    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }
    public float getEquipmentDropChance(EquipmentSlot slot) { return dropChances.getOrDefault(slot, defaultDropChance()); }
    protected float defaultDropChance() { return 1.0f; }

    // ---- misc ----
    public Brain<?> getBrain() { return brain; }
    public boolean isFallFlying() { return fallFlying; }
    protected void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }
    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public void setLastHurtByMob(LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = tickCount;
    }
    public LivingEntity getKillCredit() { return lastHurtByPlayer != null ? lastHurtByPlayer : lastHurtByMob; }
    @Override public boolean isCurrentlyGlowing() {
        return super.isCurrentlyGlowing() || hasEffect(net.minecraft.world.effect.MobEffects.GLOWING);
    }
    public boolean hasLineOfSight(Entity target) {
        if (target.level() != level()) return false;
        Vec3 from = getEyePosition();
        Vec3 to = target.getEyePosition();
        if (from.distanceTo(to) > 128.0) return false;
        return level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, CollisionContext.empty()))
                .getType() == HitResult.Type.MISS;
    }

    // ---- damage and death ----
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (level() == null || level().isClientSide() || isRemoved() || isDeadOrDying() || isInvulnerableTo(source)) return false;
        LivingIncomingDamageEvent incoming = NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source, amount));
        if (incoming.isCanceled()) return false;
        amount = incoming.getAmount();
        if (amount <= 0.0f) return false;
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            float extra = amount - lastHurt;
            lastHurt = amount;
            amount = extra;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            hurtTime = 10;
        }
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            if (attacker instanceof Player player) lastHurtByPlayer = player;
        }
        actuallyHurt(source, amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected boolean isInvulnerableTo(DamageSource source) { return isInvulnerable(); }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingDamageEvent.Pre pre = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(this, source, amount));
        // Only the event's damage reaches health here, while the game also reduces damage by
        // armor, enchantments and absorption.
        float damage = Math.max(0.0f, pre.getNewDamage());
        if (damage > 0.0f) setHealth(getHealth() - damage);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source, amount, damage));
    }

    /** Death: LivingDeathEvent (cancel keeps the entity), drops, experience, then removal. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (NeoForge.EVENT_BUS.post(new LivingDeathEvent(this, source)).isCanceled()) return;
        dead = true;
        if (!level().isClientSide()) {
            dropAllDeathLoot(source);
            dropExperience();
        }
        // The entity is removed at once here, while the game keeps it in a dying state and removes
        // it after deathTime reaches 20 in tickDeath; this stub never counts deathTime.
        onDeathRemoval();
    }

    protected void onDeathRemoval() { remove(RemovalReason.KILLED); }

    protected void dropAllDeathLoot(DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            // Here only stacks with a chance of at least 1 drop, with no random roll and no loot
            // table, while the game's Mob rolls lower chances at random and adds loot-table drops.
            if (!stack.isEmpty() && getEquipmentDropChance(slot) >= 1.0f) {
                drops.add(new ItemEntity(level(), getX(), getY() + 0.5, getZ(), stack.copy()));
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
        LivingDropsEvent event = NeoForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayer != null));
        if (!event.isCanceled()) {
            for (ItemEntity drop : event.getDrops()) level().addFreshEntity(drop);
        }
    }

    public int getExperienceReward() { return 0; }

    protected void dropExperience() {
        int reward = getExperienceReward();
        if (reward <= 0 || lastHurtByPlayer == null) return;
        LivingExperienceDropEvent event = NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(this, lastHurtByPlayer, reward));
        // The amount is only recorded here, while the game spawns experience orbs, and its player
        // kill credit expires after a while, which lastHurtByPlayer never does in this stub.
        if (!event.isCanceled()) droppedExperience = event.getDroppedExperience();
    }

    @Override
    protected double getGravity() { return 0.08; }
    @Override
    protected float getAirDrag() { return 0.91f; }

    @Override
    public void tick() {
        super.tick();
        if (hurtTime > 0) hurtTime--;
        if (isRemoved()) return;
        tickEffects();
        // The game ticks brains from the server AI step of each mob, not from LivingEntity.tick.
        brain.tick();
    }
}
