/*
 * Connects this mod's wind and weather to up to three optional weather mods (ids pmweather,
 * weather2 and simpleclouds), found by reflection on first use. initialize fills the static
 * Method, Field and MethodHandle slots for each loaded mod, and every public entry point checks
 * those slots before calling through them. sample and weather share a cache per level and per
 * tick, keyed by 16-block cell. invoke fills that cache by trying pmweather, then weather2, then
 * simpleclouds, and turns the result into a capped wind vector plus an Atmosphere classification.
 * Other entry points write back into the mods: spawnPmStorm creates a storm, and the simpleclouds
 * methods drive cloud speed and angle, keeping a backup that can be restored later.
 */
package com.allavel.aeronauticswinds.compat;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.weather.WeatherType;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModList;
import net.neoforged.fml.loading.FMLEnvironment;

import org.joml.Vector2f;
import org.joml.Vector3d;

public final class ExternalWeatherCompat {
    /**
     * Holds samples for the current game tick of each level. WeakHashMap lets an unloaded Level be
     * collected without explicit removal. All reads and writes happen inside synchronized (CACHE).
     */
    private static final Map<Level, TickCache> CACHE = new WeakHashMap<>();
    /**
     * Holds the speed and angle for each level, read in the mod's own cloud-speed units before the
     * first manual override. Guarded by synchronizing on the map itself.
     */
    private static final Map<Level, float[]> SIMPLE_CLOUD_MANUAL_BACKUP = new WeakHashMap<>();
    /**
     * Set at the start of initialize, so the lookups run at most once, even when they fail.
     */
    private static volatile boolean initialized;
    private static Method pmWind;
    private static Field pmServerManagers;
    private static Field pmClientHandler;
    private static Method pmPrecipitation, pmGetStorms;
    private static Field pmStormPosition, pmStormType, pmStormStage, pmStormWindSpeed, pmStormCycloneWindSpeed;
    private static Field pmStormRainIntensity, pmStormDead, pmStormDying;
    private static Method pmStormTypeId;
    /**
     * Resolved through publicLookup, so only public constructors and methods of the storm classes
     * can be bound.
     */
    private static MethodHandle pmSpawnPropertiesConstructor, pmStormCreate, pmStormInitialize, pmStormCalculateRain, pmHandlerAddStorm, pmHandlerSyncStorm;
    private static Field pmStormVelocity, pmStormWidth, pmStormEnergy, pmStormMaxStage, pmStormMaxProgress, pmStormMaxWindSpeed, pmStormMaxWidth;
    private static Field pmSupercellType, pmSquallType, pmCycloneType;
    private static Method weather2Speed, weather2Angle, weather2Manager, weather2Precipitating, weather2ClosestStorm;
    private static Field weather2StormStage, weather2StormPrecipitation;
    private static Method simpleCloudsManager, simpleCloudsSpeed, simpleCloudsDirection, simpleCloudsRainLevel;
    private static Method simpleCloudsSetSpeed, simpleCloudsSetAngle, simpleCloudsGetAngle, simpleCloudsQueueSync;
    /**
     * The MOVEMENT constant of the mod's SyncType enum, passed to queueSync. It stays null when
     * the server-side sync API does not resolve.
     */
    private static Object simpleCloudsMovementSync;
    /**
     * Shared by invoke and warnOnce, so only the first reflective failure across all these paths
     * is logged.
     */
    private static boolean warned;

    private ExternalWeatherCompat() {}
    /** Resolves the external weather APIs ahead of first use. */
    public static void warmUp() { initialize(); }
    /**
     * Each of these three triggers lazy initialization. It then checks the first member that
     * initialize resolves for that mod.
     */
    public static boolean hasPmWeather() { initialize(); return pmWind != null; }
    public static boolean hasWeather2() { initialize(); return weather2Speed != null; }
    public static boolean hasSimpleClouds() { initialize(); return simpleCloudsManager != null; }

    /**
     * Creates a server-side storm through ProtoManly Weather's own API, starting it without
     * velocity at the given position.
     */
    public static boolean spawnPmStorm(
            Level level, Vec3 position, String kind, int stage, int energy, int windSpeed, int width) {
        initialize();
        // pmServerManagers is assigned after every other storm lookup except the client handler. A
        // non-null value therefore means the type fields, storm fields and creation handles all
        // resolved.
        if (pmSpawnPropertiesConstructor == null || pmServerManagers == null) return false;
        try {
            Object managers = pmServerManagers.get(null);
            // MANAGERS is read as a Map keyed by dimension key. If it is not a Map, or has no
            // handler for this dimension, nothing is spawned.
            Object handler = managers instanceof Map<?, ?> map ? map.get(level.dimension()) : null;
            if (handler == null) return false;
            Field typeField;
            // Any kind other than "cyclone" or "squall", including an unknown string, falls back
            // to the supercell type. A null kind throws inside the try and ends as false.
            switch (kind) {
                case "cyclone" -> typeField = pmCycloneType;
                case "squall" -> typeField = pmSquallType;
                default -> typeField = pmSupercellType;
            }
            Object type = typeField.get(null);
            Object properties =
                    pmSpawnPropertiesConstructor.invokeWithArguments(handler, level, position, null);
            Object storm = pmStormCreate.invoke(type, properties);
            // Width, wind speed, stage, a zero velocity and energy are written before
            // initFirstTime and calcRain run. The peak values are adjusted only after those two
            // calls.
            pmStormWidth.setFloat(storm, width);
            pmStormWindSpeed.setInt(storm, windSpeed);
            pmStormStage.setInt(storm, stage);
            pmStormVelocity.set(storm, Vec3.ZERO);
            pmStormEnergy.setInt(storm, energy);
            pmStormInitialize.invoke(storm);
            pmStormCalculateRain.invoke(storm);
            // Raise the recorded peaks so they are never below the requested values.
            pmStormMaxStage.setInt(storm, Math.max(pmStormMaxStage.getInt(storm), stage));
            pmStormMaxProgress.setInt(storm, Math.max(pmStormMaxProgress.getInt(storm), energy));
            pmStormMaxWindSpeed.setInt(storm, Math.max(pmStormMaxWindSpeed.getInt(storm), windSpeed));
            pmStormMaxWidth.setInt(storm, Math.max(pmStormMaxWidth.getInt(storm), width));
            // addStorm and syncStormNew were bound on the server handler class, so a handler of
            // another class throws here and the method returns false.
            pmHandlerAddStorm.invoke(handler, storm);
            pmHandlerSyncStorm.invoke(handler, storm);
            return true;
        } catch (Throwable error) {
            warnOnce("Could not create a ProtoManly Weather storm", error);
            return false;
        }
    }

    /** Names the first supported source consulted for authoritative wind sampling. */
    public static Source authoritativeSource() {
        initialize();
        // Uses the same priority order that invoke follows when sampling.
        if (pmWind != null) return Source.PM_WEATHER;
        if (weather2Speed != null) return Source.WEATHER2;
        if (simpleCloudsManager != null) return Source.SIMPLE_CLOUDS;
        return Source.NATIVE;
    }

    /**
     * Returns null when the config turns external wind off, when no source resolved, or when
     * sampling fails. Otherwise it returns a fresh vector the caller may change.
     */
    public static Vector3d sample(Level level, double x, double y, double z) {
        if (!WindsConfig.COMMON.preferExternalWeatherWind.get()) return null;
        initialize();
        if (pmWind == null && weather2Speed == null && simpleCloudsManager == null) return null;

        // Packs the 16-block cell through BlockPos.asLong. The arithmetic shift floors negative
        // values: x = -1 gives cell -1, x = 15 gives 0, x = 16 gives 1. All points in one 16-cube
        // share a single sample per tick.
        long key = BlockPos.asLong(
                (int)Math.floor(x) >> 4,
                (int)Math.floor(y) >> 4,
                (int)Math.floor(z) >> 4);
        synchronized (CACHE) {
            TickCache cache = CACHE.computeIfAbsent(level, ignored -> new TickCache());
            // The whole map for the level is cleared whenever game time moves on, so an entry
            // lives only within one tick.
            if (cache.tick != level.getGameTime()) {
                cache.tick = level.getGameTime();
                cache.samples.clear();
            }
            ExternalSample cached = cache.samples.get(key);
            // Copying out keeps a caller that mutates the result from altering the cached wind.
            if (cached != null) return new Vector3d(cached.wind);

            ExternalSample sampled = invoke(level, x, y, z);
            // Failed samples are not stored, so a null result is tried again on every call in the
            // same tick.
            if (sampled != null) cache.samples.put(key, sampled.copy());
            return sampled == null ? null : new Vector3d(sampled.wind);
        }
    }

    /**
     * Returns only the classification part of a sample, using the same cache and key as sample. It
     * skips the check for a resolved source. With none resolved, invoke reaches the
     * simpleCloudsManager test and returns null.
     */
    public static Atmosphere weather(Level level, double x, double y, double z) {
        if (!WindsConfig.COMMON.preferExternalWeatherWind.get()) return null;
        initialize();
        long key = BlockPos.asLong(
                (int)Math.floor(x) >> 4,
                (int)Math.floor(y) >> 4,
                (int)Math.floor(z) >> 4);
        synchronized (CACHE) {
            TickCache cache = CACHE.computeIfAbsent(level, ignored -> new TickCache());
            if (cache.tick != level.getGameTime()) {
                cache.tick = level.getGameTime();
                cache.samples.clear();
            }
            ExternalSample sampled = cache.samples.get(key);
            if (sampled == null) {
                sampled = invoke(level, x, y, z);
                if (sampled != null) cache.samples.put(key, sampled.copy());
            }
            return sampled == null || sampled.weather == null
                    ? null
                    : new Atmosphere(sampled.weather, sampled.intensity, sampled.disaster);
        }
    }

    public static double disasterExposure(Level level, double x, double y, double z) {
        Atmosphere atmosphere = weather(level, x, y, z);
        // Example: a squall classified as a disaster with intensity 0.6 returns 0.6. Any
        // non-disaster result returns 0.0.
        return atmosphere != null && atmosphere.disaster ? atmosphere.intensity : 0.0;
    }

    private static ExternalSample invoke(Level level, double x, double y, double z) {
        // Method.invoke wraps exceptions thrown inside a mod in InvocationTargetException, which
        // is a ReflectiveOperationException. Such failures reach the catch below and yield null.
        try {
            if (pmWind != null) {
                Vec3 wind = (Vec3)pmWind.invoke(null, new Vec3(x, y, z), level);
                // If getWind returns null, control falls through to the weather2 source and then
                // to the simpleclouds source.
                if (wind != null) {
                    double scale = WindsConfig.COMMON.pmWeatherWindScale.get();
                    // The wind is scaled and capped before classification, so the speed passed to
                    // samplePmWeather never exceeds maxWindSpeed. It is capped again after the
                    // updraft, because a raised y can push the length over the cap.
                    Vector3d converted = clamp(new Vector3d(wind.x * scale, wind.y * scale, wind.z * scale));
                    Atmosphere atmosphere = samplePmWeather(level, x, y, z, converted.length());
                    applyDisasterUpdraft(converted, atmosphere);
                    return new ExternalSample(
                            clamp(converted),
                            atmosphere == null ? null : atmosphere.type,
                            atmosphere == null ? 0.0 : atmosphere.intensity,
                            atmosphere != null && atmosphere.disaster);
                }
            }
            if (weather2Speed != null && weather2Angle != null) {
                float speed = ((Number)weather2Speed.invoke(null, level, BlockPos.containing(x, y, z))).floatValue();
                float angle = ((Number)weather2Angle.invoke(null, level, new Vec3(x, y, z))).floatValue();
                double metersPerSecond = speed * WindsConfig.COMMON.weather2WindScale.get();
                double radians = Math.toRadians(angle);
                // The heading in degrees maps 0 to +Z and 90 to -X. Example: speed 10, scale 1 and
                // angle 90 give (-10, 0, 0).
                Vector3d converted = clamp(new Vector3d(
                        -Math.sin(radians) * metersPerSecond,
                        0.0,
                        Math.cos(radians) * metersPerSecond));
                Atmosphere atmosphere = sampleWeather2(level, x, y, z, converted.length());
                applyDisasterUpdraft(converted, atmosphere);
                return new ExternalSample(
                        clamp(converted),
                        atmosphere == null ? null : atmosphere.type,
                        atmosphere == null ? 0.0 : atmosphere.intensity,
                        atmosphere != null && atmosphere.disaster);
            }
            // In this last source, the 2D direction's x and y map to world X and Z. A negative
            // cloud speed counts as zero. No storm stage is known, so classify receives -1, and no
            // updraft is applied.
            if (simpleCloudsManager == null) return null;
            Object manager = simpleCloudsManager.invoke(null, level);
            if (manager == null) return null;
            float cloudSpeed = ((Number)simpleCloudsSpeed.invoke(manager)).floatValue();
            Vector2f direction = (Vector2f)simpleCloudsDirection.invoke(manager);
            double metersPerSecond = Math.max(0.0, cloudSpeed) * WindsConfig.COMMON.simpleCloudsWindScale.get();
            Vector3d converted = clamp(new Vector3d(direction.x * metersPerSecond, 0.0, direction.y * metersPerSecond));
            double precipitation = ((Number)simpleCloudsRainLevel.invoke(manager, (float)x, (float)y, (float)z)).doubleValue();
            Atmosphere atmosphere = classify(level, x, y, z, converted.length(), precipitation, -1);
            return new ExternalSample(converted, atmosphere.type, atmosphere.intensity, atmosphere.disaster);
        } catch (ReflectiveOperationException | LinkageError error) {
            if (!warned) {
                warned = true;
                AeronauticsWinds.LOGGER.warn(
                        "External weather wind became unavailable; using native wind instead", error);
            }
            return null;
        }
    }

    private static Atmosphere samplePmWeather(Level level, double x, double y, double z, double windSpeed)
            throws ReflectiveOperationException {
        // A client level uses the single client handler when it resolved. Otherwise the
        // per-dimension server map is consulted. Without a handler, precipitation stays 0.
        Object handler = null;
        if (level.isClientSide && pmClientHandler != null) handler = pmClientHandler.get(null);
        else if (pmServerManagers != null) {
            Object managers = pmServerManagers.get(null);
            if (managers instanceof Map<?, ?> map) handler = map.get(level.dimension());
        }
        double precipitation = 0.0;
        if (handler != null && pmPrecipitation != null)
            precipitation = ((Number)pmPrecipitation.invoke(handler, new Vec3(x, y, z))).doubleValue();
        // A nearby storm overrides the generic classify result.
        Atmosphere stormAtmosphere = sampleNearestPmStorm(handler, level, x, y, z, windSpeed, precipitation);
        return stormAtmosphere != null
                ? stormAtmosphere
                : classify(level, x, y, z, windSpeed, precipitation, -1);
    }

    private static Atmosphere sampleNearestPmStorm(
            Object handler, Level level, double x, double y, double z, double windSpeed, double precipitation)
            throws ReflectiveOperationException {
        // Chooses the closest storm that is neither dead nor dying and has a Vec3 position. Storms
        // farther than 1200 blocks are ignored.
        if (handler == null || pmGetStorms == null) return null;
        Object value = pmGetStorms.invoke(handler);
        if (!(value instanceof Iterable<?> storms)) return null;

        Object nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (Object storm : storms) {
            if (storm == null || pmStormDead != null && pmStormDead.getBoolean(storm)) continue;
            if (pmStormDying != null && pmStormDying.getBoolean(storm)) continue;
            Object position = pmStormPosition.get(storm);
            if (!(position instanceof Vec3 stormPos)) continue;
            double distance = Math.sqrt(stormPos.distanceToSqr(x, y, z));
            if (distance < nearestDistance) {
                nearest = storm;
                nearestDistance = distance;
            }
        }
        if (nearest == null || nearestDistance > 1200.0) return null;

        // The type id is lowercased for the substring checks below. It stays empty when the type
        // or its id is unavailable, so only the stage and rain rules then apply.
        String id = "";
        Object type = pmStormType.get(nearest);
        if (type != null && pmStormTypeId != null) {
            Object result = pmStormTypeId.invoke(type);
            if (result != null) id = result.toString().toLowerCase(Locale.ROOT);
        }
        int stage = pmStormStage == null ? 0 : pmStormStage.getInt(nearest);
        // The storm wind is the largest of the sampled wind, the storm's wind speed and its
        // cyclone wind speed.
        double stormWind = Math.max(windSpeed, pmStormWindSpeed == null ? 0.0 : ((Number)pmStormWindSpeed.get(nearest)).doubleValue());
        if (pmStormCycloneWindSpeed != null)
            stormWind = Math.max(stormWind, ((Number)pmStormCycloneWindSpeed.get(nearest)).doubleValue());
        double rain = Math.max(precipitation, pmStormRainIntensity == null ? 0.0 : ((Number)pmStormRainIntensity.get(nearest)).doubleValue());
        // Falloff drops linearly from 1 at the storm position to a floor of 0.15, reached at 1020
        // blocks. Example: at 600 blocks the falloff is 0.5. With rain 0.3 and storm wind 44,
        // max(0.3, 0.8) * 0.5 = 0.4, and the clamp below keeps it at 0.4.
        double falloff = Math.max(0.15, 1.0 - nearestDistance / 1200.0);
        double intensity = Math.max(rain, Math.min(1.0, stormWind / 55.0)) * falloff;
        // The floor of 0.20 makes any storm within range register with at least that intensity.
        intensity = Math.max(0.20, Math.min(1.0, intensity));

        // Checks run in the order fire, cyclone, squall, so an id containing several words takes
        // the first match. A cyclone is a disaster at stage 2+ or wind 32+, and a squall at wind
        // 38+. Other types are a disaster only at stage 2+.
        if (id.contains("fire")) return new Atmosphere(WeatherType.HEATWAVE, intensity, false);
        if (id.contains("cyclone"))
            return new Atmosphere(WeatherType.MONSOON, intensity, stage >= 2 || stormWind >= 32.0);
        if (id.contains("squall"))
            return new Atmosphere(rain > 0.08 ? WeatherType.STORM : WeatherType.WINDY, intensity, stormWind >= 38.0);
        if (stage >= 2) return new Atmosphere(WeatherType.STORM, intensity, true);
        if (stage >= 1) return new Atmosphere(WeatherType.THUNDERSTORM, intensity);
        return new Atmosphere(rain > 0.08 ? WeatherType.RAIN : WeatherType.CLOUDY, intensity);
    }

    /** Changes Simple Clouds' shared authoritative cloud scroll speed from a metric wind speed. */
    public static boolean setSimpleCloudMovement(Level level, double metersPerSecond, double directionRadians) {
        initialize();
        // Needs the manager getter and both setters. The movement sync below is used only when it
        // resolved.
        if (simpleCloudsManager == null || simpleCloudsSetSpeed == null || simpleCloudsSetAngle == null) return false;
        try {
            Object manager = simpleCloudsManager.invoke(null, level);
            if (manager == null) return false;
            // The config scale converts cloud speed to metric speed, so dividing by it converts
            // back. The 1.0E-4 floor avoids dividing by zero. Example: 12 m/s with scale 4 sets
            // cloud speed 3, and negative results are raised to 0. The radians value becomes the
            // scroll angle unchanged.
            double scale = Math.max(1.0E-4, WindsConfig.COMMON.simpleCloudsWindScale.get());
            simpleCloudsSetSpeed.invoke(manager, (float)Math.max(0.0, metersPerSecond / scale));
            simpleCloudsSetAngle.invoke(manager, (float)directionRadians);
            // Only server managers can queue a movement sync to clients.
            if (simpleCloudsQueueSync != null && simpleCloudsMovementSync != null
                    && simpleCloudsQueueSync.getDeclaringClass().isInstance(manager)) {
                simpleCloudsQueueSync.invoke(manager, simpleCloudsMovementSync);
            }
            return true;
        } catch (ReflectiveOperationException | LinkageError error) {
            warnOnce("Could not synchronize Simple Clouds movement", error);
            return false;
        }
    }

    /** Applies a manual cloud-drive override only after preserving the automatic movement once. */
    public static boolean setSimpleCloudManualMovement(Level level, double metersPerSecond, double directionRadians) {
        initialize();
        // getScrollAngle is resolved after getCloudSpeed in initialize, so checking it also covers
        // simpleCloudsSpeed.
        if (simpleCloudsManager == null || simpleCloudsGetAngle == null) return false;
        try {
            Object manager = simpleCloudsManager.invoke(null, level);
            if (manager == null) return false;
            float oldSpeed = ((Number)simpleCloudsSpeed.invoke(manager)).floatValue();
            float oldAngle = ((Number)simpleCloudsGetAngle.invoke(manager)).floatValue();
            synchronized (SIMPLE_CLOUD_MANUAL_BACKUP) {
                // Only the first override per level stores a backup, so later overrides keep the
                // original automatic values. The speed is kept in cloud units, not m/s.
                SIMPLE_CLOUD_MANUAL_BACKUP.computeIfAbsent(level, ignored -> new float[] {oldSpeed, oldAngle});
            }
            // The backup is stored before the new movement is applied. If applying fails, the
            // backup remains and a later restore still uses it.
            return setSimpleCloudMovement(level, metersPerSecond, directionRadians);
        } catch (ReflectiveOperationException | LinkageError error) {
            warnOnce("Could not save Simple Clouds movement before an override", error);
            return false;
        }
    }

    /**
     * Removes the backup under the lock, so a second restore finds nothing and returns. It
     * multiplies the saved cloud speed by the scale, and setSimpleCloudMovement then divides by
     * it. Example: saved 3 with scale 4 becomes 12 m/s, which becomes 3 again. The saved angle
     * goes back unchanged.
     */
    public static void restoreSimpleCloudMovement(Level level) {
        float[] backup;
        synchronized (SIMPLE_CLOUD_MANUAL_BACKUP) { backup = SIMPLE_CLOUD_MANUAL_BACKUP.remove(level); }
        if (backup == null) return;
        setSimpleCloudMovement(level,
                backup[0] * WindsConfig.COMMON.simpleCloudsWindScale.get(),
                backup[1]);
    }

    private static void warnOnce(String message, Throwable error) {
        if (!warned) { warned = true; AeronauticsWinds.LOGGER.warn(message, error); }
    }

    private static Atmosphere sampleWeather2(Level level, double x, double y, double z, double windSpeed)
            throws ReflectiveOperationException {
        // Without a weather2 manager, classification uses wind alone, with no precipitation and no
        // storm stage.
        if (weather2Manager == null) return classify(level, x, y, z, windSpeed, 0.0, -1);
        Object manager = weather2Manager.invoke(null, level);
        if (manager == null) return classify(level, x, y, z, windSpeed, 0.0, -1);
        Vec3 position = new Vec3(x, y, z);
        boolean precipitating = weather2Precipitating != null
                && Boolean.TRUE.equals(weather2Precipitating.invoke(manager, position));
        int stage = -1;
        if (weather2ClosestStorm != null) {
            // Only a storm within 512 blocks supplies a stage. Its precipitation flag is combined
            // with the point check by OR.
            Object storm = weather2ClosestStorm.invoke(manager, position, 512.0D);
            if (storm != null) {
                stage = weather2StormStage.getInt(storm);
                precipitating |= weather2StormPrecipitation.getBoolean(storm);
            }
        }
        // A true flag becomes 0.7, which passes classify's 0.05 precipitation threshold and sets
        // intensity to at least 0.7.
        return classify(level, x, y, z, windSpeed, precipitating ? 0.7 : 0.0, stage);
    }

    private static Atmosphere classify(
            Level level, double x, double y, double z, double windSpeed, double precipitation, int stormStage) {
        // Intensity is the larger of precipitation and wind over maxWindSpeed (treated as at least
        // 1), clamped to [0, 1]. Example: max 40, wind 20 and no precipitation give 0.5, which
        // falls to WINDY because 20 > 14.
        double intensity = Math.max(0.0, Math.min(1.0, Math.max(precipitation,
                windSpeed / Math.max(1.0, WindsConfig.COMMON.maxWindSpeed.get()))));
        // A biome base temperature below 0.15 turns precipitation into snow or blizzard instead of
        // rain or thunderstorm.
        boolean frozen = level.getBiome(BlockPos.containing(x, y, z)).value().getBaseTemperature() < 0.15F;
        // Rules are checked top to bottom, and the first match wins. Callers pass a wind already
        // capped at maxWindSpeed, so if that cap is below 38 only a stage of 5 or more gives
        // STORM.
        if (stormStage >= 5 || windSpeed >= 38.0) return new Atmosphere(WeatherType.STORM, intensity, true);
        if (stormStage >= 3) return new Atmosphere(WeatherType.HAIL, intensity);
        if (stormStage >= 1) return new Atmosphere(WeatherType.THUNDERSTORM, intensity);
        if (precipitation > 0.05)
            return new Atmosphere(frozen ? (windSpeed > 18.0 ? WeatherType.BLIZZARD : WeatherType.SNOW)
                    : (windSpeed > 22.0 ? WeatherType.THUNDERSTORM : WeatherType.RAIN), Math.max(0.25, intensity));
        if (windSpeed > 14.0) return new Atmosphere(WeatherType.WINDY, intensity);
        if (windSpeed > 2.0) return new Atmosphere(WeatherType.BREEZE, intensity);
        return new Atmosphere(WeatherType.CLEAR, 0.0);
    }

    /**
     * Scales the vector in place and returns the same instance, keeping its direction. Example:
     * max 40 and (30, 0, 40), of length 50, become (24, 0, 32). A zero vector is left untouched.
     */
    private static Vector3d clamp(Vector3d wind) {
        double max = WindsConfig.COMMON.maxWindSpeed.get();
        double length = wind.length();
        if (length > max && length > 0.0) wind.mul(max / length);
        return wind;
    }

    private static void applyDisasterUpdraft(Vector3d wind, Atmosphere atmosphere) {
        // Acts only for disaster atmospheres, and only when the config turns this on.
        if (atmosphere == null || !atmosphere.disaster || !WindsConfig.COMMON.enableExternalDisasterWind.get()) return;
        double horizontal = Math.sqrt(wind.x * wind.x + wind.z * wind.z);
        double threshold = WindsConfig.COMMON.extremeSableWindThreshold.get();
        double excess = Math.max(0.0, horizontal - threshold);
        // The updraft is the horizontal excess over the threshold, times the strength, times the
        // intensity (at least 0.25), capped by the config maximum. Example: horizontal 30,
        // threshold 20, strength 0.5 and intensity 0.4 give 2.0.
        double updraft = Math.min(
                WindsConfig.COMMON.maxExternalDisasterUpdraft.get(),
                excess
                        * WindsConfig.COMMON.externalDisasterUpdraftStrength.get()
                        * Math.max(0.25, atmosphere.intensity));
        // Only raises y, so an existing stronger upward component is kept.
        if (updraft > wind.y) wind.y = updraft;
    }

    /**
     * Synchronized, and the flag is set first, so each lookup is attempted once per run. Each mod
     * has its own try. A failure partway through a block leaves that block's earlier assignments
     * in place and moves on to the next mod.
     */
    private static synchronized void initialize() {
        if (initialized) return;
        initialized = true;
        ModList mods = ModList.get();
        if (mods.isLoaded("pmweather")) {
            try {
                Class<?> wind = Class.forName("dev.protomanly.pmweather.weather.WindEngine");
                pmWind = wind.getMethod("getWind", Vec3.class, Level.class);
                Class<?> handler = Class.forName("dev.protomanly.pmweather.weather.WeatherHandler");
                pmPrecipitation = handler.getMethod("getPrecipitation", Vec3.class);
                pmGetStorms = handler.getMethod("getStorms");
                Class<?> storm = Class.forName("dev.protomanly.pmweather.weather.Storm");
                pmStormPosition = storm.getField("position");
                pmStormType = storm.getField("stormType");
                pmStormStage = storm.getField("stage");
                pmStormWindSpeed = storm.getField("windspeed");
                pmStormCycloneWindSpeed = storm.getField("cycloneWindspeed");
                pmStormRainIntensity = storm.getField("rainIntensity");
                pmStormDead = storm.getField("dead");
                pmStormDying = storm.getField("isDying");
                pmStormVelocity = storm.getField("velocity");
                pmStormWidth = storm.getField("width");
                pmStormEnergy = storm.getField("energy");
                pmStormMaxStage = storm.getField("maxStage");
                pmStormMaxProgress = storm.getField("maxProgress");
                pmStormMaxWindSpeed = storm.getField("maxWindspeed");
                pmStormMaxWidth = storm.getField("maxWidth");
                Class<?> stormType = Class.forName("dev.protomanly.pmweather.weather.storms.StormType");
                pmStormTypeId = stormType.getMethod("getId");
                Class<?> properties = Class.forName("dev.protomanly.pmweather.weather.storms.StormSpawnProperties");
                Class<?> serverHandler = Class.forName("dev.protomanly.pmweather.weather.WeatherHandlerServer");
                // getMethod, getField and publicLookup resolve only public members.
                MethodHandles.Lookup lookup = MethodHandles.publicLookup();
                pmSpawnPropertiesConstructor = lookup.findConstructor(properties,
                        MethodType.methodType(void.class, handler, Level.class, Vec3.class, Float.class));
                pmStormCreate = lookup.findVirtual(stormType, "create", MethodType.methodType(storm, properties));
                pmStormInitialize = lookup.findVirtual(storm, "initFirstTime", MethodType.methodType(void.class));
                pmStormCalculateRain = lookup.findVirtual(storm, "calcRain", MethodType.methodType(void.class));
                pmHandlerAddStorm = lookup.findVirtual(serverHandler, "addStorm",
                        MethodType.methodType(void.class, storm));
                pmHandlerSyncStorm = lookup.findVirtual(serverHandler, "syncStormNew",
                        MethodType.methodType(void.class, storm));
                Class<?> stormTypes = Class.forName("dev.protomanly.pmweather.weather.storms.StormTypes");
                pmSupercellType = stormTypes.getField("SUPERCELL");
                pmSquallType = stormTypes.getField("SQUALL");
                pmCycloneType = stormTypes.getField("CYCLONE");
                pmServerManagers = Class.forName("dev.protomanly.pmweather.event.GameBusEvents")
                        .getField("MANAGERS");
                // Looked up only on the physical client. On a dedicated server pmClientHandler
                // stays null, and samplePmWeather reads the server map instead.
                if (FMLEnvironment.dist == Dist.CLIENT)
                    pmClientHandler = Class.forName("dev.protomanly.pmweather.event.GameBusClientEvents")
                            .getField("weatherHandler");
                AeronauticsWinds.LOGGER.info("Using ProtoManly Weather as the wind source.");
            } catch (ReflectiveOperationException | LinkageError error) {
                AeronauticsWinds.LOGGER.warn(
                        "ProtoManly Weather has an unsupported wind API; trying another wind source", error);
            }
        }

        if (mods.isLoaded("weather2")) {
            try {
                Class<?> reader = Class.forName("weather2.util.WindReader");
                weather2Speed = reader.getMethod("getWindSpeed", Level.class, BlockPos.class);
                weather2Angle = reader.getMethod("getWindAngle", Level.class, Vec3.class);
                weather2Manager = reader.getMethod("getWeatherManagerFor", Level.class);
                Class<?> manager = Class.forName("weather2.weathersystem.WeatherManager");
                weather2Precipitating = manager.getMethod("isPrecipitatingAt", Vec3.class);
                weather2ClosestStorm = manager.getMethod("getClosestStormAny", Vec3.class, double.class);
                Class<?> storm = Class.forName("weather2.weathersystem.storm.StormObject");
                weather2StormStage = storm.getField("levelCurIntensityStage");
                weather2StormPrecipitation = storm.getField("attrib_precipitation");
                AeronauticsWinds.LOGGER.info("Using Weather2 as the wind source.");
            } catch (ReflectiveOperationException | LinkageError error) {
                AeronauticsWinds.LOGGER.warn("Weather2 has an unsupported wind API; trying another wind source", error);
            }
        }

        if (mods.isLoaded("simpleclouds")) {
            try {
                Class<?> manager = Class.forName("dev.nonamecrackers2.simpleclouds.common.world.CloudManager");
                simpleCloudsManager = manager.getMethod("get", Level.class);
                simpleCloudsSpeed = manager.getMethod("getCloudSpeed");
                simpleCloudsDirection = manager.getMethod("calculateWindDirection");
                simpleCloudsRainLevel = manager.getMethod("getRainLevel", float.class, float.class, float.class);
                simpleCloudsSetSpeed = manager.getMethod("setCloudSpeed", float.class);
                simpleCloudsSetAngle = manager.getMethod("setScrollAngle", float.class);
                simpleCloudsGetAngle = manager.getMethod("getScrollAngle");
                // The server sync lookups are nested so that their failure does not undo the
                // simpleclouds methods resolved above. A LinkageError here still reaches the outer
                // catch.
                try {
                    Class<?> serverManager =
                            Class.forName("dev.nonamecrackers2.simpleclouds.common.world.ServerCloudManager");
                    Class<?> syncType = Class.forName("dev.nonamecrackers2.simpleclouds.common.world.SyncType");
                    simpleCloudsQueueSync = serverManager.getMethod("queueSync", syncType);
                    @SuppressWarnings({"rawtypes", "unchecked"})
                    Object movement = Enum.valueOf((Class<Enum>)syncType, "MOVEMENT");
                    simpleCloudsMovementSync = movement;
                } catch (ReflectiveOperationException ignored) {
                    // Movement sync is optional; the rest of the Simple Clouds support still works without it.
                }
                AeronauticsWinds.LOGGER.info(
                        "Using Simple Clouds direction, speed, and precipitation as the wind source.");
            } catch (ReflectiveOperationException | LinkageError error) {
                AeronauticsWinds.LOGGER.warn("Simple Clouds has an unsupported cloud API; using native wind", error);
            }
        }
    }

    private static final class TickCache {
        /**
         * Starting at Long.MIN_VALUE makes the first lookup always clear the map and adopt the
         * current game time.
         */
        long tick = Long.MIN_VALUE;
        final Map<Long, ExternalSample> samples = new HashMap<>();
    }

    private record ExternalSample(Vector3d wind, WeatherType weather, double intensity, boolean disaster) {
        /**
         * Only the Vector3d is mutable, so copying it alone makes a fully independent sample.
         */
        ExternalSample copy() { return new ExternalSample(new Vector3d(wind), weather, intensity, disaster); }
    }

    public record Atmosphere(WeatherType type, double intensity, boolean disaster) {
        /**
         * Results built with two arguments are never disasters.
         */
        public Atmosphere(WeatherType type, double intensity) { this(type, intensity, false); }
    }

    /**
     * Constants are listed in the priority order that authoritativeSource checks.
     */
    public enum Source { PM_WEATHER, WEATHER2, SIMPLE_CLOUDS, NATIVE }
}
