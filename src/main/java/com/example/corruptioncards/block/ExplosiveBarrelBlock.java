/*
 * Gives the barrel block a single state property, a six-way facing that defaults to up.
 */
package com.example.corruptioncards.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * The explosive barrel: a block with a facing, upright by default. All its behaviour lives in
 * ExplosiveBarrelsEffect.
 */
public class ExplosiveBarrelBlock extends Block {

    public ExplosiveBarrelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The super constructor has already built the state definition through
        // createBlockStateDefinition, so FACING exists here. With no placement override, a placed
        // barrel takes this upright default.
        this.registerDefaultState(this.stateDefinition.any().setValue(BlockStateProperties.FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BlockStateProperties.FACING);
    }
}
