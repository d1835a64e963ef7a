// Stand-in for Minecraft 1.21.1 (not the real game): block tags the mod names (members added by Blocks).
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Unlike the game, which loads tag contents from data packs, members here are added to the key
     * in code.
     */
    public static final TagKey<Block> CROPS = create("crops");
    public static final TagKey<Block> DIAMOND_ORES = create("diamond_ores");
    public static final TagKey<Block> FLOWERS = create("flowers");
    public static final TagKey<Block> LEAVES = create("leaves");
    public static final TagKey<Block> LOGS = create("logs");
    public static final TagKey<Block> REPLACEABLE = create("replaceable");
    public static final TagKey<Block> WITHER_IMMUNE = create("wither_immune");

    private BlockTags() {
    }

    public static TagKey<Block> create(String name) {
        return TagKey.create(Registries.BLOCK, ResourceLocation.withDefaultNamespace(name));
    }
}
