// Stand-in for Minecraft 1.21.1 (not the real game): a block affected by gravity (sand, gravel).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FallingBlock extends Block {
    public FallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
