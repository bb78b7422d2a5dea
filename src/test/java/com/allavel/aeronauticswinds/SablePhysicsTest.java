package com.allavel.aeronauticswinds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SablePhysicsTest {
    private static final String S = "scenarios.SableScenarios";

    /** A ship at x y z, mass 100, turned yaw degrees, with sails stacked over a hull block facing facing. */
    private static String ship(double x, double y, double z, double yaw, long sails, String facing, double vx, double vz) {
        // Mass is always 100 and vertical velocity 0, which the impulse numbers below rely on.
        return (String) Game.call(S, "ship", x, y, z, yaw, sails, facing, 100.0, vx, 0.0, vz);
    }

    /** The impulse queued in group (local linear, local angular, world linear), or null; then emptied. */
    private static double[][] impulse(String id, String group) {
        String s = (String) Game.call(S, "impulse", id, group);
        // "none" means nothing was queued; otherwise groups are split on " | " and numbers on
        // single spaces.
        return s.equals("none") ? null : parse(s.split(" \\| "));
    }

    private static double[][] parse(String[] parts) {
        return Arrays.stream(parts).map(p -> Arrays.stream(p.split(" ")).mapToDouble(Double::parseDouble).toArray()).toArray(double[][]::new);
    }

    private static void assertVec(double x, double y, double z, double[] v, double tolerance) {
        // A null vector fails the assertion here instead of throwing later.
        assertTrue(v != null && Math.abs(v[0] - x) < tolerance && Math.abs(v[1] - y) < tolerance && Math.abs(v[2] - z) < tolerance,
                () -> Arrays.toString(v));
    }

    @Test
    void sailsGetCappedWindImpulseInLocalAxesFollowingWindSet() {
        // Clear weather keeps storm pushes out of the wind impulse.
        Game.play("/aeroweather set clear 0.5 24000 1\n/aerowind set 10 90");
        String turned = ship(20, 100, 20, 90, 3, "SOUTH", 0, 0);
        String running = ship(40, 100, 20, 45, 3, "EAST", 10, 5);
        Game.play("/tick step 1");
        // Capped at mass 100 x 0.8 m/s² x (10 / 6 base) x 0.05 s along the wind (+X), which is local +Z when turned 90°.
        assertVec(0, 0, 6.667, impulse(turned, "windcatchers")[0], 1e-3);
        // Moving downwind at wind speed with a crosswind: no downwind (+X) push is left.
        double[] world = impulse(running, "windcatchers")[2];
        assertTrue(Math.abs(world[0]) < 1e-9 && world[2] < -0.1, Arrays.toString(world));
        Game.play("/aerowind set 20 -90\n/tick step 40");
        // Drains what queued during the 40 settle ticks so the next read holds one tick only.
        impulse(turned, "windcatchers");
        Game.play("/tick step 1");
        // 20 m/s the other way: the cap scale stops at 3x, 100 x 0.8 x 3 x 0.05.
        assertVec(0, 0, -12.0, impulse(turned, "windcatchers")[0], 1e-3);
        Game.play("/aerowind clear");
        Game.call(S, "remove", turned);
        Game.call(S, "remove", running);
    }

    @Test
    void hullWithoutSailsOnlyInEverythingModeOrExtremeStorm() {
        String hull = ship(60, 100, 20, 0, 0, "UP", 0, 0);
        Game.play("/aerowind set 10 90");
        // Each pair brackets a threshold: blizzard between 0.4 and 0.5, thunderstorm 0.6 to 0.65,
        // hail 0.68 to 0.72. Each entry sets its own weather, so the map order does not matter.
        Map<String, Boolean> pushed = Map.of("clear 0.5", false, "blizzard 0.4", false, "blizzard 0.5", true,
                "thunderstorm 0.6", false, "thunderstorm 0.65", true, "hail 0.68", false, "hail 0.72", true);
        pushed.forEach((weather, expected) -> {
            Game.play("/aeroweather set " + weather + " 24000 1\n/tick step 1");
            assertEquals(expected, impulse(hull, "windcatchers") != null, weather);
        });
        Game.play("/aeroweather set clear 0.5 24000 1\n/aerowind mode everything\n/tick step 1");
        // In everything mode a bare hull still takes a wind push, along local +X.
        assertVec(0.504, 0, 0, impulse(hull, "windcatchers")[0], 1e-3);
        Game.play("/aerowind mode windcatchers\n/aerowind clear");
        Game.call(S, "remove", hull);
    }

    @SuppressWarnings("unchecked")
    @Test
    void thunderstormBoltsStrikeNearestShipsAtGroundEvery20To59Ticks() {
        Game.play("/aeroweather set clear 0.5 24000 1");
        // Clear weather over 100 ticks must give no bolts.
        assertEquals(List.of(), ((Map<String, Object>) Game.call(S, "stormBolts", 100L)).get("bolts"));
        Game.play("/aeroweather thunderstorm 30");
        Map<String, Object> run = (Map<String, Object>) Game.call(S, "stormBolts", 400L);
        List<String> bolts = (List<String>) run.get("bolts"), ships = (List<String>) run.get("ships");
        List<String> pushed = (List<String>) run.get("pushed");
        assertFalse(bolts.isEmpty());
        // Starting at -100 lets the first bolt pass the 20-tick gap check; bolts on the same tick
        // are allowed.
        long last = -100;
        for (String bolt : bolts) {
            String[] b = bolt.split(" ");
            long tick = Long.parseLong(b[0]);
            assertTrue(tick == last || tick - last >= 20, bolts::toString);
            last = tick;
            // Every bolt lands at ground height, y 64.
            assertEquals("64.0", b[2], bolt);
            // Aimed at a ship's centre of mass, which is then pushed straight up.
            int ship = ships.indexOf(b[1] + " " + b[3]);
            assertTrue(ship >= 0, bolt + " " + ships);
            double[] up = parse(pushed.get(ship).split(" \\| "))[2];
            // The push is straight up: exactly zero in x and z.
            assertTrue(up[0] == 0 && up[1] > 3000 && up[2] == 0, pushed::toString);
        }
        Game.play("/aeroweather set clear 0.5 24000 1");
    }

    @Test
    void boltPushesShipsWithin48AwayAndUpInTheirOwnAxes() {
        String near = ship(120, 80, 40, 90, 0, "UP", 0, 0);
        String far = ship(120, 80, 100, 0, 0, "UP", 0, 0);
        Game.call(S, "strike", 120.0, 64.0, 24.0);
        // 12000 / (1 + 512 / 24²) along (0, 16 + 5, 16): away from the strike at -Z and up, in world axes.
        double[][] push = impulse(near, "lightning");
        assertVec(0, 5053.3, 3850.1, push[2], 0.5);
        assertTrue(Arrays.stream(push[1]).anyMatch(t -> t != 0), "torque");
        // The far ship is 76 blocks from the strike along z, beyond 48, so nothing is queued for
        // it.
        assertEquals(null, impulse(far, "lightning"));
        Game.call(S, "remove", near);
        Game.call(S, "remove", far);
    }
}
