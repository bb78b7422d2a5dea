package com.allavel.aeronauticswinds.util;

/**
 * Small math helpers shared by the wind, weather and instrument code.
 */
public final class AWMath {

    private static final String[] COMPASS = {
            "N", "NNE", "NE", "ENE", "E", "ESE", "SE", "SSE",
            "S", "SSW", "SW", "WSW", "W", "WNW", "NW", "NNW"
    };

    private AWMath() {}

    public static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }

    /**
     * If min exceeds max, the result is always min.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    /** Hermite step from 0 at {@code edge0} to 1 at {@code edge1}. */
    public static double smoothstep(double edge0, double edge1, double x) {
        // Equal edges would divide by zero, so this returns a hard step at the edge instead.
        if (edge1 == edge0) return x < edge0 ? 0.0 : 1.0;
        double t = clamp((x - edge0) / (edge1 - edge0), 0.0, 1.0);
        return t * t * (3.0 - 2.0 * t);
    }

    /** Bearing in degrees [0, 360) of a horizontal vector: 0 points along +Z, 90 along +X. */
    public static double bearingFromXZ(double x, double z) {
        double deg = Math.toDegrees(Math.atan2(x, z));
        return deg < 0.0 ? deg + 360.0 : deg;
    }

    /** Sixteen-point compass name of a bearing in degrees. */
    public static String bearingToCompass(double bearingDeg) {
        // The double modulo maps negatives into [0, 360): -10 becomes 350.
        double wrapped = ((bearingDeg % 360.0) + 360.0) % 360.0;
        // Rounding can reach 16, which wraps to N: 350 / 22.5 = 15.6 rounds to 16, and 16 % 16 =
        // 0.
        return COMPASS[(int) Math.round(wrapped / 22.5) % COMPASS.length];
    }

    /** Wraps an angle in degrees into [-180, 180). */
    public static double wrapDegrees(double deg) {
        // 180 comes out as -180, so the upper bound stays open.
        double wrapped = ((deg + 180.0) % 360.0 + 360.0) % 360.0;
        return wrapped - 180.0;
    }
}
