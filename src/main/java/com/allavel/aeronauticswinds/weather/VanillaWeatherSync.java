package com.allavel.aeronauticswinds.weather;

import com.allavel.aeronauticswinds.WindsSim;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.ServerLevelData;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Mirrors notable simulated weather states onto the overworld's vanilla
 * {@link ServerLevelData} rain/thunder flags.
 *
 * <p>Samples one point per online player, once every 60 ticks after the previous
 * sync. Among samples of any ranked severity, the most severe weather type wins, with ties
 * broken by the highest intensity; that result drives a single uniform vanilla
 * rain/thunder state. Vanilla's flags are only rewritten when the intended state
 * differs from the current one, or when the running timer is about to expire.
 */
public final class VanillaWeatherSync {

    private static int syncCooldown = 0;

    private VanillaWeatherSync() {}

    public static void onServerTick(ServerTickEvent.Post event) {
        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }
        // The cooldown check comes before the null checks, so the wait applies even if the
        // overworld is missing. The sync runs on one tick out of every 61.
        if (syncCooldown-- > 0) {
            return;
        }
        syncCooldown = 60;

        ServerLevel overworld = server.overworld();
        if (overworld == null) {
            return;
        }

        WeatherType mostSevere = WeatherType.CLEAR;
        double maxIntensity = 0.0;

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // Players in any dimension are sampled, but only the overworld's flags get written.
            WindsSim.Simulation sim = WindsSim.forLevel(player.serverLevel());
            WeatherRegions.WeatherState ws = sim.weather.sample(
                (int) player.getX(),
                (int) player.getZ(),
                player.serverLevel().getGameTime()
            );

            // Samples that rank 0 are ignored. With no players, or no ranked samples, the
            // result stays CLEAR with intensity 0, which clears the vanilla flags.
            int severityRank = getSeverityRank(ws.type);
            if (severityRank > 0) {
                if (severityRank > getSeverityRank(mostSevere)
                    || (severityRank == getSeverityRank(mostSevere) && ws.intensity > maxIntensity)) {
                    mostSevere = ws.type;
                    maxIntensity = ws.intensity;
                }
            }
        }

        setVanillaWeather(overworld, mostSevere, maxIntensity);
    }

    /** Relative severity ranking for ordering weather types — higher = more extreme. */
    private static int getSeverityRank(WeatherType type) {
        if (type == WeatherType.THUNDERSTORM) {
            return 5;
        }
        if (type == WeatherType.BLIZZARD) {
            return 4;
        }
        if (type == WeatherType.STORM || type == WeatherType.MONSOON) {
            return 3;
        }
        if (type == WeatherType.SANDSTORM) {
            return 2;
        }
        if (type == WeatherType.RAIN || type == WeatherType.HAIL
            || type == WeatherType.DRIZZLE || type == WeatherType.SNOW) {
            return 1;
        }
        if (type == WeatherType.LIGHT_RAIN) {
            return 1;
        }
        if (type == WeatherType.BREEZE || type == WeatherType.OVERCAST || type == WeatherType.WINDY) {
            return 0;
        }
        // Any type not listed also ranks 0.
        return 0;
    }

    /**
     * Only touches the vanilla rain/thunder flags when the intended state
     * differs from what vanilla currently reports, or when the current timer
     * is nearly expired; otherwise vanilla's own timer is left to count down.
     */
    private static void setVanillaWeather(ServerLevel level, WeatherType type, double intensity) {
        // This cast assumes the overworld's level data implements ServerLevelData.
        ServerLevelData levelData = (ServerLevelData) level.getLevelData();

        boolean isRaining = level.isRaining();
        boolean isThundering = level.isThundering();

        // Determine intended vanilla flags
        boolean shouldRain = type.isWet() || type.isFrozen() || type == WeatherType.SANDSTORM;
        boolean shouldThunder = type == WeatherType.STORM || type == WeatherType.THUNDERSTORM
            || type == WeatherType.BLIZZARD || type == WeatherType.MONSOON;

        // Start rain if the weather calls for it and it isn't raining yet
        if (shouldRain && !isRaining) {
            levelData.setRaining(true);
            // The timer is 200 ticks plus up to 100 more from intensity. Intensity 0.5 gives 250.
            levelData.setRainTime(200 + (int) (intensity * 100));
        } else if (!shouldRain && isRaining) {
            // Stop rain when the weather no longer calls for it
            levelData.setRaining(false);
            // After clearing, a 6000-tick timer is set.
            levelData.setRainTime(6000);
        } else if (shouldRain && isRaining) {
            // The timer is only topped up when it would run out before the next sync, 61 ticks
            // on, so an ongoing state is not rewritten every sync.
            if (levelData.getRainTime() <= 61) {
                levelData.setRainTime(200 + (int) (intensity * 100));
            }
        }

        // Same for thunder
        if (shouldThunder && !isThundering) {
            levelData.setThundering(true);
            levelData.setThunderTime(200 + (int) (intensity * 100));
        } else if (!shouldThunder && isThundering) {
            levelData.setThundering(false);
            levelData.setThunderTime(6000);
        } else if (shouldThunder && isThundering) {
            if (levelData.getThunderTime() <= 61) {
                levelData.setThunderTime(200 + (int) (intensity * 100));
            }
        }
    }
}
