// Stand-in for Minecraft 1.21.1 (not the real game): biome keys, plus one tagged holder per key for the stand-in levels.
package net.minecraft.world.level.biome;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.neoforged.neoforge.common.Tags;

/**
 * The game loads biomes and their tag membership from data, but this stub builds one holder per
 * key itself, with a fixed temperature and hard-wired tags.
 */
public final class Biomes {
    private static final Map<ResourceKey<Biome>, Holder<Biome>> HOLDERS = new LinkedHashMap<>();

    public static final ResourceKey<Biome> PLAINS = register("plains", 0.8F);
    public static final ResourceKey<Biome> DESERT = register("desert", 2.0F, Tags.Biomes.IS_DESERT);
    public static final ResourceKey<Biome> JUNGLE = register("jungle", 0.95F, Tags.Biomes.IS_JUNGLE);
    public static final ResourceKey<Biome> SNOWY_PLAINS = register("snowy_plains", 0.0F, Tags.Biomes.IS_SNOWY);
    public static final ResourceKey<Biome> SWAMP = register("swamp", 0.8F, Tags.Biomes.IS_SWAMP);
    public static final ResourceKey<Biome> BADLANDS = register("badlands", 2.0F, Tags.Biomes.IS_BADLANDS);
    public static final ResourceKey<Biome> TAIGA = register("taiga", 0.25F, Tags.Biomes.IS_TAIGA, Tags.Biomes.IS_FOREST);
    public static final ResourceKey<Biome> FOREST = register("forest", 0.7F, Tags.Biomes.IS_FOREST);
    public static final ResourceKey<Biome> WINDSWEPT_HILLS = register("windswept_hills", 0.2F, Tags.Biomes.IS_MOUNTAIN);
    public static final ResourceKey<Biome> OCEAN = register("ocean", 0.5F, Tags.Biomes.IS_OCEAN);
    public static final ResourceKey<Biome> BEACH = register("beach", 0.8F, Tags.Biomes.IS_BEACH);
    public static final ResourceKey<Biome> NETHER_WASTES = register("nether_wastes", 2.0F, Tags.Biomes.IS_NETHER);
    public static final ResourceKey<Biome> THE_END = register("the_end", 0.5F, Tags.Biomes.IS_END);

    private Biomes() {
    }

    @SafeVarargs
    private static ResourceKey<Biome> register(String name, float temperature, TagKey<Biome>... tags) {
        ResourceKey<Biome> key = ResourceKey.create(Registries.BIOME, ResourceLocation.withDefaultNamespace(name));
        Holder<Biome> holder = new Holder.Reference<>(key, new Biome(temperature));
        for (TagKey<Biome> tag : tags) tag.add(holder);
        HOLDERS.put(key, holder);
        return key;
    }

    // The stand-in's holder for a vanilla biome key (its tags already filled in).
    public static Holder<Biome> holder(ResourceKey<Biome> key) {
        Holder<Biome> holder = HOLDERS.get(key);
        if (holder == null) throw new IllegalArgumentException("Unknown biome " + key);
        return holder;
    }
}
