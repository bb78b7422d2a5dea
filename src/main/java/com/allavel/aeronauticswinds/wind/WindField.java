package com.allavel.aeronauticswinds.wind;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.util.AWMath;
import com.allavel.aeronauticswinds.util.Noise3D;
import com.allavel.aeronauticswinds.weather.WeatherType;

import java.util.function.BiFunction;

import org.joml.Vector3d;

/**
 * The deterministic wind field. Every sampler is seeded from the level seed,
 * so the entire atmosphere is reproducible server-wide.
 *
 * Three scales of motion are superimposed:
 *  - synoptic (large, slow rolling fronts)        — planetary weather
 *  - convective (medium, thermal cells)           — heat, cumulus
 *  - turbulent (small, gust bursts & eddies)      — local gusts, shear
 */
public final class WindField {
    /**
     * Kept so callers can rebuild an identical field; the noise samplers below are already derived
     * from it.
     */
    private final long seed;
    private final Noise3D dirNoise;
    private final Noise3D speedNoise;
    private final Noise3D gustNoise;
    private final Noise3D thermalNoise;
    private final Noise3D pressureNoise;

    // Global override that replaces the sampled wind vector when set.
    private volatile WindOverride globalOverride = null;

    /**
     * Override vector in world axes; y is vertical. The canonical constructor takes raw
     * components.
     */
    public record WindOverride(double x, double y, double z) {
        public WindOverride(double speed, double bearingDeg) {
            // Bearing 0 points along +Z and 90 along +X, e.g. speed 10 at bearing 90 gives (10, 0,
            // 0). The vertical part is always zero.
            this(Math.sin(Math.toRadians(bearingDeg)) * speed, 0.0, Math.cos(Math.toRadians(bearingDeg)) * speed);
        }
    }

    public WindField(long levelSeed) {
        this.seed = levelSeed;
        // Independent channels via derived seeds.
        this.dirNoise = new Noise3D(levelSeed ^ 0xA1B2C3D4L);
        // Each channel XORs the level seed with its own constant so the five noise fields differ
        // while staying reproducible from one seed.
        this.speedNoise = new Noise3D(levelSeed ^ 0x5E6F7081L);
        this.gustNoise = new Noise3D(levelSeed ^ 0x12345678L);
        this.thermalNoise = new Noise3D(levelSeed ^ 0xFEDCBA9L);
        this.pressureNoise = new Noise3D(levelSeed ^ 0x76543210L);
    }

    public long getSeed() { return seed; }

    public void setOverride(WindOverride o) {
        this.globalOverride = o;
    }

    public WindOverride getOverride() { return globalOverride; }

    public void clearOverride() {
        this.globalOverride = null;
    }

    /**
     * Sample the wind field at a world position and level time.
     *
     * @param x world block X
     * @param y world block Y (height)
     * @param z world block Z
     * @param time level game time (ticks)
     * @param weather current dominant weather type at/near the position
     * @param intensity 0..1 weather strength
     */
    public WindSample sample(double x, double y, double z, long time,
                             WeatherType weather, double intensity) {
        WindsConfig.Common c = WindsConfig.COMMON;
        // Use seconds for the time axis so the base field evolves visibly on a
        // session timescale while remaining perfectly continuous (and coherent)
        // in 3-D noise space. ticks/20 keeps things slow without discontinuity.
        double t = time / 20.0;
        // Double modulo keeps the result in 0..23999 even for negative times, since Java's % keeps
        // the dividend's sign.
        double tickTime = ((time % 24000L) + 24000L) % 24000L; // 0..24000
        double timeOfDay = tickTime / 24000.0;                 // 0..1

        // --- Direction: continental-scale rolling field + slow drift ---
        // Spatial scale 0.00025 → ~4000-block features; low octaves only so the
        // direction is slowly varying everywhere (no high-frequency flicker).
        double dirN = dirNoise.fbm(x * 0.00025, z * 0.00025, t * 0.0008, 3, 2.0, 0.5);
        // Maps the noise value straight to an angle, so the range of fbm sets how much of the
        // compass is reachable.
        double dirRad = dirN * Math.PI * 2.0;

        // --- Speed: base + diurnal cycle + synoptic variation ---
        // Diurnal sinusoid peaks at timeOfDay = 0.5.
        double diurnal = Math.sin(timeOfDay * 2 * Math.PI - Math.PI / 2); // -1..1
        // Very low-frequency speed field.
        double speedN = speedNoise.fbm(x * 0.0002, z * 0.0002, t * 0.0006, 4, 2.0, 0.5);
        // Remaps noise from -1..1 to 0..1, so speed spans 0.6..1.4 times the base speed.
        double speed = c.baseWindSpeed.get() * (0.6 + 0.8 * (speedN * 0.5 + 0.5));
        // Diurnal is -1 at time 0 and +1 at the half-day, so the amplitude scales the swing around
        // the base speed.
        speed *= (1.0 + c.diurnalAmplitude.get() * diurnal);

        // Weather strongly modulates wind.
        if (weather == WeatherType.NONE) {
            // NONE forces zero base speed, though gusts added below can still give nonzero wind.
            speed = 0.0;
        } else {
            speed *= weather.getSpeedMul();
            // Intensity amplifies the weather multiplier.
            if (intensity > 0) {
                // Intensity pushes further from 1 in the multiplier's own direction, e.g.
                // multiplier 2 at intensity 1 gives 2 × 1.5 = 3.
                speed *= (1.0 + (weather.getSpeedMul() - 1.0) * intensity * 0.5);
            }
        }

        // --- Gusts: bounded short-lived perturbations, not a jitter ---
        // Slow gust envelope noise → a fraction of extra wind that waxes/wanes.
        double gustRaw = gustNoise.fbm(x * 0.0015, z * 0.0015, t * 0.05, 3, 2.0, 0.5);
        // Gust amplitude grows with weather gustiness and intensity; at intensity 0 it is 0.25 +
        // 0.5·gust of the base speed.
        double gustAmp = c.baseWindSpeed.get() * (0.25 + weather.getGust() * (0.5 + intensity));
        double gust = gustRaw * gustAmp;
        // Gusts add to speed but never nullify the base wind.
        speed += Math.max(0.0, gust);

        // --- Altitude wind shear: ramps in from a reduced surface wind to full
        //     strength above the altitude ceiling, with no hard step.
        double floor = c.altitudeWindFloor.get();
        double ceil = c.altitudeWindCeiling.get();
        double altFactor;
        // Below the floor the surface fraction applies and above the ceiling full strength
        // applies; the smoothstep blend between them assumes floor < ceil.
        if (y <= floor) altFactor = c.surfaceWindFraction.get();
        else if (y >= ceil) altFactor = 1.0;
        else {
            // Smooth ease (smoothstep) so the ramp has no discontinuity.
            altFactor = AWMath.lerp(c.surfaceWindFraction.get(), 1.0, AWMath.smoothstep(floor, ceil, y));
        }
        speed *= altFactor;
        // Applied after the altitude factor, so the maximum caps the final horizontal speed, not
        // the pre-shear value.
        speed = AWMath.clamp(speed, 0.0, c.maxWindSpeed.get());

        // --- Vector ---
        double dirX = Math.sin(dirRad);
        double dirZ = Math.cos(dirRad);
        double wx = dirX * speed;
        double wz = dirZ * speed;
        double wy = 0.0;

        // Convective updraft in hot air.
        if (weather.isHot()) {
            double thermal = thermalNoise.fbm(x * 0.001, z * 0.001, t * 0.01, 3, 2.0, 0.5);
            // Scale thermal strength by intensity.
            double strength = c.thermalStrength.get() * (0.5 + 0.5 * thermal) * (0.5 + intensity);
            // Thermal term spans 0..1 of the noise and 0.5..1.5 from intensity, so updraft is
            // never negative in hot weather.
            wy += strength;
        } else if (weather.isFrozen() || weather == WeatherType.STORM) {
            // Katabatic plunge winds.
            double plunge = thermalNoise.fbm(x * 0.001, z * 0.001, t * 0.01, 2, 2.0, 0.5);
            // Plunge scales with intensity directly, so at intensity 0 there is no downdraft.
            wy -= c.thermalStrength.get() * 0.4 * (0.5 + 0.5 * plunge) * intensity;
        }

        // --- Global override ---
        WindOverride override = globalOverride;
        if (override != null) {
            // Override replaces all three components, including the vertical thermal term;
            // pressure and temperature are still computed from the weather.
            wx = override.x;
            wz = override.z;
            wy = override.y;
        }

        // Pressure: low in storms, high in hot weather, slow noise variation.
        double pressure = 1.0 + 0.1 * pressureNoise.fbm(x * 0.0003, z * 0.0003, t * 0.0002, 2, 2.0, 0.5);
        // A type can be both stormy and hot, in which case both adjustments apply.
        if (weather.isStormy()) pressure -= 0.15 * intensity;
        if (weather.isHot()) pressure += 0.08 * intensity;

        // Temperature: base varies by noise, warm in heat waves.
        double temp = 15 + 12 * pressureNoise.fbm(x * 0.0004, z * 0.0004, 2, 2.0, 0.5);
        // Altitude lapse rate above y=64.
        if (y > 64) temp -= (y - 64) * 0.06;
        if (weather.isHot()) temp += 12 * intensity;
        if (weather.isFrozen()) temp -= 25 * intensity;

        Vector3d wind = new Vector3d(wx, wy, wz);
        return new WindSample(wind, pressure, temp, weather, intensity);
    }

    /**
     * Allocates a full sample; use sampleTo on hot paths.
     */
    public Vector3d sampleWind(double x, double y, double z, long time, WeatherType weather, double intensity) {
        return sample(x, y, z, time, weather, intensity).wind();
    }

    /**
     * Allocation-free variant of {@link #sample} that writes the wind vector
     * directly into a caller-provided {@link Vector3d} dest.
     *
     * <p>Only the wind vector is populated in {@code dest}; pressure, temperature
     * and weather metadata are NOT written.  Use {@link #sample} when you need
     * the full {@link WindSample}.
     */
    public void sampleTo(double x, double y, double z, long time,
                         WeatherType weather, double intensity, Vector3d dest) {
        // This must compute the same values as sample(); any change to one formula has to be
        // mirrored in the other.
        WindsConfig.Common c = WindsConfig.COMMON;
        double t = time / 20.0;
        double tickTime = ((time % 24000L) + 24000L) % 24000L;
        double timeOfDay = tickTime / 24000.0;

        double dirN = dirNoise.fbm(x * 0.00025, z * 0.00025, t * 0.0008, 3, 2.0, 0.5);
        double dirRad = dirN * Math.PI * 2.0;

        double diurnal = Math.sin(timeOfDay * 2 * Math.PI - Math.PI / 2);
        double speedN = speedNoise.fbm(x * 0.0002, z * 0.0002, t * 0.0006, 4, 2.0, 0.5);
        double speed = c.baseWindSpeed.get() * (0.6 + 0.8 * (speedN * 0.5 + 0.5));
        speed *= (1.0 + c.diurnalAmplitude.get() * diurnal);

        if (weather == WeatherType.NONE) {
            speed = 0.0;
        } else {
            speed *= weather.getSpeedMul();
            if (intensity > 0) {
                speed *= (1.0 + (weather.getSpeedMul() - 1.0) * intensity * 0.5);
            }
        }

        double gustRaw = gustNoise.fbm(x * 0.0015, z * 0.0015, t * 0.05, 3, 2.0, 0.5);
        double gustAmp = c.baseWindSpeed.get() * (0.25 + weather.getGust() * (0.5 + intensity));
        double gust = gustRaw * gustAmp;
        speed += Math.max(0.0, gust);

        double floor = c.altitudeWindFloor.get();
        double ceil = c.altitudeWindCeiling.get();
        double altFactor;
        if (y <= floor) altFactor = c.surfaceWindFraction.get();
        else if (y >= ceil) altFactor = 1.0;
        else {
            altFactor = AWMath.lerp(c.surfaceWindFraction.get(), 1.0, AWMath.smoothstep(floor, ceil, y));
        }
        speed *= altFactor;
        speed = AWMath.clamp(speed, 0.0, c.maxWindSpeed.get());

        double dirX = Math.sin(dirRad);
        double dirZ = Math.cos(dirRad);
        double wx = dirX * speed;
        double wz = dirZ * speed;
        double wy = 0.0;

        if (weather.isHot()) {
            double thermal = thermalNoise.fbm(x * 0.001, z * 0.001, t * 0.01, 3, 2.0, 0.5);
            double strength = c.thermalStrength.get() * (0.5 + 0.5 * thermal) * (0.5 + intensity);
            wy += strength;
        } else if (weather.isFrozen() || weather == WeatherType.STORM) {
            double plunge = thermalNoise.fbm(x * 0.001, z * 0.001, t * 0.01, 2, 2.0, 0.5);
            wy -= c.thermalStrength.get() * 0.4 * (0.5 + 0.5 * plunge) * intensity;
        }

        // Global override.  writes directly into dest so callers see the
        // forced wind through the zero-allocation path too.
        WindOverride override = globalOverride;
        if (override != null) {
            // The override is written instead of the computed vector, matching sample().
            dest.set(override.x, override.y, override.z);
            return;
        }

        dest.set(wx, wy, wz);
    }

    /**
     * Query the terrain height map for wind shadow calculations.
     * Use with a block accessor to determine if terrain blocks wind.
     * Returns a multiplier [0,1] where 1=full wind, 0=fully blocked.
     */
    public static double terrainShadow(double x, double y, double z,
                                       double windDirX, double windDirZ,
                                       BiFunction<Integer, Integer, Integer> heightLookup) {
        // Only the strongest single upwind obstruction counts; blockers do not accumulate.
        double maxBlocking = 0;
        double myHeight = y;
        // Sample terrain upwind in 10-block steps
        for (int dist = 10; dist <= 60; dist += 10) {
            // The cast truncates toward zero, so negative coordinates round up rather than down.
            int upX = (int)(x - windDirX * dist);
            int upZ = (int)(z - windDirZ * dist);
            Integer terrainH = heightLookup.apply(upX, upZ);
            // A null height means the column is unknown and is skipped.
            if (terrainH != null && terrainH > myHeight) {
                // Terrain 30 or more blocks above the position blocks fully.
                double blockAmount = Math.min(1.0, (terrainH - myHeight) / 30.0);
                // Weight falls linearly from 1 at 10 blocks to about 1/6 at 60 blocks, so distant
                // ridges shade less.
                double distFactor = 1.0 - (dist - 10) / 60.0;
                maxBlocking = Math.max(maxBlocking, blockAmount * distFactor);
            }
        }
        // Result stays in 0..1 because both factors are at most 1.
        return 1.0 - maxBlocking;
    }
}
