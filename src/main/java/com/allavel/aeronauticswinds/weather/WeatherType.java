/*
 * Lists every weather kind the regions can produce, each with a display name, an opaque ARGB
 * colour, a gust value and a speed multiplier. Predicate methods sort the kinds into overlapping
 * families such as wet, frozen or stormy.
 */
package com.allavel.aeronauticswinds.weather;

import net.minecraft.network.chat.Component;

/**
 * Weather types with display name, colour, gust strength and speed multiplier.
 */
public enum WeatherType {
    /**
     * Colours are 0xAARRGGBB with full alpha, and the cloud properties take the red, green and
     * blue bytes from them. Fog and mist carry negative gust, and calm has a speed multiplier of
     * zero.
     */
    NONE          ("Calm",          0xFFF0F4FF,  0.0, 0.0),
    CLEAR         ("Clear",         0xFFE8F4FF,  0.0, 1.0),
    BREEZE        ("Breeze",        0xFFD0E8F8,  0.05, 1.1),
    OVERCAST      ("Overcast",      0xFFC8D0D8,  0.02, 0.85),
    CLOUDY        ("Cloudy",        0xFFD8DEE8,  0.05, 0.9),
    WINDY         ("Windy",         0xFFC8E0F0,  0.1, 1.3),
    DRIZZLE       ("Drizzle",       0xFFBCC8D8,  0.15, 0.9),
    LIGHT_RAIN    ("Light Rain",    0xFFB0BCC8,  0.2, 0.95),
    RAIN          ("Rain",          0xFFAAB8C8,  0.25, 1.0),
    STORM         ("Storm",         0xFF708090,  0.6, 1.8),
    FOG           ("Fog",           0xFFC0C4CC,  -0.2, 0.35),
    HEATWAVE      ("Heatwave",      0xFFF2C77A,  0.0, 0.7),
    SNOW          ("Snow",          0xFFEAF0F8,  0.2, 0.85),
    BLIZZARD      ("Blizzard",      0xFFD0DAEC,  0.7, 2.0),
    THUNDERSTORM  ("Thunderstorm",  0xFF5A6878,  0.8, 2.2),
    HAIL          ("Hail",          0xFFC0D0E0,  0.5, 1.4),
    MIST          ("Mist",          0xFFD4D8DC,  -0.1, 0.4),
    SANDSTORM     ("Sandstorm",     0xFFD8B878,  0.4, 1.9),
    MONSOON       ("Monsoon",       0xFF8090A0,  0.7, 1.6);

    private final Component name;
    private final int color;
    private final double gust;
    private final double speedMul;

    private WeatherType(String name, int color, double gust, double speedMul) {
        // The name is a literal component, shown as written rather than translated.
        this.name = Component.literal(name);
        this.color = color;
        this.gust = gust;
        this.speedMul = speedMul;
    }

    public Component getName() { return name; }
    public int getColor() { return color; }
    public double getGust() { return gust; }
    public double getSpeedMul() { return speedMul; }

    /**
     * The families overlap: STORM is both wet and stormy, BLIZZARD is frozen and stormy, and
     * SANDSTORM is hot and sandy; MONSOON and HAIL are not stormy.
     */
    public boolean isWet() {
        return this == DRIZZLE || this == LIGHT_RAIN || this == RAIN || this == STORM
            || this == THUNDERSTORM || this == MONSOON;
    }
    public boolean isFrozen() {
        return this == SNOW || this == BLIZZARD || this == HAIL;
    }
    public boolean isStormy() {
        return this == STORM || this == BLIZZARD || this == THUNDERSTORM;
    }
    public boolean isFoggy() {
        return this == FOG || this == MIST;
    }
    public boolean isHot() {
        return this == HEATWAVE || this == SANDSTORM;
    }
    public boolean isSandy() {
        return this == SANDSTORM;
    }
}
