/*
 * Checks the season system through SeasonScenarios and the /aeroseason and /aeroweather commands.
 * It covers the calendar and hemisphere sampling, the command override and its client sync, and
 * crop growth and bone meal. It also covers player freezing and overheating, ground freezing,
 * thawing and flowering, leaf fall and rebudding, the seasonal dial, crop tooltips, and foliage
 * tints and petals. Tests set overrides with commands and clear them at the end. Changes to shared
 * settings such as days per season and the random tick speed are undone in a finally block.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SeasonsTest {
    private static final String S = "scenarios.SeasonScenarios";

    private static String call(String method, Object... args) { return String.valueOf(Game.call(S, method, args)); }

    /**
     * Returns the number from the first "key=N" in the text, or 0 when the key is absent, so
     * "63:ice=12" gives 12. The key is quoted, so its colon is matched literally.
     */
    private static int count(String text, String key) {
        Matcher m = Pattern.compile(Pattern.quote(key) + "=(\\d+)").matcher(text);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    @Test
    void samplingFollowsCalendarHemispheresAndDaysPerSeason() {
        Game.play("/aeroseason clear");
        // Samples are printed as season, phase, day of season, year, region and temperature. With
        // the same first argument, a second argument of 0, 5000 or -5000 gives tropical, southern
        // or northern.
        assertEquals("SUMMER EARLY day 1/6 year 1 TROPICAL +3.2", call("sample", 0L, 0L));
        assertEquals("AUTUMN EARLY day 1/6 year 1 SOUTHERN +12.3", call("sample", 0L, 5000L));
        assertEquals("SUMMER EARLY day 1/6 year 1 NORTHERN +15.2", call("sample", 7L, -5000L));
        assertEquals("SPRING MID day 4/6 year 5 NORTHERN +4.0", call("sample", 100L, -5000L));
        // With one day per season, the day reads 1/1. The finally block restores 6, the value the
        // info line later expects.
        call("setDaysPerSeason", 1L);
        try {
            assertEquals("SPRING LATE day 1/1 year 2 NORTHERN +9.6", call("sample", 5L, -5000L));
        } finally {
            call("setDaysPerSeason", 6L);
        }
    }

    @Test
    void commandsSetQueryClearExpireAndReachTheClient() {
        // The override lasts 10 seconds. At 20 ticks a second, the 200 server ticks that follow
        // expire it before the next query.
        String out = Game.play("/aeroseason set winter late 10\n/aeroseason query");
        assertTrue(out.contains("Set seasonal override to ❄️ Late Winter for 10 seconds"), out);
        assertTrue(out.contains("Season: ❄️ Late Winter (Command Override)"), out);
        // The client season shows the override, so it has been synced.
        assertEquals("WINTER LATE day 5/6 year 1 NORTHERN -20.8", call("clientSeason"));
        call("serverTicks", 200L);
        assertFalse(Game.play("/aeroseason query Dev").contains("Command Override"));
        Game.play("/aeroseason set spring");
        // Setting a season without a phase gives the MID phase.
        assertTrue(call("clientSeason").startsWith("SPRING MID"));
        assertTrue(Game.play("/aeroseason clear").contains("Cleared seasonal override"));
        assertFalse(call("clientSeason").startsWith("SPRING MID"));
        out = Game.play("/aeroseason set monsoon\n/aeroseason info");
        assertTrue(out.contains("Unknown season: MONSOON. Options: spring, summer, autumn, winter"), out);
        // 24 days a year is 4 seasons of 6 days.
        assertTrue(out.contains("Year Length: §a24 days §8(6 days/season)") && out.contains("Native Astronomical Simulation"), out);
    }

    @Test
    void cropsStopOutOfSeasonOrFrozenAndGrowFasterInTheirBestSeason() {
        call("goTo", 0L, 0L);
        // A very high random tick speed makes 20 ticks enough for wheat to grow visibly; the
        // finally block restores 3.
        call("randomTickSpeed", 4096L);
        try {
            long[] ages = new long[4];
            String[] lines = {"/aeroseason set winter", "/aeroseason set autumn", "/aeroseason set summer", "/aeroweather blizzard 60"};
            for (int i = 0; i < 4; i++) {
                Game.play(lines[i]);
                // Each row is planted right after its own setting and read 20 ticks later, so
                // every age reflects a single season or weather.
                call("plantWheat", 100L, 100L + 2 * i, 16L);
                call("serverTicks", 20L);
                ages[i] = (Long) Game.call(S, "wheatAge", 100L, 100L + 2 * i, 16L);
            }
            assertEquals(0, ages[0], "winter");
            assertEquals(0, ages[3], "summer in a blizzard");
            assertTrue(ages[1] > ages[2] + 15 && ages[2] > 20, "autumn " + ages[1] + " summer " + ages[2]);
        } finally {
            call("randomTickSpeed", 3L);
            Game.play("/aeroseason clear\n/aeroweather clear 2");
        }
    }

    @Test
    void bonemealIsRefusedInFrostOnly() {
        call("goTo", 0L, 0L);
        call("plantWheat", 120L, 100L, 2L);
        Game.play("/aeroseason set winter");
        // In winter alone, bone meal still works: the wheat ages and the stack drops from 64 to
        // 63. In a blizzard it is refused, and the stack stays at 64 with snowflakes and a glass
        // break sound.
        assertTrue(call("bonemeal", 120L, 100L).matches("age [2-7], bone meal 63, particles \\[\\], sounds \\[\\]"));
        Game.play("/aeroweather blizzard 60");
        assertEquals("age 0, bone meal 64, particles [minecraft:snowflakex6], sounds [minecraft:block.glass.break]", call("bonemeal", 121L, 100L));
        Game.play("/aeroseason clear\n/aeroweather clear 2");
    }

    @Test
    void playerBreathFreezesUnlessInsulatedAndOverheatsInHeavyArmour() {
        call("goTo", 0L, 0L);
        Game.play("/aeroweather blizzard 60");
        call("dress", "none");
        call("serverTicks", 60L);
        // Bare skin in a blizzard freezes. Leather prevents freezing, and iron in a heatwave
        // beside lava brings slowness instead.
        assertEquals("frozen 90, slowness false, breath 1", call("body"));
        call("dress", "leather");
        call("serverTicks", 60L);
        assertEquals("frozen 0, slowness false, breath 1", call("body"));
        Game.play("/aeroweather clear 2");
        call("lavaRoom", 40L, 0L);
        Game.play("/aeroweather heatwave 60");
        call("dress", "iron");
        call("serverTicks", 40L);
        assertEquals("frozen 0, slowness true, breath 0", call("body"));
        Game.play("/aeroweather clear 2");
        call("dress", "none");
    }

    @Test
    void groundFreezesMeltsDriesAndFlowersInSpring() {
        // countAround returns "y:block=count" pairs, which count reads. The checks compare counts
        // of ice and snow at y 63 and 64 before and after the weather acts.
        call("ground", 600L, 0L, 28L, "water", "air");
        Game.play("/aeroweather blizzard 60");
        call("serverTicks", 240L);
        String frozen = call("countAround", 600L, 0L, 28L);
        assertTrue(count(frozen, "63:ice") > 5 && count(frozen, "64:snow") > 0, frozen);
        call("ground", 600L, 0L, 28L, "ice", "snow");
        Game.play("/aeroweather set clear 0 600 2");
        call("serverTicks", 240L);
        String thawed = call("countAround", 600L, 0L, 28L);
        assertTrue(count(thawed, "63:water") > 5 && count(thawed, "64:snow") < 1620, thawed);
        call("ground", 600L, 0L, 28L, "grass_block", "air");
        Game.play("/aeroseason set spring");
        call("serverTicks", 1600L);
        String spring = call("countAround", 600L, 0L, 28L);
        assertTrue(count(spring, "64:air") < 3249, spring);
        Game.play("/aeroseason clear\n/aeroweather clear 2");
        // Far from the origin, a heatwave dries farmland into dirt.
        call("ground", 9750L, 33750L, 28L, "farmland", "air");
        Game.play("/aeroweather set heatwave 1 600 1");
        call("serverTicks", 240L);
        assertTrue(count(call("countAround", 9750L, 33750L, 28L), "63:dirt") > 0);
        Game.play("/aeroweather clear 1");
    }

    @Test
    void treesDropLeavesInAutumnAndRebudWhilePilesDecomposeInSpring() {
        // A leafy forest in late autumn loses leaves and gains piles. A bare one in spring rebuds,
        // and leaf layers stay below twice the leaf count.
        call("forest", 2000L, 0L, 34L, true);
        Game.play("/aeroseason set autumn late");
        call("serverTicks", 800L);
        Matcher autumn = Pattern.compile("leaves (\\d+), piles (\\d+), layers (\\d+)").matcher(call("forestState", 2000L, 0L, 34L));
        assertTrue(autumn.matches());
        assertTrue(Integer.parseInt(autumn.group(1)) < 4232 && Integer.parseInt(autumn.group(2)) > 20, autumn.group());
        call("forest", 3000L, 0L, 34L, false);
        Game.play("/aeroseason set spring");
        call("serverTicks", 800L);
        Matcher spring = Pattern.compile("leaves (\\d+), piles (\\d+), layers (\\d+)").matcher(call("forestState", 3000L, 0L, 34L));
        assertTrue(spring.matches());
        assertTrue(Integer.parseInt(spring.group(1)) > 0 && Integer.parseInt(spring.group(3)) < 2 * 4232, spring.group());
        Game.play("/aeroseason clear");
    }

    @Test
    void dialFollowsTheYearDrivesComparatorsAndReports() {
        call("goTo", 0L, 0L);
        call("placeDial", 5L, 5L);
        Game.play("/aeroseason set autumn late");
        call("serverTicks", 120L);
        String dial = call("dial", 5L, 5L);
        assertTrue(dial.startsWith("angle 254.9, comparator 9, report [§6=== §eAeronautics: Seasonal Observatory §6===, "
                + "§7Season: 🍂 Late Autumn (Command Override) §8(Day 5 of 6), §7Region: §bNorthern Hemisphere"), dial);
        assertTrue(dial.contains("goggles [Seasonal Dial:,  🍂 Late Autumn (Command Override) §7(Day 5 of 6 (Synced: Command Override)),  Region: Northern Hemisphere,  Temperature: "), dial);
        Game.play("/aeroseason set winter late");
        call("serverTicks", 40L);
        // From late autumn at 254.9° to late winter at 344.9° is 90°, a quarter turn for one
        // season; the comparator rises from 9 to 12.
        assertTrue(call("dial", 5L, 5L).startsWith("angle 344.9, comparator 12"));
        Game.play("/aeroseason clear");
    }

    @Test
    void cropTooltipShowsSeasonsStatusAndShiftBreakdown() {
        call("goTo", 0L, 0L);
        Game.play("/aeroseason set winter");
        // Without shift, the tooltip shows the season summary and a hint; with shift, it shows the
        // per-season breakdown. A non-crop item gets only its name.
        String tip = call("tooltip", "minecraft:wheat_seeds", false);
        assertTrue(tip.contains(" §7Best Season: §a🌸 Spring §7(+35%)§7, §c🍂 Autumn §7(+45%)\n §7Ideal Temp: §e6°C – 30°C\n"
                + " §7Frost Tolerance: §cSensitive §8(Dormant < 0°C)\n §7Current Status: §c❄️ Winter (Dormant Off-Season)\n"
                + " §8[Hold Shift for seasonal breakdown]"), tip);
        assertTrue(call("tooltip", "minecraft:wheat_seeds", true).contains("   §7🍂 Autumn: §a+45% §7(1.45x §6- Peak)"));
        assertEquals("WindRider", call("tooltip", "aeronauticswinds:wind_rider", false));
        Game.play("/aeroseason clear");
    }

    @Test
    void foliageColoursFollowTheSeasonAndPetalsDriftInSpring() {
        call("goTo", 0L, 0L);
        Game.play("/aeroseason set autumn early\n/tick step 1");
        assertEquals("leaves #DB7825, grass #C19E47", call("tints", 0L, 0L));
        // The first read's result is discarded; the petal count comes from the read after 40
        // spring ticks.
        call("clientParticles");
        Game.play("/aeroseason set spring\n/tick step 40");
        assertTrue(count(call("clientParticles"), "minecraft:cherry_leaves") > 0);
        Game.play("/aeroseason clear");
    }
}
