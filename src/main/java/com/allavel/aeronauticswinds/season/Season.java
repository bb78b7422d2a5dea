/*
 * Defines the four seasons in a fixed cycle, each carrying constant per-season values that callers
 * read through plain getters. The declaration order is the calendar order: next and previous step
 * through it by ordinal, wrapping at both ends. isWarm and isCold split the seasons into two
 * halves, and getOpposite pairs each season with the one two steps away.
 */
package com.allavel.aeronauticswinds.season;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/**
 * The four seasons.
 *
 * <p>Each season carries the per-season constants used by the rest of the mod:
 * the display name and icon, the temperature shift, the precipitation
 * and storm multipliers, the foliage and grass colors, and the daylight factor.
 */
public enum Season {

    /**
     * Arguments are, in order: display name, icon, chat color, temperature shift in °C,
     * precipitation multiplier, storm multiplier, foliage color, grass color and daylight factor.
     * Reordering these constants changes what next and previous return.
     */
    SPRING("Spring",   "🌸", ChatFormatting.GREEN,  +4.0,  1.25, 0.80, 0x7CD858, 0x88F066, 0.85),
    SUMMER("Summer",   "☀️", ChatFormatting.GOLD,  +16.0, 0.75, 1.40, 0x62B838, 0x9CE848, 1.10),
    AUTUMN("Autumn",   "🍂", ChatFormatting.RED,    -2.0,  1.30, 1.10, 0xD46820, 0xBF983A, 0.90),
    WINTER("Winter",   "❄️", ChatFormatting.AQUA,  -22.0,  1.10, 0.40, 0xFFFFFF, 0xE0ECF5, 0.70);

    private final String displayName;
    private final String icon;
    private final ChatFormatting formatting;
    private final double temperatureDeltaC;
    private final double precipitationMultiplier;
    private final double stormMultiplier;
    private final int foliageColor;
    private final int grassColor;
    private final double dayLightFactor;

    Season(String displayName, String icon, ChatFormatting formatting,
           double temperatureDeltaC, double precipitationMultiplier, double stormMultiplier,
           int foliageColor, int grassColor, double dayLightFactor) {
        this.displayName = displayName;
        this.icon = icon;
        this.formatting = formatting;
        this.temperatureDeltaC = temperatureDeltaC;
        this.precipitationMultiplier = precipitationMultiplier;
        this.stormMultiplier = stormMultiplier;
        this.foliageColor = foliageColor;
        this.grassColor = grassColor;
        this.dayLightFactor = dayLightFactor;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getIcon() {
        return icon;
    }

    public ChatFormatting getFormatting() {
        return formatting;
    }

    public double getTemperatureDeltaC() {
        return temperatureDeltaC;
    }

    public double getPrecipitationMultiplier() {
        return precipitationMultiplier;
    }

    public double getStormMultiplier() {
        return stormMultiplier;
    }

    public int getFoliageColor() {
        return foliageColor;
    }

    public int getGrassColor() {
        return grassColor;
    }

    public double getDayLightFactor() {
        return dayLightFactor;
    }

    /**
     * Joins the icon and display name with one space and applies the season's chat color to the
     * whole text.
     */
    public Component getFormattedName() {
        return Component.literal(icon + " " + displayName).withStyle(formatting);
    }

    public Season next() {
        Season[] vals = values();
        // The modulo wraps the last season back to the first: WINTER has ordinal 3, so (3 + 1) % 4
        // = 0 gives SPRING.
        return vals[(ordinal() + 1) % vals.length];
    }

    public Season previous() {
        Season[] vals = values();
        // Adding the length before subtracting keeps the index non-negative: SPRING gives (0 + 4 -
        // 1) % 4 = 3, which is WINTER.
        return vals[(ordinal() + vals.length - 1) % vals.length];
    }

    /**
     * isWarm and isCold are complements, so every season is exactly one of them.
     */
    public boolean isWarm() {
        return this == SPRING || this == SUMMER;
    }

    public boolean isCold() {
        return this == AUTUMN || this == WINTER;
    }

    public Season getOpposite() {
        // The switch has no default, so a new constant makes it fail to compile until that
        // constant gets a case.
        return switch (this) {
            case SPRING -> AUTUMN;
            case SUMMER -> WINTER;
            case AUTUMN -> SPRING;
            case WINTER -> SUMMER;
        };
    }
}
