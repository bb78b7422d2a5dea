/*
 * Maps a biome category, a weather type and an intensity to a BiomeVisualProfile of tints and
 * effect strengths. getProfile is the entry point: it dispatches on the biome to a per-biome table
 * method, which switches on the weather and builds a fixed profile through the ProfileBuilder
 * chain. It then scales the effect strengths down by intensity. A single static entry remembers
 * the last biome, weather, intensity bucket and result, so repeated calls with matching inputs
 * return the same object without rebuilding; clearCache drops that entry. Weather values that a
 * biome table does not list yield BiomeVisualProfile.EMPTY, and biome categories with no case fall
 * back to the plains table.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.weather.WeatherType;

/**
 * Every member is static and the constructor is private, so the four cache fields below form one
 * entry per loaded class, shared by every caller.
 */
public final class BiomeVisualRegistry {
    /**
     * Cache key for the single entry. A hit needs the biome and the weather to be the same enum
     * constants as last time, the bucket to be equal, and the profile to be non-null.
     */
    private static BiomeCategory cachedBiome = null;
    private static WeatherType cachedWeather = null;
    /**
     * -1 marks that no bucket is cached. Zero would not work here, because intensities from 0 up
     * to just under 0.05 already fall in bucket 0.
     */
    private static int cachedIntensityBucket = -1;
    /**
     * Last result, scaled by the exact intensity of the call that filled this bucket. It is null
     * when nothing is cached.
     */
    private static BiomeVisualProfile cachedProfile = null;
    private BiomeVisualRegistry() {}

    /**
     * On a hit it returns the cached object; otherwise it builds the base profile from the tables,
     * scales it by the exact intensity and stores the new key and result. Only the bucket is
     * compared, so a call with 0.57 after one with 0.55 gets the profile scaled for 0.55, since
     * 0.55×20 and 0.57×20 both truncate to 11. A null biome or weather always misses the cache and
     * then throws NullPointerException from an enum switch.
     */
    public static BiomeVisualProfile getProfile(BiomeCategory biome, WeatherType weather, double intensity) {
        // Intensity is cached in steps of 0.05
        int bucket = (int)(intensity * 20.0D);
        // The non-null profile check is what forces a miss right after clearCache or on the first
        // call, when the key fields may still match.
        if (biome == cachedBiome && weather == cachedWeather && bucket == cachedIntensityBucket && cachedProfile != null) {
            return cachedProfile;
        }
        BiomeVisualProfile base = getBiomeBaseProfile(biome, weather);
        // The profile is assigned before the key fields. If building or scaling throws, none of
        // the four fields change and the previous entry stays valid.
        cachedProfile = scaleByIntensity(base, intensity);
        cachedBiome = biome;
        cachedWeather = weather;
        cachedIntensityBucket = bucket;
        return cachedProfile;
    }

    /**
     * Returns the cache to its starting state. The next getProfile always rebuilds, even for
     * inputs that matched before.
     */
    public static void clearCache() {
        cachedBiome = null;
        cachedWeather = null;
        cachedIntensityBucket = -1;
        cachedProfile = null;
    }

    /**
     * Keeps the fog tint, cloud tint, ambient tint and wind pitch modifier as they are and scales
     * the other five values by the intensity s. Fog is multiplied by 0.3 + 0.7s, so it is 30
     * percent of the table value at s=0; snow, frost, leaf and water scale linearly down to zero.
     * Example at s=0.5: fogM 2.0 becomes 2.0×0.65=1.3 and snow 1.5 becomes 0.75.
     */
    private static BiomeVisualProfile scaleByIntensity(BiomeVisualProfile base, double intensity) {
        // At 0.99 or above, the table object itself is returned unscaled, so intensities above 1.0
        // never amplify any value.
        if (intensity >= 0.99D) {
            return base;
        }
        // Narrowed once to float, so every product below stays in float arithmetic.
        float s = (float)intensity;
        return new BiomeVisualProfile(base.fogTint(), base.cloudTint(),
                base.fogMultiplier() * (0.3F + 0.7F * s), base.windPitchModifier(),
                base.snowAccumRate() * s, base.frostSpread() * s,
                base.leafScatter() * s, base.waterDisturbance() * s,
                base.ambientLightTint());
    }

    /**
     * Picks the table for the biome. TAIGA derives its profile from the snowy table, and any
     * category with no case here uses the plains table. A null biome throws NullPointerException
     * at the switch.
     */
    private static BiomeVisualProfile getBiomeBaseProfile(BiomeCategory biome, WeatherType weather) {
        switch (biome) {
            case SNOWY:
                return getSnowyProfile(weather);
            case DESERT:
                return getDesertProfile(weather);
            case JUNGLE:
                return getJungleProfile(weather);
            case OCEAN:
                return getOceanProfile(weather);
            case PLAINS:
                return getPlainsProfile(weather);
            case FOREST:
                return getForestProfile(weather);
            case TAIGA:
                return getTaigaProfile(weather);
            case SWAMP:
                return getSwampProfile(weather);
            case MOUNTAIN:
                return getMountainProfile(weather);
            case SAVANNA:
                return getSavannaProfile(weather);
            case CHERRY:
                return getCherryProfile(weather);
            case MUSHROOM:
                return getMushroomProfile(weather);
            case CAVE:
                return getCaveProfile(weather);
            case NETHER:
                return getNetherProfile(weather);
            case END:
                return getEndProfile(weather);
            case RIVER:
                return getRiverProfile(weather);
            case BEACH:
                return getBeachProfile(weather);
        }
        // The switch has no default, so this return after it is reached for any category that none
        // of the cases match.
        return getUnknownProfile(weather);
    }

    /**
     * SANDSTORM has no case here and returns EMPTY. The taiga profile is derived from this table,
     * so any change here also changes taiga.
     */
    private static BiomeVisualProfile getSnowyProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                // Snow and frost are above zero in every case of this table except HEATWAVE, so a
                // snowy biome keeps some accumulation even in clear weather.
                return builder().fog(-2561800).cld(-2036481).fogM(0.8F).snow(0.4F).frost(0.6F).amb(-2036481).bld();
            case CLOUDY:
                return builder().fog(-3614488).cld(-3089176).fogM(1.0F).snow(0.8F).frost(0.8F).amb(-2562832).bld();
            case WINDY:
                return builder().fog(-3089168).cld(-2562828).fogM(0.9F).snow(1.2F).frost(0.9F).wp(0.1F).amb(-2299660).bld();
            case DRIZZLE:
                return builder().fog(-4140832).cld(-3615516).fogM(1.1F).snow(0.6F).frost(0.7F).wat(0.3F).amb(-3089176).bld();
            case RAIN:
                return builder().fog(-4667176).cld(-4141864).fogM(1.2F).snow(0.3F).frost(0.5F).wat(0.5F).amb(-3615520).bld();
            case MONSOON:
                return builder().fog(-6246208).cld(-5194552).fogM(1.5F).snow(0.2F).frost(0.4F).wat(0.7F).wp(0.2F).amb(-4668208).bld();
            case STORM:
                return builder().fog(-7298896).cld(-6510408).fogM(1.8F).snow(1.8F).frost(1.0F).wp(0.3F).wat(0.8F).amb(-5720896).bld();
            case THUNDERSTORM:
                return builder().fog(-8351584).cld(-7563096).fogM(2.0F).snow(1.5F).frost(0.9F).wp(0.4F).wat(0.9F).amb(-6510412).bld();
            case FOG:
                return builder().fog(-4142896).cld(-3616552).fogM(2.5F).snow(0.3F).frost(1.0F).amb(-3879724).bld();
            case MIST:
                return builder().fog(-3353380).cld(-2827036).fogM(1.8F).snow(0.2F).frost(0.7F).amb(-3090208).bld();
            case SNOW:
                return builder().fog(-3089168).cld(-2562828).fogM(1.1F).snow(2.0F).frost(0.8F).wat(0.3F).amb(-2299660).bld();
            case BLIZZARD:
                // With fogM 3.0 and snow 3.0, this case and the mountain blizzard hold the largest
                // values in the tables. At intensity 0.5 this gives fog 3.0×0.65=1.95 and snow
                // 1.5, while the wind pitch stays 0.5.
                return builder().fog(-7825240).cld(-7036752).fogM(3.0F).snow(3.0F).frost(1.0F).wp(0.5F).wat(0.6F).amb(-6247240).bld();
            case HAIL:
                return builder().fog(-4668208).cld(-4141864).fogM(1.3F).snow(0.8F).frost(0.6F).wp(0.2F).wat(0.8F).amb(-3615520).bld();
            case HEATWAVE:
                // Snow and frost are set to 0.0 explicitly, which matches the builder defaults.
                // Water is the only strength above zero here.
                return builder().fog(-2041648).cld(-1515304).fogM(0.5F).snow(0.0F).frost(0.0F).wat(0.1F).amb(-2041648).bld();
        }
        // Returned for weathers without a case. getTaigaProfile compares against this exact
        // instance.
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * MONSOON, SNOW and BLIZZARD have no case and return EMPTY. This table never sets snow, frost
     * or leaf scatter, so they stay at the builder default of zero.
     */
    private static BiomeVisualProfile getDesertProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                // Negative wind pitch values, here and in CLOUDY and HEATWAVE, go below the
                // builder's zero default. scaleByIntensity never changes wind pitch, so the sign
                // is kept at any intensity.
                return builder().fog(-991040).cld(-462624).fogM(0.6F).wp(-0.05F).wat(0.1F).amb(-726832).bld();
            case CLOUDY:
                return builder().fog(-1517376).cld(-990004).fogM(0.7F).wp(-0.03F).wat(0.15F).amb(-1253176).bld();
            case WINDY:
                return builder().fog(-2043720).cld(-1516352).fogM(0.8F).wp(0.1F).wat(0.2F).amb(-1779520).bld();
            case DRIZZLE:
                return builder().fog(-2568000).cld(-2041656).fogM(1.0F).wat(0.4F).amb(-2304828).bld();
            case RAIN:
                return builder().fog(-3094344).cld(-2568000).fogM(1.2F).wat(0.6F).amb(-2831168).bld();
            case STORM:
                return builder().fog(-4675440).cld(-3885928).fogM(1.6F).wp(0.3F).wat(0.5F).amb(-4149096).bld();
            case THUNDERSTORM:
                return builder().fog(-5728128).cld(-4938616).fogM(1.8F).wp(0.35F).wat(0.7F).amb(-4675440).bld();
            case FOG:
                return builder().fog(-2568000).cld(-2041656).fogM(2.2F).wat(0.2F).amb(-2304828).bld();
            case MIST:
                return builder().fog(-2041652).cld(-1515308).fogM(1.6F).wat(0.15F).amb(-1778480).bld();
            case HAIL:
                return builder().fog(-3094344).cld(-2568000).fogM(1.3F).wat(0.6F).amb(-2831168).bld();
            case HEATWAVE:
                // -0.1 is the lowest wind pitch in the tables. It stays -0.1 at every intensity.
                return builder().fog(-991040).cld(-462624).fogM(0.4F).wp(-0.1F).wat(0.05F).amb(-726832).bld();
            case SANDSTORM:
                return builder().fog(-3098496).cld(-2572152).fogM(2.5F).wp(0.4F).wat(0.3F).amb(-2835324).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * SNOW, BLIZZARD, HAIL and SANDSTORM have no case and return EMPTY. Leaf scatter is set in
     * every case, at its highest, 0.8, for WINDY and THUNDERSTORM.
     */
    private static BiomeVisualProfile getJungleProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-4663120).cld(-3874628).fogM(0.7F).lf(0.3F).wat(0.1F).amb(-4398924).bld();
            case CLOUDY:
                return builder().fog(-5715808).cld(-4927320).fogM(0.9F).lf(0.2F).wat(0.15F).amb(-5189464).bld();
            case WINDY:
                return builder().fog(-5189464).cld(-4663120).fogM(0.8F).lf(0.8F).wat(0.2F).wp(0.15F).amb(-4926292).bld();
            case DRIZZLE:
                return builder().fog(-6242152).cld(-5715808).fogM(1.0F).lf(0.3F).wat(0.35F).amb(-5715808).bld();
            case RAIN:
                return builder().fog(-6768496).cld(-6242152).fogM(1.2F).lf(0.4F).wat(0.6F).amb(-6242152).bld();
            case MONSOON:
                return builder().fog(-7821184).cld(-7294840).fogM(1.5F).lf(0.6F).wat(0.8F).wp(0.25F).amb(-7294840).bld();
            case STORM:
                return builder().fog(-8349576).cld(-7823232).fogM(1.7F).lf(0.7F).wat(0.7F).wp(0.3F).amb(-7823232).bld();
            case THUNDERSTORM:
                return builder().fog(-8877968).cld(-8351624).fogM(2.0F).lf(0.8F).wat(0.9F).wp(0.35F).amb(-8351624).bld();
            case FOG:
                return builder().fog(-6768496).cld(-6242152).fogM(2.3F).lf(0.15F).wat(0.2F).amb(-6242152).bld();
            case MIST:
                return builder().fog(-5715808).cld(-5189464).fogM(1.7F).lf(0.2F).wat(0.15F).amb(-5189464).bld();
            case HEATWAVE:
                return builder().fog(-3614544).cld(-3088200).fogM(0.5F).lf(0.1F).wat(0.05F).amb(-3614544).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Only SANDSTORM has no case and returns EMPTY. Leaf scatter is never set, so it stays zero,
     * while water disturbance rises to 1.0 for THUNDERSTORM.
     */
    private static BiomeVisualProfile getOceanProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-5191456).cld(-4665112).fogM(0.7F).wat(0.2F).amb(-4928284).bld();
            case CLOUDY:
                return builder().fog(-6244144).cld(-5717800).fogM(0.9F).wat(0.3F).amb(-5717800).bld();
            case WINDY:
                return builder().fog(-6770488).cld(-6244144).fogM(0.85F).wat(0.5F).wp(0.15F).amb(-6244144).bld();
            case DRIZZLE:
                return builder().fog(-7296832).cld(-6770488).fogM(1.1F).wat(0.4F).amb(-6770488).bld();
            case RAIN:
                return builder().fog(-7823176).cld(-7296832).fogM(1.3F).wat(0.7F).amb(-7296832).bld();
            case MONSOON:
                return builder().fog(-8877920).cld(-8351576).fogM(1.6F).wat(0.9F).wp(0.25F).amb(-8351576).bld();
            case STORM:
                return builder().fog(-9404264).cld(-8877920).fogM(1.8F).wat(0.95F).wp(0.35F).amb(-8877920).bld();
            case THUNDERSTORM:
                return builder().fog(-10456952).cld(-9930608).fogM(2.0F).wat(1.0F).wp(0.4F).amb(-9930608).bld();
            case FOG:
                return builder().fog(-6772552).cld(-6246208).fogM(2.5F).wat(0.3F).amb(-6246208).bld();
            case MIST:
                return builder().fog(-5719864).cld(-5193520).fogM(1.8F).wat(0.25F).amb(-5193520).bld();
            case SNOW:
                return builder().fog(-4140832).cld(-3614488).fogM(1.1F).snow(0.3F).wat(0.4F).amb(-3614488).bld();
            case BLIZZARD:
                return builder().fog(-7298888).cld(-6772544).fogM(2.8F).snow(0.5F).wat(0.6F).wp(0.4F).amb(-6772544).bld();
            case HAIL:
                return builder().fog(-5193520).cld(-4667176).fogM(1.3F).wat(0.8F).amb(-4667176).bld();
            case HEATWAVE:
                return builder().fog(-4140832).cld(-3614488).fogM(0.5F).wat(0.15F).amb(-4140832).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Has a case for each of the fifteen weather values named in this class, as do the forest and
     * mountain tables, so EMPTY is returned only for a weather named nowhere here.
     * getUnknownProfile uses this table as the fallback.
     */
    private static BiomeVisualProfile getPlainsProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-3086136).cld(-2559792).fogM(0.6F).lf(0.15F).amb(-2822964).bld();
            case CLOUDY:
                return builder().fog(-4138824).cld(-3612480).fogM(0.85F).lf(0.1F).amb(-3612480).bld();
            case WINDY:
                return builder().fog(-3612480).cld(-3086136).fogM(0.8F).lf(0.7F).wp(0.1F).amb(-3349308).bld();
            case DRIZZLE:
                return builder().fog(-4665168).cld(-4138824).fogM(1.0F).lf(0.2F).wat(0.3F).amb(-4138824).bld();
            case RAIN:
                return builder().fog(-5191512).cld(-4665168).fogM(1.2F).lf(0.3F).wat(0.55F).amb(-4665168).bld();
            case MONSOON:
                return builder().fog(-6244192).cld(-5717848).fogM(1.5F).lf(0.5F).wat(0.75F).wp(0.2F).amb(-5717848).bld();
            case STORM:
                return builder().fog(-6772584).cld(-6246240).fogM(1.7F).lf(0.6F).wat(0.7F).wp(0.3F).amb(-6246240).bld();
            case THUNDERSTORM:
                return builder().fog(-7300976).cld(-6774632).fogM(2.0F).lf(0.7F).wat(0.85F).wp(0.35F).amb(-6774632).bld();
            case FOG:
                return builder().fog(-4667216).cld(-4140872).fogM(2.3F).lf(0.1F).wat(0.2F).amb(-4140872).bld();
            case MIST:
                return builder().fog(-3614528).cld(-3088184).fogM(1.7F).lf(0.15F).wat(0.15F).amb(-3088184).bld();
            case SNOW:
                return builder().fog(-3088152).cld(-2561808).fogM(1.0F).snow(1.5F).frost(0.5F).wat(0.3F).amb(-2561808).bld();
            case BLIZZARD:
                return builder().fog(-5719864).cld(-5193520).fogM(2.8F).snow(2.5F).frost(0.9F).wp(0.4F).wat(0.5F).amb(-5193520).bld();
            case HAIL:
                return builder().fog(-4140840).cld(-3614496).fogM(1.3F).wat(0.6F).amb(-3614496).bld();
            case HEATWAVE:
                return builder().fog(-1515320).cld(-988976).fogM(0.4F).lf(0.05F).wat(0.05F).amb(-1515320).bld();
            // Unlike the forest and swamp sandstorms, this case sets no leaf scatter, so the value
            // stays zero.
            case SANDSTORM:
                return builder().fog(-3094360).cld(-2568016).fogM(2.0F).wp(0.3F).wat(0.3F).amb(-3094360).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Covers the same fifteen weathers as plains. Leaf scatter peaks at 1.0 for WINDY, the largest
     * leaf value in the tables.
     */
    private static BiomeVisualProfile getForestProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-5715808).cld(-5189464).fogM(0.7F).lf(0.2F).amb(-5189464).bld();
            case CLOUDY:
                return builder().fog(-6768496).cld(-6242152).fogM(0.9F).lf(0.3F).amb(-6242152).bld();
            case WINDY:
                return builder().fog(-6242152).cld(-5715808).fogM(0.8F).lf(1.0F).wp(0.15F).amb(-5715808).bld();
            case DRIZZLE:
                return builder().fog(-7294840).cld(-6768496).fogM(1.0F).lf(0.3F).wat(0.3F).amb(-6768496).bld();
            case RAIN:
                return builder().fog(-7821184).cld(-7294840).fogM(1.2F).lf(0.4F).wat(0.55F).amb(-7294840).bld();
            case MONSOON:
                return builder().fog(-8873872).cld(-8347528).fogM(1.5F).lf(0.6F).wat(0.75F).wp(0.2F).amb(-8347528).bld();
            case STORM:
                return builder().fog(-9402256).cld(-8875912).fogM(1.7F).lf(0.8F).wat(0.7F).wp(0.3F).amb(-8875912).bld();
            case THUNDERSTORM:
                return builder().fog(-9928592).cld(-9402248).fogM(2.0F).lf(0.9F).wat(0.85F).wp(0.35F).amb(-9402248).bld();
            case FOG:
                return builder().fog(-7821184).cld(-7294840).fogM(2.3F).lf(0.15F).wat(0.2F).amb(-7294840).bld();
            case MIST:
                return builder().fog(-6242152).cld(-5715808).fogM(1.7F).lf(0.2F).wat(0.15F).amb(-5715808).bld();
            case SNOW:
                return builder().fog(-3614496).cld(-3088152).fogM(1.0F).snow(1.8F).frost(0.5F).wat(0.3F).amb(-3088152).bld();
            case BLIZZARD:
                return builder().fog(-6772552).cld(-6246208).fogM(2.8F).snow(2.5F).frost(0.9F).wp(0.4F).wat(0.5F).amb(-6246208).bld();
            case HAIL:
                return builder().fog(-4667184).cld(-4140840).fogM(1.3F).wat(0.6F).amb(-4140840).bld();
            case HEATWAVE:
                return builder().fog(-3090248).cld(-2563904).fogM(0.5F).lf(0.05F).wat(0.05F).amb(-3090248).bld();
            case SANDSTORM:
                // Adds leaf scatter 0.4 to the sandstorm, where the plains version has none.
                return builder().fog(-3620696).cld(-3094352).fogM(1.8F).wp(0.25F).lf(0.4F).wat(0.3F).amb(-3620696).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    // Taiga reuses the snowy palette with less snow and some leaf scatter
    private static BiomeVisualProfile getTaigaProfile(WeatherType w) {
        // The base is built fresh from the snowy table on every call; the scaled copy below is a
        // separate object.
        BiomeVisualProfile base = getSnowyProfile(w);
        // The identity test keeps weathers the snowy table lacks, such as SANDSTORM, as EMPTY
        // rather than deriving a profile with leaf scatter 0.3 from EMPTY.
        if (base == BiomeVisualProfile.EMPTY) {
            return base;
        }
        // Fog is multiplied by 0.9, snow by 0.8 and frost by 0.9, and 0.3 is added to leaf
        // scatter. One fixed ambient tint replaces the per-weather one for every weather. Example
        // for SNOW: fogM 1.1 becomes 0.99, snow 2.0 becomes 1.6, frost 0.8 becomes 0.72 and leaf
        // scatter 0 becomes 0.3.
        return new BiomeVisualProfile(base.fogTint(), base.cloudTint(),
                base.fogMultiplier() * 0.9F, base.windPitchModifier(),
                base.snowAccumRate() * 0.8F, base.frostSpread() * 0.9F,
                base.leafScatter() + 0.3F, base.waterDisturbance(), -2299696);
    }

    /**
     * SNOW, BLIZZARD and HAIL have no case and return EMPTY. Snow and frost are never set here.
     */
    private static BiomeVisualProfile getSwampProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-7821192).cld(-7294848).fogM(0.8F).lf(0.2F).wat(0.15F).amb(-7294848).bld();
            case CLOUDY:
                return builder().fog(-8347536).cld(-7821192).fogM(1.0F).lf(0.25F).wat(0.2F).amb(-7821192).bld();
            case WINDY:
                return builder().fog(-8873880).cld(-8347536).fogM(0.85F).lf(0.7F).wat(0.25F).wp(0.15F).amb(-8347536).bld();
            case DRIZZLE:
                return builder().fog(-9402272).cld(-8875928).fogM(1.1F).lf(0.3F).wat(0.35F).amb(-8875928).bld();
            case RAIN:
                return builder().fog(-9928616).cld(-9402272).fogM(1.3F).lf(0.4F).wat(0.6F).amb(-9402272).bld();
            case MONSOON:
                return builder().fog(-10454960).cld(-9928616).fogM(1.6F).lf(0.55F).wat(0.8F).wp(0.2F).amb(-9928616).bld();
            case STORM:
                return builder().fog(-10983352).cld(-10454960).fogM(1.7F).lf(0.7F).wat(0.7F).wp(0.3F).amb(-10454960).bld();
            case THUNDERSTORM:
                return builder().fog(-11509688).cld(-10983344).fogM(2.0F).lf(0.8F).wat(0.9F).wp(0.35F).amb(-10983344).bld();
            case FOG:
                return builder().fog(-9928616).cld(-9402272).fogM(2.5F).lf(0.15F).wat(0.25F).amb(-9402272).bld();
            case MIST:
                return builder().fog(-8873880).cld(-8347536).fogM(1.8F).lf(0.2F).wat(0.2F).amb(-8347536).bld();
            case HEATWAVE:
                return builder().fog(-6246272).cld(-5719928).fogM(0.4F).lf(0.05F).wat(0.05F).amb(-6246272).bld();
            case SANDSTORM:
                return builder().fog(-5199744).cld(-4673400).fogM(1.8F).wp(0.25F).lf(0.5F).wat(0.3F).amb(-5199744).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Has all fifteen cases. Its BLIZZARD wind pitch of 0.5 ties with the snowy table for the
     * highest wind pitch in the tables.
     */
    private static BiomeVisualProfile getMountainProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-4140832).cld(-3614488).fogM(0.7F).lf(0.1F).amb(-3614488).bld();
            case CLOUDY:
                return builder().fog(-5193520).cld(-4667176).fogM(0.9F).lf(0.15F).amb(-4667176).bld();
            case WINDY:
                return builder().fog(-5719864).cld(-5193520).fogM(0.85F).lf(0.5F).wp(0.2F).amb(-5193520).bld();
            case DRIZZLE:
                return builder().fog(-6246208).cld(-5719864).fogM(1.1F).wat(0.35F).amb(-5719864).bld();
            case RAIN:
                return builder().fog(-6772552).cld(-6246208).fogM(1.3F).wat(0.55F).amb(-6246208).bld();
            case MONSOON:
                return builder().fog(-7825240).cld(-7298896).fogM(1.6F).wat(0.8F).wp(0.25F).amb(-7298896).bld();
            case STORM:
                return builder().fog(-8351584).cld(-7825240).fogM(1.8F).wat(0.7F).wp(0.35F).amb(-7825240).bld();
            case THUNDERSTORM:
                return builder().fog(-9404272).cld(-8877928).fogM(2.0F).wat(0.9F).wp(0.4F).amb(-8877928).bld();
            case FOG:
                return builder().fog(-6246208).cld(-5719864).fogM(2.5F).wat(0.25F).amb(-5719864).bld();
            case MIST:
                return builder().fog(-5193520).cld(-4667176).fogM(1.8F).wat(0.2F).amb(-4667176).bld();
            case SNOW:
                return builder().fog(-3614488).cld(-3088144).fogM(1.1F).snow(1.2F).frost(0.4F).wat(0.35F).amb(-3088144).bld();
            case BLIZZARD:
                return builder().fog(-7298888).cld(-6772544).fogM(3.0F).snow(2.8F).frost(1.0F).wp(0.5F).wat(0.5F).amb(-6772544).bld();
            case HAIL:
                // Unlike the hail cases of the other tables, this one also sets a wind pitch,
                // 0.25.
                return builder().fog(-4667176).cld(-4140832).fogM(1.4F).wat(0.65F).wp(0.25F).amb(-4140832).bld();
            case HEATWAVE:
                return builder().fog(-2041656).cld(-1515312).fogM(0.4F).lf(0.05F).wat(0.05F).amb(-2041656).bld();
            case SANDSTORM:
                return builder().fog(-3622760).cld(-3096416).fogM(2.0F).wp(0.35F).wat(0.3F).amb(-3622760).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * SNOW and BLIZZARD have no case and return EMPTY.
     */
    private static BiomeVisualProfile getSavannaProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-1517384).cld(-991040).fogM(0.6F).lf(0.15F).amb(-1517384).bld();
            case CLOUDY:
                return builder().fog(-2570072).cld(-2043728).fogM(0.75F).lf(0.1F).amb(-2570072).bld();
            case WINDY:
                return builder().fog(-3096416).cld(-2570072).fogM(0.8F).lf(0.5F).wp(0.12F).amb(-3096416).bld();
            case DRIZZLE:
                return builder().fog(-3622760).cld(-3096416).fogM(1.0F).lf(0.2F).wat(0.35F).amb(-3622760).bld();
            case RAIN:
                return builder().fog(-4149104).cld(-3622760).fogM(1.2F).lf(0.3F).wat(0.55F).amb(-4149104).bld();
            case MONSOON:
                return builder().fog(-5201792).cld(-4675448).fogM(1.5F).lf(0.4F).wat(0.75F).wp(0.2F).amb(-5201792).bld();
            case STORM:
                return builder().fog(-5728136).cld(-5201792).fogM(1.7F).lf(0.5F).wat(0.7F).wp(0.3F).amb(-5728136).bld();
            case THUNDERSTORM:
                return builder().fog(-6254480).cld(-5728136).fogM(2.0F).lf(0.6F).wat(0.85F).wp(0.35F).amb(-6254480).bld();
            case FOG:
                return builder().fog(-4149104).cld(-3622760).fogM(2.2F).lf(0.1F).wat(0.2F).amb(-4149104).bld();
            case MIST:
                return builder().fog(-3096416).cld(-2570072).fogM(1.6F).lf(0.12F).wat(0.15F).amb(-3096416).bld();
            case HAIL:
                return builder().fog(-3622752).cld(-3096408).fogM(1.3F).wat(0.6F).amb(-3622752).bld();
            case HEATWAVE:
                // fogM 0.35 is the lowest fog multiplier in the tables, shared with the beach
                // HEATWAVE. After scaling at intensity 0 it becomes 0.35×0.3=0.105.
                return builder().fog(-991040).cld(-464696).fogM(0.35F).lf(0.05F).wat(0.05F).amb(-991040).bld();
            case SANDSTORM:
                return builder().fog(-3624832).cld(-3098488).fogM(2.2F).wp(0.35F).wat(0.3F).amb(-3624832).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * HAIL and SANDSTORM have no case and return EMPTY.
     */
    private static BiomeVisualProfile getCherryProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-1523504).cld(-997160).fogM(0.65F).lf(0.2F).amb(-1523504).bld();
            case CLOUDY:
                return builder().fog(-2576192).cld(-2049848).fogM(0.85F).lf(0.25F).amb(-2576192).bld();
            case WINDY:
                return builder().fog(-3102536).cld(-2576192).fogM(0.8F).lf(0.8F).wp(0.15F).amb(-3102536).bld();
            case DRIZZLE:
                return builder().fog(-3628880).cld(-3102536).fogM(1.0F).lf(0.3F).wat(0.3F).amb(-3628880).bld();
            case RAIN:
                return builder().fog(-4155224).cld(-3628880).fogM(1.2F).lf(0.4F).wat(0.55F).amb(-4155224).bld();
            case MONSOON:
                return builder().fog(-5207912).cld(-4681568).fogM(1.5F).lf(0.6F).wat(0.75F).wp(0.2F).amb(-5207912).bld();
            case STORM:
                return builder().fog(-5734256).cld(-5207912).fogM(1.7F).lf(0.7F).wat(0.7F).wp(0.3F).amb(-5734256).bld();
            case THUNDERSTORM:
                return builder().fog(-6260600).cld(-5734256).fogM(2.0F).lf(0.8F).wat(0.85F).wp(0.35F).amb(-6260600).bld();
            case FOG:
                return builder().fog(-4155224).cld(-3628880).fogM(2.3F).lf(0.15F).wat(0.2F).amb(-4155224).bld();
            case MIST:
                return builder().fog(-3102536).cld(-2576192).fogM(1.7F).lf(0.2F).wat(0.15F).amb(-3102536).bld();
            case SNOW:
                return builder().fog(-2043680).cld(-1517336).fogM(1.0F).snow(1.2F).frost(0.4F).wat(0.3F).amb(-2043680).bld();
            case BLIZZARD:
                return builder().fog(-4677456).cld(-4151112).fogM(2.8F).snow(2.0F).frost(0.8F).wp(0.4F).wat(0.5F).amb(-4151112).bld();
            case HEATWAVE:
                return builder().fog(-993056).cld(-466712).fogM(0.4F).lf(0.05F).wat(0.05F).amb(-993056).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * BLIZZARD, HAIL and SANDSTORM have no case and return EMPTY. Leaf scatter is set only for
     * WINDY.
     */
    private static BiomeVisualProfile getMushroomProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-3088152).cld(-2561808).fogM(0.6F).amb(-3088152).bld();
            case CLOUDY:
                return builder().fog(-4140840).cld(-3614496).fogM(0.85F).amb(-4140840).bld();
            case WINDY:
                return builder().fog(-4667184).cld(-4140840).fogM(0.8F).lf(0.5F).wp(0.1F).amb(-4667184).bld();
            case DRIZZLE:
                return builder().fog(-5193528).cld(-4667184).fogM(1.0F).wat(0.3F).amb(-5193528).bld();
            case RAIN:
                return builder().fog(-5719872).cld(-5193528).fogM(1.2F).wat(0.55F).amb(-5719872).bld();
            case MONSOON:
                return builder().fog(-6772560).cld(-6246216).fogM(1.5F).wat(0.75F).wp(0.2F).amb(-6772560).bld();
            case STORM:
                return builder().fog(-7298904).cld(-6772560).fogM(1.7F).wat(0.7F).wp(0.3F).amb(-7298904).bld();
            case THUNDERSTORM:
                return builder().fog(-7825248).cld(-7298904).fogM(2.0F).wat(0.85F).wp(0.35F).amb(-7825248).bld();
            case FOG:
                return builder().fog(-5193528).cld(-4667184).fogM(2.5F).amb(-5193528).bld();
            case MIST:
                return builder().fog(-4140840).cld(-3614496).fogM(1.7F).amb(-4140840).bld();
            case SNOW:
                return builder().fog(-3088152).cld(-2561808).fogM(1.0F).snow(1.2F).frost(0.4F).wat(0.3F).amb(-3088152).bld();
            case HEATWAVE:
                return builder().fog(-2041648).cld(-1515304).fogM(0.4F).amb(-2041648).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Only eight weathers have cases. MONSOON, STORM, THUNDERSTORM, BLIZZARD, HAIL, HEATWAVE and
     * SANDSTORM all return EMPTY.
     */
    private static BiomeVisualProfile getCaveProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-7303024).cld(-6250336).fogM(0.8F).amb(-6250336).bld();
            case CLOUDY:
                return builder().fog(-8355712).cld(-7303024).fogM(1.0F).amb(-7303024).bld();
            case WINDY:
                return builder().fog(-8882056).cld(-7829368).fogM(0.9F).wp(0.1F).amb(-7829368).bld();
            case DRIZZLE:
                return builder().fog(-9408400).cld(-8355712).fogM(1.1F).wat(0.3F).amb(-8355712).bld();
            case RAIN:
                return builder().fog(-9934744).cld(-8882056).fogM(1.3F).wat(0.5F).amb(-8882056).bld();
            case FOG:
                return builder().fog(-10461088).cld(-9408400).fogM(2.5F).amb(-9408400).bld();
            case MIST:
                return builder().fog(-9934744).cld(-8882056).fogM(1.8F).amb(-8882056).bld();
            case SNOW:
                return builder().fog(-5195584).cld(-4669240).fogM(1.1F).snow(0.5F).frost(0.3F).amb(-5195584).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Six cases: CLEAR, CLOUDY, WINDY, STORM, FOG and HEATWAVE. Every other weather, rain and snow
     * included, returns EMPTY. No case sets water, snow, frost or leaf values, so intensity
     * scaling changes only the fog here.
     */
    private static BiomeVisualProfile getNetherProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-8380384).cld(-7327696).fogM(0.5F).amb(-7327696).bld();
            case CLOUDY:
                return builder().fog(-9431016).cld(-8380384).fogM(0.7F).amb(-8380384).bld();
            case WINDY:
                return builder().fog(-9955304).cld(-8904672).fogM(0.7F).wp(0.2F).amb(-8904672).bld();
            case STORM:
                return builder().fog(-11530224).cld(-10479592).fogM(1.8F).wp(0.3F).amb(-10479592).bld();
            case FOG:
                return builder().fog(-10481648).cld(-9431016).fogM(2.5F).amb(-9431016).bld();
            case HEATWAVE:
                return builder().fog(-7327696).cld(-6275008).fogM(0.4F).amb(-7327696).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Five cases: CLEAR, CLOUDY, WINDY, FOG and MIST. Every other weather returns EMPTY. As in the
     * nether table, only fog and wind pitch are set besides the tints.
     */
    private static BiomeVisualProfile getEndProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-15200224).cld(-14673880).fogM(0.5F).amb(-14673880).bld();
            case CLOUDY:
                return builder().fog(-15726568).cld(-15200224).fogM(0.7F).amb(-15200224).bld();
            case WINDY:
                return builder().fog(-15989228).cld(-15462372).fogM(0.65F).wp(0.15F).amb(-15462372).bld();
            case FOG:
                return builder().fog(-16251888).cld(-15726568).fogM(2.5F).amb(-15726568).bld();
            case MIST:
                return builder().fog(-15726568).cld(-15200224).fogM(1.8F).amb(-15200224).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Only SANDSTORM has no case and returns EMPTY. Leaf scatter is never set.
     */
    private static BiomeVisualProfile getRiverProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-5191464).cld(-4665120).fogM(0.7F).wat(0.15F).amb(-5191464).bld();
            case CLOUDY:
                return builder().fog(-6244152).cld(-5717808).fogM(0.85F).wat(0.2F).amb(-6244152).bld();
            case WINDY:
                return builder().fog(-6770496).cld(-6244152).fogM(0.8F).wat(0.4F).wp(0.1F).amb(-6770496).bld();
            case DRIZZLE:
                return builder().fog(-7296840).cld(-6770496).fogM(1.0F).wat(0.35F).amb(-7296840).bld();
            case RAIN:
                return builder().fog(-7823184).cld(-7296840).fogM(1.2F).wat(0.6F).amb(-7823184).bld();
            case MONSOON:
                return builder().fog(-8875872).cld(-8349528).fogM(1.5F).wat(0.8F).wp(0.2F).amb(-8875872).bld();
            case STORM:
                return builder().fog(-9402216).cld(-8875872).fogM(1.7F).wat(0.85F).wp(0.3F).amb(-9402216).bld();
            case THUNDERSTORM:
                return builder().fog(-9930616).cld(-9402216).fogM(2.0F).wat(0.95F).wp(0.35F).amb(-9930616).bld();
            case FOG:
                return builder().fog(-7298896).cld(-6772552).fogM(2.3F).wat(0.25F).amb(-7298896).bld();
            case MIST:
                return builder().fog(-6246208).cld(-5719864).fogM(1.7F).wat(0.2F).amb(-6246208).bld();
            case SNOW:
                return builder().fog(-4140832).cld(-3614488).fogM(1.0F).snow(0.8F).frost(0.3F).wat(0.35F).amb(-4140832).bld();
            case BLIZZARD:
                // This blizzard sets snow but no frost, so frost stays at the builder default of
                // zero.
                return builder().fog(-7298888).cld(-6772544).fogM(2.8F).snow(1.0F).wat(0.5F).wp(0.4F).amb(-7298888).bld();
            case HAIL:
                return builder().fog(-5193520).cld(-4667176).fogM(1.3F).wat(0.7F).amb(-5193520).bld();
            case HEATWAVE:
                return builder().fog(-3090208).cld(-2563864).fogM(0.4F).wat(0.1F).amb(-3090208).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * HAIL and SANDSTORM have no case and return EMPTY. Leaf scatter is never set.
     */
    private static BiomeVisualProfile getBeachProfile(WeatherType w) {
        switch (w) {
            case CLEAR:
                return builder().fog(-2041664).cld(-1515320).fogM(0.6F).wat(0.1F).amb(-2041664).bld();
            case CLOUDY:
                return builder().fog(-3094352).cld(-2568008).fogM(0.8F).wat(0.15F).amb(-3094352).bld();
            case WINDY:
                return builder().fog(-3620696).cld(-3094352).fogM(0.8F).wat(0.4F).wp(0.1F).amb(-3620696).bld();
            case DRIZZLE:
                return builder().fog(-4147040).cld(-3620696).fogM(1.0F).wat(0.35F).amb(-4147040).bld();
            case RAIN:
                return builder().fog(-4673384).cld(-4147040).fogM(1.2F).wat(0.6F).amb(-4673384).bld();
            case MONSOON:
                return builder().fog(-5726072).cld(-5199728).fogM(1.5F).wat(0.8F).wp(0.2F).amb(-5726072).bld();
            case STORM:
                return builder().fog(-6252416).cld(-5726072).fogM(1.7F).wat(0.85F).wp(0.3F).amb(-6252416).bld();
            case THUNDERSTORM:
                return builder().fog(-6780808).cld(-6252416).fogM(2.0F).wat(0.95F).wp(0.35F).amb(-6780808).bld();
            case FOG:
                return builder().fog(-4673376).cld(-4147032).fogM(2.3F).wat(0.2F).amb(-4673376).bld();
            case MIST:
                return builder().fog(-3620688).cld(-3094344).fogM(1.7F).wat(0.15F).amb(-3620688).bld();
            case SNOW:
                return builder().fog(-2568000).cld(-2041656).fogM(1.0F).snow(0.6F).frost(0.2F).wat(0.35F).amb(-2568000).bld();
            case BLIZZARD:
                return builder().fog(-5199720).cld(-4673376).fogM(2.8F).snow(0.8F).wat(0.5F).wp(0.4F).amb(-5199720).bld();
            case HEATWAVE:
                return builder().fog(-991032).cld(-464688).fogM(0.35F).wat(0.05F).amb(-991032).bld();
        }
        return BiomeVisualProfile.EMPTY;
    }

    /**
     * Reached for categories without a case in getBiomeBaseProfile. Such biomes get exactly the
     * plains profiles, including EMPTY for any weather plains lacks.
     */
    private static BiomeVisualProfile getUnknownProfile(WeatherType w) {
        return getPlainsProfile(w);
    }

    /**
     * Each table entry starts from a fresh builder, so values set by one entry cannot carry over
     * into another.
     */
    private static ProfileBuilder builder() {
        return new ProfileBuilder();
    }

    /**
     * Fluent builder whose field values are the defaults used when a table entry omits a setter.
     * bld passes them to the profile constructor in the same order that scaleByIntensity uses.
     */
    private static class ProfileBuilder {
        /**
         * The tints are boxed and start as null. Every table entry in this class calls both fog
         * and cld before bld.
         */
        Integer fogT = null;
        Integer cldT = null;
        /**
         * The fog multiplier defaults to 1.0 rather than zero, while the other five strengths
         * default to 0.0.
         */
        float fogM = 1.0F, wp = 0.0F, snw = 0.0F, frs = 0.0F, lf = 0.0F, wat = 0.0F;
        /**
         * -1 is used only when amb is never called; every table entry in this class calls it.
         */
        int amb = -1;

        /**
         * Each setter overwrites its field and returns this, so if a setter is called twice in one
         * chain the last value wins.
         */
        ProfileBuilder fog(int c) {
            this.fogT = c;
            return this;
        }

        ProfileBuilder cld(int c) {
            this.cldT = c;
            return this;
        }

        ProfileBuilder fogM(float f) {
            this.fogM = f;
            return this;
        }

        /**
         * Negative values are accepted unchanged, and the desert entries use them.
         */
        ProfileBuilder wp(float f) {
            this.wp = f;
            return this;
        }

        /**
         * Stored in snw, the field that bld passes as the snow accumulation rate.
         */
        ProfileBuilder snow(float f) {
            this.snw = f;
            return this;
        }

        /**
         * Stored in frs, the field that bld passes as the frost spread.
         */
        ProfileBuilder frost(float f) {
            this.frs = f;
            return this;
        }

        ProfileBuilder lf(float f) {
            this.lf = f;
            return this;
        }

        /**
         * Stored in wat, the field that bld passes as the water disturbance.
         */
        ProfileBuilder wat(float f) {
            this.wat = f;
            return this;
        }

        ProfileBuilder amb(int c) {
            this.amb = c;
            return this;
        }

        /**
         * Creates a new profile on every call. The order of the six float arguments must match the
         * constructor, because swapping any two of them would still compile.
         */
        BiomeVisualProfile bld() {
            return new BiomeVisualProfile(this.fogT, this.cldT, this.fogM, this.wp, this.snw, this.frs, this.lf, this.wat, this.amb);
        }
    }
}
