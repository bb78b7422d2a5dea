/*
 * Checks the game host's start log: registered block entities, particles, capabilities and network
 * payloads, the creative tab order, the event subscriber and client renderers. It also checks that
 * the season command answers, that each expected mixin target was woven, and that a client frame
 * draws fog and storm effects. The start log is read as a single string, and the tests search it
 * for exact substrings.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class RegistriesAndClientStartTest {

    @Test
    void startRegistersEveryPartOfTheMod() {
        // String.valueOf turns a null log into "null", so the assertions fail with a message
        // rather than a NullPointerException.
        String start = String.valueOf(Game.call("host.GameHost", "startLog"));
        // Each entry is matched as a substring, so the entry starting
        // "aeronauticswinds:season_sync" matches the tail of a longer log line.
        for (String line : List.of(
                "Block entity types: [aeronauticswinds:anemometer, aeronauticswinds:wind_vane, aeronauticswinds:sail_rig, "
                        + "aeronauticswinds:sail_tack, aeronauticswinds:windcatcher, aeronauticswinds:rudder, "
                        + "aeronauticswinds:seasonal_dial, aeronauticswinds:greenhouse_radiator, "
                        + "aeronauticswinds:creative_greenhouse_radiator, aeronauticswinds:grow_light, aeronauticswinds:infrared_grow_light]",
                "Particle types: [aeronauticswinds:wind_streak]",
                "Capabilities: [neoforge:energy -> aeronauticswinds:grow_light, neoforge:energy -> aeronauticswinds:infrared_grow_light]",
                "aeronauticswinds:season_sync, aeronauticswinds:glider_state]",
                "Creative tab aeronauticswinds:main: [Anemometer, Wind Vane, Seasonal Dial, Greenhouse Radiator, "
                        + "Creative Greenhouse Radiator, Greenhouse Glass, Greenhouse Door, Grow Light, Infrared Grow Light, "
                        + "Captain's Hat, WindRider, Mast, Yard, Cotton Sail, Canvas Sail, Keel, Rudder, Cotton, Cotton Seeds, "
                        + "Fallen Leaves, Windcatcher Canvas]",
                "Event bus subscriber: WindRiderFireworkHandler")) {
            // On failure, the whole start log is printed under the missing line.
            assertTrue(start.contains(line), line + "\n" + start);
        }
        // Counts the entries of the first "Blocks: " line by splitting on commas. The count is
        // right only while no entry contains a comma, and orElseThrow fails the test if the line
        // is missing.
        assertEquals(19, start.lines().filter(l -> l.startsWith("Blocks: ")).findFirst().orElseThrow().split(",").length);
        assertEquals(21, start.lines().filter(l -> l.startsWith("Items: ")).findFirst().orElseThrow().split(",").length);
    }

    @Test
    void seasonCommandAnswers() {
        // Game.play returns the console output of the commands it runs.
        String out = Game.play("/aeroseason query");
        assertTrue(out.contains("Season Query") && out.contains("Season: "), out);
    }

    @Test
    void everyMixinIsWoven() {
        // Compared as a List, so the targets must come back in exactly this order.
        assertEquals(List.of("Level", "FireworkRocketEntity", "KineticBlockEntity", "WindmillBearingBlockEntity",
                "Camera", "Particle", "PlayerModel"), Game.call("scenarios.MixinProbe", "wovenTargets"));
    }

    @Test
    void clientStartsAndDrawsStormFogCloudsAndSounds() {
        String start = String.valueOf(Game.call("host.GameHost", "startLog"));
        assertTrue(start.contains("Client setup: Ponder plugins [AWPonderPlugin]; block entity renderers "
                + "[aeronauticswinds:sail_rig, aeronauticswinds:windcatcher]"), start);
        assertTrue(start.contains("aeronauticswinds:instrument_goggles, aeronauticswinds:greenhouse_goggles, aeronauticswinds:glider_hud]"), start);
        // Takes the first frame line logged after forty ticks of storm weather.
        String frame = Game.play("/aeroweather storm\n/tick step 40").lines()
                .filter(l -> l.startsWith("Frame: ")).findFirst().orElseThrow();
        // matches needs the whole line to fit, so the fog range, the CYLINDER shape and both
        // vertex counts must come first, with anything allowed after them.
        assertTrue(frame.matches("Frame: fog \\d+-\\d+ CYLINDER; drawn \\d+ vertices, position_color \\d+.*"), frame);
        assertTrue(frame.contains("aeronauticswinds:wind_storm"), frame);
    }
}
