/*
 * Reads the current season from whichever external season mod is loaded and converts it into this
 * mod's Season, SeasonPhase and progress values. initialize binds reflective Method handles once,
 * guarded by ModList checks, and every public entry point calls it first so the handles are ready.
 * sample caches one ExternalSeasonState per Level per game tick and otherwise calls invoke, which
 * tries each bound provider in a fixed order and keeps the first non-null result. Each provider
 * sampler turns names into enums through parseSeason and parsePhase, then fills in whatever
 * progress and day numbers that provider exposes and estimates the rest.
 */
package com.allavel.aeronauticswinds.compat;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.season.Season;
import com.allavel.aeronauticswinds.season.SeasonPhase;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;

public final class ExternalSeasonCompat {

    /**
     * Snapshot returned by sample; seasonProgress is the position inside the current season,
     * yearProgress is (season ordinal + seasonProgress) / 4, and modSource labels the provider
     * that produced it.
     */
    public record ExternalSeasonState(
        Season season,
        SeasonPhase phase,
        double seasonProgress,
        double yearProgress,
        int dayOfSeason,
        int daysPerSeason,
        String modSource
    ) {}

    /**
     * Keys are held weakly so an unloaded Level can be collected together with its entry; every
     * access goes through synchronized (CACHE) because WeakHashMap is not thread-safe.
     */
    private static final Map<Level, CachedSeason> CACHE = new WeakHashMap<>();
    /**
     * Set at the start of initialize, so binding is attempted only once per run even when every
     * lookup fails; volatile makes the flag visible across threads.
     */
    private static volatile boolean initialized = false;

    // Reflection method handles for Serene Seasons
    private static Method ssGetSeasonState;
    /**
     * The state-object getters are optional: each stays null when absent, and sampleSereneSeasons
     * then keeps its default value for that field.
     */
    private static Method ssStateGetSeason;
    private static Method ssStateGetSubSeason;
    private static Method ssStateGetDay;
    private static Method ssStateGetCycleTicks;
    private static Method ssStateGetDuration;

    // Reflection method handles for Ecliptic Seasons
    private static Object eclipticApiInstance;
    /**
     * Invoked on eclipticApiInstance rather than statically, so invoke uses this provider only
     * when both are bound.
     */
    private static Method eclipticGetSolarTerm;
    private static Method eclipticTermGetSeason;
    private static Method eclipticTermGetIndex;

    // Reflection method handles for Homeostatic Seasons
    private static Method homeostaticGetSubSeason;
    /**
     * Either lookup can succeed on its own; sampleHomeostaticSeasons prefers the sub-season getter
     * when both exist.
     */
    private static Method homeostaticGetSeasonState;

    // Reflection method handles for Forge Seasons / Fabric Seasons
    private static Method forgeSeasonsGetCurrent;

    // Reflection method handle for Thermoo
    private static Method thermooGetCurrentSeason;

    /**
     * Limits the runtime warning in invoke to the first error, so a provider that keeps throwing
     * does not log on every tick.
     */
    private static boolean warned = false;

    private ExternalSeasonCompat() {
    }

    /**
     * Lets callers pay the reflective binding cost up front instead of on the first sample.
     */
    public static void warmUp() {
        initialize();
    }

    /**
     * True when at least one provider bound its main lookup; sample returns null without touching
     * the cache when this is false.
     */
    public static boolean hasExternalSeasons() {
        initialize();
        return ssGetSeasonState != null || eclipticGetSolarTerm != null || homeostaticGetSubSeason != null || homeostaticGetSeasonState != null || forgeSeasonsGetCurrent != null || thermooGetCurrentSeason != null;
    }

    public static boolean hasSereneSeasons() {
        initialize();
        return ssGetSeasonState != null;
    }

    public static boolean hasEclipticSeasons() {
        initialize();
        return eclipticGetSolarTerm != null;
    }

    public static boolean hasHomeostaticSeasons() {
        initialize();
        return homeostaticGetSubSeason != null || homeostaticGetSeasonState != null;
    }

    /**
     * Covers both the seasons mod entry class and Thermoo, since sampleForgeSeasons reads from
     * either.
     */
    public static boolean hasForgeSeasons() {
        initialize();
        return forgeSeasonsGetCurrent != null || thermooGetCurrentSeason != null;
    }

    /**
     * Returns null for a null level, when no provider is bound, or when every provider yields
     * nothing. Repeated calls for the same Level within one game tick return the same object; a
     * new tick triggers a fresh reflective read.
     */
    public static ExternalSeasonState sample(Level level) {
        if (level == null) {
            return null;
        }
        initialize();
        if (!hasExternalSeasons()) {
            return null;
        }

        long gameTime = level.getGameTime();
        synchronized (CACHE) {
            CachedSeason cached = CACHE.computeIfAbsent(level, ignored -> new CachedSeason());
            // A cached null is never reused, so while the providers return nothing each call
            // repeats the reflective sampling.
            if (cached.tick == gameTime && cached.data != null) {
                return cached.data;
            }

            // Sampling runs inside the lock, so concurrent callers wait on each other even when
            // they ask about different levels.
            ExternalSeasonState sampled = invoke(level);
            cached.tick = gameTime;
            cached.data = sampled;
            return sampled;
        }
    }

    /**
     * Providers are tried in a fixed priority order, and a null from one falls through to the
     * next. Any throwable, including a failed reflective call, abandons the remaining providers
     * for this call and returns null, so callers fall back to native seasons.
     */
    private static ExternalSeasonState invoke(Level level) {
        try {
            if (ssGetSeasonState != null) {
                ExternalSeasonState ssData = sampleSereneSeasons(level);
                if (ssData != null) {
                    return ssData;
                }
            }
            if (eclipticGetSolarTerm != null && eclipticApiInstance != null) {
                ExternalSeasonState ecData = sampleEclipticSeasons(level);
                if (ecData != null) {
                    return ecData;
                }
            }
            if (homeostaticGetSubSeason != null || homeostaticGetSeasonState != null) {
                ExternalSeasonState hsData = sampleHomeostaticSeasons(level);
                if (hsData != null) {
                    return hsData;
                }
            }
            if (forgeSeasonsGetCurrent != null || thermooGetCurrentSeason != null) {
                ExternalSeasonState fsData = sampleForgeSeasons(level);
                if (fsData != null) {
                    return fsData;
                }
            }
        } catch (Throwable error) {
            if (!warned) {
                warned = true;
                AeronauticsWinds.LOGGER.warn("External seasons integration encountered an error; falling back to native seasons: {}", error.getMessage());
            }
        }
        return null;
    }

    private static ExternalSeasonState sampleSereneSeasons(Level level) throws ReflectiveOperationException {
        // Static call taking the level as its only argument; a null state means the provider has
        // nothing for this level.
        Object state = ssGetSeasonState.invoke(null, level);
        if (state == null) {
            return null;
        }

        Object seasonObj = ssStateGetSeason != null ? ssStateGetSeason.invoke(state) : null;
        Object subSeasonObj = ssStateGetSubSeason != null ? ssStateGetSubSeason.invoke(state) : null;

        // Empty strings stand in when a getter is missing, which makes parseSeason default to
        // SPRING and parsePhase to MID.
        String seasonName = seasonObj != null ? seasonObj.toString().toUpperCase(Locale.ROOT) : "";
        String subName = subSeasonObj != null ? subSeasonObj.toString().toUpperCase(Locale.ROOT) : "";

        Season season = parseSeason(seasonName, subName);
        SeasonPhase phase = parsePhase(subName);

        int day = 1;
        if (ssStateGetDay != null) {
            try {
                // Clamped to at least 1 so a zero or negative value never yields day 0.
                day = Math.max(1, ((Number) ssStateGetDay.invoke(state)).intValue());
            } catch (Throwable ignored) {}
        }

        // Default season length in ticks when no duration getter exists; at 24000 ticks per day
        // that is 8 days. A reported duration is clamped to at least one day.
        int duration = 192000;
        if (ssStateGetDuration != null) {
            try {
                duration = Math.max(24000, ((Number) ssStateGetDuration.invoke(state)).intValue());
            } catch (Throwable ignored) {}
        }

        // Estimate used when cycle ticks are unavailable or fail: the phase's start plus 0.166.
        double prog = phase.getProgressStart() + 0.166;
        if (ssStateGetCycleTicks != null) {
            try {
                int cycleTicks = ((Number) ssStateGetCycleTicks.invoke(state)).intValue();
                int totalYearTicks = duration * 4;
                if (totalYearTicks > 0) {
                    // Position within the current season: with cycleTicks 200000 and duration
                    // 192000 this is 8000 / 192000, about 0.042.
                    prog = (double) (cycleTicks % duration) / duration;
                }
            } catch (Throwable ignored) {}
        }

        // Whole days per season, at least 1; the default 192000 ticks gives 8.
        int daysPerSeason = Math.max(1, duration / 24000);
        double yearProg = (season.ordinal() + prog) / 4.0;

        return new ExternalSeasonState(season, phase, prog, yearProg, day, daysPerSeason, "Serene Seasons");
    }

    private static ExternalSeasonState sampleEclipticSeasons(Level level) throws ReflectiveOperationException {
        Object solarTerm = eclipticGetSolarTerm.invoke(eclipticApiInstance, level);
        if (solarTerm == null) {
            return null;
        }

        Object seasonObj = eclipticTermGetSeason != null ? eclipticTermGetSeason.invoke(solarTerm) : null;
        String seasonName = seasonObj != null ? seasonObj.toString().toUpperCase(Locale.ROOT) : "";
        // The term's own string form is the fallback text for season parsing and the source for
        // phase parsing when no index is available.
        String termName = solarTerm.toString().toUpperCase(Locale.ROOT);

        // Stays -1 when no index getter was found or the call failed, which switches phase
        // detection to name parsing.
        int termIndex = -1;
        if (eclipticTermGetIndex != null) {
            try {
                termIndex = ((Number) eclipticTermGetIndex.invoke(solarTerm)).intValue();
            } catch (Throwable ignored) {}
        }

        Season season = parseSeason(seasonName, termName);
        SeasonPhase phase;
        if (termIndex >= 0) {
            // Six terms per season, split into early/mid/late pairs
            int subInSeason = termIndex % 6;
            if (subInSeason < 2) {
                phase = SeasonPhase.EARLY;
            } else if (subInSeason < 4) {
                phase = SeasonPhase.MID;
            } else {
                phase = SeasonPhase.LATE;
            }
        } else {
            phase = parsePhase(termName);
        }

        double prog = phase.getProgressStart() + 0.166; // approximate uniform progress
        // Day is floor(prog * 6) + 1, and prog comes from the phase alone, so the reported day
        // changes only when the phase does.
        int daysPerSeason = 6;
        int day = (int) Math.floor(prog * daysPerSeason) + 1;
        double yearProg = (season.ordinal() + prog) / 4.0;

        return new ExternalSeasonState(season, phase, prog, yearProg, day, daysPerSeason, "Ecliptic Seasons");
    }

    private static ExternalSeasonState sampleHomeostaticSeasons(Level level) throws ReflectiveOperationException {
        Object result = null;
        // Only one getter is called per sample; the sub-season one takes precedence when both were
        // bound.
        if (homeostaticGetSubSeason != null) {
            result = homeostaticGetSubSeason.invoke(null, level);
        } else if (homeostaticGetSeasonState != null) {
            result = homeostaticGetSeasonState.invoke(null, level);
        }

        if (result == null) {
            return null;
        }

        String name = result.toString().toUpperCase(Locale.ROOT);
        // The same string is passed twice, so season and phase both come from one name; a name
        // such as LATE_WINTER yields WINTER and LATE.
        Season season = parseSeason(name, name);
        SeasonPhase phase = parsePhase(name);

        double prog = phase.getProgressStart() + 0.166;
        // Nine days per season, with day derived from the estimated progress the same way as in
        // the ecliptic sampler.
        int daysPerSeason = 9;
        int day = (int) Math.floor(prog * daysPerSeason) + 1;
        double yearProg = (season.ordinal() + prog) / 4.0;

        return new ExternalSeasonState(season, phase, prog, yearProg, day, daysPerSeason, "Homeostatic Seasons");
    }

    private static ExternalSeasonState sampleForgeSeasons(Level level) throws ReflectiveOperationException {
        Object seasonObj = null;
        // Only the season name is read from the provider; day, progress and phase are computed
        // locally from world time below.
        if (forgeSeasonsGetCurrent != null) {
            seasonObj = forgeSeasonsGetCurrent.invoke(null, level);
        } else if (thermooGetCurrentSeason != null) {
            seasonObj = thermooGetCurrentSeason.invoke(null, level);
        }

        if (seasonObj == null) {
            return null;
        }

        String name = seasonObj.toString().toUpperCase(Locale.ROOT);
        Season season = parseSeason(name, name);

        // Assumes 28 days per season; progress is computed from world day time.
        long dayTime = level.getDayTime();
        // Day count folded into a 112-day year; dayTime 720000 is day 30, giving dayInSeason 30 %
        // 28 + 1 = 3 and progress 3 / 28, about 0.107, which is EARLY.
        long dayInYear = (dayTime / 24000L) % (28L * 4L);
        int dayInSeason = (int) (dayInYear % 28L) + 1;
        // Ranges from 1/28 up to exactly 1.0 on the last day, because dayInSeason starts at 1.
        double prog = dayInSeason / 28.0;

        SeasonPhase phase;
        if (prog < 0.333) {
            phase = SeasonPhase.EARLY;
        } else if (prog < 0.666) {
            phase = SeasonPhase.MID;
        } else {
            phase = SeasonPhase.LATE;
        }
        double yearProg = (season.ordinal() + prog) / 4.0;

        // modSource carries the same label whether the seasons mod handle or the Thermoo handle
        // supplied the name.
        return new ExternalSeasonState(season, phase, prog, yearProg, dayInSeason, 28, "Forge Seasons");
    }

    /**
     * Searches both strings together and checks SPRING, SUMMER, AUTUMN or FALL, then WINTER in
     * that order, so the earliest match in this order wins; text with none of them, including two
     * empty strings, yields SPRING.
     */
    private static Season parseSeason(String primary, String fallback) {
        String combined = (primary + " " + fallback).toUpperCase(Locale.ROOT);
        if (combined.contains("SPRING")) return Season.SPRING;
        if (combined.contains("SUMMER")) return Season.SUMMER;
        if (combined.contains("AUTUMN") || combined.contains("FALL")) return Season.AUTUMN;
        if (combined.contains("WINTER")) return Season.WINTER;
        return Season.SPRING;
    }

    /**
     * EARLY is checked before LATE; any other text, including an empty string, counts as MID.
     */
    private static SeasonPhase parsePhase(String text) {
        String upper = text.toUpperCase(Locale.ROOT);
        if (upper.contains("EARLY")) return SeasonPhase.EARLY;
        if (upper.contains("LATE")) return SeasonPhase.LATE;
        return SeasonPhase.MID;
    }

    /**
     * Synchronized so concurrent first callers bind only once. Each provider block runs only when
     * ModList reports one of its mod ids loaded, so Class.forName is not attempted for absent
     * mods, and a failure in one block leaves the other providers untouched.
     */
    private static synchronized void initialize() {
        if (initialized) {
            return;
        }
        initialized = true;

        ModList mods = ModList.get();

        // Initialize Serene Seasons API
        if (mods.isLoaded("sereneseasons")) {
            try {
                Class<?> helper = Class.forName("sereneseasons.api.season.SeasonHelper");
                // Uses getMethod directly, so a missing method throws into the catch and this
                // provider's main handle stays null.
                ssGetSeasonState = helper.getMethod("getSeasonState", Level.class);

                Class<?> stateClass = Class.forName("sereneseasons.api.season.ISeasonState");
                ssStateGetSeason = findMethod(stateClass, "getSeason");
                ssStateGetSubSeason = findMethod(stateClass, "getSubSeason");
                ssStateGetDay = findMethod(stateClass, "getDay");
                ssStateGetCycleTicks = findMethod(stateClass, "getSeasonCycleTicks");
                ssStateGetDuration = findMethod(stateClass, "getSeasonDuration");

                AeronauticsWinds.LOGGER.info("Successfully bound Serene Seasons API synchronization.");
            } catch (ReflectiveOperationException error) {
                AeronauticsWinds.LOGGER.warn("Failed to bind Serene Seasons API: {}", error.getMessage());
            }
        }

        // Initialize Ecliptic Seasons API
        if (mods.isLoaded("eclipticseasons") || mods.isLoaded("ecliptic_seasons")) {
            try {
                Class<?> apiClass = Class.forName("com.teamtea.eclipticseasons.api.EclipticSeasonsApi");
                Method getInstance = apiClass.getMethod("getInstance");
                // Static singleton fetched once here and reused for every later getSolarTerm call.
                eclipticApiInstance = getInstance.invoke(null);
                eclipticGetSolarTerm = apiClass.getMethod("getSolarTerm", Level.class);

                Class<?> termClass = Class.forName("com.teamtea.eclipticseasons.api.solar.SolarTerm");
                eclipticTermGetSeason = findMethod(termClass, "getSeason");
                // Takes the first of these no-argument names that exists; ordinal comes last, and
                // every enum type has it.
                eclipticTermGetIndex = findAnyMethod(termClass, "getSolarTermIndex", "getIndex", "ordinal");

                AeronauticsWinds.LOGGER.info("Successfully bound Ecliptic Seasons API synchronization.");
            } catch (ReflectiveOperationException error) {
                AeronauticsWinds.LOGGER.warn("Failed to bind Ecliptic Seasons API: {}", error.getMessage());
            }
        }

        // Initialize Homeostatic Seasons API
        if (mods.isLoaded("homeostaticseasons") || mods.isLoaded("homeostatic")) {
            try {
                // Try common Homeostatic class paths
                Class<?> helper = findClass(
                    "homeostaticseasons.api.SeasonHelper",
                    "homeostaticseasons.common.SeasonHelper",
                    "homeostatic.common.temperature.SeasonHelper",
                    "homeostatic.api.SeasonHelper"
                );

                if (helper != null) {
                    homeostaticGetSubSeason = findMethod(helper, "getSubSeason", Level.class);
                    homeostaticGetSeasonState = findMethod(helper, "getSeasonState", Level.class);
                    AeronauticsWinds.LOGGER.info("Successfully bound Homeostatic Seasons API synchronization.");
                }
            } catch (Throwable error) {
                AeronauticsWinds.LOGGER.warn("Failed to bind Homeostatic Seasons API: {}", error.getMessage());
            }
        }

        // Initialize Forge Seasons / Fabric Seasons API
        if (mods.isLoaded("forgeseasons") || mods.isLoaded("fabric_seasons") || mods.isLoaded("seasons")) {
            try {
                // Try the Fabric and Forge entry classes
                Class<?> seasonsClass = findClass(
                    "io.github.lucaargolo.seasons.FabricSeasons",
                    "io.github.lucaargolo.seasons.ForgeSeasons"
                );
                if (seasonsClass != null) {
                    forgeSeasonsGetCurrent = findMethod(seasonsClass, "getCurrentSeason", Level.class);
                    AeronauticsWinds.LOGGER.info("Successfully bound Forge Seasons / Fabric Seasons API synchronization.");
                }
            } catch (Throwable error) {
                AeronauticsWinds.LOGGER.warn("Failed to bind Forge Seasons API: {}", error.getMessage());
            }
        }

        // Initialize Thermoo Seasons API
        if (mods.isLoaded("thermoo")) {
            // Failures here are swallowed without a warning, unlike the other provider blocks.
            try {
                Class<?> thermoo = Class.forName("thedeathlycow.thermoo.api.season.ThermooSeason");
                thermooGetCurrentSeason = findMethod(thermoo, "getCurrentSeason", Level.class);
                AeronauticsWinds.LOGGER.info("Successfully bound Thermoo Seasons API synchronization.");
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Returns null instead of throwing when the public method is absent, which is how the optional
     * handles stay unbound.
     */
    private static Method findMethod(Class<?> clazz, String name, Class<?>... params) {
        try {
            return clazz.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Matches only no-argument methods, in the given order; returns null when none of the names
     * exist.
     */
    private static Method findAnyMethod(Class<?> clazz, String... names) {
        for (String name : names) {
            try {
                return clazz.getMethod(name);
            } catch (NoSuchMethodException ignored) {}
        }
        return null;
    }

    /**
     * Tries each name in order and returns the first class that loads, or null if none do; only
     * ClassNotFoundException is caught.
     */
    private static Class<?> findClass(String... classNames) {
        for (String name : classNames) {
            try {
                return Class.forName(name);
            } catch (ClassNotFoundException ignored) {}
        }
        return null;
    }

    /**
     * Per-level cache entry; tick starts at Long.MIN_VALUE so it cannot match a real game time
     * before the first sample.
     */
    private static final class CachedSeason {
        long tick = Long.MIN_VALUE;
        ExternalSeasonState data;
    }
}
