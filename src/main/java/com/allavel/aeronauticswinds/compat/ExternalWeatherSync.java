/*
 * Mirrors this mod's wind and weather commands into the command trees of other installed weather
 * mods (weather2, pmweather and simpleclouds), each guarded by an ExternalWeatherCompat presence
 * check. The four public command hooks return at once when command syncing is off in config, and
 * each external command goes through run, which logs and swallows failures so later commands still
 * execute. weatherChanged records the level in COMMAND_WEATHER and weatherCleared removes it; tick
 * clears a recorded level once it has no region overrides left. tick also pushes the simulated
 * horizontal wind into the cloud mod's movement every configured interval.
 */
package com.allavel.aeronauticswinds.compat;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.network.ServerOverrideTracker;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/** Mirrors weather edits through installed command APIs. */
public final class ExternalWeatherSync {
    /**
     * Levels whose external weather was last set by command. The weak keys let an unloaded level
     * be collected without an explicit removal.
     */
    private static final Set<ServerLevel> COMMAND_WEATHER = Collections.newSetFromMap(new WeakHashMap<>());

    private ExternalWeatherSync() {
    }

    public static void windChanged(CommandSourceStack source, double speed, double bearing) {
        if (!WindsConfig.COMMON.syncExternalWeatherCommands.get()) {
            return;
        }
        if (ExternalWeatherCompat.hasWeather2()) {
            // The scale is floored at 0.001 so a zero config value cannot divide by zero, and the
            // result is capped at 1.5; speed 20 with scale 10 gives 2.0, which is capped to 1.5.
            double normalized = Math.min(1.5, speed / Math.max(0.001, WindsConfig.COMMON.weather2WindScale.get()));
            // The angle sent is the negated bearing wrapped into [0, 360), so bearing 90 becomes
            // -90 and then 270.
            run(source, "weather2 wind_angle " + decimal(wrapDegrees(-bearing)));
            run(source, "weather2 wind_speed " + decimal(normalized));
        }
        if (ExternalWeatherCompat.hasSimpleClouds()) {
            // Bearing 0 gives 90 degrees, or pi/2 radians; bearing 90 gives 0 radians.
            double radians = Math.toRadians(90.0 - bearing);
            ExternalWeatherCompat.setSimpleCloudManualMovement(source.getLevel(), speed, radians);
        }
    }

    public static void windCleared(CommandSourceStack source) {
        if (!WindsConfig.COMMON.syncExternalWeatherCommands.get()) {
            return;
        }
        if (ExternalWeatherCompat.hasWeather2()) {
            run(source, "weather2 wind_event clear");
        }
        // Called even when hasSimpleClouds is false, unlike the matching branch in windChanged.
        ExternalWeatherCompat.restoreSimpleCloudMovement(source.getLevel());
    }

    public static void weatherChanged(CommandSourceStack source, WeatherType type, double intensity) {
        if (!WindsConfig.COMMON.syncExternalWeatherCommands.get()) {
            return;
        }
        // Added before syncing so that tick can later clear this level's external weather.
        COMMAND_WEATHER.add(source.getLevel());
        syncPmWeather(source, type, intensity);
        syncWeather2(source, type, intensity);
        syncSimpleClouds(source, type, intensity);
    }

    public static void weatherCleared(CommandSourceStack source) {
        if (!WindsConfig.COMMON.syncExternalWeatherCommands.get()) {
            return;
        }
        // Removing the level first keeps tick from clearing it again on the following ticks when
        // tick is the caller.
        COMMAND_WEATHER.remove(source.getLevel());
        if (ExternalWeatherCompat.hasPmWeather()) {
            run(source, "pmweather clear all");
        }
        if (ExternalWeatherCompat.hasWeather2()) {
            run(source, "weather2 kill_all_storms");
            run(source, "weather2 wind_event clear");
            run(source, "weather2 server_precipitation 0");
        }
        if (ExternalWeatherCompat.hasSimpleClouds()) {
            run(source, "simpleclouds clouds clear storms");
        }
    }

    public static void tick(ServerLevel level) {
        if (COMMAND_WEATHER.contains(level) && !ServerOverrideTracker.hasRegionOverrides(level)) {
            // tick has no command source, so it builds a server source placed at the centre of the
            // level's shared spawn block.
            weatherCleared(level.getServer().createCommandSourceStack()
                    .withLevel(level)
                    .withPosition(Vec3.atCenterOf(level.getSharedSpawnPos())));
        }

        if (!WindsConfig.COMMON.syncExternalCloudMovement.get()
                || !ExternalWeatherCompat.hasSimpleClouds()) {
            return;
        }
        int interval = WindsConfig.COMMON.externalWeatherSyncInterval.get();
        // The interval must be positive, because floorMod throws ArithmeticException on zero; with
        // 20, sync runs on game times 0, 20, 40 and so on.
        if (Math.floorMod(level.getGameTime(), interval) != 0) {
            return;
        }
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        boolean manual = sim.wind.getOverride() != null;
        // Without a manual wind override, the cloud mod's own movement is left alone when it is
        // the authoritative source.
        if (!manual && ExternalWeatherCompat.authoritativeSource() == ExternalWeatherCompat.Source.SIMPLE_CLOUDS) {
            return;
        }
        // Wind is sampled at the first player in the level, or at spawn when the level has no
        // players.
        Vec3 position = level.players().isEmpty()
                ? Vec3.atCenterOf(level.getSharedSpawnPos())
                : level.players().getFirst().position();
        WindSample sample = sim.sample(level, position.x, position.y, position.z);
        double horizontal = Math.hypot(sample.wind().x, sample.wind().z);
        // Near-zero wind has no usable direction, so the cloud movement is left unchanged.
        if (horizontal < 0.0001) {
            return;
        }
        // The angle points opposite the wind vector; wind (3, 0, 4) gives speed 5 and atan2(-4,
        // -3), about -2.214 radians.
        ExternalWeatherCompat.setSimpleCloudMovement(level, horizontal,
                Math.atan2(-sample.wind().z, -sample.wind().x));
    }

    private static void syncPmWeather(CommandSourceStack source, WeatherType type, double intensity) {
        if (!ExternalWeatherCompat.hasPmWeather()) {
            return;
        }
        run(source, "pmweather clear all");
        // The clear above still runs for these types, so they remove existing storms without
        // spawning a new one.
        if (isClear(type) || type == WeatherType.FOG || type == WeatherType.MIST
                || type == WeatherType.HEATWAVE) {
            return;
        }
        // Intensity 0.5 gives 49.5, which rounds to 50; the clamp keeps energy within 1 to 99.
        int energy = Math.max(1, Math.min(99, (int) Math.round(intensity * 99.0)));
        if (type == WeatherType.MONSOON) {
            // At intensity 1 wind is 200 and width 12000; the floors of 10 and 3000 only apply
            // when intensity is negative.
            int wind = Math.max(10, (int) Math.round(30 + intensity * 170));
            int width = Math.max(3000, (int) Math.round(3000 + intensity * 9000));
            // The direct spawn is tried first; the command is only a fallback when it returns
            // false.
            if (!ExternalWeatherCompat.spawnPmStorm(source.getLevel(), source.getPosition(), "cyclone",
                    3, 0, wind, width)) {
                run(source, "pmweather spawn cyclone " + wind + " " + width);
            }
            return;
        }
        if (type == WeatherType.WINDY || type == WeatherType.BREEZE
                || type == WeatherType.SANDSTORM || type == WeatherType.BLIZZARD) {
            // BREEZE maps to stage 0, WINDY to 1, and SANDSTORM and BLIZZARD to 3.
            int stage = type == WeatherType.BREEZE ? 0 : type == WeatherType.WINDY ? 1 : 3;
            if (!ExternalWeatherCompat.spawnPmStorm(source.getLevel(), source.getPosition(), "squall",
                    stage, energy, 0, 0)) {
                run(source, "pmweather spawn squall " + stage + " " + energy);
            }
            return;
        }
        int stage = switch (type) {
            case RAIN -> 1;
            case STORM, THUNDERSTORM, HAIL -> 2;
            // Any remaining type, such as CLOUDY, spawns a stage 0 supercell.
            default -> 0;
        };
        if (!ExternalWeatherCompat.spawnPmStorm(source.getLevel(), source.getPosition(), "supercell",
                stage, energy, 0, 0)) {
            run(source, "pmweather spawn supercell " + stage + " " + energy);
        }
    }

    private static void syncWeather2(CommandSourceStack source, WeatherType type, double intensity) {
        if (!ExternalWeatherCompat.hasWeather2()) {
            return;
        }
        run(source, "weather2 kill_all_storms");
        // Precipitation equals the intensity only for wet or frozen types, and 0 for all others.
        run(source, "weather2 server_precipitation "
                + decimal(type.isWet() || type.isFrozen() ? intensity : 0.0));
        String storm = switch (type) {
            case DRIZZLE, LIGHT_RAIN, RAIN -> "storm_rain";
            case STORM, WINDY -> "storm_highwind";
            case THUNDERSTORM, MONSOON -> "storm_lightning";
            case HAIL -> "storm_hail";
            case SNOW, BLIZZARD -> "snowstorm_force";
            case SANDSTORM -> "sandstorm_force";
            default -> null;
        };
        // Types without a storm mapping get only the storm kill and the precipitation level.
        if (storm != null) {
            run(source, "weather2 summon " + storm);
        }
    }

    private static void syncSimpleClouds(CommandSourceStack source, WeatherType type, double intensity) {
        if (!ExternalWeatherCompat.hasSimpleClouds()) {
            return;
        }
        run(source, "simpleclouds clouds clear storms");
        if (isClear(type) || type == WeatherType.FOG || type == WeatherType.MIST
                || type == WeatherType.HEATWAVE || type == WeatherType.SANDSTORM) {
            return;
        }
        String cloud = switch (type) {
            case RAIN, SNOW, DRIZZLE, LIGHT_RAIN -> "simpleclouds:nimbostratus";
            case STORM, THUNDERSTORM, HAIL, BLIZZARD, MONSOON -> "simpleclouds:cumulonimbus";
            case CLOUDY, OVERCAST -> "simpleclouds:stratocumulus";
            default -> "simpleclouds:cumulus";
        };
        // Intensity 0.65 or higher picks extreme, so 0.65 is extreme and 0.6 is temperate.
        run(source, "simpleclouds clouds spawn " + cloud
                + (intensity >= 0.65 ? " extreme" : " temperate"));
    }

    private static boolean isClear(WeatherType type) {
        return type == WeatherType.NONE || type == WeatherType.CLEAR;
    }

    /**
     * Runs with permission level 4 and suppressed output; a syntax error or runtime failure is
     * logged with its message and not rethrown.
     */
    private static void run(CommandSourceStack source, String command) {
        try {
            source.getServer().getCommands().getDispatcher().execute(command,
                    source.withPermission(4).withSuppressedOutput());
        } catch (CommandSyntaxException | RuntimeException error) {
            AeronauticsWinds.LOGGER.warn("Optional weather command failed: /{} ({})",
                    command, error.getMessage());
        }
    }

    private static String decimal(double value) {
        // Locale.ROOT keeps a dot as the decimal separator whatever the server locale is, so 1.5
        // becomes "1.5000".
        return String.format(Locale.ROOT, "%.4f", value);
    }

    /**
     * Java's % keeps the sign of the dividend, so -90 % 360 is -90, and adding 360 gives 270; 720
     * gives 0.
     */
    private static double wrapDegrees(double value) {
        value %= 360.0;
        return value < 0.0 ? value + 360.0 : value;
    }
}
