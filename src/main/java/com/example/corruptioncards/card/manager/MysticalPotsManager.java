package com.example.corruptioncards.card.manager;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;

/**
 * The positions of today's mystical pots. Stored under MysticalPots as X, Y, Z compounds.
 */
public class MysticalPotsManager {

    private final Set<BlockPos> pots = new HashSet<>();

    public void load(CompoundTag nbt) {
        ListTag list = nbt.getList("MysticalPots", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag posTag = list.getCompound(i);
            pots.add(new BlockPos(posTag.getInt("X"), posTag.getInt("Y"), posTag.getInt("Z")));
        }
    }

    public void save(CompoundTag nbt) {
        ListTag list = new ListTag();
        for (BlockPos pos : pots) {
            CompoundTag posTag = new CompoundTag();
            posTag.putInt("X", pos.getX()); posTag.putInt("Y", pos.getY()); posTag.putInt("Z", pos.getZ());
            list.add(posTag);
        }
        nbt.put("MysticalPots", list);
    }

    public void add(BlockPos pos) {
        pots.add(pos);
    }

    public void remove(BlockPos pos) {
        pots.remove(pos);
    }

    public boolean contains(BlockPos pos) {
        return pots.contains(pos);
    }

    /**
     * Removes the pots still standing in the level, without drops, and forgets every position. A
     * position whose pot is gone (broken, or replaced by another block) is only forgotten.
     */
    public void clear(ServerLevel level) {
        for (BlockPos pos : pots) {
            if (level.getBlockState(pos).is(Blocks.DECORATED_POT)) {
                level.removeBlock(pos, false);
            }
        }
        pots.clear();
    }
}
