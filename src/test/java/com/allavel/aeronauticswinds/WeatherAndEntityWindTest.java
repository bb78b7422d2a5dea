/*
 * Runs weather and wind scenarios from the WeatherScenarios class through Game.call, and asserts
 * on the numbers and strings they return. Helpers wrap the common shapes: blocks counts the blocks
 * a weather run leaves, and drift measures an entity pushed by the wind. Most tests use their own
 * x or z so their columns do not overlap. Tests that change wind, weather or config restore them
 * in finally blocks.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WeatherAndEntityWindTest {
    /**
     * Class name passed to Game.call, so every call in this file goes to the same scenario class.
     */
    private static final String S = "scenarios.WeatherScenarios";

    private static Object call(String method, Object... args) { return Game.call(S, method, args); }

    @SuppressWarnings("unchecked")
    private static int blocks(int x, double biomeTemp, String ground, String weather, int ticks, String key) {
        // The weather runs for the given ticks, then a radius 1 clear stops it so later runs start
        // from no weather.
        String lines = "/aeroweather " + weather + "\n/tick step " + ticks + "\n/aeroweather clear 1";
        // Keys look like "block@y". getOrDefault returns 0 when that block never appeared at that
        // height.
        return ((Map<String, Integer>) call("blockEffects", x, -300, biomeTemp, ground, lines)).getOrDefault(key, 0);
    }

    /**
     * Every drift run uses x -600, so only z and the entity and cover arguments vary.
     */
    private static double drift(int z, String kind, String cover) { return (Double) call("drift", -600, z, kind, cover); }

    @Test
    void stormKeepsVanillaRainAndThunderOnUntilCleared() {
        // Resets to clear weather first so the rain and thunder counts below do not start
        // mid-storm.
        Game.play("/aeroweather set clear 0 600 1\n/tick step 61");
        assertEquals("dry=0 calm=0", call("rainGaps", "/aeroweather thunderstorm 60\n/tick step 61", 400));
        // The last argument is the tick count. When a condition holds throughout, as in this clear
        // case, its counter equals that count (here 100).
        assertEquals("dry=100 calm=100", call("rainGaps", "/aeroweather set clear 0 600 1\n/tick step 61", 100));
        for (String frozenOrSand : List.of("snow", "hail", "sandstorm")) {
            // Snow, hail and sandstorm must keep dry at 0 while calm reaches the full 122 ticks.
            assertEquals("dry=0 calm=122", call("rainGaps", "/aeroweather set " + frozenOrSand + " 0.6 600 1\n/tick step 62", 122), frozenOrSand);
        }
        Game.play("/aeroweather clear 1");
    }

    @Test
    void weatherLaysSnowSandHailIceAndStormWater() {
        assertTrue(blocks(200, 0.0, "", "blizzard 60", 100, "minecraft:snow@64") > 0);
        // The same blizzard over a biome at temperature 0.8 must lay no snow.
        assertEquals(0, blocks(400, 0.8, "", "blizzard 60", 100, "minecraft:snow@64"), "no snow in a warm biome");
        assertTrue(blocks(600, 0.8, "", "sandstorm 60", 100, "minecraft:sand@64") > 0);
        // Over water ground, the hail's effect is counted at y 63, the ground layer, rather than
        // at 64.
        assertTrue(blocks(800, 0.0, "minecraft:water", "hail 60", 100, "minecraft:ice@63") > 0);
        // Storm water needs full intensity and 200 ticks here, twice the other runs.
        assertTrue(blocks(1000, 0.8, "", "set storm 1 600 1", 200, "minecraft:water@64") > 0);
    }

    @Test
    void heatwaveDriesBlizzardFreezesMildWeatherMelts() {
        assertTrue(blocks(1200, 0.8, "minecraft:water", "heatwave 60", 100, "minecraft:air@63") > 0);
        assertTrue(blocks(1400, 0.8, "minecraft:water", "blizzard 60", 100, "minecraft:ice@63") > 0);
        // a cold biome keeps the seasonal thaw out; the simulated air there is about 12 °C
        assertTrue(blocks(1600, 0.0, "minecraft:ice", "set clear 0 600 1", 100, "minecraft:water@63") > 0);
    }

    @Test
    void strongStormsLiftLooseBlocksWithTheWind() {
        String sand = "minecraft:sand hurts=true along=0.21 up=0.26";
        assertEquals(List.of(sand, sand), call("lift", 300, -900, "minecraft:sand", "/aerowind set 15 90\n/aeroweather sandstorm 60"));
        String snow = "minecraft:snow_block hurts=false along=0.23 up=0.27";
        assertEquals(List.of(snow, snow), call("lift", 600, -900, "minecraft:snow_block", "/aerowind set 15 90\n/aeroweather blizzard 60"));
        // A sandstorm at intensity 0.45 lifts nothing, while the shortcut sandstorm lifts two sand
        // blocks.
        assertEquals(List.of(), call("lift", 900, -900, "minecraft:sand", "/aerowind set 15 90\n/aeroweather set sandstorm 0.45 600 1"));
    }

    @Test
    void boatOnWaterSailsWithTheWind() throws Exception {
        Game.play("/aerowind set 10 90");
        try {
            // Each boat run uses a fresh z (40, 44, 48) so the runs do not share a boat.
            double one = (Double) call("boat", -500, 40);
            call("config", "boatWindFactor", 2.0);
            double two = (Double) call("boat", -500, 44);
            call("config", "enableOceanSailing", false);
            double off = (Double) call("boat", -500, 48);
            assertTrue(one > 0, "pushed downwind: " + one);
            // Doubling boatWindFactor must exactly double the push, so the push is linear in that
            // factor.
            assertEquals(2 * one, two, 1e-9);
            assertEquals(0.0, off);
        } finally {
            call("config", "boatWindFactor", 1.0);
            call("config", "enableOceanSailing", true);
            Game.play("/aerowind clear");
        }
    }

    @Test
    void looseEntitiesDriftDownwindUnlessSheltered() {
        Game.play("/aerowind set 10 90");
        try {
            double item = drift(40, "item", "none"), arrow = drift(50, "arrow", "none"), block = drift(60, "falling_block", "none");
            // Pushes rise from item to arrow to falling block under the same 10 m/s wind.
            assertTrue(item > 0 && arrow > item && block > arrow, item + " " + arrow + " " + block);
            // A box cover cuts an item's drift to exactly a tenth, and a ridge cancels it.
            assertEquals(item / 10, drift(70, "item", "box"), 1e-9);
            assertEquals(0.0, drift(100, "item", "ridge"));
            // A launched arrow must still cover more than 1.9.
            assertTrue((Double) call("launchedAcross", -600, 110) > 1.9, "an arrow keeps its own speed");
        } finally {
            Game.play("/aerowind clear");
        }
    }

    @Test
    void elytraFlyerGetsHeadwindLiftAndTailwindPush() {
        Game.call(S, "playAt", -700, 40, "/aerowind set 10 90\n/aeroweather set clear 0 600 0");
        try {
            // Against the wind the flyer gets -3.430 along and 1.372 up; the lift is 0.4 of the
            // along value. With the wind it gets the same 3.430 along and no lift.
            assertEquals("along=-3.430 up=1.372", call("elytra", -700, 40, true));
            assertEquals("along=3.430 up=0.000", call("elytra", -700, 40, false));
        } finally {
            Game.call(S, "playAt", -700, 40, "/aerowind clear\n/aeroweather clear 0");
        }
    }

    @Test
    void rainFallsOnlyBeneathClouds() throws Exception {
        // A storm is set at the origin, then a clear sky is set at x 5000. A stone at 3, 70, 3
        // roofs the column at 3, 64, 3.
        Game.play("/aeroweather storm 60\n/tick step 62");
        call("playAt", 5000, 0, "/aeroweather set clear 0 600 0");
        call("stone", 3, 70, 3);
        // storm column, clear column, above the storm's cloud base, under a roof
        String where = "0 64 0;5000 64 0;0 250 0;3 64 3";
        try {
            // The four flags follow the order of the positions in where.
            assertEquals("true false false false", call("rainingAt", where));
            // Compares the server column with the client's clear sky in the same tick.
            assertEquals("true false", call("columnOnBothSides", 0, 0), "the client's own clear sky in the same tick");
            Game.play("/aeroweather set light_rain 0.8 600 1\n/tick step 62");
            assertEquals("true false false false", call("rainingAt", where), "light rain");
            call("config", "rainOnlyBeneathClouds", false);
            // With the option off, rain also falls in the clear column and above the cloud base.
            // The roofed column stays dry.
            assertEquals("true true true false", call("rainingAt", where));
        } finally {
            call("config", "rainOnlyBeneathClouds", true);
            Game.play("/aeroweather clear 1");
        }
    }

    @Test
    void immersiveAircraftDragStaysDormant() {
        Game.play("/aerowind set 20 90");
        try {
            // A wind of 20 must leave the ground boat with a zero vector.
            assertEquals("(0.0, 0.0, 0.0)", call("groundBoat", -800, 40, 20));
        } finally {
            Game.play("/aerowind clear");
        }
    }
}
