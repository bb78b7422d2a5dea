/*
 * Wires the season query, set, clear and info subcommands into a Brigadier tree and runs each one
 * against the per-level simulation from WindsSim.forLevel. Query samples season data and
 * temperature at a block position, either the source's own or a chosen entity's, and prints them.
 * Set parses the season and phase names, stores a timed override on the simulation, then
 * broadcasts a SeasonSyncPayload to every player so clients match. Clear sends a disabled payload
 * in the same way. Handlers return 1 on success and 0 when the level has no simulation or the
 * season name is unknown.
 */
package com.allavel.aeronauticswinds.command;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.compat.ExternalSeasonCompat;
import com.allavel.aeronauticswinds.network.SeasonSyncPayload;
import com.allavel.aeronauticswinds.season.Season;
import com.allavel.aeronauticswinds.season.SeasonData;
import com.allavel.aeronauticswinds.season.SeasonPhase;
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
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Implements the season subcommands:
 * {@code query}, {@code set}, {@code clear}, and {@code info}.
 */
public final class SeasonCommands {

    /**
     * The class only holds static command handlers, so the constructor is private to prevent
     * instances.
     */
    private SeasonCommands() {}

    /** Registers all season subcommands under the given literal builder. */
    public static void register(LiteralArgumentBuilder<CommandSourceStack> root) {
        // An omitted phase defaults to "mid" and an omitted duration to 24000 ticks, which is 1200
        // seconds at 20 ticks per second. The seconds argument is limited to 10..72000, so the
        // ticks value stays between 200 and 1,440,000 and fits in an int. The season argument
        // accepts any string; its suggestions only offer lowercase enum names.
        root.then(Commands.literal("query")
                .executes(SeasonCommands::seasonQuerySelf)
                .then(Commands.argument("target", EntityArgument.entity())
                        .executes(SeasonCommands::seasonQueryTarget)))
            .then(Commands.literal("set")
                .then(Commands.argument("season", StringArgumentType.string())
                    .suggests((c, b) -> SharedSuggestionProvider.suggest(
                        Arrays.stream(Season.values()).map(s -> s.name().toLowerCase(Locale.ROOT)), b))
                    .executes(c -> seasonSet(c, "mid", 24000))
                    .then(Commands.argument("phase", StringArgumentType.string())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(
                            Arrays.stream(SeasonPhase.values()).map(p -> p.name().toLowerCase(Locale.ROOT)), b))
                        .executes(c -> seasonSet(c, StringArgumentType.getString(c, "phase"), 24000))
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(10, 72000))
                            .executes(c -> seasonSet(c, StringArgumentType.getString(c, "phase"), IntegerArgumentType.getInteger(c, "seconds") * 20))))))
            .then(Commands.literal("clear")
                .executes(SeasonCommands::seasonClear))
            .then(Commands.literal("info")
                .executes(SeasonCommands::seasonInfo));
    }

    // ---------------------------------------------------------------------
    // Handlers
    // ---------------------------------------------------------------------

    private static int seasonQuerySelf(CommandContext<CommandSourceStack> ctx) {
        // BlockPos.containing floors the exact source position, so for example an x of -0.5
        // becomes block -1.
        return reportSeason(ctx, ctx.getSource().getLevel(), BlockPos.containing(ctx.getSource().getPosition()));
    }

    private static int seasonQueryTarget(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        Entity target = EntityArgument.getEntity(ctx, "target");
        // The target's own level is used, so an entity in another dimension is reported against
        // that dimension's simulation rather than the source's.
        return reportSeason(ctx, (ServerLevel) target.level(), target.blockPosition());
    }

    private static int reportSeason(CommandContext<CommandSourceStack> ctx, ServerLevel level, BlockPos pos) {
        CommandSourceStack src = ctx.getSource();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        // With no simulation for the level, the command returns 0 without sending any message.
        if (sim == null) return 0;
        // The sample is taken at the current game time, so repeated queries at one position can
        // change as the world ticks.
        SeasonData data = sim.seasons.sample(level, pos.getX(), pos.getY(), pos.getZ(), level.getGameTime());
        double tempC = sim.temperatureC(level, pos.getX(), pos.getY(), pos.getZ());
        // This is the standard Celsius to Fahrenheit conversion, e.g. 20°C gives 20 * 9 / 5 + 32 =
        // 68°F.
        double tempF = tempC * 9.0 / 5.0 + 32.0;

        src.sendSuccess(() -> Component.literal("§6=== §eAeronautics: Season Query §6===") , false);
        src.sendSuccess(() -> Component.literal("§7Coordinates: §f" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + " §8(" + data.hemisphere().getDisplayName() + ")"), false);
        src.sendSuccess(() -> Component.literal("§7Season: ").append(data.getFormattedDescription()).append(Component.literal(" §8(" + data.getCalendarString() + ")")), false);
        // Locale.ROOT keeps a dot as the decimal separator, and %+ forces a sign, so an offset of
        // 2.0 prints as "+2.0°C".
        src.sendSuccess(() -> Component.literal("§7Ambient Temperature: §e" + String.format(Locale.ROOT, "%.1f°C / %.1f°F", tempC, tempF) + " §8(Seasonal Delta: " + String.format(Locale.ROOT, "%+.1f°C", data.temperatureOffsetC()) + ")"), false);
        return 1;
    }

    private static int seasonSet(CommandContext<CommandSourceStack> ctx, String phaseName, int durationTicks) {
        CommandSourceStack src = ctx.getSource();
        // The name is uppercased so that lowercase input such as "winter" matches the WINTER enum
        // constant.
        String seasonName = StringArgumentType.getString(ctx, "season").toUpperCase(Locale.ROOT);
        Season season;
        try {
            season = Season.valueOf(seasonName);
        } catch (IllegalArgumentException e) {
            src.sendFailure(Component.literal("Unknown season: " + seasonName + ". Options: spring, summer, autumn, winter"));
            return 0;
        }

        // Unlike the season, an unrecognised phase does not fail the command: it silently stays
        // MID, so "midd" becomes MID.
        SeasonPhase phase = SeasonPhase.MID;
        try {
            phase = SeasonPhase.valueOf(phaseName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {}

        ServerLevel level = src.getLevel();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return 0;
        // The current game time is passed with the duration, so the override's length counts from
        // the moment this command runs.
        sim.seasons.setOverride(season, phase, durationTicks, level.getGameTime());

        // Dispatch client sync packet to all clients
        PacketDistributor.sendToAllPlayers(new SeasonSyncPayload(true, season.ordinal(), phase.ordinal(), durationTicks));

        // These final copies exist because season and phase are reassigned above, and the lambda
        // below can only capture effectively final locals.
        final Season finalSeason = season;
        final SeasonPhase finalPhase = phase;
        // Integer division turns ticks back into seconds for the message; the default 24000 ticks
        // shows as 1200.
        int seconds = durationTicks / 20;
        // The final true broadcasts the feedback to other operators, unlike the query output,
        // which passes false.
        src.sendSuccess(() -> Component.literal("[Aeronautics: Winds] ").append(Component.literal("Set seasonal override to ")).append(Component.literal(finalSeason.getIcon() + " " + finalPhase.getDisplayName() + " " + finalSeason.getDisplayName()).withStyle(finalSeason.getFormatting())).append(Component.literal(" for " + seconds + " seconds")), true);
        return 1;
    }

    private static int seasonClear(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        // Unlike the other handlers, clear goes on to sync clients and report success even when
        // the level has no simulation.
        if (sim != null) sim.seasons.clearOverride();

        // Dispatch client sync packet to disable the override on all clients
        PacketDistributor.sendToAllPlayers(new SeasonSyncPayload(false, 0, 0, 0));

        src.sendSuccess(() -> Component.literal("[Aeronautics: Winds] ").append(Component.literal("Cleared seasonal override; returned to natural astronomical progression")), true);
        return 1;
    }

    private static int seasonInfo(CommandContext<CommandSourceStack> ctx) {
        CommandSourceStack src = ctx.getSource();
        ServerLevel level = src.getLevel();
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return 0;
        int daysPerSeason = sim.seasons.getDaysPerSeason();
        // The year is always four seasons long, so 30 days per season gives a 120-day year.
        int daysPerYear = daysPerSeason * 4;
        src.sendSuccess(() -> Component.literal("§6=== §eAeronautics: Season Configuration §6==="), false);
        src.sendSuccess(() -> Component.literal("§7Year Length: §a" + daysPerYear + " days §8(" + daysPerSeason + " days/season)"), false);
        src.sendSuccess(() -> Component.literal("§7Sub-Phases: §f3 per season (Early, Mid, Late)"), false);
        // The hemisphere bounds printed here are fixed text and are not read from the simulation.
        src.sendSuccess(() -> Component.literal("§7Hemispheres: §fNorthern (Z < -2000), Southern (Z > +2000), Tropical (-2000 to +2000)"), false);
        
        boolean hasExt = ExternalSeasonCompat.hasExternalSeasons();
        if (hasExt) {
            String activeMod;
            // The checks run in order, so the first detected integration is reported. If
            // hasExternalSeasons is true but none of the three named checks match, the generic
            // label is used.
            if (ExternalSeasonCompat.hasSereneSeasons()) {
                activeMod = "Serene Seasons";
            } else if (ExternalSeasonCompat.hasEclipticSeasons()) {
                activeMod = "Ecliptic Seasons";
            } else if (ExternalSeasonCompat.hasHomeostaticSeasons()) {
                activeMod = "Homeostatic Seasons";
            } else {
                activeMod = "Forge Seasons";
            }
            src.sendSuccess(() -> Component.literal("§7External Seasons Sync: §aActive §8(Authoritative Source: §e" + activeMod + "§8)"), false);
        } else {
            src.sendSuccess(() -> Component.literal("§7External Seasons Sync: §7Native Astronomical Simulation"), false);
        }
        return 1;
    }
}
