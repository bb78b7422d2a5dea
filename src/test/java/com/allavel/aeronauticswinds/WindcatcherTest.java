/*
 * Builds windcatcher windmills, canvas blocks and ponder scenes through the WindcatcherScenarios
 * class, then reads the results back. The windmill helper returns a map of one windmill's stats,
 * and the other calls return formatted strings or lists. Wind is set with /aerowind and time moves
 * with /tick step before readings are taken. Each windmill sits at its own x so builds do not
 * overlap.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WindcatcherTest {
    private static final String S = "scenarios.WindcatcherScenarios";
    /**
     * The exact action bar line; the warning test counts lines equal to it.
     */
    private static final String WARNING = "[action bar] This windmill needs Windcatchers: ordinary sails do not turn in the wind";

    @SuppressWarnings("unchecked")
    private static Map<String, Object> windmill(int x, int z) {
        // Keys read in this file are generated, speed, wind and capacity, each a Double.
        return (Map<String, Object>) Game.call(S, "windmill", x, z);
    }

    private static double value(int x, int z, String key) {
        return (Double) windmill(x, z).get(key);
    }

    @Test
    void canvasIsPlacedFacingThePlayerTakesADyeAndHostsItsBlockEntity() {
        // Placed at yaw 180, the canvas faces SOUTH in white. The first dye is consumed to make it
        // red, and a second dye use passes.
        assertEquals(Map.of("placed", "SOUTH WHITE", "blockEntity", "WindcatcherBlockEntity",
                "dyed", "CONSUME RED", "again", "PASS 1"), Game.call(S, "placeAndDye", 3, 3, 180.0F));
    }

    @Test
    void windcatcherWindmillTurnsAtTheLocalWindSpeedAndTellsTheClient() {
        Game.play("/aerowind set 12 90");
        // The reply gives the outcome and the number of canvases built.
        assertEquals("SUCCESS 4", Game.call(S, "buildWindmill", -4, 2, "canvas", 4));
        Game.play("/tick step 5");
        // At 12 m/s the generated value and the rotation speed both equal 12.0.
        assertEquals(Map.of("generated", 12.0, "speed", 12.0), Map.of("generated", value(-4, 2, "generated"),
                "speed", value(-4, 2, "speed")));
        assertEquals(12.0, value(-4, 2, "wind"), 1e-6);
        // The client copy must follow the server value, here 12 and after the change 20.
        assertEquals(12.0, (Double) Game.call(S, "clientCopy", -4, 2), 1e-6);
        Game.play("/aerowind set 20 90\n/tick step 5");
        assertEquals(20.0, value(-4, 2, "speed"), 1e-6);
        assertEquals(20.0, (Double) Game.call(S, "clientCopy", -4, 2), 1e-6);
        Game.call(S, "reverse", -4, 2);
        Game.play("/tick step 5");
        // After reversing, the same wind gives -20.
        assertEquals(-20.0, value(-4, 2, "speed"), 1e-6);
    }

    @Test
    void windIsSampledOncePerTickAndTheNetworkRefreshedEveryFifthTick() {
        Game.play("/aerowind set 12 90");
        Game.call(S, "buildWindmill", -4, 6, "canvas", 2);
        Game.play("/tick step 5");
        // The first entry confirms the wind is read in the same tick it changed. Each later entry
        // pairs a tick counter that wraps at 5 with the value seen. The new 20.0 shows only once
        // the counter returns to 0.
        assertEquals(List.of("same tick true", "2:12.0", "3:12.0", "4:12.0", "0:20.0", "1:20.0"),
                Game.call(S, "changeWindAndTick", -4, 6, "/aerowind set 20 90"));
    }

    @Test
    void ordinarySailsStopAndWarnOnceNoSailsKeepCreateSpeedAndStoppingStops() {
        Game.play("/aerowind set 12 90");
        Game.call(S, "buildWindmill", -6, 2, "sail", 3);
        Game.call(S, "buildWindmill", -20, 2, "sail", 3);
        Game.call(S, "buildWindmill", -8, 2, "planks", 3);
        Game.call(S, "buildWindmill", -10, 2, "canvas", 2);
        String out = Game.play("/tick step 20");
        // With two sail windmills the warning still appears exactly once in 20 ticks.
        assertEquals(1, out.lines().filter(WARNING::equals).count(), out);
        assertEquals(0.0, value(-6, 2, "speed"));
        assertEquals(0.0, value(-20, 2, "generated"));
        assertEquals(0.0, (Double) Game.call(S, "clientCopy", -6, 2));
        // A windmill with planks keeps Create's speed of 1.0.
        assertEquals(1.0, value(-8, 2, "speed"));
        assertEquals(0.0, (Double) Game.call(S, "stopAfterRefresh", -10, 2));
        // A further 20 ticks must not repeat the warning.
        assertFalse(Game.play("/tick step 20").contains(WARNING));
    }

    @Test
    void stressCapacityScalesWithWindcatchersAndIsCapped() {
        Game.call(S, "buildWindmill", -12, 2, "canvas", 1);
        Game.call(S, "buildWindmill", -14, 2, "canvas", 4);
        Game.call(S, "buildWindmill", -26, 2, "sail", 2);
        Game.call(S, "buildWindmill", -16, 2, "planks", 2);
        // A wind of 0.5 is below 1, so the cap is not divided.
        Game.play("/aerowind set 0.5 90");
        // Create's 512 SU: one windcatcher keeps it, four add 3 x 55% (1356.8) capped at 1024.
        assertEquals(List.of(512.0, 1024.0, 0.0, 512.0), List.of(value(-12, 2, "capacity"), value(-14, 2, "capacity"),
                value(-26, 2, "capacity"), value(-16, 2, "capacity")));
        // The cap is divided by the wind speed above 1.
        Game.play("/aerowind set 16 90");
        // 1024 / 16 = 64.
        assertEquals(64.0, value(-14, 2, "capacity"), 1e-3);
    }

    @Test
    void canvasItemGoesIntoSimulatedsMainTabAndItsAeronauticsSection() {
        String start = String.valueOf(Game.call("host.GameHost", "startLog"));
        // The canvas must be listed in Simulated's main tab.
        assertTrue(start.contains("Creative tab simulated:main_tab: [Windcatcher Canvas]"), start);
        assertTrue(start.contains("Simulated sections: {aeronautics:aeronautics=[aeronauticswinds:windcatcher_canvas]}"), start);
        // No vanilla functional blocks tab entry may be logged.
        assertFalse(start.contains("Creative tab minecraft:functional_blocks"), start);
    }

    @Test
    void clothIsDrawnOnceFromTheRootBelliedByTheWindAndTintedPerCell() {
        // A wind of 12 m/s toward 180 degrees.
        Game.play("/aerowind set 12 180");
        Map<?, ?> downwind = (Map<?, ?>) Game.call(S, "drawWall", 2, -4, List.of("RED", "BLUE", "WHITE", "LIME"));
        // The key order of the returned map is checked as well as its contents.
        assertEquals(List.of("2, 64, -4", "frame", "backlit"), List.copyOf(downwind.keySet()), downwind.toString());
        assertEquals(0, downwind.get("backlit"), "each side's normal faces the side it is seen from");
        String root = (String) downwind.get("2, 64, -4");
        // The root entry starts with 800, then one tint for each of the four dyes, then the belly
        // value.
        assertTrue(root.startsWith("800 [3c44aa, 80c71f, b02e26, f9fffe] belly "), root);
        // The belly number is parsed after "belly ", six characters. Downwind it must exceed 0.4.
        assertTrue(Double.parseDouble(root.substring(root.indexOf("belly ") + 6)) > 0.4, root);
        Game.play("/aerowind set 12 0");
        String upwind = (String) ((Map<?, ?>) Game.call(S, "drawWall", 2, -4, List.of("RED", "BLUE", "WHITE", "LIME"))).get("2, 64, -4");
        // With the wind turned to 0 the same wall bellies less than 0.3.
        assertTrue(Double.parseDouble(upwind.substring(upwind.indexOf("belly ") + 6)) < 0.3, upwind);
        assertEquals(List.of("b02e26", "ffffff", "ffffff"), Game.call(S, "tints", "RED"));
    }

    @Test
    void bothPonderScenesAreRegisteredAndBuild() {
        // Both scenes appear in order with their instruction counts (14 and 16), each followed by
        // the block changes it makes.
        assertEquals(List.of(
                "aeronauticswinds:windcatcher_windmill \"Windcatcher Windmills\" (14 instructions)",
                "modifyBlocks: sail -> Block{aeronauticswinds:windcatcher_canvas}[facing=EAST,color=WHITE], "
                        + "canvas -> Block{aeronauticswinds:windcatcher_canvas}[facing=DOWN,color=WHITE]",
                "modifyBlock: sail -> Block{create:white_sail}[facing=EAST], "
                        + "canvas -> Block{aeronauticswinds:windcatcher_canvas}[facing=DOWN,color=RED]",
                "aeronauticswinds:windcatcher_sailboat \"Wind-Powered Sailboats\" (16 instructions)",
                "setBlocks: Block{minecraft:spruce_planks}",
                "setBlocks: Block{minecraft:stripped_spruce_log}",
                "setBlocks: Block{aeronauticswinds:windcatcher_canvas}[facing=NORTH,color=LIGHT_BLUE]"),
                Game.call(S, "ponderScenes"));
    }
}
