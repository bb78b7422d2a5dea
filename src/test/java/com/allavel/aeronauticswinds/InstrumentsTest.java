/*
 * Checks the mod's instruments and ship parts in a running game, used the way a player would use
 * them. Most tests place blocks, then use Game.play to set the wind and step ticks from the
 * console. They then read back shaft speeds, angles, block states, goggle lines and recorded
 * sounds or particles. Every game call goes through run to the InstrumentScenarios class, and the
 * small helpers cast each untyped result to what the test expects. Each test works at its own x
 * coordinate, and every test that sets the wind ends with /aerowind clear, so tests do not disturb
 * one another.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Instruments and ship parts, placed and clicked as a player does, in the running game. */
class InstrumentsTest {
    /**
     * Routes every scenario call by method name and passes the arguments through unchanged; the
     * result is an untyped Object that callers must cast.
     */
    private static Object run(String method, Object... args) { return Game.call("scenarios.InstrumentScenarios", method, args); }

    /**
     * Adds the mod namespace so callers pass bare item ids. The result is the placed block state
     * as text, which the rudder test compares in full; blocks from other mods are placed through
     * run directly.
     */
    private static String place(String item, int x, int y, int z, String look) { return (String) run("place", "aeronauticswinds:" + item, x, y, z, look); }

    /**
     * The scenario must return a boxed Double; a null result would throw on unboxing.
     */
    private static double speed(int x, int y, int z) { return (Double) run("speed", x, y, z); }

    /**
     * If the reading map has no Double under "angle", the result is NaN, so any comparison or
     * assertEquals on it fails instead of throwing.
     */
    private static double angle(int x, int y, int z) { return ((Map<?, ?>) run("reading", x, y, z)).get("angle") instanceof Double d ? d : Double.NaN; }

    /**
     * An empty item string means an empty hand. The result is the message text shown to the
     * player, such as an action bar line, and the tests compare it directly.
     */
    private static String click(String item, int x, int y, int z, String face, double hitY, String look, boolean sneak) {
        return (String) run("click", item, x, y, z, face, hitY, look, sneak);
    }

    /**
     * Turned into text so tests can search it with contains for sound ids and particle lines.
     */
    private static String effects(int x, int y, int z) { return run("effects", x, y, z).toString(); }

    /**
     * The shaft sits directly below the anemometer. Its speed must equal the wind speed and must
     * follow a later change, from 12 to 4, rather than keep its first value.
     */
    @Test
    void anemometerDrivesShaftAtMeasuredWindSpeed() {
        run("place", "create:shaft", 10, 64, 10, "north");
        place("anemometer", 10, 65, 10, "north");
        // Forty ticks give the shaft time to settle before its speed is read with a 0.05
        // tolerance.
        Game.play("/aerowind set 12 90\n/tick step 40");
        assertEquals(12.0, speed(10, 64, 10), 0.05);
        run("wear", "aeronauticswinds:captains_hat");
        // Goggle lines arrive joined with " | " and appear only while the hat is worn, as the hat
        // test shows.
        assertEquals("Anemometer: | Wind speed: 12.00 m/s", run("goggles", 10, 65, 10));
        Game.play("/aerowind set 4 0\n/tick step 40\n/aerowind clear");
        assertEquals(4.0, speed(10, 64, 10), 0.05);
        assertTrue(effects(10, 65, 10).contains("minecraft:block.copper_grate.step"));
        run("takeOffHat");
    }

    /**
     * Three ticks into a 90° wind the vane is part way round and its shaft spins. After 200 ticks
     * it rests at 90° and the shaft speed is exactly 0, so it drives the shaft only while turning.
     */
    @Test
    void windVaneTurnsToWindGeneratesOnlyWhileTurningAndTurnsColumnBelow() {
        run("place", "create:shaft", 20, 64, 10, "north");
        place("wind_vane", 20, 65, 10, "north");
        Game.play("/aerowind set 8 90\n/tick step 3");
        double turning = angle(20, 65, 10);
        assertTrue(turning > 0 && turning < 90 && speed(20, 64, 10) > 0, turning + " " + speed(20, 64, 10));
        // The shaft's render offset is minus the vane angle, rounded; a vane at 14.4° would give
        // -14.
        assertEquals(Math.round(-(float) turning), (int) (Integer) run("renderOffset", 20, 64, 10), "the shaft below turns with the vane");
        Game.play("/tick step 200");
        assertEquals(90.0, angle(20, 65, 10), 1e-3);
        assertEquals(0.0, speed(20, 64, 10));
        assertEquals(-90, run("renderOffset", 20, 64, 10));
        assertEquals(-90, run("renderOffset", 20, 65, 10));
        String effects = effects(20, 65, 10);
        assertTrue(effects.contains("copper_grate.step") && effects.contains("copper_bulb.turn_on"), effects);
        // Each particle line holds the id and then its drift, so with a bearing of 90 the x drift
        // comes first as 0.018.
        assertTrue(effects.contains("minecraft:small_gust 0.018 "), "gusts drift with the wind (+X): " + effects);
        Game.play("/aerowind set 8 0\n/tick step 300\n/aerowind clear");
        assertTrue(effects(20, 65, 10).contains("minecraft:small_gust 0.000 0.018"), "gusts drift with the wind (+Z)");
        run("wear", "aeronauticswinds:captains_hat");
        assertEquals("Wind Vane: | Wind bearing: 0°", run("goggles", 20, 65, 10));
        run("takeOffHat");
    }

    /**
     * Each rudder's above and below flags track its neighbours in the column. A rudder clicked
     * onto the column adds a block on top, and an empty-hand click reports the column's length and
     * angle.
     */
    @Test
    void rudderColumnLinksExtendsReportsCentresAndSteers() {
        assertEquals("Block{aeronauticswinds:rudder}[facing=SOUTH,angle=2,above=false,below=false]", place("rudder", 30, 64, 10, "north"));
        assertTrue(place("rudder", 30, 65, 10, "north").endsWith("facing=SOUTH,angle=2,above=false,below=true]"));
        assertTrue(run("state", 30, 64, 10).toString().endsWith("above=true,below=false]"));
        click("aeronauticswinds:rudder", 30, 65, 10, "west", 0.8, "east", false);
        assertTrue(run("state", 30, 66, 10).toString().endsWith("facing=SOUTH,angle=2,above=false,below=true]"));
        // Three rudders by now, at y 64 to 66; the click lands on the bottom one and reports the
        // whole column.
        assertEquals("[action bar] Rudder: 3 blocks, angle 0.0°", click("", 30, 64, 10, "west", 0.5, "north", false));

        place("wind_vane", 30, 67, 10, "north");
        Game.play("/aerowind set 8 30\n/tick step 2");
        // Only the top rudder is read after two ticks. Twelve ticks in all bring the bottom one to
        // the vane's 30°, so the whole column follows.
        assertEquals(4.8, angle(30, 66, 10), 1e-3, "at most 4.8° a tick");
        Game.play("/tick step 10\n/aerowind clear");
        assertEquals(30.0, angle(30, 64, 10), 1e-3);
        // A sneaking empty-hand click centres every rudder in the column, top and bottom alike.
        assertEquals("[action bar] Rudder centred", click("", 30, 64, 10, "west", 0.5, "north", true));
        assertEquals(0.0, angle(30, 64, 10));
        assertEquals(0.0, angle(30, 66, 10));

        place("rudder", 40, 64, 10, "north");
        place("anemometer", 40, 65, 10, "north");
        Game.play("/aerowind set 10 0\n/tick step 40");
        double before = angle(40, 64, 10);
        Game.play("/tick step 1\n/aerowind clear");
        // With no vane above, the rudder follows the anemometer's shaft: each tick it turns 0.3
        // times the speed read at the rudder, so a speed of 10 gives 3° for the one-tick step.
        assertEquals(0.3 * speed(40, 64, 10), angle(40, 64, 10) - before, 0.05, "no controller: turns with its shaft");
    }

    /**
     * A keel takes its facing from the keels next to it, not from where the player looks. Its
     * fore, aft, above and wide flags are recomputed whenever a neighbour changes.
     */
    @Test
    void keelTakesFacingFromKeelsRecomputesJoinsExtendsAndReports() {
        assertTrue(place("keel", 50, 64, 10, "north").contains("facing=SOUTH"));
        // Sneaking, the keel goes on the clicked face as an ordinary placement. Without sneaking,
        // the click just after this extends the line at its far end.
        click("aeronauticswinds:keel", 50, 64, 10, "south", 0.5, "east", true);
        assertTrue(run("state", 50, 64, 11).toString().endsWith("facing=SOUTH,fore=false,aft=true,above=false,wide=false]"));
        assertTrue(place("keel", 51, 64, 10, "west").endsWith("facing=SOUTH,fore=false,aft=false,above=false,wide=true]"));
        assertTrue(run("state", 50, 64, 10).toString().endsWith("fore=true,aft=false,above=false,wide=true]"));

        click("aeronauticswinds:keel", 50, 64, 11, "north", 0.5, "east", false);
        assertTrue(run("state", 50, 64, 9).toString().contains("keel}[facing=SOUTH,fore=true"), "extends the line at its far end");
        click("aeronauticswinds:keel", 50, 64, 11, "up", 1.0, "east", false);
        assertTrue(run("state", 50, 64, 11).toString().contains("above=true"));
        // Five keels have been placed by now: z 9, 10 and 11 in the line, one beside it at x 51,
        // and one above at y 65.
        assertEquals("[action bar] Keel: 5 blocks along the z axis", click("", 50, 64, 10, "south", 0.5, "east", false));
        run("clear", 50, 65, 11);
        assertTrue(run("state", 50, 64, 11).toString().contains("above=false"));
        click("aeronauticswinds:keel", 51, 64, 10, "east", 0.5, "east", false);
        // The keel joins the wide keel beside it as soon as it is placed, with no tick step in
        // between.
        assertTrue(run("state", 52, 64, 10).toString().endsWith("facing=SOUTH,fore=false,aft=false,above=false,wide=true]"), "joins the keel beside it at once");
    }

    @Test
    void captainsHatWornFromTheAirCountsAsCreateGoggles() {
        place("anemometer", 60, 64, 10, "north");
        assertEquals("", run("goggles", 60, 64, 10), "no goggles, no lines");
        // Wearing from an empty hand, shown as hand=minecraft:air, must also set goggles=true, so
        // Create's goggle lines appear.
        assertEquals("aeronauticswinds:captains_hat goggles=true hand=minecraft:air", run("wear", "aeronauticswinds:captains_hat"));
        assertTrue(run("goggles", 60, 64, 10).toString().startsWith("Anemometer: | Wind speed: "));
        run("takeOffHat");
    }

    @Test
    void listedItemsGetCreateDescriptions() {
        // The shift map holds the expanded descriptions and the plain map the collapsed ones.
        Map<?, ?> shift = (Map<?, ?>) run("descriptions", true);
        Map<?, ?> plain = (Map<?, ?>) run("descriptions", false);
        assertEquals("Steers a ship. Use a rudder on a rudder to extend the column; a wind vane or a turning shaft above it sets its angle.", shift.get("rudder"));
        // Removing the three unlisted items also shrinks the map, so the size check that follows
        // counts only listed items; the map must therefore be mutable.
        for (String unlisted : List.of("fallen_leaves", "cotton", "cotton_seeds")) assertEquals("-", shift.remove(unlisted));
        assertEquals(18, shift.size());
        // A line that still contains "tooltip.summary" is an untranslated key, so no description
        // may contain it.
        shift.forEach((item, line) -> assertTrue(!line.toString().contains("tooltip.summary"), item + ": " + line));
        assertEquals("Hold [Shift] for Summary", plain.get("captains_hat"));
    }
}
