package com.allavel.aeronauticswinds.season;

/**
 * Phase within a season — 3 divisions of the season's duration.
 */
public enum SeasonPhase {
    /** First third of the season (0.0–0.333). */
    EARLY("Early", 0.0, 0.333),
    /** Mid-season (0.333–0.666). */
    MID("Mid", 0.333, 0.666),
    /** Last third of the season (0.666–1.0). */
    LATE("Late", 0.666, 1.0);

    private final String displayName;
    private final double progressStart;
    private final double progressEnd;

    /**
     * Each phase covers about a third of a season. The override path reads progressStart as the
     * start of its band.
     */
    SeasonPhase(String displayName, double progressStart, double progressEnd) {
        this.displayName = displayName;
        this.progressStart = progressStart;
        this.progressEnd = progressEnd;
    }

    public String getDisplayName() { return displayName; }
    public double getProgressStart() { return progressStart; }
    public double getProgressEnd() { return progressEnd; }

    /**
     * Resolve phase from a progress value 0..1.
     * @param seasonProgress progress within the season
     * @return phase enum matching the progress band
     */
    public static SeasonPhase fromProgress(double seasonProgress) {
        // The upper clamp keeps a progress of exactly 1.0 in LATE. The thresholds are 0.3333 and
        // 0.6666, which differ slightly from the stored bounds of 0.333 and 0.666.
        double clamped = Math.max(0.0, Math.min(0.9999, seasonProgress));
        if (clamped < 0.3333) return EARLY;
        if (clamped < 0.6666) return MID;
        return LATE;
    }
}
