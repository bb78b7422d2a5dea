package scenarios;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.network.WindModeState;
import com.allavel.aeronauticswinds.weather.WeatherRegions;
import com.allavel.aeronauticswinds.wind.WindSample;

import dev.ryanhcode.sable.api.physics.force.ForceGroups;

import host.GameHost;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

/** Reads game state from inside the launcher's class loader, for the tests. */
public final class Probe {
    /**
     * Holds only static helpers and is never instantiated.
     */
    private Probe() {}

    private static String wind(Level level) {
        // Every reading is sampled at one fixed point, the centre of block 0 64 0, so server and
        // client can be compared.
        WindSample s = WindsSim.forLevel(level).sample(level, 0.5, 64.5, 0.5);
        return String.format("%.1f m/s @ %.0f", s.windSpeed(), s.bearing());
    }

    public static String serverWind() { return wind(GameHost.get().server.overworld()); }

    public static String clientWind() { return wind(Minecraft.getInstance().level); }

    public static String clientWeather() {
        Level level = Minecraft.getInstance().level;
        // Weather is read at x 0, z 0 at the level's current game time.
        WeatherRegions.WeatherState ws = WindsSim.forLevel(level).weather.sample(0, 0, level.getGameTime());
        return ws.type + " " + ws.intensity;
    }

    public static String windMode() {
        // Prints the config value next to what the client believes, so the two can be compared.
        return WindsConfig.COMMON.globalWindAffectsAllContraptions.get() + " client=" + WindModeState.affectsEverything(Minecraft.getInstance().level);
    }

    public static String vanillaWeather() {
        Level level = GameHost.get().server.overworld();
        return "raining=" + level.isRaining() + " thundering=" + level.isThundering();
    }

    /**
     * Lists the registered force group keys.
     */
    public static String forceGroups() { return ForceGroups.REGISTRY.keySet().toString(); }

    public static long gameTime() { return GameHost.get().server.overworld().getGameTime(); }

    /** The client's sim as a client that joined since the last wind command has it: no override. */
    public static void clientForgetsWind() { WindsSim.forLevel(Minecraft.getInstance().level).clearWindOverride(); }

    /** The client player's tick count restarts, as after a respawn or a dimension change. */
    public static void clientRespawns() { Minecraft.getInstance().player.tickCount = 0; }
}
