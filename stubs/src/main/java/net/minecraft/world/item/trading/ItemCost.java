// Stand-in for Minecraft 1.21.1 (not the real game): what a trade asks for (item and count).
package net.minecraft.world.item.trading;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record ItemCost(Holder<Item> item, int count) {
    public ItemCost(ItemLike item, int count) {
        this(item.asItem().builtInRegistryHolder(), count);
    }

    public ItemCost(ItemLike item) {
        this(item, 1);
    }

    public ItemStack itemStack() { return new ItemStack(item, count); }

    public boolean test(ItemStack stack) { return stack.is(item); }
}
