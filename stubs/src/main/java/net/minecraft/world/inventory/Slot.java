// Stand-in for Minecraft 1.21.1 (not the real game): one item slot of a container menu (holds its stack itself).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    public final int index;
    private ItemStack stack = ItemStack.EMPTY;
    private int changeCount;

    public Slot(int index) {
        this.index = index;
    }

    public ItemStack getItem() { return stack; }

    public boolean hasItem() { return !stack.isEmpty(); }

    public void set(ItemStack stack) {
        this.stack = stack;
        setChanged();
    }

    public void setChanged() { changeCount++; }

    /** How often this slot was marked changed (stand-in bookkeeping). */
    public int getChangeCount() { return changeCount; }

    public int getMaxStackSize() { return 99; }
}
