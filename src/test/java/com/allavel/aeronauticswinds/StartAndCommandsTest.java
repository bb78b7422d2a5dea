/*
 * Checks mod start-up and the /aerowind and /aeroweather commands. Each test scripts commands
 * through Game.play and asserts on the text that comes back. Game.probe returns short strings of
 * server and client state, so a test can check that an override set on the server also reached the
 * client. /tick step moves time forward so overrides can expire or take effect.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class StartAndCommandsTest {

    @Test
    void modStartRegistersConfigsAndForceGroups() {
        String start = String.valueOf(Game.call("host.GameHost", "startLog"));
        assertTrue(start.contains("Configs registered: [COMMON, CLIENT]"), start);
        String groups = Game.probe("forceGroups");
        // Both force group ids must appear. They are joined in one assertion so a failure prints
        // the whole probe string.
        assertTrue(groups.contains("aeronauticswinds:windcatchers") && groups.contains("aeronauticswinds:lightning"), groups);
    }

    @Test
    void windQueryReportsReadableText() {
        String out = Game.play("/aerowind query\n/aerowind query Dev");
        // The query with a name argument and the query without one must each give exactly one
        // readable line for 0, 64, 0.
        assertEquals(2, out.lines().filter(l -> l.startsWith("Wind at 0, 64, 0: ") && l.contains(" m/s toward ")).count(), out);
        // Fails if a raw translation key leaks into the output instead of translated text.
        assertFalse(out.contains("command.aeronauticswinds"), out);
    }

    @Test
    void windOverrideReachesClientAndClears() {
        String out = Game.play("/aerowind set 12 90\n/aerowind query");
        // A heading of 90 degrees must be reported as toward E.
        assertTrue(out.contains("12.0 m/s toward E (90°)"), out);
        assertEquals("12.0 m/s @ 90", Game.probe("clientWind"));
        Game.call("scenarios.Probe", "clientForgetsWind");
        Game.play("/tick step 100");
        // After the client drops its copy, 100 ticks must be enough for the override to arrive
        // again without a new command.
        assertEquals("12.0 m/s @ 90", Game.probe("clientWind"), "resent to a client that joined since");
        Game.play("/aerowind clear");
        assertFalse(Game.probe("serverWind").equals("12.0 m/s @ 90"));
        // After clearing, the server wind must differ from the override and the client must match
        // the server.
        assertEquals(Game.probe("serverWind"), Game.probe("clientWind"));
    }

    @Test
    void windModeIsSavedAndSentToClient() {
        assertTrue(Game.play("/aerowind mode everything").contains("Wind mode set to everything"));
        // The probe reads as the server flag followed by "client=" and the client flag.
        assertEquals("true client=true", Game.probe("windMode"));
        assertTrue(Game.play("/aerowind mode").contains("Wind mode: everything"));
        Game.play("/aerowind mode windcatchers");
        assertEquals("false client=false", Game.probe("windMode"));
    }

    @Test
    void weatherOverridesReachClientAndExpire() {
        String out = Game.play("/aeroweather set blizzard 0.9 40 1\n/aeroweather query");
        // Here 40 ticks are shown as 2s at 20 ticks per second. Radius 1 gives 9 regions and
        // radius 2 gives 25, which fits a square with side 2r+1.
        assertTrue(out.contains("Blizzard (intensity 0.90) for 2s across 9 regions"), out);
        assertTrue(out.contains("Weather at 0, 0: Blizzard (intensity 0.90)"), out);
        assertEquals("BLIZZARD 0.9", Game.probe("clientWeather"));
        // Stepping 41 ticks goes one tick past the 40-tick duration, so the blizzard must be gone
        // on both sides.
        out = Game.play("/tick step 41\n/aeroweather query");
        assertFalse(out.contains("Blizzard"), out);
        assertFalse(Game.probe("clientWeather").startsWith("BLIZZARD"));
    }

    @Test
    void weatherShortcutClearAndUnknownType() {
        assertTrue(Game.play("/aeroweather sandstorm 30").contains("Sandstorm (intensity 0.80) for 30s across 9 regions"));
        assertTrue(Game.play("/aeroweather clear 2").contains("Cleared weather across 25 regions"));
        assertFalse(Game.play("/aeroweather query").contains("Sandstorm"));
        String cleared = Game.play("/aeroweather storm\n/aeroweather clear\n/aeroweather query\n/aeroweather clear 20");
        // The trailing newline keeps "1 region" from matching "1 regions". A bare clear covers
        // only the region at the player.
        assertTrue(cleared.contains("Cleared weather across 1 region\n"), cleared);
        assertFalse(cleared.contains("Weather at 0, 0: Storm") || cleared.contains("Clear (intensity"), cleared);
        // Clear 20 must be refused because the radius argument is bounded at 16.
        assertTrue(cleared.contains("Integer must not be more than 16"), cleared);
        String refused = Game.play("/aeroweather set tornado 0.5");
        assertTrue(refused.contains("Unknown weather type: tornado. Options: [NONE, CLEAR"), refused);
    }

    @Test
    void simulationTicksAndVanillaRainFollowsStorm() {
        long before = (Long) Game.call("scenarios.Probe", "gameTime");
        Game.play("/aeroweather thunderstorm 20\n/tick step 62");
        // Game time must advance by exactly the number of stepped ticks.
        assertEquals(before + 62, (Long) Game.call("scenarios.Probe", "gameTime"));
        assertEquals("raining=true thundering=true", Game.probe("vanillaWeather"));
        // An intensity 0 clear lasting 600 ticks over radius 1 must switch vanilla rain and
        // thunder off again.
        Game.play("/aeroweather set clear 0 600 1\n/tick step 62");
        assertEquals("raining=false thundering=false", Game.probe("vanillaWeather"));
    }
}
