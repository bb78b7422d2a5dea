package com.allavel.aeronauticswinds.season;

import java.util.Locale;

import net.minecraft.network.chat.Component;

/**
 * Immutable snapshot of a world's seasonal state.
 */
public record SeasonData(
    Season season,
    SeasonPhase phase,
    double seasonProgress, // Progress through the current season
    double yearProgress, // Progress through the current year
    int dayOfSeason, // Current day within this season
    int daysInSeason, // Length of this season in days
    long currentYear, // Elapsed year count
    SeasonData.Hemisphere hemisphere,
    double temperatureOffsetC,
    int foliageColor,
    int grassColor,
    String syncedModSource
) {
    /**
     * Constructor that defaults the synced mod source to null.
     */
    public SeasonData(
        Season season,
        SeasonPhase phase,
        double seasonProgress,
        double yearProgress,
        int dayOfSeason,
        int daysInSeason,
        long currentYear,
        Hemisphere hemisphere,
        double temperatureOffsetC,
        int foliageColor,
        int grassColor
    ) {
        // A null source marks the data as local, so isSyncedWithExternalMod returns false.
        this(season, phase, seasonProgress, yearProgress, dayOfSeason, daysInSeason, currentYear, hemisphere, temperatureOffsetC, foliageColor, grassColor, null);
    }

    /** Hemisphere or climate belt the season data applies to. */
    public enum Hemisphere {
        NORTHERN("Northern Hemisphere"),
        SOUTHERN("Southern Hemisphere"),
        TROPICAL("Equatorial Belt");

        private final String displayName;

        Hemisphere(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    /**
     * Checks if this data's seasonal state is synced from an external mod.
     */
    public boolean isSyncedWithExternalMod() {
        // An empty string is treated the same as null.
        return syncedModSource != null && !syncedModSource.isEmpty();
    }

    public Component getFormattedDescription() {
        String base = season.getIcon() + " " + phase.getDisplayName() + " " + season.getDisplayName();
        if (isSyncedWithExternalMod()) {
            base += " (" + syncedModSource + ")";
        }
        return Component.literal(base)
            .withStyle(season.getFormatting());
    }

    public String getCalendarString() {
        if (isSyncedWithExternalMod()) {
            // When synced, the year is left out of the string because the year count comes from
            // local state.
            return String.format(Locale.ROOT, "Day %d of %d (Synced: %s)", dayOfSeason, daysInSeason, syncedModSource);
        }
        return String.format(Locale.ROOT, "Day %d of %d (Year %d)", dayOfSeason, daysInSeason, currentYear);
    }
}
