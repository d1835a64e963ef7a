// Stand-in for Minecraft 1.21.1 (not the real game): an enchantment (description, definition: supported items, max level, and
// the enchantments it excludes).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, EnchantmentDefinition definition, HolderSet<Enchantment> exclusiveSet) {
    /** Two different enchantments that neither lists as exclusive can sit on one item. */
    public static boolean areCompatible(Holder<Enchantment> first, Holder<Enchantment> second) {
        return !first.equals(second) && !first.value().exclusiveSet().contains(second) && !second.value().exclusiveSet().contains(first);
    }

    public int getMaxLevel() { return definition.maxLevel(); }

    public int getMinLevel() { return 1; }

    public boolean isSupportedItem(ItemStack stack) { return definition.supportedItems().contains(stack.getItemHolder()); }

    public boolean canEnchant(ItemStack stack) { return isSupportedItem(stack); }

    public record EnchantmentDefinition(HolderSet<Item> supportedItems, int weight, int maxLevel) {
    }
}
