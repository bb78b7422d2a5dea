package com.allavel.aeronauticswinds.heat;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.util.Noise3D;
import com.allavel.aeronauticswinds.weather.WeatherType;

/**
 * Regional heat model.
 *
 * <p>Intentionally small: it produces a temperature in Celsius-ish so that
 * the rest of the sim can reason about heat buoyancy and visual atmosphere.
 * It consults nothing expensive — just noise plus a few altitude and weather
 * heuristics.</p>
 */
public final class HeatField {

    private final Noise3D baseNoise;
    private final Noise3D anomalyNoise;
    private static final long HEAT_SEED_XOR = 82476830L;

    public HeatField(long levelSeed) {
        // Two different XOR masks give the base and anomaly layers unrelated noise from the same
        // level seed.
        this.baseNoise = new Noise3D(levelSeed ^ 0x4EA7F1EL);
        this.anomalyNoise = new Noise3D(levelSeed ^ 0x4E4A7F1EL);
    }

    /** Ambient temperature in °C at a world position. */
    public double temperatureC(double x, double y, double z, WeatherType weather, double intensity) {
        // The low frequency makes the base temperature change over very long horizontal distances.
        // The range is 8 plus or minus 18 when fbm returns -1..1; the y value is not used.
        double base = 8.0 + 18.0 * baseNoise.fbm(x * 0.00003, z * 0.00003, 4, 2.0, 0.5);
        double anomaly = 4.0 * anomalyNoise.fbm(x * 0.0002, z * 0.0002, 3, 2.0, 0.5);
        double t = base + anomaly;
        // Altitude lapse: 0.065 °C per block above y=64, warming by 0.02 °C per block below.
        if (y > 64.0) t -= (y - 64.0) * 0.065;
        else t += (64.0 - y) * 0.02;
        // Weather tints
        if (weather.isHot()) t += 14.0 * intensity;
        if (weather == WeatherType.FOG) t -= 4.0 * intensity;
        // These caps come after the hot tint, so snow and blizzard temperatures always stay at or
        // below -2 and -12.
        if (weather == WeatherType.SNOW) t = Math.min(t, -2.0);
        if (weather == WeatherType.BLIZZARD) t = Math.min(t, -12.0);
        // This step runs after the caps, so wet weather that is not frozen can still cool the
        // result further.
        if (weather.isWet() && !weather.isFrozen()) t -= 3.0 * intensity;
        return t;
    }

    /** Positive "heat excess" used to derive buoyancy on a moving body. */
    public double excessHeat(double ambientC, double containedC) {
        // This is never negative. Example: 20 °C ambient and 520 °C contained gives an excess of
        // 500.
        return Math.max(0.0, containedC - ambientC);
    }

    /** Upward buoyant acceleration (m/s²) produced by excess heat. */
    public double buoyancyAcceleration(double excessHeatC) {
        if (!WindsConfig.COMMON.enableHeatBuoyancy.get()) return 0.0;
        // Example: 1.2 * (500 / 1000) gives 0.6 m/s². The result is 0 when the heat toggle is off.
        return WindsConfig.COMMON.heatBuoyancyPerThousand.get() * (excessHeatC / 1000.0);
    }
}
