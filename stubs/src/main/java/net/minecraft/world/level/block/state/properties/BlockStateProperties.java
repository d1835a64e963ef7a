// Stand-in for Minecraft 1.21.1 (not the real game): shared block state properties.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    public static final DirectionProperty FACING = DirectionProperty.create("facing");
}
