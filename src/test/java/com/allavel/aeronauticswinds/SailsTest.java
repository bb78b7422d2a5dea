/*
 * Rigs sails through SailScenarios: yards are laid, then a sail kit is used twice, first on a yard
 * and then on the sail's bottom corner. Tests then trim, fold, power, billow, rot, dye, break,
 * rope, move and draw the rig. Each result is turned into text with String.valueOf and checked
 * against the rig's summary string. Tests that change global wind, rot settings or the biome
 * restore them in a finally block. Each test works on its own x range, so rigs never overlap.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Sails rigged and handled by the player in the running game; each test has its own yard row at y=70. */
class SailsTest {
    private static final String COTTON = "aeronauticswinds:cotton_sail";

    /**
     * Scenario positions are lists of three Longs.
     */
    private static List<Long> at(long x, long y, long z) { return List.of(x, y, z); }

    /**
     * Every scenario result becomes text, so a null result reads as "null".
     */
    private static String sail(String method, Object... args) { return String.valueOf(Game.call("scenarios.SailScenarios", method, args)); }

    /** Yards along x from (x, 70, 20) and a cotton sail rigged from the first one down to (x + width - 1, 64, 20). */
    private static List<Long> rigCotton(long x, long width) {
        // The cloth hangs from y 69 down to y 64, one row above the clicked block at y 63, so it
        // is always 6 tall; a width of 3 gives 3×6 = 18 cloth. The returned yard start is the
        // position the rig summary is read from.
        sail("yards", x, 70L, 20L, width, "x");
        // The count of 2 drops to 1 on rigging, so the first click on the yard uses no kit.
        sail("use", at(x, 70, 20), "south", COTTON, 2L, false);
        sail("use", at(x + width - 1, 63, 20), "up", COTTON, 2L, false);
        return at(x, 70, 20);
    }

    @Test
    void twoClicksRigAYardIntoASail() {
        sail("yards", 100L, 70L, 20L, 3L, "x");
        // The first click only records the yard, so the hand count stays at 2.
        assertEquals("SUCCESS | [action bar] Now choose the sail's bottom corner | hand 2", sail("use", at(100, 70, 20), "south", COTTON, 2L, false));
        assertEquals("SUCCESS | [action bar] Rigged a 3×6 cotton sail | hand 1", sail("use", at(102, 63, 20), "up", COTTON, 2L, false));
        // The bounds span x 100 to 102 and y 64 to 69, which gives cloth=18. The one tack sits at
        // the bottom of the middle column.
        assertEquals("SimulatedSailRigBlockEntity active=true COTTON NORTH 100, 64, 20 .. 102, 69, 20 color=WHITE trim=0.0 cloth=18"
                + " tack=[cotton_sail_tack@101, 64, 20] facing=[NORTH] rigged=[true] furled=[false] fold=[0] trim=[4] billow=[0] wear=[0]",
                sail("rig", at(100, 70, 20)));
    }

    @Test
    void riggingRefusalsSayWhy() {
        // Every refusal leaves the hand count at 2, so no kit is used up.
        assertTrue(sail("use", at(120, 63, 5), "up", COTTON, 2L, false).contains("Start the sail on a yard | hand 2"));
        sail("yards", 119L, 70L, 20L, 1L, "y");
        assertTrue(sail("use", at(119, 70, 20), "south", COTTON, 2L, false).contains("The yard must be horizontal | hand 2"));
        sail("yards", 120L, 70L, 20L, 3L, "x");
        sail("yards", 124L, 70L, 20L, 1L, "x");
        sail("use", at(120, 70, 20), "south", COTTON, 2L, false);
        // The first click, at x 120, is still pending, so a yard at the same height cannot serve
        // as the bottom corner.
        assertTrue(sail("use", at(121, 70, 20), "south", COTTON, 2L, false).contains("The corner must be below the yard | hand 2"));
        // The corner on top of y 20 puts the bottom row at y 21. Columns 120 to 124 and rows 21 to
        // 69 give 5 × 49 = 245 blocks.
        assertTrue(sail("use", at(124, 20, 20), "up", COTTON, 2L, false).contains("Sail too large: 245 blocks (at most 64) | hand 2"));
        // Columns 120 to 124 need yards, but x 123 has none.
        assertTrue(sail("use", at(124, 63, 20), "up", COTTON, 2L, false).contains("Every column of the sail needs a yard above it | hand 2"));
        sail("put", at(121, 66, 20), "minecraft:stone");
        assertTrue(sail("use", at(122, 63, 20), "up", COTTON, 2L, false).contains("Sail area blocked at 121, 66, 20 | hand 2"));
        // A refused rig leaves the yard inactive; once the stone is cleared, the same corner rigs.
        assertTrue(sail("rig", at(120, 70, 20)).contains("active=false"));
        sail("put", at(121, 66, 20), "minecraft:air");
        assertTrue(sail("use", at(122, 63, 20), "up", COTTON, 2L, false).contains("Rigged a 3×6 cotton sail | hand 1"));
    }

    @Test
    void kitAtAYardPreviewsClothBelow() {
        sail("yards", 140L, 70L, 20L, 1L, "x");
        // The preview cloth faces NORTH under a yard along x and WEST under one along z.
        assertTrue(sail("ghost", at(140, 70, 20), COTTON).startsWith("140, 69, 20 Block{aeronauticswinds:cotton_sail_cloth}[facing=NORTH,"));
        sail("yards", 142L, 70L, 20L, 1L, "z");
        assertTrue(sail("ghost", at(142, 70, 20), "aeronauticswinds:canvas_sail").startsWith("142, 69, 20 Block{aeronauticswinds:canvas_sail_cloth}[facing=WEST,"));
    }

    @Test
    void emptyHandOnYardTrimsWithAClick() {
        List<Long> yard = rigCotton(160, 3);
        // The first click moves the trim from the rigged 4 to 5, which reads 22.5°; trim 8 reads
        // 90°, consistent with 22.5° for each step above 4.
        assertEquals("CONSUME | [action bar] Sail trim 5 (22.5°) | hand 0", sail("use", yard, "south", "", 0L, false));
        assertEquals("minecraft:block.lever.click", sail("lastSound"));
        for (int i = 0; i < 5; i++) sail("use", yard, "south", "", 0L, true);
        assertTrue(sail("use", yard, "south", "", 0L, true).contains("Sail trim 8 (90.0°)"));
        assertTrue(sail("rig", yard).contains(" trim=[8] "), sail("rig", yard));
    }

    @Test
    void sneakingOnClothCyclesTheFold() {
        List<Long> yard = rigCotton(180, 3);
        // Sneaking clicks on the cloth step the fold from 1 through 4, then wrap back to 0. The
        // tick steps give the fold time to take effect before the summary is read.
        assertTrue(sail("use", at(181, 66, 20), "south", "", 0L, true).contains("Sail reefed (fold 1/4)"));
        Game.play("/tick step 40");
        assertTrue(sail("rig", yard).contains("furled=[false] fold=[1]"), sail("rig", yard));
        for (int i = 0; i < 2; i++) sail("use", at(181, 66, 20), "south", "", 0L, true);
        assertTrue(sail("use", at(181, 66, 20), "south", "", 0L, true).contains("Sail furled (fold 4/4)"));
        Game.play("/tick step 60");
        assertTrue(sail("rig", yard).contains("furled=[true] fold=[4]"), sail("rig", yard));
        assertTrue(sail("use", at(181, 66, 20), "south", "", 0L, true).contains("Sail deployed (fold 0/4)"));
        Game.play("/tick step 60");
        assertTrue(sail("rig", yard).contains("furled=[false] fold=[0]"), sail("rig", yard));
    }

    @Test
    void redstoneOnTheYardRowFolds() {
        List<Long> yard = rigCotton(200, 3);
        // Redstone wire on top of the last yard at power 4 gives fold 2, and at power 15 it furls
        // the sail at fold 4. Removing the wire unfolds the sail to 0.
        sail("put", at(202, 71, 20), "minecraft:redstone_wire:4");
        Game.play("/tick step 40");
        assertTrue(sail("rig", yard).contains("furled=[false] fold=[2]"), sail("rig", yard));
        sail("put", at(202, 71, 20), "minecraft:redstone_wire:15");
        Game.play("/tick step 60");
        assertTrue(sail("rig", yard).contains("furled=[true] fold=[4]"), sail("rig", yard));
        sail("put", at(202, 71, 20), "minecraft:air");
        Game.play("/tick step 60");
        assertTrue(sail("rig", yard).contains("furled=[false] fold=[0]"), sail("rig", yard));
    }

    @Test
    void windBillowsTheCloth() {
        // Yards along z make the sail face WEST. The billow check needs at least two
        // comma-separated values.
        sail("yards", 220L, 70L, 20L, 3L, "z");
        sail("use", at(220, 70, 20), "south", COTTON, 2L, false);
        sail("use", at(220, 63, 22), "up", COTTON, 2L, false);
        try {
            // Set inside the try, so the wind is cleared even when an assertion fails.
            Game.play("/aerowind set 12 90\n/tick step 30");
            String rig = sail("rig", at(220, 70, 20));
            assertTrue(rig.contains(" WEST ") && rig.matches(".* billow=\\[\\d(, \\d)+\\] .*"), rig);
        } finally {
            Game.play("/aerowind clear");
        }
    }

    @Test
    void seawaterRotsClothUntilTheRigBreaks() {
        // Changes the rot settings for this test only; the finally block restores 600 and 1.0.
        sail("rotConfig", 16L, 10.0);
        try {
            List<Long> yard = rigCotton(-40, 2);
            // Water beside the cloth causes no wear in plains. Wear starts only once the biome
            // becomes ocean, and it goes on until the rig breaks with no cloth left.
            sail("put", at(-40, 66, 19), "minecraft:water");
            Game.play("/tick step 20");
            assertTrue(sail("rig", yard).contains("wear=[0]"), sail("rig", yard));
            sail("biome", "ocean");
            Game.play("/tick step 40");
            assertTrue(sail("rig", yard).contains("wear=[1]"), sail("rig", yard));
            assertTrue(sail("sailDrawn").contains("#ECECEC"), sail("sailDrawn"));
            Game.play("/tick step 100");
            assertTrue(sail("rig", yard).contains("active=false") && sail("rig", yard).contains("cloth=0"), sail("rig", yard));
        } finally {
            sail("biome", "plains");
            sail("rotConfig", 600L, 1.0);
        }
    }

    @Test
    void dyeRecoloursTheSailAndIsUsedUp() {
        List<Long> yard = rigCotton(260, 2);
        // Dyeing uses one dye, so the hand count falls from 3 to 2.
        assertEquals("SUCCESS | [action bar] Sail dyed red | hand 2", sail("use", at(260, 66, 20), "south", "minecraft:red_dye", 3L, false));
        assertTrue(sail("rig", yard).contains("color=RED"), sail("rig", yard));
    }

    @Test
    void breakingAnyClothDismantlesTheRigAndDropsOneKit() {
        List<Long> yard = rigCotton(280, 3);
        // Breaking one cloth in the middle of the rig returns a single kit as the drop list and
        // deactivates the whole rig.
        assertEquals("[1 aeronauticswinds:cotton_sail]", sail("breakBlock", at(282, 67, 20)));
        assertTrue(sail("rig", yard).contains("active=false") && sail("rig", yard).contains("cloth=0"), sail("rig", yard));
    }

    @Test
    void ropesOnYardAndTackTrimAndFurl() {
        List<Long> yard = rigCotton(300, 3);
        // A rope tied from the yard to a point off to one side trims the sail; untying it returns
        // the trim to 0.0.
        sail("tieRope", yard, List.of(315.0, 68.0, 10.0), 10.0);
        Game.play("/tick step 40");
        assertTrue(sail("rig", yard).contains("trim=-37.9 "), sail("rig", yard));
        double lag = Double.parseDouble(sail("ropeTrimSentLag", yard));
        // Steps under 0.05° are never sent; each later one is a quarter smaller, so together under 0.15°.
        assertTrue(lag < 0.15, "clients hold the trim as it settled: " + lag);
        sail("untie", yard);
        Game.play("/tick step 40");
        assertTrue(sail("rig", yard).contains("trim=0.0 "), sail("rig", yard));
        List<Long> tack = at(301, 64, 20);
        // A rope on the tack at the bottom middle column, paid out by -3, changes both the trim
        // and the fold.
        sail("tieRope", tack, List.of(301.5, 64.5, 10.0), 10.0);
        Game.play("/tick step 5");
        sail("payOut", tack, -3.0);
        Game.play("/tick step 60");
        assertTrue(sail("rig", yard).contains("trim=-85.0 ") && sail("rig", yard).contains("fold=[2]"), sail("rig", yard));
    }

    @Test
    void movingWithASubLevelRebuildsTheBounds() {
        rigCotton(320, 3);
        @SuppressWarnings("unchecked")
        List<Long> yard = (List<Long>) Game.call("scenarios.SailScenarios", "assemble", at(320, 64, 20), at(322, 70, 20), at(320, 70, 20));
        long x = yard.get(0), y = yard.get(1), z = yard.get(2);
        assertTrue(sail("rig", yard).contains(String.format("active=true COTTON NORTH %d, %d, %d .. %d, %d, %d ", x, y - 6, z, x + 2, y - 1, z)), sail("rig", yard));
        assertEquals("17", sail("trackedSails", yard));
    }

    @Test
    void rigRendererDrawsTheClothWithItsTextureAndTint() {
        sail("yards", -60L, 70L, 20L, 2L, "x");
        sail("use", at(-60, 70, 20), "south", "aeronauticswinds:canvas_sail", 2L, false);
        sail("use", at(-59, 63, 20), "up", "aeronauticswinds:canvas_sail", 2L, false);
        // A single blue dye is enough to recolour the two-wide canvas rig. The one tick that
        // follows lets the client draw it before the drawn output is read.
        sail("use", at(-60, 66, 20), "south", "minecraft:blue_dye", 1L, false);
        Game.play("/tick step 1");
        String drawn = sail("sailDrawn");
        assertTrue(drawn.matches(".*entity_cutout\\[aeronauticswinds:textures/block/sail/canvas.png\\] \\d+ [^;]*#3C44AA.*"), drawn);
    }
}
