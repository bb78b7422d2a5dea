package com.allavel.aeronauticswinds.weather;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.util.Noise3D;

import java.util.HashMap;
import java.util.Map;

/**
 * Domain-warped weather noise system — drifting weather per region.
 * Region coordinates plus time drive the sampled noise, so weather
 * patterns move and evolve across the landscape.
 * Type and intensity come from separate noise fields; per-region overrides take precedence.
 */
public final class WeatherRegions {

    private final int regionSize;
    private final boolean enabled;
    private final Noise3D typeNoise;
    private final Noise3D intensityNoise;
    private final Noise3D variantNoise;
    private final Noise3D driftNoise;
    private final Map<Long, OverrideEntry> overrides = new HashMap<>();

    /**
     * Only one result is cached, the last one, so it pays off only when the same region and tick
     * are asked for in a row, such as several players in one region.
     */
    private long cacheKey = Long.MIN_VALUE;
    private WeatherState cachedResult = null;

    // Drift speed — how fast weather moves across the grid
    private static final double DRIFT_SPEED = 0.002;
    // Evolution speed — how fast small details shift
    private static final double EVOLVE_SPEED = 1e-4;

    public WeatherRegions(long levelSeed) {
        this.regionSize = WindsConfig.COMMON.weatherRegionSize.get();
        this.enabled = WindsConfig.COMMON.enableWeatherRegions.get();
        this.typeNoise = new Noise3D(levelSeed ^ 0x9EAE5741L);
        this.intensityNoise = new Noise3D(levelSeed ^ 0x9AB8C7D6L);
        this.variantNoise = new Noise3D(levelSeed ^ 0xDEADBEEFL);
        this.driftNoise = new Noise3D(levelSeed ^ 0xCAFEBABEL);
    }

    public boolean isEnabled() { return enabled; }
    public int getRegionSize() { return regionSize; }

    private long regionKey(int rx, int rz) {
        // Packs the two region indices into one long: rx in the high 32 bits and rz in the low 32.
        // Masking rz stops a negative value from sign-extending over rx.
        return ((long) rx << 32) | (rz & 0xFFFFFFFFL);
    }

    public WeatherState sample(int x, int z, long time) {
        if (!enabled) return new WeatherState(WeatherType.CLEAR, 0);

        // floorDiv rounds toward negative infinity, so with a size of 256 an x of -1 falls in
        // region -1, not region 0.
        int rx = Math.floorDiv(x, regionSize);
        int rz = Math.floorDiv(z, regionSize);
        long key = regionKey(rx, rz);

        OverrideEntry ov = overrides.get(key);
        if (ov != null) {
            // An override that is still live wins outright. An expired one is removed when it is
            // next sampled, so tickAll is not the only cleanup.
            if (time < ov.expireTick) return new WeatherState(ov.type, ov.intensity);
            overrides.remove(key);
        }

        // This hash can collide for different region and time pairs; a collision would return
        // another region's cached state.
        long cacheKeyThis = key ^ (time * 0x9E3779B97f4A7C15L);
        if (cacheKeyThis == cacheKey && cachedResult != null) return cachedResult;

        double tSec = time / 20.0;

        // ═══ DOMAIN WARPING ════════════════════════════════════════════
        // Slow noise field shifts where we sample the weather type
        // This makes storms move and evolve over time
        double driftX = driftNoise.fbm(rx * 0.0005, rz * 0.0005, tSec * 0.000015, 2, 2.0, 0.5);
        double driftZ = driftNoise.fbm(rx * 0.0005 + 1000, rz * 0.0005 + 1000, tSec * 0.000015, 2, 2.0, 0.5);

        // Type noise — warped x,z drift + time evolution
        double sampleX = rx * 0.5 + driftX * DRIFT_SPEED * time + time * EVOLVE_SPEED;
        double sampleZ = rz * 0.5 + driftZ * DRIFT_SPEED * time - time * EVOLVE_SPEED * 0.3;

        double n = typeNoise.fbm(sampleX, sampleZ, 3, 2.0, 0.5);

        // Intensity noise — separate noise field with a different drift rate
        double sampleIX = rx * 0.3 + driftX * DRIFT_SPEED * time * 0.7 + time * EVOLVE_SPEED * 0.5;
        double sampleIZ = rz * 0.3 + driftZ * DRIFT_SPEED * time * 0.7 - time * EVOLVE_SPEED * 0.2;
        double ni = intensityNoise.fbm(sampleIX, sampleIZ, 2, 2.0, 0.5);
        // Intensity is smooth and independent of the type noise
        double intensity = Math.max(0, Math.min(1, ni * 0.5 + 0.5));

        // Add a small sinusoidal flicker to intensity for natural variation
        double variant = variantNoise.fbm(rx * 1.2, rz * 1.2, 1, 2.0, 0.5);
        double flicker = 0.02 * Math.sin(tSec * 0.04 + variant * 10);
        intensity = Math.max(0, Math.min(1, intensity + flicker));

        // ═══ WEATHER TYPE MAPPING ══════════════════════════════════════
        WeatherType type;
        // Maps the noise from -1..1 into 0..1, assuming the fbm stays in that range.
        double v = (n + 1.0) * 0.5;

        // The bands are checked in ascending order, so each threshold is the exclusive top of its
        // band. Changing a boundary shifts how common the types on both sides of it are.
        if (v < 0.08) type = WeatherType.NONE;
        else if (v < 0.20) type = WeatherType.CLEAR;
        else if (v < 0.30) type = intensity > 0.5 ? WeatherType.BREEZE : WeatherType.CLEAR;
        else if (v < 0.42) type = WeatherType.OVERCAST;
        else if (v < 0.52) type = WeatherType.CLOUDY;
        else if (v < 0.58) type = intensity > 0.5 ? WeatherType.WINDY : WeatherType.BREEZE;
        else if (v < 0.64) type = intensity > 0.5 ? WeatherType.DRIZZLE : WeatherType.OVERCAST;
        else if (v < 0.70) type = intensity > 0.6 ? WeatherType.LIGHT_RAIN : WeatherType.DRIZZLE;
        else if (v < 0.75) type = intensity > 0.7 ? WeatherType.RAIN : WeatherType.LIGHT_RAIN;
        else if (v < 0.80) type = intensity > 0.4 ? WeatherType.FOG : WeatherType.MIST;
        else if (v < 0.83) type = WeatherType.MIST;
        else if (v < 0.86) type = intensity > 0.6 ? WeatherType.STORM : WeatherType.RAIN;
        else if (v < 0.89) type = intensity > 0.7 ? WeatherType.THUNDERSTORM : WeatherType.STORM;
        else if (v < 0.91) type = intensity > 0.6 ? WeatherType.MONSOON : WeatherType.RAIN;
        else if (v < 0.94) type = intensity > 0.5 ? WeatherType.HEATWAVE : WeatherType.CLEAR;
        else if (v < 0.96) type = intensity > 0.6 ? WeatherType.SANDSTORM : WeatherType.WINDY;
        else if (v < 0.98) type = intensity > 0.6 ? WeatherType.BLIZZARD : WeatherType.SNOW;
        else type = intensity > 0.5 ? WeatherType.HAIL : WeatherType.SNOW;

        WeatherState result = new WeatherState(type, intensity);
        cacheKey = cacheKeyThis;
        cachedResult = result;
        return result;
    }

    public void tickAll(long time) {
        overrides.entrySet().removeIf(e -> time >= e.getValue().expireTick);
    }

    public void setRegionOverride(int rx, int rz, WeatherType type, double intensity,
                                   int durationTicks, long time) {
        overrides.put(regionKey(rx, rz), new OverrideEntry(type, intensity, time + durationTicks));
    }

    public void clearRegionOverride(int rx, int rz) {
        overrides.remove(regionKey(rx, rz));
    }

    public void clearAllOverrides() {
        overrides.clear();
    }

    private record OverrideEntry(WeatherType type, double intensity, long expireTick) {}

    public static final class WeatherState {
        public static final WeatherState CLEAR = new WeatherState(WeatherType.CLEAR, 0);
        public final WeatherType type;
        public final double intensity;

        public WeatherState(WeatherType type, double intensity) {
            this.type = type;
            // Intensity is always clamped to the range 0 to 1, so overrides outside that range are
            // pulled in here.
            this.intensity = Math.max(0, Math.min(1, intensity));
        }

        /**
         * The remaining-ticks and born-tick arguments are ignored.
         */
        public WeatherState(WeatherType type, double intensity, int remainingTicks, long bornTick) { this(type, intensity); }
    }

    /** The cloud look of the region containing (x, z): coverage, height, tint and opacity. */
    public CloudVisualProperties sampleCloudProperties(double x, double z, double time) {
        WeatherState ws = sample((int) Math.floor(x), (int) Math.floor(z), (long) time);
        return CloudVisualProperties.of(ws.type, ws.intensity);
    }

    /**
     * How a weather state's clouds look. coverageBias runs from -1 (clear sky) to 1 (full cover),
     * baseHeightOffset is in blocks from the usual cloud base, r/g/b tint the clouds by the weather
     * colour, and baseAlpha is the cloud opacity.
     */
    public record CloudVisualProperties(float coverageBias, float baseHeightOffset,
                                        float r, float g, float b, float baseAlpha) {
        public static CloudVisualProperties of(WeatherType type, double intensity) {
            float alpha = CloudCoverage.getWeatherCloudAlpha(type, intensity);
            float offset = CloudCoverage.getCloudBaseY(type, intensity) - CloudCoverage.getCloudBaseY(WeatherType.CLEAR, 0);
            int color = type.getColor();
            return new CloudVisualProperties(alpha * 2.0F - 1.0F, offset,
                    ((color >> 16) & 0xFF) / 255.0F, ((color >> 8) & 0xFF) / 255.0F, (color & 0xFF) / 255.0F, alpha);
        }
    }
}
