/*
 * Declares the barrel's block and its block item as deferred entries under the corruptioncards
 * namespace. The holders resolve only after the registers have run on the mod bus.
 */
package com.example.corruptioncards.block;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's own block and its item. Both registers are added to the mod bus by the entry class.
 */
public class ModBlocks {

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("corruptioncards");
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("corruptioncards");

    /**
     * The factory receives these properties. A strength of 2.5 sets both the break time and the
     * blast resistance.
     */
    public static final DeferredBlock<ExplosiveBarrelBlock> EXPLOSIVE_BARREL = BLOCKS.registerBlock("explosive_barrel",
            ExplosiveBarrelBlock::new, BlockBehaviour.Properties.of().strength(2.5f).sound(SoundType.WOOD));

    /**
     * The item takes the block's registry name, explosive_barrel, with default item properties.
     */
    public static final DeferredItem<BlockItem> EXPLOSIVE_BARREL_ITEM = ITEMS.registerSimpleBlockItem(EXPLOSIVE_BARREL);
}
