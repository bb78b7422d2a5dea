/*
 * Pushes the local wind and weather from the Winds simulation into the Better Clouds client config
 * through reflection, and exposes the results to other client code through static getters. tick
 * samples the simulation at the player's eyes on each call and eases the rain and thunder
 * gradients. On every fifth game tick it first restores every config and preset value it has
 * changed, then writes fresh values computed from the sample. An original value is read from the
 * config the first time its field is written after a restore, and restore puts it back and clears
 * the sync flags. initialize resolves every handle once, and any handle left null turns off the
 * write that needs it.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.weather.WeatherRegions;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.neoforged.fml.ModList;

/**
 * Runtime synchronization client bridge mapping Aeronautics Winds physics and weathers to Better Clouds visuals.
 */
public final class BetterCloudsWindCompat {

    /**
     * initialize sets this whether or not reflection succeeds, so a failed lookup is never
     * retried. available becomes true only once the main config getter has resolved, and warned
     * limits sync errors to a single log entry.
     */
    private static boolean initialized;
    private static boolean available;
    private static boolean warned;

    // Reflection Handles
    private static Method configGetter;
    private static Method presetGetter;

    // Main Config Fields
    private static Field travelSpeedField;
    private static Field windEffectFactorField;
    private static Field windSpeedFactorField;
    private static Field yOffsetField;

    // Preset Fields
    private static Field tintRedField;
    private static Field tintGreenField;
    private static Field tintBlueField;
    private static Field opacityField;
    private static Field opacityFactorField;

    // Original Values (Captured to restore safely later)
    private static Float origTravelSpeed;
    /**
     * A null original means that field has not been written since the last restore, so the next
     * write reads the live value first.
     */
    private static Float origWindEffectFactor;
    private static Float origWindSpeedFactor;
    private static Float origYOffset;
    
    /**
     * Holds the preset object whose tint and opacity originals are stored below. It is compared by
     * identity, so a different preset object returned by the config has its own originals read
     * before it is tinted.
     */
    private static Object activePresetObj;
    private static Float origTintRed;
    private static Float origTintGreen;
    private static Float origTintBlue;
    private static Float origOpacity;
    private static Float origOpacityFactor;

    /**
     * These are volatile because tick writes them and the static getters read them, so a read on
     * another thread sees the latest write. The direction starts as +X and keeps its last value
     * whenever the sampled horizontal wind is too weak to normalize.
     */
    private static volatile double directionX = 1.0;
    private static volatile double directionZ = 0.0;
    private static volatile boolean active;
    private static volatile boolean weatherSyncActive;
    
    // Smooth rendering gradients
    private static volatile float currentRainGradient = 0.0F;
    private static volatile float currentThunderGradient = 0.0F;
    private static volatile float currentCloudiness = 0.5F;

    private BetterCloudsWindCompat() {
    }

    /**
     * The throttle is keyed to the level's game time, so config writes happen only on ticks whose
     * game time is a multiple of 5, however often this is called.
     */
    public static void tick(final Minecraft minecraft) {
        initialize();
        if (!available) {
            return;
        }

        final boolean syncWind = WindsConfig.CLIENT.syncBetterCloudsWind.get();
        final boolean syncWeather = WindsConfig.CLIENT.syncBetterCloudsWeather.get();

        // With both syncs off, or with no level or no player, every changed config value is put
        // back and the flags are cleared, so the clouds render with their own settings.
        if ((!syncWind && !syncWeather) || minecraft.level == null || minecraft.player == null) {
            restore();
            return;
        }

        final ClientLevel level = minecraft.level;
        final WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) {
            restore();
            return;
        }

        final double px = minecraft.player.getX();
        final double py = minecraft.player.getEyeY();
        final double pz = minecraft.player.getZ();
        final long gameTime = level.getGameTime();

        // Sample localized weather physical data
        final WindSample windSample = sim.sample(level, px, py, pz);
        final double windX = windSample.wind().x;
        final double windZ = windSample.wind().z;
        final double speed = windSample.windSpeed();

        // Normalizes the horizontal wind to a unit direction. A wind of (3, 4) gives a hypot of 5
        // and a direction of (0.6, 0.8). Near-zero wind keeps the previous direction instead of
        // dividing by almost nothing.
        final double horizontal = Math.hypot(windX, windZ);
        if (horizontal > 0.0001) {
            directionX = windX / horizontal;
            directionZ = windZ / horizontal;
        }

        final WeatherType weather = windSample.weather();
        final double intensity = windSample.intensity();

        // Sample regional cloud visual properties, falling back to the weather type's defaults
        final WeatherRegions.CloudVisualProperties cloudProps = sim.weather != null
                ? sim.weather.sampleCloudProperties(px, pz, gameTime)
                : WeatherRegions.CloudVisualProperties.of(weather, intensity);

        // Update internal rendering states and gradients
        updateGradients(weather, intensity);
        currentCloudiness = calculateRegionalCloudiness(weather, intensity, cloudProps);
        // Each config update starts from the captured originals, so a sync turned off or a preset
        // switched away from keeps none of the earlier changes.
        if (gameTime % 5L == 0L) restore();
        // The flags are set after the restore above because restore clears both. In the reverse
        // order, sync would read as off on every fifth tick.
        active = syncWind;
        weatherSyncActive = syncWeather;

        // Throttle intensive config updates to every 5th game tick
        if (gameTime % 5L == 0L) {
            // This runs on the same ticks as the restore above, so each write starts from the
            // user's own values and the originals are read again each time.
            applyConfigUpdates(speed, weather, intensity, cloudProps, syncWind, syncWeather);
        }
    }

    /**
     * Eases the rendering rain and thunder states toward targets derived from weather intensity.
     */
    private static void updateGradients(final WeatherType weather, final double intensity) {
        // Each call moves a gradient 10% of the way toward its target while the weather applies,
        // and decays it by 8% otherwise. Wet weather at intensity 0.5 gives a target of max(0.35,
        // min(1, 0.55)) = 0.55, so from 0 the first call reaches 0.055.
        if (weather.isWet()) {
            final float targetRain = (float) Math.max(0.35, Math.min(1.0, intensity * 1.1));
            currentRainGradient += (targetRain - currentRainGradient) * 0.1F;
        } else {
            currentRainGradient += (0.0F - currentRainGradient) * 0.08F;
        }

        if (weather.isStormy()) {
            // Thunderstorms get a floor of 0.7, while other stormy types scale linearly. At
            // intensity 0.5 a thunderstorm targets max(0.7, 0.6) = 0.7 and a storm targets 0.3.
            final float targetThunder = weather == WeatherType.THUNDERSTORM
                    ? (float) Math.max(0.7, Math.min(1.0, intensity * 1.2))
                    : (float) (intensity * 0.6);
            currentThunderGradient += (targetThunder - currentThunderGradient) * 0.1F;
        } else {
            currentThunderGradient += (0.0F - currentThunderGradient) * 0.08F;
        }
    }

    /**
     * Calculates dense localized cloud coverage factors.
     */
    public static float calculateRegionalCloudiness(
            final WeatherType type,
            final double intensity,
            final WeatherRegions.CloudVisualProperties props) {
        
        // The switch expression covers every weather type with no default, so a new WeatherType
        // constant needs a case here. Heavier weather starts higher and grows less with intensity:
        // RAIN at intensity 0.5 gives 0.86 + 0.05 = 0.91.
        final float baseCloudiness = switch (type) {
            case NONE -> 0.05F;
            case CLEAR -> 0.32F + (float) intensity * 0.10F;
            case HEATWAVE -> 0.20F + (float) intensity * 0.08F;
            case BREEZE -> 0.42F + (float) intensity * 0.12F;
            case WINDY -> 0.48F + (float) intensity * 0.14F;
            case CLOUDY -> 0.64F + (float) intensity * 0.12F;
            case OVERCAST -> 0.80F + (float) intensity * 0.12F;
            case MIST -> 0.70F + (float) intensity * 0.15F;
            case FOG -> 0.76F + (float) intensity * 0.16F;
            case DRIZZLE -> 0.74F + (float) intensity * 0.12F;
            case LIGHT_RAIN -> 0.78F + (float) intensity * 0.14F;
            case RAIN -> 0.86F + (float) intensity * 0.10F;
            case SNOW -> 0.82F + (float) intensity * 0.12F;
            case MONSOON -> 0.94F + (float) intensity * 0.06F;
            case STORM -> 0.92F + (float) intensity * 0.08F;
            case THUNDERSTORM -> 0.98F + (float) intensity * 0.02F;
            case BLIZZARD -> 0.96F + (float) intensity * 0.04F;
            case SANDSTORM -> 0.88F + (float) intensity * 0.10F;
            case HAIL -> 0.90F + (float) intensity * 0.08F;
        };

        if (props != null) {
            // The regional coverage bias is mapped around 0.5 and averaged evenly with the weather
            // base. Continuing the rain example with a coverageBias of 0.2, the bias cloudiness is
            // 0.5 + 0.14 = 0.64, and the lerp gives (0.91 + 0.64) / 2 = 0.775, inside the 0.05 to
            // 1 clamp.
            final float biasCloudiness = (float) Mth.clamp(0.5 + props.coverageBias() * 0.7, 0.05, 1.0);
            return Mth.clamp(Mth.lerp(0.5F, baseCloudiness, biasCloudiness), 0.05F, 1.0F);
        }

        return Mth.clamp(baseCloudiness, 0.05F, 1.0F);
    }

    private static void applyConfigUpdates(
            final double speed,
            final WeatherType weather,
            final double intensity,
            final WeatherRegions.CloudVisualProperties props,
            final boolean syncWind,
            final boolean syncWeather) {
        try {
            // The config is fetched on every update rather than cached, so a replaced config
            // object is picked up. A null config skips every write.
            final Object config = configGetter.invoke(null);
            if (config == null) {
                return;
            }

            // Drive standard wind parameters mapping local velocity
            if (syncWind && travelSpeedField != null) {
                // Captures the value before the first write after a restore, so restore can put it
                // back. Without the null check, a later read would record an already modified
                // value as the original.
                if (origTravelSpeed == null) {
                    origTravelSpeed = travelSpeedField.getFloat(config);
                }
                // Travel speed is the wind speed times the configured factor, clamped to
                // 0.001..2.0. A speed of 10 with a factor of 0.05 gives 0.5.
                final float targetTravelSpeed = (float) Math.min(2.0, Math.max(0.001,
                        speed * WindsConfig.CLIENT.betterCloudsTravelSpeedPerMps.get()));
                travelSpeedField.setFloat(config, targetTravelSpeed);
            }

            if (syncWind && windEffectFactorField != null) {
                if (origWindEffectFactor == null) {
                    origWindEffectFactor = windEffectFactorField.getFloat(config);
                }
                // Wave strength rises by 0.04 per unit of speed, plus 0.6 times intensity in
                // stormy weather, clamped to 0.4..2.5. Speed 10 in calm weather gives 1.0, and
                // stormy weather at intensity 1 gives 1.6.
                final float targetWaveEffect = (float) Math.min(2.5, Math.max(0.4,
                        0.6 + speed * 0.04 + (weather.isStormy() ? intensity * 0.6 : 0.0)));
                windEffectFactorField.setFloat(config, targetWaveEffect);
            }

            if (syncWind && windSpeedFactorField != null) {
                if (origWindSpeedFactor == null) {
                    origWindSpeedFactor = windSpeedFactorField.getFloat(config);
                }
                // Speed 10 gives 0.4 + 0.6 = 1.0, kept within 0.3..3.0.
                final float targetWaveSpeed = (float) Math.min(3.0, Math.max(0.3,
                        0.4 + speed * 0.06));
                windSpeedFactorField.setFloat(config, targetWaveSpeed);
            }

            // Drive vertical altitude offsets based on weather regional biases
            if (syncWeather && yOffsetField != null && props != null) {
                if (origYOffset == null) {
                    origYOffset = yOffsetField.getFloat(config);
                }
                // The offset is added to the captured original rather than the current value, so
                // repeated updates do not stack. A baseHeightOffset of 2 lifts the clouds by 3.
                final float targetYOffset = origYOffset + props.baseHeightOffset() * 1.5F;
                yOffsetField.setFloat(config, targetYOffset);
            }

            // Drive preset tinting & opacity based on regional weather types
            if (syncWeather && presetGetter != null) {
                final Object preset = presetGetter.invoke(config);
                if (preset != null) {
                    // Identity comparison: when a new preset object appears, its own values become
                    // the originals. The earlier preset was restored just before this update.
                    if (activePresetObj != preset) {
                        activePresetObj = preset;
                        if (tintRedField != null) origTintRed = tintRedField.getFloat(preset);
                        if (tintGreenField != null) origTintGreen = tintGreenField.getFloat(preset);
                        if (tintBlueField != null) origTintBlue = tintBlueField.getFloat(preset);
                        if (opacityField != null) origOpacity = opacityField.getFloat(preset);
                        if (opacityFactorField != null) origOpacityFactor = opacityFactorField.getFloat(preset);
                    }

                    if (props != null && tintRedField != null && origTintRed != null) {
                        // Each original channel is multiplied by the region's colour factor, so
                        // factors of 1 leave the preset's tint unchanged.
                        final float targetR = origTintRed * props.r();
                        final float targetG = origTintGreen * props.g();
                        final float targetB = origTintBlue * props.b();
                        
                        tintRedField.setFloat(preset, targetR);
                        tintGreenField.setFloat(preset, targetG);
                        tintBlueField.setFloat(preset, targetB);
                    }

                    if (props != null && opacityFactorField != null && origOpacityFactor != null) {
                        // The factor is scaled by 0.85 at baseAlpha 0 and by 1.2 at baseAlpha 1,
                        // always relative to the preset's original.
                        final float targetOpacityFactor = origOpacityFactor * (float) (0.85 + 0.35 * props.baseAlpha());
                        opacityFactorField.setFloat(preset, targetOpacityFactor);
                    }
                }
            }
        } catch (final ReflectiveOperationException | RuntimeException error) {
            // Only the first failure is logged. Later failures are dropped silently while updates
            // keep being attempted every five ticks.
            if (!warned) {
                warned = true;
                AeronauticsWinds.LOGGER.warn("Better Clouds parameter synchronization error", error);
            }
        }
    }

    public static double directionX() {
        return directionX;
    }

    public static double directionZ() {
        return directionZ;
    }

    public static boolean active() {
        return active;
    }

    public static boolean isWeatherSyncActive() {
        return weatherSyncActive;
    }

    /**
     * Samples the simulation directly at the given position instead of using the player-centred
     * values from tick. Returns fallback while weather sync is off, while no level is loaded, or
     * when the level has no simulation.
     */
    public static float computeCloudiness(
            final double x,
            final double y,
            final double z,
            final float time,
            final float fallback) {
        if (!weatherSyncActive) {
            return fallback;
        }

        final Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return fallback;
        }

        final WindsSim.Simulation sim = WindsSim.forLevel(mc.level);
        if (sim == null) {
            return fallback;
        }

        final WindSample sample = sim.sample(mc.level, x, y, z);
        final WeatherRegions.CloudVisualProperties props = sim.weather != null
                ? sim.weather.sampleCloudProperties(x, z, time)
                : WeatherRegions.CloudVisualProperties.of(sample.weather(), sample.intensity());

        return calculateRegionalCloudiness(sample.weather(), sample.intensity(), props);
    }

    /**
     * Returns -1 while weather sync is off; otherwise returns the eased value from the last tick.
     */
    public static float sampleRainGradient(final float partialTick) {
        if (!weatherSyncActive) {
            return -1.0F;
        }
        return currentRainGradient;
    }

    public static float sampleThunderGradient(final float partialTick) {
        if (!weatherSyncActive) {
            return -1.0F;
        }
        return currentThunderGradient;
    }

    /**
     * Each value is written back only while an original is held, and that original is then
     * cleared, so a second call writes nothing. Both flags are cleared even when the integration
     * is unavailable.
     */
    public static void restore() {
        active = false;
        weatherSyncActive = false;
        if (!available) {
            return;
        }

        try {
            final Object config = configGetter != null ? configGetter.invoke(null) : null;
            if (config == null) {
                return;
            }

            if (travelSpeedField != null && origTravelSpeed != null) {
                travelSpeedField.setFloat(config, origTravelSpeed);
                origTravelSpeed = null;
            }
            if (windEffectFactorField != null && origWindEffectFactor != null) {
                windEffectFactorField.setFloat(config, origWindEffectFactor);
                origWindEffectFactor = null;
            }
            if (windSpeedFactorField != null && origWindSpeedFactor != null) {
                windSpeedFactorField.setFloat(config, origWindSpeedFactor);
                origWindSpeedFactor = null;
            }
            if (yOffsetField != null && origYOffset != null) {
                yOffsetField.setFloat(config, origYOffset);
                origYOffset = null;
            }

            // Preset values go back into the same object they were read from, even if the config
            // now returns a different preset.
            if (activePresetObj != null) {
                if (tintRedField != null && origTintRed != null) tintRedField.setFloat(activePresetObj, origTintRed);
                if (tintGreenField != null && origTintGreen != null) tintGreenField.setFloat(activePresetObj, origTintGreen);
                if (tintBlueField != null && origTintBlue != null) tintBlueField.setFloat(activePresetObj, origTintBlue);
                if (opacityField != null && origOpacity != null) opacityField.setFloat(activePresetObj, origOpacity);
                if (opacityFactorField != null && origOpacityFactor != null) opacityFactorField.setFloat(activePresetObj, origOpacityFactor);
                
                activePresetObj = null;
                origTintRed = null;
                origTintGreen = null;
                origTintBlue = null;
                origOpacity = null;
                origOpacityFactor = null;
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    /**
     * Synchronized and guarded by initialized, so its body runs only once. initialized is set
     * before the mod check, so a missing mod is not looked up again.
     */
    private static synchronized void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;
        if (!ModList.get().isLoaded("betterclouds")) {
            return;
        }

        try {
            final Class<?> main = Class.forName("com.qendolin.betterclouds.Main");
            configGetter = main.getMethod("getConfig");
            final Object config = configGetter.invoke(null);
            // Fields are looked up with getField on the runtime class of the live config, so only
            // public fields match. Each one that is missing stays null and its sync is skipped.
            final Class<?> configClass = config.getClass();

            try { travelSpeedField = configClass.getField("travelSpeed"); } catch (NoSuchFieldException ignored){}
            try { windEffectFactorField = configClass.getField("windEffectFactor"); } catch (NoSuchFieldException ignored){}
            try { windSpeedFactorField = configClass.getField("windSpeedFactor"); } catch (NoSuchFieldException ignored){}
            try { yOffsetField = configClass.getField("yOffset"); } catch (NoSuchFieldException ignored){}

            // Locate preset fields
            try {
                // Preset handles come from whatever preset the config returns at this moment. If
                // that preset is null or preset() is absent, tint and opacity sync stay off while
                // wind sync still works.
                presetGetter = configClass.getMethod("preset");
                final Object preset = presetGetter.invoke(config);
                if (preset != null) {
                    final Class<?> presetClass = preset.getClass();
                    try { tintRedField = presetClass.getField("tintRed"); } catch (NoSuchFieldException ignored){}
                    try { tintGreenField = presetClass.getField("tintGreen"); } catch (NoSuchFieldException ignored){}
                    try { tintBlueField = presetClass.getField("tintBlue"); } catch (NoSuchFieldException ignored){}
                    try { opacityField = presetClass.getField("opacity"); } catch (NoSuchFieldException ignored){}
                    try { opacityFactorField = presetClass.getField("opacityFactor"); } catch (NoSuchFieldException ignored){}
                }
            } catch (ReflectiveOperationException ignored) {}

            // The integration becomes available once getConfig has been invoked and its class
            // read, whichever fields were found.
            available = true;
            AeronauticsWinds.LOGGER.info("Better Clouds wind and weather synchronization initialized successfully.");
        } catch (final ReflectiveOperationException | LinkageError error) {
            AeronauticsWinds.LOGGER.warn("Better Clouds integration failed to reflect target classes", error);
        }
    }
}
