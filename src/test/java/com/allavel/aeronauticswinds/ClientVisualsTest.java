/*
 * Checks the mod's client visuals by scripting commands through Game and reading results back from
 * the ClientVisualScenarios class: fog distance and tint, the goggle wind HUD, camera roll, cloud
 * vertex counts, ambient sounds, rain and thunder levels, particle drift and wind streak size.
 * Most tests change an option or the weather, tick, assert, then set the option or weather back at
 * the end.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ClientVisualsTest {

    /**
     * Reads one entry from the fog map the scenario returns; a missing key gives null, which
     * throws when unboxed to double.
     */
    private static double fog(String key) {
        return (Double) ((Map<?, ?>) Game.call("scenarios.ClientVisualScenarios", "fog")).get(key);
    }

    private static void option(String name, boolean value) {
        Game.call("scenarios.ClientVisualScenarios", "setClientOption", name, value);
    }

    @Test
    void regionalFogClosesInAndTintsUnlessTurnedOff() {
        // Clear weather is held for 60 ticks first, so the fog end and red tint read here act as
        // the baseline.
        Game.play("/aeroweather set clear 0 600 1\n/tick step 60");
        double clearEnd = fog("end");
        double clearRed = fog("red");
        Game.play("/aeroweather fog 30\n/tick step 60");
        // Fog must close to under half its clear distance; with the option off it must return to
        // exactly the clear value after a single tick.
        assertTrue(fog("end") < clearEnd / 2, fog("end") + " vs " + clearEnd);
        assertNotEquals(clearRed, fog("red"));
        option("enableRegionalFog", false);
        Game.play("/tick step 1");
        assertEquals(clearEnd, fog("end"));
        option("enableRegionalFog", true);
        Game.play("/aeroweather clear 1");
    }

    @Test
    void windHudShowsWithGoggles() {
        Game.play("/aerowind set 10 90\n/tick step 25");
        assertFalse(Game.call("scenarios.ClientVisualScenarios", "hudText").toString().contains("m/s"));
        Game.call("scenarios.ClientVisualScenarios", "wearGoggles");
        Game.play("/tick step 25");
        String hud = Game.call("scenarios.ClientVisualScenarios", "hudText").toString();
        // Wind at 90 degrees must read as E at 10.0 m/s, alongside a temperature in both Celsius
        // and Fahrenheit.
        assertTrue(hud.contains("E 10.0 m/s") && hud.contains("°C / ") && hud.contains("°F"), hud);
        // Changes the client's worn item and position through the greenhouse scenarios, then
        // respawns; the wind readout must not survive the respawn.
        Game.call("scenarios.GreenhouseScenarios", "clientWearsAndStands", "", 0.5, 64.0, 0.5);
        Game.call("scenarios.Probe", "clientRespawns");
        Game.play("/tick step 5");
        assertFalse(Game.call("scenarios.ClientVisualScenarios", "hudText").toString().contains("m/s"), "goggles off after a respawn");
        Game.play("/aerowind clear");
    }

    @Test
    void cameraRollsWithCrosswindUpToItsLimit() {
        option("windCameraRoll", true);
        Game.play("/aerowind set 80 90\n/tick step 2");
        double roll = (Double) Game.call("scenarios.ClientVisualScenarios", "cameraRoll");
        // An 80 m/s crosswind must roll the camera by some nonzero amount no larger than 1.5
        // either way.
        assertTrue(roll != 0 && Math.abs(roll) <= 1.5, "roll " + roll);
        option("windCameraRoll", false);
        Game.play("/aerowind clear");
    }

    @Test
    void cloudsAreDenserInStormsAndHiddenWhenOff() {
        Game.play("/aeroweather set clear 0 600 1\n/tick step 5");
        long clear = (Long) Game.call("scenarios.ClientVisualScenarios", "cloudVertices");
        Game.play("/aeroweather storm 30\n/tick step 5");
        long storm = (Long) Game.call("scenarios.ClientVisualScenarios", "cloudVertices");
        // Compares cloud vertex counts after five ticks of each weather; with the option off the
        // count must be exactly zero.
        assertTrue(storm > clear, storm + " vs " + clear);
        option("enableCustomClouds", false);
        Game.play("/tick step 1");
        assertEquals(0L, Game.call("scenarios.ClientVisualScenarios", "cloudVertices"));
        option("enableCustomClouds", true);
        Game.play("/aeroweather clear 1");
    }

    @Test
    void windAmbienceFollowsSpeedAndStorms() {
        Game.play("/aeroweather set clear 0 600 1\n/aerowind set 12 0\n/tick step 20");
        // At 12 m/s in clear weather the gentle loop must be the only ambient sound; a storm must
        // add both the storm and whoosh sounds.
        assertEquals(List.of("wind_gentle"), Game.call("scenarios.ClientVisualScenarios", "sounds"));
        Game.play("/aeroweather storm 30\n/tick step 20");
        List<?> sounds = (List<?>) Game.call("scenarios.ClientVisualScenarios", "sounds");
        assertTrue(sounds.contains("wind_storm") && sounds.contains("wind_whoosh_loop"), sounds.toString());
        Game.play("/aerowind clear\n/aeroweather clear 1");
    }

    @Test
    void clientRainFollowsRegionalWeatherAheadOfVanilla() {
        Game.play("/aeroweather storm 30\n/tick step 20");
        Map<?, ?> levels = (Map<?, ?>) Game.call("scenarios.ClientVisualScenarios", "rainAndThunder");
        // Client rain must exceed the server's by more than 0.3 and thunder by more than 0.1; with
        // the sync option off, rain falls back to within 0.05 of the server value after a tick.
        assertTrue((Double) levels.get("rain") > (Double) levels.get("serverRain") + 0.3
                && (Double) levels.get("thunder") > (Double) levels.get("serverThunder") + 0.1, levels.toString());
        option("syncRegionalWeatherToShaderGradients", false);
        Game.play("/tick step 1");
        levels = (Map<?, ?>) Game.call("scenarios.ClientVisualScenarios", "rainAndThunder");
        assertEquals((Double) levels.get("serverRain"), (Double) levels.get("rain"), 0.05);
        option("syncRegionalWeatherToShaderGradients", true);
        Game.play("/aeroweather clear 1");
    }

    @Test
    void particlesDriftWithCappedWindPush() {
        Game.play("/aerowind set 50 90");
        List<?> drift = (List<?>) Game.call("scenarios.ClientVisualScenarios", "particleDriftAfterOneTick");
        double xd = (Double) drift.get(0);
        // Even a 50 m/s wind may push a particle at most 0.002 along x per tick, with 1e-9 allowed
        // for rounding; with the option off the push is exactly zero.
        assertTrue(xd > 0 && xd <= 0.002 + 1e-9, drift.toString());
        option("enableParticleWind", false);
        drift = (List<?>) Game.call("scenarios.ClientVisualScenarios", "particleDriftAfterOneTick");
        assertEquals(0.0, (Double) drift.get(0));
        option("enableParticleWind", true);
        Game.play("/aerowind clear");
    }

    @Test
    void windStreakGrowsThenShrinksWithinItsLife() {
        // The list holds the particle id, then its lifetime, then its sizes over time; the sizes
        // must start and end below their peak.
        List<?> life = (List<?>) Game.call("scenarios.ClientVisualScenarios", "windStreakLife");
        assertEquals("aeronauticswinds:wind_streak", life.get(0));
        double lifetime = (Double) life.get(1);
        assertTrue(lifetime >= 16 && lifetime <= 46, "lifetime " + lifetime);
        List<?> sizes = life.subList(2, life.size());
        double peak = sizes.stream().mapToDouble(o -> (Double) o).max().orElseThrow();
        assertTrue((Double) sizes.get(0) < peak && (Double) sizes.get(sizes.size() - 1) < peak, sizes.toString());
    }

    @Test
    void betterCloudsStayDormant() {
        Game.play("/tick step 20");
        assertEquals(false, Game.call("scenarios.ClientVisualScenarios", "betterCloudsActive"));
    }
}
