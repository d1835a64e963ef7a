// Stand-in for Minecraft 1.21.1 (not the real game): anything that stands for an Item (items, blocks).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
