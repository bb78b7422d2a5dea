/*
 * Holds the atmospheric state at one point, as built by WindField.sample from its wind vector,
 * pressure, temperature, weather and intensity. Speed and bearing are recomputed from the stored
 * vector on each call.
 */
package com.allavel.aeronauticswinds.wind;

import com.allavel.aeronauticswinds.util.AWMath;
import com.allavel.aeronauticswinds.weather.WeatherType;

import org.joml.Vector3d;

/**
 * Snapshot of the atmospheric state at a single point.
 */
public final class WindSample {
    /**
     * Zero wind, pressure 1.0, 15 °C, clear weather and zero intensity; this single shared
     * instance hands out the same vector object to every caller.
     */
    public static final WindSample CALM = new WindSample(new Vector3d(), 1.0, 15.0, WeatherType.CLEAR, 0.0);

    private final Vector3d wind;
    private final double pressure;     // unitless, around 1.0; lower = low pressure
    private final double temperatureC;
    private final WeatherType weather;
    private final double intensity;

    public WindSample(Vector3d wind, double pressure, double temperatureC,
                      WeatherType weather, double intensity) {
        this.wind = wind;
        this.pressure = pressure;
        this.temperatureC = temperatureC;
        this.weather = weather;
        this.intensity = intensity;
    }

    public Vector3d wind() { return wind; }
    /**
     * Includes the vertical component, so a wind of (3, 0, 4) gives 5.
     */
    public double windSpeed() { return wind.length(); }
    public double pressure() { return pressure; }
    public double temperatureC() { return temperatureC; }
    public WeatherType weather() { return weather; }
    public double intensity() { return intensity; }
    /** Wind direction bearing in degrees. */
    public double bearing() { return AWMath.bearingFromXZ(wind.x, wind.z); }
}
