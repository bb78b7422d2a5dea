/*
 * Builds a drifting cloud density field from three layered noise fields and a hole field, and
 * decides for each column whether rain or snow falls. Each update samples wind at cloud height and
 * advances a per-level drift state at most once per game tick. Density and precipitation queries
 * subtract the accumulated drift from world coordinates before sampling weather and noise, so
 * clouds and their precipitation move together. The weather type and intensity at that shifted
 * point set the cloud alpha and height, and stormy weather raises the density. Column
 * precipitation results are kept in one fixed-size direct-mapped cache shared by all levels and
 * callers.
 */
package com.allavel.aeronauticswinds.weather;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.util.Noise3D;
import com.allavel.aeronauticswinds.wind.WindSample;

import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;

import org.joml.Vector3d;

/** Cloud density field and the rain/snow column decision. Precipitation is computed from the
 *  same noise field that drives cloud density, so rain columns sit under dense cloud cells.
 *  Precipitation queries go through {@link #getPrecipitationAtColumn}, which uses a
 *  direct-mapped cache. */
public final class CloudCoverage {

    /**
     * Default cloud center height. getCloudCenterY shifts it by weather, and updateDrift samples
     * wind at this height.
     */
    public static final double BASE_CLOUD_Y       = 192.0;
    public static final double CELL_SIZE          = 12.0;
    /**
     * Multiplies world coordinates into noise input, so one noise unit spans 400 blocks here, 100
     * for SHAPE_SCALE and about 28.6 for DETAIL_SCALE.
     */
    public static final double FORMATION_SCALE    = 0.0025;
    public static final double SHAPE_SCALE        = 0.01;
    public static final double DETAIL_SCALE       = 0.035;
    /**
     * Converts horizontal wind into a drift velocity in blocks per second, since updateDrift
     * measures dt in seconds.
     */
    public static final double DRIFT_SPEED        = 1.5;
    /**
     * Scales seconds into the noise time axis: after 1000 seconds the formation layer's time input
     * has moved 0.03.
     */
    public static final double EVOLUTION_SPEED    = 0.00003;
    /**
     * Upper bound, in blocks per axis, on how far one updateDrift step may move the accumulated
     * drift.
     */
    public static final double MAX_DRIFT_PER_CALL = 0.75;

    // Noise seeds, one per layer. Changing any seed completely rearranges the field for that
    // layer.
    public static final Noise3D FORMATION_NOISE = new Noise3D(0xDEADBEEFL);
    public static final Noise3D SHAPE_NOISE     = new Noise3D(0xCAFEBABEL);
    public static final Noise3D DETAIL_NOISE    = new Noise3D(0xFEEDFACEL);
    public static final Noise3D COLOR_NOISE     = new Noise3D(0x12345678L);

    /** Per-Level drift accumulators (clouds advect with the wind but ease toward their target
     *  rather than tracking it 1:1 — quick gusts become slow drifts). */
    public static final class DriftState {
        /**
         * Exponentially smoothed drift velocity in blocks per second; it also extrapolates render
         * drift between ticks.
         */
        public double smoothDriftX = 0.0;
        public double smoothDriftZ = 0.0;
        /**
         * Total drift offset in blocks. Queries subtract it from world coordinates, and it grows
         * without bound while wind blows one way.
         */
        public double accumDriftX = 0.0;
        public double accumDriftZ = 0.0;
        /**
         * -1 marks a state that has never been updated.
         */
        public long lastGameTime = -1L;
    }

    /**
     * Weak keys let a level's drift state go once the level is no longer referenced elsewhere;
     * access goes through the synchronized getDriftState.
     */
    private static final WeakHashMap<Level, DriftState> DRIFT_STATES = new WeakHashMap<>();

    private CloudCoverage() {}

    public static synchronized DriftState getDriftState(Level level) {
        // A null level gets a fresh state that is not stored, so reads return zeros and writes to
        // it are lost.
        if (level == null) return new DriftState();
        return DRIFT_STATES.computeIfAbsent(level, k -> new DriftState());
    }

    /** Advances the level's drift at most once per game tick; {@link #getRenderDriftX} and
     *  {@link #getRenderDriftZ} interpolate within a tick. */
    public static synchronized void updateDrift(Level level, double sampleX, double sampleZ) {
        if (level == null) return;
        long gameTime = level.getGameTime();
        DriftState state = getDriftState(level);

        // When time runs backwards or jumps more than 200 ticks, the baseline moves to the current
        // tick and the check below returns at once, so the jump adds no drift.
        if (state.lastGameTime >= 0 && (gameTime < state.lastGameTime || gameTime - state.lastGameTime > 200)) {
            state.lastGameTime = gameTime;
        }

        // Repeat calls within one tick return here, so several callers per tick do not multiply
        // the drift.
        if (gameTime == state.lastGameTime) return;
        long prevTime = state.lastGameTime;
        state.lastGameTime = gameTime;

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        WindSample windSample = sim.sample(level, sampleX, BASE_CLOUD_Y, sampleZ);
        Vector3d wind = windSample.wind();
        WeatherRegions.WeatherState ws = sim.weather.sample(
            (int) Math.floor(sampleX), (int) Math.floor(sampleZ), gameTime);

        double rawDriftX = wind.x * DRIFT_SPEED;
        double rawDriftZ = wind.z * DRIFT_SPEED;
        // Multipliers stack where several apply; for a sandstorm, a wind x of 4 gives 4 × 1.5 ×
        // 2.5 = 15 blocks per second as the raw target.
        if (ws.type == WeatherType.SNOW || ws.type == WeatherType.BLIZZARD) {
            rawDriftX *= 0.75;
            rawDriftZ *= 0.75;
        }
        if (ws.type.isFoggy()) {
            rawDriftX *= 0.6;
            rawDriftZ *= 0.6;
        }
        if (ws.type == WeatherType.SANDSTORM) {
            rawDriftX *= 2.5;
            rawDriftZ *= 2.5;
        }

        // Smooth the target slowly so the drift accumulator itself never sees high-frequency
        // jitter from sample aliasing.
        state.smoothDriftX = state.smoothDriftX * 0.95 + rawDriftX * 0.05;
        // With a factor of 0.05 per update, a constant target is reached about 64% after 20
        // updates, since 1 − 0.95^20 ≈ 0.64.
        state.smoothDriftZ = state.smoothDriftZ * 0.95 + rawDriftZ * 0.05;

        // Elapsed time in seconds. A normal one-tick step gives 0.05, a 40-tick gap gives 2.0
        // clamped to 1.0, and a first update uses 0.05.
        double dt = (prevTime == -1 || prevTime > gameTime) ? 0.05 : Math.min(1.0, (gameTime - prevTime) / 20.0);
        double dx = state.smoothDriftX * dt;
        double dz = state.smoothDriftZ * dt;
        // A smoothed drift of 20 blocks per second with dt 0.05 gives dx 1.0, which is clamped to
        // 0.75 while the sign is kept.
        if (Math.abs(dx) > MAX_DRIFT_PER_CALL) dx = Math.copySign(MAX_DRIFT_PER_CALL, dx);
        if (Math.abs(dz) > MAX_DRIFT_PER_CALL) dz = Math.copySign(MAX_DRIFT_PER_CALL, dz);
        state.accumDriftX += dx;
        state.accumDriftZ += dz;
    }

    /**
     * A null level reads the detached state, so these return 0.
     */
    public static double getAccumDriftX(Level level) { return getDriftState(level).accumDriftX; }
    public static double getAccumDriftZ(Level level) { return getDriftState(level).accumDriftZ; }
    public static double getRenderDriftX(Level level, float partialTick) {
        DriftState state = getDriftState(level);
        // Extrapolates ahead of the last tick: partialTick 0.5 with a smoothed drift of 3 adds 3 ×
        // 0.025 = 0.075 blocks.
        return state.accumDriftX + state.smoothDriftX * (partialTick / 20.0);
    }
    public static double getRenderDriftZ(Level level, float partialTick) {
        DriftState state = getDriftState(level);
        return state.accumDriftZ + state.smoothDriftZ * (partialTick / 20.0);
    }
    /**
     * Smoothed velocity in blocks per second, not an offset.
     */
    public static double getSmoothDriftX(Level level) { return getDriftState(level).smoothDriftX; }
    public static double getSmoothDriftZ(Level level) { return getDriftState(level).smoothDriftZ; }

    /** The visual cloud alpha of a weather state. */
    public static float getWeatherCloudAlpha(WeatherType type, double intensity) {
        // Each case adds a weather-specific share of intensity to a base; RAIN at intensity 0.4
        // gives 0.7 + 0.1 = 0.8. NONE gives 0, which makes sampleRawDensity return no cloud.
        return switch (type) {
            case NONE -> 0f;
            case CLEAR -> (float)(0.15 + 0.15 * intensity);
            case BREEZE -> (float)(0.2 + 0.15 * intensity);
            case OVERCAST -> (float)(0.5 + 0.25 * intensity);
            case CLOUDY -> (float)(0.6 + 0.3 * intensity);
            case WINDY -> (float)(0.4 + 0.3 * intensity);
            case DRIZZLE -> (float)(0.55 + 0.3 * intensity);
            case LIGHT_RAIN -> (float)(0.6 + 0.25 * intensity);
            case RAIN -> (float)(0.7 + 0.25 * intensity);
            case MONSOON -> (float)(0.8 + 0.2 * intensity);
            case STORM -> (float)(0.85 + 0.15 * intensity);
            case THUNDERSTORM -> (float)(0.9 + 0.1 * intensity);
            case FOG -> (float)(0.6 + 0.3 * intensity);
            case MIST -> (float)(0.5 + 0.3 * intensity);
            case SNOW -> (float)(0.6 + 0.3 * intensity);
            case BLIZZARD -> (float)(0.9 + 0.1 * intensity);
            case HAIL -> (float)(0.7 + 0.25 * intensity);
            case HEATWAVE -> (float)(0.2 + 0.15 * intensity);
            case SANDSTORM -> (float)(0.8 + 0.2 * intensity);
        };
    }

    public static float getCloudCenterY(WeatherType type, double intensity) {
        float baseY = (float)BASE_CLOUD_Y;
        // Stormy weather lowers the center by 15 × intensity, so intensity 0.6 gives 183. Foggy
        // weather lowers it by 40, and both apply when a type has both flags.
        if (type.isStormy()) baseY -= 15 * (float)intensity;
        if (type.isFoggy()) baseY -= 40;
        if (type == WeatherType.HEATWAVE) baseY += 20;
        return baseY;
    }

    public static float getCloudBaseY(WeatherType type, double intensity) {
        // The cloud slab runs from 8 below the center to 10 above it (getCloudTopY), 18 blocks in
        // all.
        return getCloudCenterY(type, intensity) - 8f;
    }

    public static float getCloudTopY(WeatherType type, double intensity) {
        return getCloudCenterY(type, intensity) + 10f;
    }

    public static float getCloudBaseY(Level level, double worldX, double worldZ, long gameTime) {
        // Without a level, this uses the base height with no weather offset, 184.
        if (level == null) return (float)BASE_CLOUD_Y - 8f;
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        double windOffsetX = getAccumDriftX(level);
        double windOffsetZ = getAccumDriftZ(level);
        // Subtracting the drift finds where the cloud now overhead came from, so the weather
        // lookup moves with the cloud.
        double cloudSourceX = worldX - windOffsetX;
        double cloudSourceZ = worldZ - windOffsetZ;
        WeatherRegions.WeatherState ws = sim.weather.sample(
            (int) Math.floor(cloudSourceX), (int) Math.floor(cloudSourceZ), gameTime);
        return getCloudBaseY(ws.type, ws.intensity);
    }

    // =====================================================================================
    // Cloud density
    // =====================================================================================

    /** Cubic Hermite interpolation: 0 below edge0, 1 above edge1, smooth in between. */
    public static double smoothstep(double edge0, double edge1, double x) {
        // Callers pass edge0 below edge1. smoothstep(0.15, 0.75, 0.45) gives t = 0.5 and a result
        // of 0.5.
        double t = Math.max(0.0, Math.min(1.0, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0 - 2.0 * t);
    }

    /** Raw density (no smoothstep, no terrain lift). Both {@link #sampleCloudDensity} and
     *  {@link #getPrecipitationAtColumn} call this and apply their own thresholds. */
    public static double sampleRawDensity(double cloudSourceX, double cloudSourceZ,
                                           WeatherType type, double intensity,
                                           long gameTime) {
        float baseAlpha = getWeatherCloudAlpha(type, intensity);
        // Weather with almost no cloud alpha has no cloud at all, so all noise sampling is
        // skipped.
        if (baseAlpha < 0.01f) return 0.0;

        // Converts ticks to seconds. The three layers then evolve at 1×, 1.5× and 2× the base
        // noise time.
        double timeSeconds = gameTime / 20.0;
        double noiseTime = timeSeconds * EVOLUTION_SPEED;

        double nx = cloudSourceX * FORMATION_SCALE;
        double nz = cloudSourceZ * FORMATION_SCALE;
        double formation = FORMATION_NOISE.fbm(nx, nz, noiseTime, 2, 2.0, 0.5);

        double shapeX = cloudSourceX * SHAPE_SCALE;
        double shapeZ = cloudSourceZ * SHAPE_SCALE;
        double shape = SHAPE_NOISE.fbm(shapeX, shapeZ, noiseTime * 1.5, 2, 2.0, 0.5);

        double detailX = cloudSourceX * DETAIL_SCALE;
        double detailZ = cloudSourceZ * DETAIL_SCALE;
        double detail = DETAIL_NOISE.fbm(detailX, detailZ, noiseTime * 2.0, 1, 2.0, 0.5);

        // The weights sum to 1.0, and +0.5 recenters the result before clamping to 0..1. For
        // example, formation 0.2, shape −0.1 and detail 0.4 give 0.125, then 0.625.
        double density = (formation * 0.5) + (shape * 0.35) + (detail * 0.15);
        density = Math.max(0.0, Math.min(1.0, density + 0.5));

        if (type.isStormy()) {
            // Storm cells get a density floor and skip the hole field: intensity 0.5 means density
            // is at least 0.65.
            density = Math.max(density, 0.5 + 0.3 * intensity);
        } else {
            // Subtractive "hole" field: open sky holes the base density. Coherent voids
            // appear where holeNoise exceeds 0.3; elsewhere the density is left as is.
            double holeNoise = FORMATION_NOISE.fbm(
                cloudSourceX * 0.001, cloudSourceZ * 0.001, noiseTime * 0.5, 1, 2.0, 0.5);
            // The hole field reuses FORMATION_NOISE at scale 0.001 (1000 blocks per unit) with
            // slower time. holeNoise 0.5 gives a strength of 0.5 and scales density by 0.65. At
            // 0.7 and above it scales by 0.3, so holes thin the cloud but never fully clear it.
            if (holeNoise > 0.3) {
                double holeStrength = smoothstep(0.3, 0.7, holeNoise);
                density *= (1.0 - holeStrength * 0.7);
            }
        }
        // Still within 0..1, because the storm floor and the hole scaling cannot leave that range.
        return density;
    }

    /** Thresholded cloud density at a world position, drift-corrected and lifted over high
     *  terrain. */
    public static double sampleCloudDensity(Level level, double worldX, double worldZ, long gameTime) {
        if (level == null) return 0.0;

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        double windOffsetX = getAccumDriftX(level);
        double windOffsetZ = getAccumDriftZ(level);
        double cloudSourceX = worldX - windOffsetX;
        double cloudSourceZ = worldZ - windOffsetZ;

        WeatherRegions.WeatherState ws = sim.weather.sample(
            (int) Math.floor(cloudSourceX), (int) Math.floor(cloudSourceZ), gameTime);

        double density = sampleRawDensity(cloudSourceX, cloudSourceZ, ws.type, ws.intensity, gameTime);

        // Only loaded columns get terrain lift; elsewhere the density stays unlifted. The terrain
        // check uses the world position, while the noise uses the drift-shifted source.
        if (level.hasChunkAt(BlockPos.containing(worldX, 64, worldZ))) {
            int terrainH = level.getHeight(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                (int) Math.floor(worldX), (int) Math.floor(worldZ));
            if (terrainH > 80) {
                // Terrain at 120 adds (120 − 80) / 200 = 0.2; the 0.3 cap is reached at height
                // 140.
                double liftBoost = Math.min(0.3, (terrainH - 80) / 200.0);
                density = Math.min(1.0, density + liftBoost);
            }
        }
        // Remaps raw density so that 0.15 or below becomes 0 and 0.75 or above becomes 1.
        return smoothstep(0.15, 0.75, density);
    }

    // =====================================================================================
    // Precipitation columns
    // =====================================================================================

    /** Precipitation column data. Column-level (not position-dependent); the Y check happens
     *  separately in {@link #isPrecipitationAt} and its siblings. */
    public record ColumnPrecipitation(
        boolean hasPrecipitation,
        Biome.Precipitation type,
        float cloudBaseY,
        float intensity  // 0..1
    ) {
        /**
         * One shared instance for every dry result, with the base cloud height and zero intensity.
         */
        public static final ColumnPrecipitation NONE = new ColumnPrecipitation(false, Biome.Precipitation.NONE, (float)BASE_CLOUD_Y, 0f);
    }

    /** Direct-mapped cache of column results, indexed by a hash of (x, z, gameTime) and kept
     *  with the level each result belongs to. */
    private static final int CACHE_SIZE = 512;
    /**
     * Long.MIN_VALUE marks an empty slot. Real keys never set the top bit, so they are never
     * negative and cannot match it.
     */
    private static final long[] CACHE_KEYS = new long[CACHE_SIZE];
    /**
     * Compared by identity, so the same coordinates in two levels never return each other's
     * result.
     */
    private static final Level[] CACHE_LEVELS = new Level[CACHE_SIZE];
    private static final ColumnPrecipitation[] CACHE_VALUES = new ColumnPrecipitation[CACHE_SIZE];
    static {
        java.util.Arrays.fill(CACHE_KEYS, Long.MIN_VALUE);
    }

    /** Precipitation for a column. Without the rain-only-beneath-clouds option this follows
     *  vanilla rain and the biome; otherwise it follows the cloud density field. */
    public static ColumnPrecipitation getPrecipitationAtColumn(Level level, int x, int z, long gameTime) {
        if (level == null) return ColumnPrecipitation.NONE;

        // With the option off, drift, noise and the cache are skipped: vanilla rain and the
        // biome's precipitation at y 64 decide, always at full intensity.
        if (!WindsConfig.COMMON.rainOnlyBeneathClouds.get()) {
            boolean isRaining = level.isRaining();
            if (!isRaining) return ColumnPrecipitation.NONE;
            var biome = level.getBiome(new BlockPos(x, 64, z)).value();
            var p = biome.getPrecipitationAt(new BlockPos(x, 64, z));
            return new ColumnPrecipitation(p != Biome.Precipitation.NONE, p, (float)BASE_CLOUD_Y, 1.0f);
        }

        // Hash (x, z, gameTime) into one long. We only need x and z to be roughly distinct
        // across the working area; the time field makes cache entries stale every tick.
        long key = ((long)(x & 0xFFFFF) << 40) | ((long)(z & 0xFFFFF) << 20) | (gameTime & 0xFFFFF);
        // The xor folds upper bits into the low bits before mod 512; floorMod keeps the index in
        // 0..511. A collision simply overwrites the slot, and a hit needs the full key and the
        // level to match.
        int index = Math.floorMod(key ^ (key >>> 16), CACHE_SIZE);
        if (CACHE_KEYS[index] == key && CACHE_LEVELS[index] == level && CACHE_VALUES[index] != null) {
            return CACHE_VALUES[index];
        }

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        double windOffsetX = getAccumDriftX(level);
        double windOffsetZ = getAccumDriftZ(level);
        // Block coordinates are used as given, so this matches sampleCloudDensity at the block
        // corner, not the block center.
        double cloudSourceX = x - windOffsetX;
        double cloudSourceZ = z - windOffsetZ;

        WeatherRegions.WeatherState ws = sim.weather.sample(
            (int) Math.floor(cloudSourceX), (int) Math.floor(cloudSourceZ), gameTime);
        WeatherType type = ws.type;
        double intensity = ws.intensity;

        float baseAlpha = getWeatherCloudAlpha(type, intensity);
        // Thin-cloud weather without vanilla rain never precipitates; bail fast.
        if (baseAlpha < 0.2f && !level.isRaining()) {
            // Each exit, dry ones included, stores its result, so repeat queries for this column
            // within the tick hit the cache.
            CACHE_KEYS[index] = key;
            CACHE_LEVELS[index] = level;
            CACHE_VALUES[index] = ColumnPrecipitation.NONE;
            return ColumnPrecipitation.NONE;
        }

        double rawDensity = sampleRawDensity(cloudSourceX, cloudSourceZ, type, intensity, gameTime);
        if (level.hasChunkAt(new BlockPos(x, 64, z))) {
            int terrainH = level.getHeight(
                net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING, x, z);
            if (terrainH > 80) {
                double liftBoost = Math.min(0.3, (terrainH - 80) / 200.0);
                rawDensity = Math.min(1.0, rawDensity + liftBoost);
            }
        }
        // Hardish threshold so rain stops at sensible cloud edges.
        double density = smoothstep(0.15, 0.75, rawDensity);

        // Smoothstep output 0.08 corresponds to a raw density of about 0.25, so only columns well
        // inside a cloud can precipitate.
        if (density < 0.08) {
            CACHE_KEYS[index] = key;
            CACHE_LEVELS[index] = level;
            CACHE_VALUES[index] = ColumnPrecipitation.NONE;
            return ColumnPrecipitation.NONE;
        }

        boolean isWet = type.isWet();
        boolean isFrozen = type.isFrozen();

        // While vanilla rain is active, cloudy and overcast columns rain too.
        if (!isWet && !isFrozen && level.isRaining()
                && (type == WeatherType.CLOUDY || type == WeatherType.OVERCAST)) {
            // Cloudy and overcast columns only get this promotion while vanilla rain is active.
            isWet = true;
        }

        if (!isWet && !isFrozen) {
            CACHE_KEYS[index] = key;
            CACHE_LEVELS[index] = level;
            CACHE_VALUES[index] = ColumnPrecipitation.NONE;
            return ColumnPrecipitation.NONE;
        }

        // The rain ceiling: positions up to 2 blocks above this base count as inside
        // precipitation.
        float cloudBaseY = getCloudBaseY(type, intensity);

        Biome.Precipitation precipType;
        // Frozen types and HAIL always report snow, whatever the biome or temperature.
        if (isFrozen
                || type == WeatherType.HAIL) {
            precipType = Biome.Precipitation.SNOW;
        } else {
            var biome = level.getBiome(new BlockPos(x, 64, z)).value();
            var biomePrecip = biome.getPrecipitationAt(new BlockPos(x, 64, z));
            // Biome snow takes priority; otherwise a temperature below 0 °C at y 64 turns rain
            // into snow.
            if (biomePrecip == Biome.Precipitation.SNOW) {
                precipType = Biome.Precipitation.SNOW;
            } else {
                double tempC = sim.temperatureC(level, x, 64, z);
                precipType = (tempC < 0) ? Biome.Precipitation.SNOW : Biome.Precipitation.RAIN;
            }
        }

        // Scales intensity by how far the column is past the cloud edge. Density 0.24 gives t =
        // 0.5, so intensity 0.8 becomes 0.4; density 0.4 or more keeps full intensity.
        float rainIntensity = (float)(intensity * smoothstep(0.08, 0.4, density));
        // Clamped to 0.15..1, so a column that passes every check never reports near-zero rain.
        rainIntensity = Math.max(0.15f, Math.min(1.0f, rainIntensity));

        ColumnPrecipitation result = new ColumnPrecipitation(true, precipType, cloudBaseY, rainIntensity);
        CACHE_KEYS[index] = key;
        CACHE_LEVELS[index] = level;
        CACHE_VALUES[index] = result;
        return result;
    }

    /** True when the column has precipitation AND y is at most two blocks above its cloud base. */
    public static boolean isPrecipitationAt(Level level, int x, int y, int z) {
        if (level == null) return false;
        // The current game time is read from the level, so these helpers share the same tick's
        // cache entries.
        long gameTime = level.getGameTime();
        ColumnPrecipitation col = getPrecipitationAtColumn(level, x, z, gameTime);
        if (!col.hasPrecipitation()) return false;
        // With a cloud base of 184, y 186 is true and y 187 is false.
        return y <= col.cloudBaseY() + 2;
    }

    public static boolean isRainingAt(Level level, int x, int y, int z) {
        if (level == null) return false;
        long gameTime = level.getGameTime();
        ColumnPrecipitation col = getPrecipitationAtColumn(level, x, z, gameTime);
        // Snow columns return false here; isSnowingAt covers them.
        if (!col.hasPrecipitation() || col.type() != Biome.Precipitation.RAIN) return false;
        return y <= col.cloudBaseY() + 2;
    }

    public static boolean isSnowingAt(Level level, int x, int y, int z) {
        if (level == null) return false;
        long gameTime = level.getGameTime();
        ColumnPrecipitation col = getPrecipitationAtColumn(level, x, z, gameTime);
        if (!col.hasPrecipitation() || col.type() != Biome.Precipitation.SNOW) return false;
        return y <= col.cloudBaseY() + 2;
    }

    public static float getPrecipitationIntensity(Level level, double x, double y, double z) {
        if (level == null) return 0f;
        long gameTime = level.getGameTime();
        // floor maps negative fractions to the correct block: x = −0.5 gives −1, where a plain
        // cast would give 0.
        ColumnPrecipitation col = getPrecipitationAtColumn(level, (int) Math.floor(x), (int) Math.floor(z), gameTime);
        // Positions above the ceiling get 0 even in a precipitating column.
        if (!col.hasPrecipitation() || y > col.cloudBaseY() + 2) return 0f;
        return col.intensity();
    }
}
