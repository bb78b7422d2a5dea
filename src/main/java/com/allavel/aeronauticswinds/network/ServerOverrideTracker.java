/*
 * Keeps per-level records of debug wind and region-weather overrides on the server, applies each
 * change to that level's simulation at once, and sends the resulting state to the players in that
 * level. Every setter and clearer updates the static maps, then the simulation, then broadcasts.
 * tick drops region entries whose duration has run out by game time, and every 100 calls it
 * resends regions and wind for each level plus the wind-mode flag to all players. The two maps are
 * shared static state keyed by level.
 */
package com.allavel.aeronauticswinds.network;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.weather.WeatherType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** Server-side storage of active debug overrides + helpers for broadcasting to clients. */
public final class ServerOverrideTracker {
    private ServerOverrideTracker() {}

    /**
     * Stores the game time of creation rather than a countdown, so remaining time is derived on
     * demand: duration 200 born at tick 1000 has 50 ticks left at tick 1150.
     */
    private record RegionEntry(int rx, int rz, WeatherType type, double intensity, int durationTicks, long bornTick) {}

    /**
     * Holds at most one entry per (rx, rz) pair in each level, because setRegion removes any
     * matching entry before adding.
     */
    private static final Map<ServerLevel, List<RegionEntry>> REGION_OVERRIDES = new HashMap<>();
    /** Active wind override vector (x, y, z) per server level. */
    private static final Map<ServerLevel, double[]> WIND_OVERRIDES = new HashMap<>();

    public static void setWindOverride(ServerLevel level, double x, double y, double z) {
        WIND_OVERRIDES.put(level, new double[] { x, y, z });
        WindsSim.forLevel(level).setWindOverrideVec(x, y, z);
        broadcastWind(level);
    }

    /**
     * With the entry removed, broadcastWind sends an empty Optional, which clients treat as a
     * clear.
     */
    public static void clearWindOverride(ServerLevel level) {
        WIND_OVERRIDES.remove(level);
        WindsSim.forLevel(level).clearWindOverride();
        broadcastWind(level);
    }

    /**
     * rx and rz are region indices, not block coordinates; a new override for the same region
     * replaces the old one and restarts its duration.
     */
    public static void setRegion(ServerLevel level, int rx, int rz, WeatherType type, double intensity, int durationTicks) {
        long time = level.getGameTime();
        List<RegionEntry> list = REGION_OVERRIDES.computeIfAbsent(level, k -> new ArrayList<>());
        list.removeIf(e -> e.rx == rx && e.rz == rz);
        list.add(new RegionEntry(rx, rz, type, intensity, durationTicks, time));

        // Apply the override to the server-side simulation immediately
        int regionSize = WindsConfig.COMMON.weatherRegionSize.get();
        // Region indices are scaled by the configured region size into world coordinates, e.g. rx
        // 3 with size 256 gives x 768.
        WindsSim.forLevel(level).setRegionWeather(rx * regionSize, rz * regionSize, type, intensity, durationTicks, time);

        broadcastRegions(level);
    }

    public static void clearRegion(ServerLevel level, int rx, int rz) {
        List<RegionEntry> list = REGION_OVERRIDES.get(level);
        if (list != null) list.removeIf(e -> e.rx == rx && e.rz == rz);
        // Here the weather object takes region indices directly, unlike setRegionWeather above,
        // which takes scaled coordinates.
        WindsSim.forLevel(level).weather.clearRegionOverride(rx, rz);
        broadcastRegions(level);
    }

    /**
     * The 100-tick rebroadcast depends on this being called once per server tick.
     */
    public static void tick(MinecraftServer server) {
        tickCounter++;
        // Expire old overrides
        for (ServerLevel level : server.getAllLevels()) {
            List<RegionEntry> list = REGION_OVERRIDES.get(level);
            if (list == null) continue;
            long time = level.getGameTime();
            // An entry expires once elapsed time reaches its duration, so a duration of 0 is
            // removed on the next tick; this touches only the tracker's list, not the simulation.
            list.removeIf(e -> time - e.bornTick >= e.durationTicks);
        }
        // Re-broadcast the current state every 100 ticks, so players who joined or changed
        // level since get it too
        if (tickCounter % 100 == 0) {
            for (ServerLevel level : server.getAllLevels()) { broadcastRegions(level); broadcastWind(level); }
            broadcastWindMode(server);
        }
    }

    /**
     * Sends a clone of the stored vector so the payload never shares the array held in
     * WIND_OVERRIDES.
     */
    private static void broadcastWind(ServerLevel level) {
        double[] v = WIND_OVERRIDES.get(level);
        WindOverridePayload payload = v != null
            ? new WindOverridePayload(Optional.of(v.clone()))
            : new WindOverridePayload(Optional.empty());
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (p.serverLevel() == level) p.connection.send(payload);
        }
    }

    private static void broadcastRegions(ServerLevel level) {
        List<RegionEntry> list = REGION_OVERRIDES.get(level);
        List<WeatherRegionPayload.RegionOverride> out = new ArrayList<>();
        if (list != null) {
            long time = level.getGameTime();
            for (RegionEntry e : list) {
                // Remaining time is recomputed at send time and clamped at zero so an entry that
                // tick has not removed yet never sends a negative count.
                int remaining = (int) Math.max(0, e.durationTicks - (time - e.bornTick));
                out.add(new WeatherRegionPayload.RegionOverride(e.rx, e.rz, e.type.ordinal(), e.intensity, remaining));
            }
        }
        // An empty list is still sent, because clients clear all their overrides on receipt; this
        // is how a cleared or expired region reaches them.
        WeatherRegionPayload payload = new WeatherRegionPayload(out);
        for (ServerPlayer p : level.getServer().getPlayerList().getPlayers()) {
            if (p.serverLevel() == level) p.connection.send(payload);
        }
    }

    /** Broadcast the current wind-mode flag to all players. */
    public static void broadcastWindMode(MinecraftServer server) {
        // Unlike the per-level broadcasts, the mode flag goes to every player on the server.
        WindModePayload payload = new WindModePayload(WindsConfig.COMMON.globalWindAffectsAllContraptions.get());
        for (ServerPlayer p : server.getPlayerList().getPlayers()) p.connection.send(payload);
    }

    /**
     * Counts tick calls; only its value modulo 100 is used, to time the periodic rebroadcast.
     */
    private static int tickCounter = 0;
}
