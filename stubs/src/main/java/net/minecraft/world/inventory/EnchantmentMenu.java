// Stand-in for Minecraft 1.21.1 (not the real game): enchanting table menu (slot 0 item, slot 1 lapis).
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class EnchantmentMenu extends AbstractContainerMenu {
    public EnchantmentMenu(int containerId) {
        super(containerId);
        addSlot(new Slot(0));
        addSlot(new Slot(1));
    }

    public EnchantmentMenu(int containerId, ItemStack item, ItemStack lapis) {
        this(containerId);
        getSlot(0).set(item);
        getSlot(1).set(lapis);
    }

    public int getGoldCount() { return getSlot(1).getItem().getCount(); }
}
