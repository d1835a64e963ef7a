// Stand-in for Minecraft 1.21.1 (not the real game): an axe tool.
package net.minecraft.world.item;

public class AxeItem extends Item {
    public AxeItem(Item.Properties properties) {
        super(properties);
    }
}
