/*
 * Registers three operator-only command trees: aerowind, aeroweather, and aeroseason, whose
 * children are attached by SeasonCommands. Wind queries sample the level's WindsSim simulation at
 * the centre of a block and report speed, compass bearing, pressure, temperature and weather. Wind
 * set and clear push or drop a uniform override through ServerOverrideTracker, and wind mode
 * writes and saves a common config flag and then broadcasts it. Weather commands turn the source's
 * position into a cell of the weather-region grid, sized by weatherRegionSize, and set or clear
 * override regions in square rings around that cell. Each executor returns its number of affected
 * regions or a mode code as the command result.
 */
package com.allavel.aeronauticswinds.command;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.network.ServerOverrideTracker;
import com.allavel.aeronauticswinds.util.AWMath;
import com.allavel.aeronauticswinds.weather.WeatherRegions;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * In-game tools for inspecting and overriding the wind field and regional weather.
 */
public final class WindsCommands {

    private WindsCommands() { }

    /**
     * Each of the three helpers registers its own independent root on the event's dispatcher.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        registerWindCommands(event);
        registerWeatherCommands(event);
        registerSeasonCommands(event);
    }

    /**
     * The root carries the level-2 permission gate before SeasonCommands adds children, so every
     * season subcommand inherits it; it must be registered only after those children are attached.
     */
    private static void registerSeasonCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("aeroseason")
                .requires(src -> src.hasPermission(2));
        SeasonCommands.register(root);
        event.getDispatcher().register(root);
    }

    /**
     * Brigadier rejects a speed outside 0..120 or a bearing outside −180..180 degrees before
     * windSet runs. A bare "mode" behaves like "mode query".
     */
    private static void registerWindCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("aerowind")
                .requires(src -> src.hasPermission(2))
                // /aerowind query [target]
                .then(Commands.literal("query")
                        .executes(WindsCommands::windQuerySelf)
                        .then(Commands.argument("target", EntityArgument.entity())
                                .executes(WindsCommands::windQueryTarget)))
                // /aerowind set <speed> <bearingDeg> — uniform override in the command source's level.
                .then(Commands.literal("set")
                        .then(Commands.argument("speed", DoubleArgumentType.doubleArg(0, 120))
                                .then(Commands.argument("bearing", DoubleArgumentType.doubleArg(-180, 180))
                                        .executes(WindsCommands::windSet))))
                .then(Commands.literal("clear")
                        .executes(WindsCommands::windClear))
                .then(Commands.literal("mode")
                        .executes(WindsCommands::windModeQuery)
                        .then(Commands.literal("query").executes(WindsCommands::windModeQuery))
                        .then(Commands.literal("windcatchers").executes(ctx -> windModeSet(ctx, false)))
                        .then(Commands.literal("everything").executes(ctx -> windModeSet(ctx, true)))));
    }

    /**
     * The generic set takes the type as a free string with enum names offered as suggestions;
     * parseType matches it case-insensitively later. Without further arguments it lasts 2400 ticks
     * on radius 0, meaning the source's region only. An explicit duration is limited to 20..24000
     * ticks and a radius to 0..16 rings.
     */
    private static void registerWeatherCommands(RegisterCommandsEvent event) {
        LiteralArgumentBuilder<CommandSourceStack> root = Commands.literal("aeroweather")
                .requires(src -> src.hasPermission(2))
                .then(Commands.literal("query")
                        .executes(WindsCommands::weatherQuerySelf))
                .then(Commands.literal("set")
                        .then(Commands.argument("type", StringArgumentType.string())
                                .suggests((c, b) -> SharedSuggestionProvider.suggest(
                                        Arrays.stream(WeatherType.values()).map(Enum::name), b))
                                .then(Commands.argument("intensity", DoubleArgumentType.doubleArg(0, 1))
                                        .executes(c -> weatherSet(c, 2400, 0))
                                        .then(Commands.argument("duration", IntegerArgumentType.integer(20, 24_000))
                                                .executes(c -> weatherSet(c,
                                                        IntegerArgumentType.getInteger(c, "duration"), 0))
                                                .then(Commands.argument("radius", IntegerArgumentType.integer(0, 16))
                                                        .executes(c -> weatherSet(c,
                                                                IntegerArgumentType.getInteger(c, "duration"),
                                                                IntegerArgumentType.getInteger(c, "radius"))))))))
                .then(Commands.literal("clear")
                        .executes(c -> weatherClear(c, 0))
                        .then(Commands.argument("radius", IntegerArgumentType.integer(0, 16))
                                .executes(c -> weatherClear(c, IntegerArgumentType.getInteger(c, "radius")))));

        // These shortcut literals are added to the same root after the generic subcommands. Each
        // sets a fixed default intensity.
        registerWeatherSub(root, "none", WeatherType.NONE, 0.0);
        registerWeatherSub(root, "breeze", WeatherType.BREEZE, 0.3);
        registerWeatherSub(root, "overcast", WeatherType.OVERCAST, 0.5);
        registerWeatherSub(root, "cloudy", WeatherType.CLOUDY, 0.5);
        registerWeatherSub(root, "windy", WeatherType.WINDY, 0.6);
        registerWeatherSub(root, "drizzle", WeatherType.DRIZZLE, 0.5);
        registerWeatherSub(root, "light_rain", WeatherType.LIGHT_RAIN, 0.6);
        registerWeatherSub(root, "rain", WeatherType.RAIN, 0.7);
        registerWeatherSub(root, "storm", WeatherType.STORM, 0.8);
        registerWeatherSub(root, "thunderstorm", WeatherType.THUNDERSTORM, 0.9);
        registerWeatherSub(root, "fog", WeatherType.FOG, 0.8);
        registerWeatherSub(root, "mist", WeatherType.MIST, 0.6);
        registerWeatherSub(root, "snow", WeatherType.SNOW, 0.6);
        registerWeatherSub(root, "blizzard", WeatherType.BLIZZARD, 0.9);
        registerWeatherSub(root, "hail", WeatherType.HAIL, 0.7);
        registerWeatherSub(root, "heatwave", WeatherType.HEATWAVE, 0.8);
        registerWeatherSub(root, "sandstorm", WeatherType.SANDSTORM, 0.8);
        registerWeatherSub(root, "monsoon", WeatherType.MONSOON, 0.85);

        event.getDispatcher().register(root);
    }

    /**
     * Each shortcut defaults to 2400 ticks and radius 1, a 3×3 block of 9 regions, unlike the
     * generic set's radius 0. The optional seconds (5..1200) are converted to ticks, e.g. 30 s →
     * 600 ticks.
     */
    private static void registerWeatherSub(LiteralArgumentBuilder<CommandSourceStack> root,
                                           String name, WeatherType type, double defaultIntensity) {
        root.then(Commands.literal(name)
                .executes(ctx -> spawnWeather(ctx, type, defaultIntensity, 2400, 1))
                .then(Commands.argument("seconds", IntegerArgumentType.integer(5, 1200))
                        .executes(ctx -> spawnWeather(ctx, type, defaultIntensity,
                                IntegerArgumentType.getInteger(ctx, "seconds") * 20, 1))));
    }

    // -- Wind commands ----------------------------------------------------

    private static int windQuerySelf(CommandContext<CommandSourceStack> ctx) {
        // BlockPos.containing floors the source's exact position to the block it stands in.
        return reportWind(ctx, ctx.getSource().getLevel(), BlockPos.containing(ctx.getSource().getPosition()));
    }

    private static int windQueryTarget(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        Entity target = EntityArgument.getEntity(ctx, "target");
        // Uses the target's own level, which can differ from the command source's dimension.
        return reportWind(ctx, (ServerLevel) target.level(), target.blockPosition());
    }

    /**
     * Samples wind and temperature at the block's centre (+0.5 on each axis). Celsius is converted
     * as C·9/5+32, e.g. 20 °C → 68 °F. The false flag keeps the report to the caller only. It
     * always returns 1.
     */
    private static int reportWind(CommandContext<CommandSourceStack> ctx, ServerLevel level, BlockPos pos) {
        CommandSourceStack src = ctx.getSource();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        WindSample s = sim.sample(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        double spd = s.windSpeed();
        double bearing = s.bearing();
        String compass = AWMath.bearingToCompass(bearing);
        double tempC = sim.temperatureC(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5);
        double tempF = tempC * 9.0 / 5.0 + 32.0;
        src.sendSuccess(() -> Component.translatable(
                "command.aeronauticswinds.wind.query",
                pos.getX(), pos.getY(), pos.getZ(),
                String.format("%.1f", spd),
                compass + " (" + String.format("%.0f", bearing) + "°)",
                s.pressure(),
                String.format("%.1f°C / %.1f°F", tempC, tempF),
                s.weather().getName().getString()), false);
        return 1;
    }

    private static int windSet(CommandContext<CommandSourceStack> ctx) {
        double speed = DoubleArgumentType.getDouble(ctx, "speed");
        double bearing = DoubleArgumentType.getDouble(ctx, "bearing");
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        // The override vector puts sin(bearing) on X and cos(bearing) on Z with no vertical part.
        // For example, speed 10 at bearing 90° gives (10, 0, ≈0), and at bearing 0° gives (0, 0,
        // 10).
        double r = Math.toRadians(bearing);
        ServerOverrideTracker.setWindOverride(level, Math.sin(r) * speed, 0.0, Math.cos(r) * speed);
        // The true flag lets vanilla also log or relay the feedback to other operators, as with
        // other admin changes.
        src.sendSuccess(() -> Component.translatable("command.aeronauticswinds.wind.set",
                String.format("%.1f", speed), String.format("%.0f", bearing)), true);
        return 1;
    }

    private static int windClear(CommandContext<CommandSourceStack> ctx) {
        ServerOverrideTracker.clearWindOverride(ctx.getSource().getLevel());
        ctx.getSource().sendSuccess(
                () -> Component.translatable("command.aeronauticswinds.wind.clear"), true);
        return 1;
    }

    private static int windModeQuery(CommandContext<CommandSourceStack> ctx) {
        boolean everything = WindsConfig.COMMON.globalWindAffectsAllContraptions.get();
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.aeronauticswinds.wind.mode.query",
                everything ? "everything" : "windcatchers"), false);
        // Returning 2 for "everything" and 1 for "windcatchers" lets a command block or stored
        // result tell the modes apart.
        return everything ? 2 : 1;
    }

    private static int windModeSet(CommandContext<CommandSourceStack> ctx, boolean everything) {
        ModConfigSpec.BooleanValue setting = WindsConfig.COMMON.globalWindAffectsAllContraptions;
        // The value is set and written to the config file before the broadcast, so connected
        // clients are sent the new mode rather than the old one.
        setting.set(everything);
        setting.save();
        ServerOverrideTracker.broadcastWindMode(ctx.getSource().getServer());
        ctx.getSource().sendSuccess(() -> Component.translatable(
                "command.aeronauticswinds.wind.mode.set", everything ? "everything" : "windcatchers"), true);
        return 1;
    }

    // -- Weather commands -------------------------------------------------

    private static int weatherQuerySelf(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        BlockPos pos = BlockPos.containing(src.getPosition());
        // Region weather depends only on X/Z and the current game time; the source's height plays
        // no part.
        WeatherRegions.WeatherState ws = sim.weather.sample(pos.getX(), pos.getZ(), level.getGameTime());
        src.sendSuccess(() -> Component.translatable(
                "command.aeronauticswinds.weather.query",
                pos.getX(), pos.getZ(),
                ws.type.getName().getString(),
                String.format("%.2f", ws.intensity)), false);
        return 1;
    }

    private static int weatherSet(CommandContext<CommandSourceStack> ctx,
                                  int durTicks, int radius) {
        String typeName = StringArgumentType.getString(ctx, "type");
        WeatherType type = parseType(ctx, typeName);
        // A null type means parseType already sent the failure message; returning 0 marks the
        // command as failed.
        if (type == null) return 0;
        double intensity = DoubleArgumentType.getDouble(ctx, "intensity");
        return applyWeather(ctx, type, intensity, durTicks, radius);
    }

    private static int spawnWeather(CommandContext<CommandSourceStack> ctx,
                                    WeatherType type, double intensity,
                                    int durTicks, int radius) {
        return applyWeather(ctx, type, intensity, durTicks, radius);
    }

    /**
     * floorDiv keeps negative coordinates in the right cell: with regionSize 256, x=−1 maps to
     * cell −1, not 0. Ring dr visits only cells whose Chebyshev distance from the centre equals
     * dr, so each cell is set once, and radius r covers (2r+1)² regions, e.g. r=1 → 9, r=16 →
     * 1089. The region count is returned as the command result.
     */
    private static int applyWeather(CommandContext<CommandSourceStack> ctx, WeatherType type,
                                    double intensity, int durTicks, int radius) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        BlockPos pos = BlockPos.containing(src.getPosition());
        int regionSize = WindsConfig.COMMON.weatherRegionSize.get();
        int cx = Math.floorDiv(pos.getX(), regionSize);
        int cz = Math.floorDiv(pos.getZ(), regionSize);
        int count = 0;
        for (int dr = 0; dr <= radius; dr++) {
            for (int dx = -dr; dx <= dr; dx++) {
                for (int dz = -dr; dz <= dr; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == dr || dr <= 0) {
                        ServerOverrideTracker.setRegion(level, cx + dx, cz + dz, type, intensity, durTicks);
                        count++;
                    }
                }
            }
        }
        // Durations of at least 20 ticks are shown in whole seconds rounded down, e.g. 2410 ticks
        // → "120s".
        String dur = durTicks >= 20 ? (durTicks / 20) + "s" : durTicks + " ticks";
        // count changes inside the loops, so a final copy is needed for the feedback lambda to
        // capture it.
        int regions = count;
        src.sendSuccess(() -> Component.literal("[Aeronautics: Winds] ")
                .append(type.getName())
                .append(Component.literal(" (intensity " + String.format("%.2f", intensity)
                        + ") for " + dur + " across " + regions + " region" + (regions == 1 ? "" : "s"))), true);
        return count;
    }

    /**
     * Uses the same ring scan and region mapping as applyWeather but removes overrides; the
     * default radius 0 clears only the region the source stands in.
     */
    private static int weatherClear(CommandContext<CommandSourceStack> ctx, int radius) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        BlockPos pos = BlockPos.containing(src.getPosition());
        int regionSize = WindsConfig.COMMON.weatherRegionSize.get();
        int cx = Math.floorDiv(pos.getX(), regionSize);
        int cz = Math.floorDiv(pos.getZ(), regionSize);
        int count = 0;
        for (int dr = 0; dr <= radius; dr++) {
            for (int dx = -dr; dx <= dr; dx++) {
                for (int dz = -dr; dz <= dr; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) == dr || dr <= 0) {
                        ServerOverrideTracker.clearRegion(level, cx + dx, cz + dz);
                        count++;
                    }
                }
            }
        }
        int regions = count;
        src.sendSuccess(() -> Component.literal("[Aeronautics: Winds] ")
                .append(Component.literal("Cleared weather across " + regions
                        + " region" + (regions == 1 ? "" : "s"))), true);
        return count;
    }

    private static WeatherType parseType(CommandContext<CommandSourceStack> ctx, String name) {
        try {
            // Locale.ROOT makes the upper-casing independent of the server's locale, so
            // "light_rain" always maps to LIGHT_RAIN. An unknown name sends a failure listing
            // every enum constant and yields null.
            return WeatherType.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            ctx.getSource().sendFailure(Component.literal(
                    "Unknown weather type: " + name + ". Options: "
                            + Arrays.toString(WeatherType.values())));
            return null;
        }
    }
}
