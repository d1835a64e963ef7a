// Stand-in for Minecraft 1.21.1 (not the real game): an item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final int LIFETIME = 6000;
    private ItemStack item = ItemStack.EMPTY;
    private int pickupDelay;
    private int age;
    private float health = 5.0f;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() { return item; }
    public void setItem(ItemStack stack) { this.item = stack; }
    public void setPickUpDelay(int ticks) { this.pickupDelay = ticks; }
    public void setDefaultPickUpDelay() { this.pickupDelay = 10; }
    public void setNoPickUpDelay() { this.pickupDelay = 0; }
    public boolean hasPickUpDelay() { return pickupDelay > 0; }
    public int getAge() { return age; }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerable() || isRemoved()) return false;
        health -= amount;
        if (health <= 0) discard();
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        if (pickupDelay > 0 && pickupDelay != Short.MAX_VALUE) pickupDelay--;
        // Age always rises here, unlike the game, which holds it still for items with an unlimited
        // lifetime.
        if (++age >= LIFETIME || item.isEmpty()) discard();
    }
}
