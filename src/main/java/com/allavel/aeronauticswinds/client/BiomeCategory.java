package com.allavel.aeronauticswinds.client;

/**
 * Categories used to select a {@link BiomeVisualProfile}. Groups vanilla
 * biomes by the "feel" of the area rather than the exact biome.
 */
public enum BiomeCategory {
    SNOWY,        // snowy plains, ice spikes, frozen peaks, snowy taiga, grove, frozen river/oceans
    DESERT,       // desert, badlands, eroded/wooded badlands
    JUNGLE,       // jungle, sparse jungle, bamboo jungle
    OCEAN,        // ocean, deep ocean, warm/lukewarm/cold
    PLAINS,       // plains, sunflower plains, meadow
    FOREST,       // forest, flower forest, birch forest, dark forest
    TAIGA,        // taiga, old growth pine/spruce taiga
    SWAMP,        // swamp, mangrove swamp
    MOUNTAIN,     // stony peaks, jagged peaks, windswept hills
    SAVANNA,      // savanna, windswept savanna
    CHERRY,       // cherry grove
    MUSHROOM,     // mushroom fields
    CAVE,         // lush caves, dripstone caves, deep dark
    NETHER,       // all nether biomes
    END,          // end, end highlands, end midlands
    RIVER,        // river
    BEACH,        // beach, stony shore, snowy beach
    UNKNOWN;      // could not be determined

    /**
     * Classify a biome by its climate params (temperature + has rain).
     * Used as fallback when the biome isn't in our explicit map.
     */
    public static BiomeCategory fromClimate(float temperature, boolean hasPrecipitation) {
        // The cold check comes first, so any biome below 0.15 counts as SNOWY whether or not it
        // has precipitation.
        if (temperature < 0.15f) return SNOWY;
        // Dry biomes split at 0.85; for example 2.0 gives DESERT and 0.6 gives SAVANNA.
        if (!hasPrecipitation) {
            if (temperature > 0.85f) return DESERT;
            return SAVANNA;
        }
        // Wet biomes go from warmest to coldest. With the thresholds 0.8, 0.5 and 0.25, a
        // temperature of 0.7 gives FOREST and 0.2 gives TAIGA.
        if (temperature > 0.8f) return JUNGLE;
        if (temperature > 0.5f) return FOREST;
        if (temperature > 0.25f) return PLAINS;
        return TAIGA;
    }
}
