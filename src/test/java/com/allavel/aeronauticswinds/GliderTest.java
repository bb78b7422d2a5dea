/*
 * Exercises the WindRider glider end to end by calling GliderScenarios methods to place the
 * player, press keys, change config and step ticks, then asserting on glide state, per-tick
 * motion, stamina, health and the rendered frame. The gliding state comes back as a client/server
 * pair such as "true/true", and motion as an x, y, z list of the last per-tick move. Changed
 * config, wind, weather and camera are set back in finally blocks or closing commands.
 */
package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The WindRider glider, run from the start: the player falls from a height with a WindRider and presses keys. */
class GliderTest {
    private static Object run(String method, Object... args) { return Game.call("scenarios.GliderScenarios", method, args); }

    private static String gliding() { return (String) run("gliding"); }

    @SuppressWarnings("unchecked")
    private static List<Double> motion() { return (List<Double>) run("motion"); }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> frame() { return (Map<String, Object>) run("frame"); }

    /**
     * The stamina wheel counts as shown when the frame's draw list contains the exact entry
     * "position_color 98".
     */
    private static boolean wheelDrawn() { return ((List<?>) frame().get("draws")).contains("position_color 98"); }

    /** Glides 20 ticks from high up and returns the last move per tick. */
    private static List<Double> glideFor(double x, float yaw, float pitch) {
        // Starts a glide at height 120 at the given x, so each call flies at a separate spot, and
        // reads the move only after 20 ticks of gliding.
        run("glide", x, 120.0, yaw, pitch);
        run("tick", 20);
        return motion();
    }

    /** How far the sideways move swings over 32 ticks. */
    private static double sidewaysSwing() {
        // Start values lie outside any expected sideways move, so the first sample sets both ends;
        // eight samples four ticks apart cover the 32 ticks.
        double min = 9, max = -9;
        for (int i = 0; i < 8; i++) {
            run("tick", 4);
            min = Math.min(min, motion().get(0));
            max = Math.max(max, motion().get(0));
        }
        return max - min;
    }

    @Test
    void jumpWhileFallingDeploysAndJumpAttackLandingWaterRidingOrFlightStow() {
        run("lift", 100.5, 90.0);
        run("tick", 1);
        run("press", "jump");
        // One tick into the fall the player is hardly falling, so jump must not deploy on either
        // side.
        assertEquals("false/false", gliding(), "hardly falling yet");
        run("glide", 100.5, 90.0, 0f, 0f);
        assertEquals("true/true", gliding(), "client and server");
        run("press", "jump");
        assertEquals("false/false", gliding());
        run("glide", 110.5, 90.0, 0f, 0f);
        run("press", "attack");
        assertEquals("false/false", gliding());
        run("lift", 120.5, 90.0);
        run("hold", "mainhand");
        run("tick", 8);
        run("press", "jump");
        assertEquals("true/true", gliding(), "from the hand");
        // The first flag turns on flight, which must stow an open glider within one tick;
        // creativePlayerGlidesToo sets only the second flag.
        run("abilities", true, false);
        run("tick", 1);
        assertEquals("false/false", gliding(), "creative flight");
        run("glide", 130.5, 90.0, 0f, 0f);
        run("water");
        run("tick", 1);
        assertEquals("false/false", gliding(), "water");
        run("glide", 140.5, 90.0, 0f, 0f);
        run("rideBoat");
        assertEquals("false/false", gliding(), "riding");
        run("glide", 150.5, 70.0, 0f, 0f);
        run("tick", 60);
        assertEquals("false/false", gliding(), "landed");
        run("lift", 160.5, 90.0);
        // Inventory deploy is switched on only around the try, and the finally block turns it off
        // even if the assertion fails.
        run("stowInInventory");
        run("config", "allowInventoryGliderDeploy", true);
        try {
            run("tick", 8);
            run("press", "jump");
            assertEquals("true/true", gliding(), "from the inventory, where the config allows it");
        } finally {
            run("config", "allowInventoryGliderDeploy", false);
        }
    }

    @Test
    void serverRelaysAnotherPlayersGliderToThisClient() {
        // One string covers both relayed states: deployed on both sides with stamina 0.75, then
        // stowed with stamina 0.75.
        assertEquals("true/true stamina 0.75; false/false stamina 0.75; ", run("otherPlayerGlides"));
    }

    @Test
    void pitchSneakWindAndStormShapeTheGlide() {
        List<Double> level = glideFor(200.5, 0f, 0f);
        // Yaw 0 faces south, so cruise shows on z; level flight sinks 0.08 per tick at about 0.5
        // forward.
        assertEquals(-0.08, level.get(1), 0.005, "sink rate");
        assertEquals(0.5, level.get(2), 0.1, "cruise speed south");
        List<Double> dive = glideFor(210.5, 0f, 65f);
        // A 65 degree dive sinks about 0.224 per tick and passes 1.0 forward; a 40 degree nose-up
        // flare cuts the sink to about 0.036.
        assertEquals(-0.224, dive.get(1), 0.01);
        assertTrue(dive.get(2) > 1.0, dive.toString());
        assertEquals(-0.036, glideFor(220.5, 0f, -40f).get(1), 0.005, "flare");
        run("glide", 230.5, 120.0, 0f, 0f);
        run("sneak", true);
        run("tick", 20);
        run("sneak", false);
        // Sneaking for 20 ticks acts as an air brake: sink 0.06 and forward speed under 0.35.
        assertEquals(-0.06, motion().get(1), 0.005, "air brake");
        assertTrue(motion().get(2) < 0.35);

        // The 12 m/s wind at 90 pushes along +x: yaw -90 flies with it and x must pass 1.0, yaw 90
        // flies into it and must climb faster than 0.3 while x stays above -0.35, and yaw 0 takes
        // it across, drifting about 0.51 along x.
        Game.play("/aerowind set 12 90");
        assertTrue(glideFor(240.5, -90f, 0f).get(0) > 1.0, "tailwind");
        List<Double> headwind = glideFor(250.5, 90f, 0f);
        assertTrue(headwind.get(1) > 0.3 && headwind.get(0) > -0.35, "headwind lifts and slows: " + headwind);
        assertEquals(0.51, glideFor(260.5, 0f, 0f).get(0), 0.03, "crosswind");
        Game.play("/aerowind clear");

        run("glide", 270.5, 120.0, 0f, 0f);
        run("tick", 20);
        double calm = sidewaysSwing();
        // Storm with no duration given; the swing measured in it must top 0.03 where calm air
        // stays under 0.01.
        Game.play("/aeroweather storm\n/tick step 20");
        double storm = sidewaysSwing();
        Game.play("/aeroweather clear 3");
        assertTrue(calm < 0.01 && storm > 0.03, "gusts: calm " + calm + ", storm " + storm);
    }

    @Test
    void creativePlayerGlidesToo() {
        run("lift", 280.5, 120.0);
        run("abilities", false, true);
        run("tick", 8);
        run("press", "jump");
        run("tick", 10);
        assertEquals("true/true", gliding());
        assertEquals(-0.08, motion().get(1), 0.03);
    }

    @Test
    void campfireAndSignalFireLiftTheGliderWithinTheirHeight() {
        // Zero wind leaves the fires as the only lift, and the finally block clears the wind even
        // if an updraft check fails.
        Game.play("/aerowind set 0 0");
        try {
            updrafts();
        } finally {
            Game.play("/aerowind clear");
        }
    }

    private static void updrafts() {
        run("place", "campfire", 300, 64, 0);
        run("lift", 300.5, 70.0);
        run("clouds");
        run("tick", 2);
        run("press", "jump");
        assertEquals("true/true", gliding(), "deploys in the updraft without a long fall");
        run("tick", 1);
        assertTrue(motion().get(1) > 0.05, motion().toString());
        assertTrue((Long) run("clouds") > 0, "updraft particles");

        run("place", "campfire", 340, 64, 0);
        run("glide", 340.5, 85.0, 0f, 0f);
        run("tick", 1);
        // The message gives the campfire's reach as 10 blocks; a glide starting at 85 over a fire
        // at 64 must sink.
        assertTrue(motion().get(1) < 0, "18 blocks above a campfire: out of its 10 (and no rise left over from the last glide)");
        run("place", "hay_block", 380, 64, 0);
        // A campfire on a hay block is a signal fire, which the message says reaches 24, so the
        // same start height now rises.
        run("place", "campfire", 380, 65, 0);
        run("glide", 380.5, 85.0, 0f, 0f);
        run("tick", 1);
        assertTrue(motion().get(1) > 0, "a signal fire reaches 24");
    }

    @Test
    void staminaDrainsStowsAtZeroAndRecoversOnTheGround() {
        // Five seconds of stamina is 100 ticks: 50 ticks leave about half, 105 ticks empty it and
        // stow the glider, jump then fails, and 40 ticks on the ground refill it to 1.0.
        run("config", "gliderStaminaDurationSeconds", 5.0);
        try {
            run("glide", 400.5, 80.0, 0f, 0f);
            run("tick", 50);
            assertEquals(0.5, (Double) run("stamina"), 0.03);
            run("tick", 55);
            assertEquals("false/false", gliding());
            assertEquals(0.0, (Double) run("stamina"));
            run("press", "jump");
            assertEquals("false/false", gliding(), "exhausted");
            run("tick", 40);
            assertEquals(1.0, (Double) run("stamina"));
        } finally {
            run("config", "gliderStaminaDurationSeconds", 60.0);
        }
    }

    @Test
    void noFallDamageWhileGlidingOrShortlyAfter() {
        run("glide", 500.5, 76.0, 0f, 0f);
        run("tick", 5);
        run("press", "jump");
        run("tick", 30);
        // Stowed five ticks in, the player lands with all 20 health; the same drop from 76 without
        // opening must cost health.
        assertEquals(20.0, (Double) run("health"), "stowed 10 blocks up");
        run("lift", 540.5, 76.0);
        run("tick", 30);
        assertTrue((Double) run("health") < 20.0, "the same fall without opening the glider");
    }

    @Test
    void fireworksFailHarmlessAndDetachWithWindRiderWorn() {
        // With the WindRider worn the firework use fails, does no harm and does not attach; bare,
        // it passes, hurts and attaches.
        assertEquals(Map.of("use", "FAIL 3", "hurt", false, "attached", false), run("fireworks", true));
        Object bare = run("fireworks", false);
        assertEquals(Map.of("use", "PASS 3", "hurt", true, "attached", true), bare);
    }

    @Test
    void hudShowsStaminaWheelBarOrSpeedAndFadesOut() {
        run("glide", 600.5, 100.0, 0f, 0f);
        assertTrue(wheelDrawn());
        try {
            // Style 1 draws a bar, expected as two fills; with style 0 and stamina off the HUD is
            // only the speed in brackets with one decimal.
            run("config", "gliderHudStyle", 1);
            run("tick", 1);
            assertEquals(2, frame().get("fills"), "bar");
            run("config", "gliderHudStyle", 0);
            run("config", "enableGliderStamina", false);
            run("tick", 1);
            assertTrue(frame().get("hud").toString().matches("\\[\\d+\\.\\d m/s\\]"), frame().toString());
        } finally {
            run("config", "gliderHudStyle", 0);
            run("config", "enableGliderStamina", true);
        }
        run("press", "jump");
        assertTrue(wheelDrawn(), "fading");
        run("tick", 30);
        assertFalse(wheelDrawn());
    }

    @Test
    void glideSoundStartsRisesWithSpeedAndStopsOnLanding() {
        long started = (Long) frame().get("glideSoundsStarted");
        run("config", "enableWindAudio", false);
        try {
            run("glide", 700.5, 80.0, 0f, 0f);
            run("tick", 5);
            assertEquals(started, frame().get("glideSoundsStarted"), "wind audio off");
        } finally {
            run("config", "enableWindAudio", true);
        }
        run("tick", 20);
        // With audio back on exactly one glide sound starts, above pitch 1.0; pitching down 65
        // degrees must raise the pitch by more than 0.1, and after landing it reads 0.
        assertEquals(started + 1, frame().get("glideSoundsStarted"));
        double cruising = (Double) frame().get("glideSoundPitch");
        assertTrue(cruising > 1.0, "playing");
        run("look", 0f, 65f);
        run("tick", 20);
        assertTrue((Double) frame().get("glideSoundPitch") > cruising + 0.1, "diving");
        run("tick", 60);
        assertEquals("false/false", gliding());
        assertEquals(0.0, frame().get("glideSoundPitch"));
    }

    @Test
    void thirdPersonCameraBacksOffWhileGliding() {
        run("camera", true);
        try {
            run("lift", 800.5, 100.0);
            run("tick", 1);
            // Third-person distance is 4.0 before gliding, between 4.2 and 5.9 one tick after
            // deploying, and sqrt(37) once blended, the length of 6 back and 1 up.
            assertEquals(4.0, (Double) frame().get("camera"), 0.01);
            run("tick", 7);
            run("press", "jump");
            run("tick", 1);
            double blending = (Double) frame().get("camera");
            assertTrue(blending > 4.2 && blending < 5.9, "blending " + blending);
            run("tick", 8);
            assertEquals(Math.sqrt(37), (Double) frame().get("camera"), 0.02, "6 back and 1 up");
        } finally {
            run("camera", false);
        }
    }

    @Test
    void gliderDrawnOnBackThenOverheadInGlidePoseAndAsFirstPersonKite() {
        run("camera", true);
        try {
            run("lift", 900.5, 100.0);
            run("tick", 1);
            // Item transforms are compared as exact strings: on the back before deploy, overhead
            // after, with the head tilted -10 degrees.
            assertEquals(List.of("1.18 -0.24"), frame().get("items"), "on the back");
            assertEquals(0.0, frame().get("head"));
            run("tick", 7);
            run("press", "jump");
            assertEquals(List.of("1.97 -0.45"), frame().get("items"), "overhead");
            assertEquals(Math.toRadians(-10), (Double) frame().get("head"), 1e-4, "glide pose");
        } finally {
            run("camera", false);
        }
        run("tick", 1);
        // Back in first person the glider is one kite item and both hands draw, 48 vertices
        // against 24 for the bare arm after stowing.
        assertEquals(1, ((List<?>) frame().get("items")).size(), "kite");
        assertEquals(48, frame().get("handVertices"), "both hands on the handles");
        run("press", "jump");
        assertEquals(24, frame().get("handVertices"), "the bare arm again");
    }
}
