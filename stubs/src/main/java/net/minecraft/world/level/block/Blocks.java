// Stand-in for Minecraft 1.21.1 (not the real game): the vanilla block constants the mod and the stand-in use.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/**
 * Holds only a few vanilla blocks, and most are plain Block instances here, so grass does not
 * spread, wheat does not grow, fire does not burn out and TNT cannot be primed, unlike the game,
 * which gives these blocks their own subclasses.
 */
public class Blocks {
    public static final Block AIR = register("air", new Block(Properties.of().air().noCollission().replaceable()));
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block DEEPSLATE = register("deepslate", new Block(Properties.of().strength(3.0F, 6.0F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F).sound(SoundType.GRASS)));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F).sound(SoundType.GRAVEL)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F)));
    public static final Block OBSIDIAN = register("obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block CRYING_OBSIDIAN = register("crying_obsidian", new Block(Properties.of().strength(50.0F, 1200.0F)));
    public static final Block ANCIENT_DEBRIS = register("ancient_debris", new Block(Properties.of().strength(30.0F, 1200.0F)));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F)));
    public static final Block SAND = register("sand", new FallingBlock(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block GRAVEL = register("gravel", new FallingBlock(Properties.of().strength(0.6F).sound(SoundType.GRAVEL)));
    public static final Block GLASS = register("glass", new Block(Properties.of().strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block GLASS_PANE = register("glass_pane", new Block(Properties.of().strength(0.3F).noOcclusion().sound(SoundType.GLASS)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F).sound(SoundType.WOOD)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F).sound(SoundType.WOOD)));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(Properties.of().strength(0.2F).noOcclusion().sound(SoundType.GRASS)));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Properties.of().noCollission().instabreak().replaceable().sound(SoundType.GRASS)));
    public static final Block DANDELION = register("dandelion", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS)));
    public static final Block POPPY = register("poppy", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS)));
    public static final Block WHEAT = register("wheat", new Block(Properties.of().noCollission().instabreak().sound(SoundType.GRASS)));
    public static final Block COBWEB = register("cobweb", new Block(Properties.of().noCollission().strength(4.0F)));
    public static final Block FIRE = register("fire", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block SOUL_FIRE = register("soul_fire", new Block(Properties.of().noCollission().instabreak().replaceable()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().strength(100.0F).replaceable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().strength(100.0F).replaceable()));
    public static final Block POINTED_DRIPSTONE = register("pointed_dripstone", new Block(Properties.of().strength(1.5F, 3.0F).noOcclusion()));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3.0F, 3.0F)));
    public static final Block DEEPSLATE_DIAMOND_ORE = register("deepslate_diamond_ore", new Block(Properties.of().strength(4.5F, 3.0F)));
    public static final Block DECORATED_POT = register("decorated_pot", new Block(Properties.of().instabreak().noOcclusion().blockEntity()));
    public static final Block NETHER_PORTAL = register("nether_portal", new Block(Properties.of().noCollission().strength(-1.0F).sound(SoundType.GLASS)));
    /**
     * Uses the sand sound here, while the game gives soul soil its own sound group.
     */
    public static final Block SOUL_SOIL = register("soul_soil", new Block(Properties.of().strength(0.5F).sound(SoundType.SAND)));
    public static final Block TNT = register("tnt", new Block(Properties.of().instabreak()));

    static {
        // Tags are filled in code here with only these entries, while the game loads them from
        // data packs, where LOGS, LEAVES, FLOWERS, CROPS and WITHER_IMMUNE list many more blocks.
        BlockTags.LOGS.add(OAK_LOG);
        BlockTags.LEAVES.add(OAK_LEAVES);
        BlockTags.CROPS.add(WHEAT);
        BlockTags.FLOWERS.add(DANDELION);
        BlockTags.FLOWERS.add(POPPY);
        BlockTags.REPLACEABLE.add(AIR);
        BlockTags.REPLACEABLE.add(SHORT_GRASS);
        BlockTags.REPLACEABLE.add(WATER);
        BlockTags.REPLACEABLE.add(LAVA);
        BlockTags.REPLACEABLE.add(FIRE);
        BlockTags.REPLACEABLE.add(SOUL_FIRE);
        BlockTags.DIAMOND_ORES.add(DIAMOND_ORE);
        BlockTags.DIAMOND_ORES.add(DEEPSLATE_DIAMOND_ORE);
        BlockTags.WITHER_IMMUNE.add(BEDROCK);
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
