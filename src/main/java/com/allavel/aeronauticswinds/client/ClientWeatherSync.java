/*
 * Eases client rain and thunder levels toward targets taken from the regional weather at the
 * player's eyes, so they can be used in place of the level's own rain and thunder levels. tick
 * runs once per client tick and keeps previous and current values, so getRainLevel and
 * getThunderLevel can interpolate by partial tick. Those getters never return less than the
 * vanilla value passed in. Leaving a level resets every gradient to zero, while turning the
 * setting off only clears active and keeps the gradients.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Synchronizes Minecraft's client rendering rain/thunder shader gradients with regional weather variables. */
public final class ClientWeatherSync {

    /**
     * Each tick copies current into previous before stepping, so a lerp by partialTick moves
     * smoothly between the results of consecutive ticks.
     */
    private static float prevRainGradient = 0.0f;
    private static float currentRainGradient = 0.0f;
    private static float prevThunderGradient = 0.0f;
    private static float currentThunderGradient = 0.0f;
    private static boolean active = false;

    private ClientWeatherSync() {
    }

    public static void tick(Minecraft mc) {
        // Clearing all four values means a newly entered level fades in from zero instead of
        // continuing the old level's weather.
        if (mc.level == null || mc.player == null) {
            prevRainGradient = 0.0f;
            currentRainGradient = 0.0f;
            prevThunderGradient = 0.0f;
            currentThunderGradient = 0.0f;
            active = false;
            return;
        }

        // Turning the setting off keeps the gradients, so turning it back on resumes from their
        // last values.
        if (!WindsConfig.CLIENT.syncRegionalWeatherToShaderGradients.get()) {
            active = false;
            return;
        }

        ClientLevel level = mc.level;
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) {
            active = false;
            return;
        }

        Player player = mc.player;
        double px = player.getX();
        double py = player.getEyeY();
        double pz = player.getZ();

        // Sample localized wind/weather parameters
        WindSample sample = sim.sample(level, px, py, pz);
        WeatherType weather = sample.weather();
        double intensity = sample.intensity();

        // Calculate target rain/stormy intensity levels based on regional weather
        float targetRain = computeTargetRain(weather, intensity);
        float targetThunder = computeTargetThunder(weather, intensity);

        // Vanilla rain/thunder levels win when they are higher
        if (level.isRaining()) {
            // Vanilla levels are read at a partial tick of 1.0, the end of the current tick.
            targetRain = Math.max(targetRain, level.getRainLevel(1.0f));
        }
        if (level.isThundering()) {
            targetThunder = Math.max(targetThunder, level.getThunderLevel(1.0f));
        }

        // Interpolate smoothly towards target
        prevRainGradient = currentRainGradient;
        prevThunderGradient = currentThunderGradient;

        // Each tick closes 8% of the gap to the target: moving from 0 toward 1, the value becomes
        // 0.08, then about 0.154.
        currentRainGradient += (targetRain - currentRainGradient) * 0.08f;
        currentThunderGradient += (targetThunder - currentThunderGradient) * 0.08f;

        // Bound values
        currentRainGradient = Mth.clamp(currentRainGradient, 0.0f, 1.0f);
        currentThunderGradient = Mth.clamp(currentThunderGradient, 0.0f, 1.0f);

        active = true;
    }

    public static float computeTargetRain(WeatherType weather, double intensity) {
        // Only wet or frozen weather produces rain. RAIN at intensity 0.5 gives max(0.50,
        // min(0.95, 0.525)) = 0.525, and wet or frozen types without their own case use the
        // intensity capped at 1.
        if (!weather.isWet() && !weather.isFrozen()) {
            return 0.0f;
        }
        return switch (weather) {
            case DRIZZLE -> (float) Math.max(0.20, Math.min(0.60, intensity * 0.65));
            case LIGHT_RAIN -> (float) Math.max(0.35, Math.min(0.75, intensity * 0.80));
            case RAIN -> (float) Math.max(0.50, Math.min(0.95, intensity * 1.05));
            case MONSOON -> (float) Math.max(0.70, Math.min(1.0, 0.5 + intensity * 0.5));
            case STORM -> (float) Math.max(0.70, Math.min(1.0, 0.5 + intensity * 0.5));
            case THUNDERSTORM -> (float) Math.max(0.70, Math.min(1.0, 0.5 + intensity * 0.5));
            case BLIZZARD -> (float) Math.max(0.70, Math.min(1.0, 0.5 + intensity * 0.5));
            case SNOW -> (float) Math.max(0.50, Math.min(0.95, intensity * 1.05));
            case HAIL -> (float) Math.max(0.70, Math.min(1.0, 0.5 + intensity * 0.5));
            default -> (float) Math.min(1.0, intensity);
        };
    }

    public static float computeTargetThunder(WeatherType weather, double intensity) {
        // THUNDERSTORM at intensity 0.5 gives max(0.65, min(1.0, 0.7)) = 0.7. Stormy types without
        // their own case use half the intensity, capped at 1.
        if (!weather.isStormy()) {
            return 0.0f;
        }
        return switch (weather) {
            case MONSOON -> (float) Math.max(0.30, Math.min(0.85, intensity * 0.70));
            case STORM -> (float) Math.max(0.30, Math.min(0.85, intensity * 0.70));
            case BLIZZARD -> (float) Math.max(0.30, Math.min(0.85, intensity * 0.70));
            case THUNDERSTORM -> (float) Math.max(0.65, Math.min(1.0, 0.4 + intensity * 0.6));
            default -> (float) Math.min(1.0, intensity * 0.5);
        };
    }

    public static float getRainLevel(Level level, float fallback, float partialTick) {
        // Returns the caller's value unchanged when the last tick did not run the sync, when the
        // level is null, or when the level is server-side.
        if (!active || level == null || !level.isClientSide) {
            return fallback;
        }
        float interpolated = Mth.lerp(partialTick, prevRainGradient, currentRainGradient);
        // The vanilla value wins when it is higher
        return Math.max(fallback, interpolated);
    }

    public static float getThunderLevel(Level level, float fallback, float partialTick) {
        if (!active || level == null || !level.isClientSide) {
            return fallback;
        }
        float interpolated = Mth.lerp(partialTick, prevThunderGradient, currentThunderGradient);
        return Math.max(fallback, interpolated);
    }

    public static boolean isActive() {
        return active;
    }

    public static float getCurrentRainGradient() {
        return currentRainGradient;
    }

    public static float getCurrentThunderGradient() {
        return currentThunderGradient;
    }
}
