/*
 * Drives greenhouse features through GreenhouseScenarios by placing glass roofs, heat sources,
 * radiators, grow lights and crops, then reading back the greenhouse check, block states,
 * comparator output, stored energy, crop ages, use reports and the goggle HUD. The greenhouse
 * check comes back as an enclosed flag, degrees with two decimals and the heat source name, such
 * as "true 15.00 Greenhouse Radiator (Campfire)".
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class GreenhouseTest {
    private static final String S = "scenarios.GreenhouseScenarios";
    private static final String GLASS = "aeronauticswinds:greenhouse_glass";

    private static Object call(String method, Object... args) { return Game.call(S, method, args); }

    private static String str(String method, Object... args) { return String.valueOf(call(method, args)); }

    @Test
    void heatedGreenhouseKeepsPlayerWarmAndCropsGrowingInABlizzard() {
        // Late winter and a 600-tick blizzard give the cold; ages returns one digit per crop, so
        // the row at x 28..31 must show growth and the row at x 40..43 must stay at age 0.
        Game.play("/aeroseason set winter late 600\n/aeroweather blizzard 600");
        call("setBlock", "campfire", 32, 64, 30);
        call("square", GLASS, 30, 68, 30, 3);
        call("wheat", 28, 31, 28);
        call("wheat", 40, 43, 28);
        call("playerStands", 30.5, 64.0, 30.5);
        // A random tick speed of 4096 makes growth show within 60 ticks; it is set back to the
        // vanilla 3 at the end.
        call("randomTickSpeed", 4096);
        Game.play("/tick step 60");
        // Inside, no ticks are frozen; after 40 ticks at the origin the player starts freezing.
        assertEquals(0L, call("ticksFrozen"));
        assertNotEquals("0000", str("ages", 28, 31, 28));
        assertEquals("0000", str("ages", 40, 43, 28));
        call("playerStands", 0.5, 64.0, 0.5);
        Game.play("/tick step 40");
        assertTrue((Long) call("ticksFrozen") > 0);
        call("randomTickSpeed", 3);
        Game.play("/aeroweather clear 2\n/aeroseason clear");
    }

    @Test
    void greenhouseNeedsRoofWithin16AndMoreThanOneAndAHalfDegrees() {
        call("square", GLASS, 100, 80, 0, 0);
        call("setBlock", "torch", 100, 64, 6);
        // Glass 16 above y 64 with a torch six away gives nothing; moved to five it heats 1.71
        // degrees, over the 1.5 the test name requires, and one block lower the roof is out of
        // reach.
        assertEquals("false 0.00 None", str("greenhouse", 100, 64, 0));
        call("setBlock", "torch", 100, 64, 5);
        assertEquals("true 1.71 Torch", str("greenhouse", 100, 64, 0));
        assertEquals("false 0.00 None", str("greenhouse", 100, 63, 0));
    }

    @Test
    void radiatorHeatsFromCampfireOrFuelScaledByFanAndReports() {
        call("setBlock", "campfire", 10, 64, 10);
        call("place", "aeronauticswinds:greenhouse_radiator", 10, 65, 10);
        call("square", GLASS, 12, 70, 12, 1);
        Game.play("/tick step 21");
        assertTrue(str("state", 10, 65, 10).contains("lit=true"));
        // A campfire under the radiator lights it and gives comparator 7 and +18.0°C in the
        // report; the greenhouse reads 15.00 at (12,64,12) and 14.68 one block off at (11,64,13).
        assertEquals(7L, call("comparator", 10, 65, 10));
        String report = str("use", "", 0, 10, 65, 10, false);
        assertTrue(report.contains("Heat Source: §fCampfire") && report.contains("+18.0°C"), report);
        assertEquals("true 15.00 Greenhouse Radiator (Campfire)", str("greenhouse", 12, 64, 12));
        assertEquals("true 14.68 Greenhouse Radiator (Campfire)", str("greenhouse", 11, 64, 13));

        call("place", "aeronauticswinds:greenhouse_radiator", 20, 64, 10);
        Game.play("/tick step 21");
        assertEquals(0L, call("comparator", 20, 64, 10));
        // Using three coal leaves two in hand, lights the radiator and sets the comparator to 8;
        // spinning it at 64 RPM lifts the report to +26.9°C over a 13.1m radius.
        assertEquals("2 minecraft:coal", str("use", "minecraft:coal", 3, 20, 64, 10, false));
        assertTrue(str("state", 20, 64, 10).contains("lit=true"));
        assertEquals(8L, call("comparator", 20, 64, 10));
        call("spin", 20, 64, 10, 64.0);
        Game.play("/tick step 21");
        report = str("use", "", 0, 20, 64, 10, false);
        assertTrue(report.contains("Internal Combustion") && report.contains("+26.9°C") && report.contains("64 RPM (Radius: 13.1m)"), report);

        // A seething blaze burner below reports as superheated, +36.0°C.
        call("blazeBurner", 30, 64, 10, "SEETHING");
        call("place", "aeronauticswinds:greenhouse_radiator", 30, 65, 10);
        Game.play("/tick step 21");
        report = str("use", "", 0, 30, 65, 10, false);
        assertTrue(report.contains("Heat Source: §fSuperheated Blaze Burner") && report.contains("+36.0°C"), report);
    }

    @Test
    void creativeRadiatorCyclesModesWithChimeAndCovers32Blocks() {
        call("place", "aeronauticswinds:creative_greenhouse_radiator", -20, 64, 0);
        call("wheat", -20, -20, 32);
        call("square", GLASS, -20, 70, 16, 0);
        Game.play("/tick step 21");
        String report = str("use", "", 0, -20, 64, 0, false);
        // The creative radiator starts in Summer at +30°C over 32 blocks and counts one enclosed
        // crop.
        assertTrue(report.contains("Summer Microclimate (+30°C)") && report.contains("32 blocks") && report.contains("1 enclosed crops"), report);
        assertEquals("true 30.00 Creative Thermal Core (SUMMER)", str("greenhouse", -20, 64, 16));
        // Each use with the last flag set switches to the next mode in the order listed, so four
        // uses return to Summer, with one chime each, four in all.
        for (String mode : List.of("Tropical", "Spring", "Cryogenic Frost", "Summer")) {
            String shown = str("use", "", 0, -20, 64, 0, true);
            assertTrue(shown.contains("[action bar] §d[Creative Radiator] §fSwitched climate to: ") && shown.contains(mode), shown);
        }
        assertEquals(4L, call("played", "minecraft:block.note_block.chime", -20, 64, 0));
        // Cycling a second core three times does not change the reading at (-20,64,16), which
        // still shows the first core in SUMMER.
        call("place", "aeronauticswinds:creative_greenhouse_radiator", -18, 64, 16);
        for (int i = 0; i < 3; i++) call("use", "", 0, -18, 64, 16, true);
        assertEquals("true 30.00 Creative Thermal Core (SUMMER)", str("greenhouse", -20, 64, 16));
    }

    @Test
    void feGrowLightsLightUpDrainBoostCropsAndInfraredHeats() {
        for (int z = 48; z <= 52; z++) call("wheat", 48, 52, z);
        call("place", "aeronauticswinds:grow_light", 50, 68, 50);
        call("place", "aeronauticswinds:grow_light", 56, 68, 50);
        // Each energy call inserts the given FE on that face and answers inserted then stored;
        // 5000 drops to 4380 over 62 ticks, 620 FE or 10 per tick, while the light given only 30
        // FE has gone dark.
        assertEquals("5000 5000", str("energy", 50, 68, 50, "north", 5000));
        assertEquals("30 30", str("energy", 56, 68, 50, "north", 30));
        Game.play("/tick step 62");
        assertTrue(str("state", 50, 68, 50).contains("lit=true,kinetic_adapted=false,light_level=15"));
        assertEquals("0 4380", str("energy", 50, 68, 50, "north", 0));
        assertTrue(str("state", 56, 68, 50).contains("lit=false,kinetic_adapted=false,light_level=0"));
        String ages = "";
        for (int z = 48; z <= 52; z++) ages += str("ages", 48, 52, z);
        // Of the 25 crops, five per row over five rows, at least three must have aged.
        assertTrue(ages.replace("0", "").length() >= 3, ages);

        call("place", "aeronauticswinds:infrared_grow_light", 0, 70, 40);
        call("square", GLASS, 0, 72, 40, 1);
        // The infrared light gives no greenhouse unpowered; powered from the east it gives 20.00
        // at its spot and one block diagonal.
        assertEquals("false 0.00 None", str("greenhouse", 0, 64, 40));
        call("energy", 0, 70, 40, "east", 5000);
        Game.play("/tick step 2");
        assertEquals("true 20.00 Overhead Infrared Grow Light", str("greenhouse", 0, 64, 40));
        assertEquals("true 20.00 Overhead Infrared Grow Light", str("greenhouse", 1, 64, 41));
    }

    @Test
    void shaftFitsKineticModeWhereLightFollowsRpmAndStressFollowsCluster() {
        for (int x = 10; x <= 12; x++) call("place", "aeronauticswinds:grow_light", x, 70, 60);
        // Using two shafts on the light consumes one and sets kinetic_adapted; an anemometer above
        // in 60 m/s wind then gives light level 7, 60 rpm and stress 360 across the three adjacent
        // lights.
        assertEquals("1 create:shaft", str("use", "create:shaft", 2, 10, 70, 60, false).lines().findFirst().get());
        assertTrue(str("state", 10, 70, 60).contains("kinetic_adapted=true"));
        call("place", "aeronauticswinds:anemometer", 10, 71, 60);
        Game.play("/aerowind set 60 0\n/tick step 50");
        assertTrue(str("state", 10, 70, 60).contains("lit=true,kinetic_adapted=true,light_level=7"));
        assertEquals("60 rpm, stress 360", str("kinetic", 10, 70, 60));
        Game.play("/aerowind clear");
    }

    @Test
    void bothGrowLightsTakeFeOnEveryFace() {
        call("place", "aeronauticswinds:grow_light", 0, 70, 80);
        call("place", "aeronauticswinds:infrared_grow_light", 2, 70, 80);
        for (String face : List.of("up", "down", "north", "south", "east", "west")) {
            // Ten FE is accepted on all six faces of both lights, so after six rounds the infrared
            // light holds 60.
            assertEquals("10", str("energy", 0, 70, 80, face, 10).split(" ")[0]);
            assertEquals("10", str("energy", 2, 70, 80, face, 10).split(" ")[0]);
        }
        assertEquals("0 60", str("energy", 2, 70, 80, "up", 0));
    }

    @Test
    void gogglePanelShowsHeatInsideAGreenhouseOnly() {
        call("setBlock", "campfire", 70, 64, 52);
        call("square", GLASS, 70, 68, 50, 2);
        List<String> panel = List.of("🌿 Greenhouse Enclosure Detected", "Microclimate: +12.9°C (Summer Simulated)",
                "Heat Source: Campfire", "Agriculture: Uninterrupted Year-Round Growth");
        call("clientWearsAndStands", "", 70.5, 64.0, 50.5);
        Game.play("/tick step 10");
        // The panel needs the create:goggles item or the captain's hat and a spot inside the
        // greenhouse; before either is worn, or away from the greenhouse, no Greenhouse line
        // shows, and it must return after a respawn.
        assertFalse(str("hud").contains("Greenhouse"));
        for (String worn : List.of("create:goggles", "aeronauticswinds:captains_hat")) {
            call("clientWearsAndStands", worn, 70.5, 64.0, 50.5);
            Game.play("/tick step 10");
            assertTrue(((List<?>) call("hud")).containsAll(panel), str("hud"));
        }
        call("clientWearsAndStands", "aeronauticswinds:captains_hat", 0.5, 64.0, 0.5);
        Game.play("/tick step 10");
        assertFalse(str("hud").contains("Greenhouse"));
        call("clientWearsAndStands", "aeronauticswinds:captains_hat", 70.5, 64.0, 50.5);
        Game.call("scenarios.Probe", "clientRespawns");
        Game.play("/tick step 10");
        assertTrue(((List<?>) call("hud")).containsAll(panel), "found again after a respawn: " + str("hud"));
        call("clientWearsAndStands", "", 0.5, 64.0, 0.5);
    }
}
