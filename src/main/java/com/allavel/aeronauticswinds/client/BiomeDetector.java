/*
 * Maps the local player's block column to a BiomeCategory. It first looks up the biome's key at
 * sea level in a fixed table of vanilla biomes. If that fails, it classifies the biome by its base
 * temperature and precipitation flag. Three static fields cache the last column and its result, so
 * repeated calls in the same column skip the biome query. clearCache empties that cache. The cache
 * has no locking.
 */
package com.allavel.aeronauticswinds.client;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Resolves the player's current {@link BiomeCategory} by inspecting
 * {@code level.getBiome(...)} and falling back to climate classification
 * if the biome isn't in the explicit map.
 *
 * The result is cached until the player moves to another block column.
 */
@OnlyIn(Dist.CLIENT)
public final class BiomeDetector {

    /**
     * Result for the column held in cachedBlockX and cachedBlockZ; starts as UNKNOWN.
     */
    private static BiomeCategory cachedCategory = BiomeCategory.UNKNOWN;
    /**
     * The minimum int lies far outside any reachable block coordinate, so the first call never
     * matches the cache and always queries.
     */
    private static int cachedBlockX = Integer.MIN_VALUE;
    private static int cachedBlockZ = Integer.MIN_VALUE;

    /**
     * Only keys in this table are classified directly. Any other biome, including one from another
     * mod, falls through to fromClimate.
     */
    private static final Map<ResourceKey<Biome>, BiomeCategory> BIOME_MAP = new HashMap<>();
    static {
        // SNOWY
        BIOME_MAP.put(Biomes.SNOWY_PLAINS, BiomeCategory.SNOWY);
        BIOME_MAP.put(Biomes.ICE_SPIKES, BiomeCategory.SNOWY);
        BIOME_MAP.put(Biomes.FROZEN_PEAKS, BiomeCategory.SNOWY);
        BIOME_MAP.put(Biomes.SNOWY_TAIGA, BiomeCategory.SNOWY);
        BIOME_MAP.put(Biomes.GROVE, BiomeCategory.SNOWY);
        // Frozen rivers and oceans count as SNOWY, not RIVER or OCEAN.
        BIOME_MAP.put(Biomes.FROZEN_RIVER, BiomeCategory.SNOWY);
        BIOME_MAP.put(Biomes.FROZEN_OCEAN, BiomeCategory.SNOWY);
        BIOME_MAP.put(Biomes.DEEP_FROZEN_OCEAN, BiomeCategory.SNOWY);

        // DESERT
        BIOME_MAP.put(Biomes.DESERT, BiomeCategory.DESERT);
        BIOME_MAP.put(Biomes.BADLANDS, BiomeCategory.DESERT);
        BIOME_MAP.put(Biomes.ERODED_BADLANDS, BiomeCategory.DESERT);
        BIOME_MAP.put(Biomes.WOODED_BADLANDS, BiomeCategory.DESERT);

        // JUNGLE
        BIOME_MAP.put(Biomes.JUNGLE, BiomeCategory.JUNGLE);
        BIOME_MAP.put(Biomes.SPARSE_JUNGLE, BiomeCategory.JUNGLE);
        BIOME_MAP.put(Biomes.BAMBOO_JUNGLE, BiomeCategory.JUNGLE);

        // OCEAN
        BIOME_MAP.put(Biomes.OCEAN, BiomeCategory.OCEAN);
        BIOME_MAP.put(Biomes.DEEP_OCEAN, BiomeCategory.OCEAN);
        BIOME_MAP.put(Biomes.WARM_OCEAN, BiomeCategory.OCEAN);
        BIOME_MAP.put(Biomes.LUKEWARM_OCEAN, BiomeCategory.OCEAN);
        BIOME_MAP.put(Biomes.DEEP_LUKEWARM_OCEAN, BiomeCategory.OCEAN);
        BIOME_MAP.put(Biomes.COLD_OCEAN, BiomeCategory.OCEAN);
        BIOME_MAP.put(Biomes.DEEP_COLD_OCEAN, BiomeCategory.OCEAN);

        // PLAINS
        BIOME_MAP.put(Biomes.PLAINS, BiomeCategory.PLAINS);
        BIOME_MAP.put(Biomes.SUNFLOWER_PLAINS, BiomeCategory.PLAINS);
        BIOME_MAP.put(Biomes.MEADOW, BiomeCategory.PLAINS);

        // FOREST
        BIOME_MAP.put(Biomes.FOREST, BiomeCategory.FOREST);
        BIOME_MAP.put(Biomes.FLOWER_FOREST, BiomeCategory.FOREST);
        BIOME_MAP.put(Biomes.BIRCH_FOREST, BiomeCategory.FOREST);
        BIOME_MAP.put(Biomes.DARK_FOREST, BiomeCategory.FOREST);
        BIOME_MAP.put(Biomes.OLD_GROWTH_BIRCH_FOREST, BiomeCategory.FOREST);

        // TAIGA
        BIOME_MAP.put(Biomes.TAIGA, BiomeCategory.TAIGA);
        BIOME_MAP.put(Biomes.OLD_GROWTH_PINE_TAIGA, BiomeCategory.TAIGA);
        BIOME_MAP.put(Biomes.OLD_GROWTH_SPRUCE_TAIGA, BiomeCategory.TAIGA);

        // SWAMP
        BIOME_MAP.put(Biomes.SWAMP, BiomeCategory.SWAMP);
        BIOME_MAP.put(Biomes.MANGROVE_SWAMP, BiomeCategory.SWAMP);

        // MOUNTAIN
        BIOME_MAP.put(Biomes.STONY_PEAKS, BiomeCategory.MOUNTAIN);
        BIOME_MAP.put(Biomes.JAGGED_PEAKS, BiomeCategory.MOUNTAIN);
        BIOME_MAP.put(Biomes.WINDSWEPT_HILLS, BiomeCategory.MOUNTAIN);
        BIOME_MAP.put(Biomes.WINDSWEPT_GRAVELLY_HILLS, BiomeCategory.MOUNTAIN);
        // Windswept forest is grouped with MOUNTAIN, not FOREST.
        BIOME_MAP.put(Biomes.WINDSWEPT_FOREST, BiomeCategory.MOUNTAIN);

        // SAVANNA
        BIOME_MAP.put(Biomes.SAVANNA, BiomeCategory.SAVANNA);
        BIOME_MAP.put(Biomes.WINDSWEPT_SAVANNA, BiomeCategory.SAVANNA);

        // CHERRY
        BIOME_MAP.put(Biomes.CHERRY_GROVE, BiomeCategory.CHERRY);

        // MUSHROOM
        BIOME_MAP.put(Biomes.MUSHROOM_FIELDS, BiomeCategory.MUSHROOM);

        // CAVE
        BIOME_MAP.put(Biomes.LUSH_CAVES, BiomeCategory.CAVE);
        BIOME_MAP.put(Biomes.DRIPSTONE_CAVES, BiomeCategory.CAVE);
        // The lookup reads the biome at sea level, so a cave biome only matches where it reaches
        // that height.
        BIOME_MAP.put(Biomes.DEEP_DARK, BiomeCategory.CAVE);

        // NETHER
        BIOME_MAP.put(Biomes.NETHER_WASTES, BiomeCategory.NETHER);
        BIOME_MAP.put(Biomes.SOUL_SAND_VALLEY, BiomeCategory.NETHER);
        BIOME_MAP.put(Biomes.CRIMSON_FOREST, BiomeCategory.NETHER);
        BIOME_MAP.put(Biomes.WARPED_FOREST, BiomeCategory.NETHER);
        BIOME_MAP.put(Biomes.BASALT_DELTAS, BiomeCategory.NETHER);

        // END
        BIOME_MAP.put(Biomes.THE_END, BiomeCategory.END);
        BIOME_MAP.put(Biomes.END_HIGHLANDS, BiomeCategory.END);
        BIOME_MAP.put(Biomes.END_MIDLANDS, BiomeCategory.END);

        // RIVER / BEACH
        BIOME_MAP.put(Biomes.RIVER, BiomeCategory.RIVER);
        BIOME_MAP.put(Biomes.BEACH, BiomeCategory.BEACH);
        BIOME_MAP.put(Biomes.STONY_SHORE, BiomeCategory.BEACH);
        // Snowy beach maps to BEACH, not SNOWY.
        BIOME_MAP.put(Biomes.SNOWY_BEACH, BiomeCategory.BEACH);
    }

    /**
     * Static utility; no instances.
     */
    private BiomeDetector() {}

    /**
     * Returns the current player's biome category. Re-queried only when the
     * player crosses a block boundary.
     */
    public static BiomeCategory detect() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // Returns without touching the cache, so once a level and player exist the next call
        // queries normally.
        if (level == null || mc.player == null) return BiomeCategory.UNKNOWN;

        int bx = mc.player.blockPosition().getX();
        int bz = mc.player.blockPosition().getZ();
        // Only X and Z are compared, so moving up or down inside a column keeps the cached answer.
        // The biome is read at sea level anyway, so Y would not change it.
        if (bx == cachedBlockX && bz == cachedBlockZ) return cachedCategory;
        // The column is stored before the lookup. A failed or fallback result is then cached too
        // and not retried until the player changes column.
        cachedBlockX = bx;
        cachedBlockZ = bz;

        // Try explicit biome lookup first.
        try {
            // The biome is read at the level's sea-level height, not the player's Y. unwrapKey is
            // empty for a biome holder with no registry key, which leaves biomeKey null and sends
            // it to the fallback.
            ResourceKey<Biome> biomeKey = level.getBiome(
                    new BlockPos(bx, level.getSeaLevel(), bz))
                    .unwrapKey()
                    .orElse(null);
            if (biomeKey != null) {
                BiomeCategory cat = BIOME_MAP.get(biomeKey);
                // Null when the key is not in the table.
                if (cat != null) {
                    cachedCategory = cat;
                    return cachedCategory;
                }
            }
        } catch (Exception ignored) {}

        // Fallback: climate classification via biome temperature + has rain.
        try {
            // Queries the same position again; the holder's value gives climate data even for
            // biomes missing from the table.
            Holder<Biome> holder = level.getBiome(
                    new BlockPos(bx, level.getSeaLevel(), bz));
            float temp = holder.value().getBaseTemperature();
            boolean hasPrecip = holder.value().hasPrecipitation();
            // For example, a base temperature of 0.6 with precipitation is not below 0.15 and not
            // above 0.8, but is above 0.5, so it gives FOREST.
            cachedCategory = BiomeCategory.fromClimate(temp, hasPrecip);
        } catch (Exception e) {
            // Any exception from the query becomes UNKNOWN, still cached for this column.
            cachedCategory = BiomeCategory.UNKNOWN;
        }
        return cachedCategory;
    }

    /** Reset cache (call on world change). */
    public static void clearCache() {
        // Resetting to the sentinel forces the next detect to query again, even if the player
        // stands on the same column in a new world.
        cachedBlockX = Integer.MIN_VALUE;
        cachedBlockZ = Integer.MIN_VALUE;
        cachedCategory = BiomeCategory.UNKNOWN;
    }
}
