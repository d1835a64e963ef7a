// Stand-in for Minecraft 1.21.1 (not the real game): a server-side level view (used by mob spawn setup).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;

public interface ServerLevelAccessor extends BlockGetter {
    ServerLevel getLevel();

    RandomSource getRandom();

    DifficultyInstance getCurrentDifficultyAt(BlockPos pos);
}
