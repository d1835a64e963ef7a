// Stand-in for Minecraft 1.21.1 (not the real game): an enchantment (description and definition: supported items, max level).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, EnchantmentDefinition definition) {
    public int getMaxLevel() { return definition.maxLevel(); }

    public int getMinLevel() { return 1; }

    public boolean isSupportedItem(ItemStack stack) { return definition.supportedItems().contains(stack.getItemHolder()); }

    public boolean canEnchant(ItemStack stack) { return isSupportedItem(stack); }

    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int weight, int maxLevel) {
    }
}
