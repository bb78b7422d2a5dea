package com.allavel.aeronauticswinds.season;

import com.allavel.aeronauticswinds.compat.ExternalSeasonCompat;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.util.Noise3D;

import net.minecraft.world.level.Level;

/**
 * Season manager — produces the seasonal state for a position and game time.
 *
 * Holds optional {@link SeasonOverride} state and provides a {@link #sample} method that
 * consumes a {@link Level}, position, and game-time to produce a {@link SeasonData} record
 * on every call.
 *
 * <p><b>Resolution order per call:</b>
 * <ol>
 *   <li>If seasons are disabled → return fixed mid-summer data</li>
 *   <li>If override is active (not yet expired) → return override data (microclimate skipped)</li>
 *   <li>If an external season mod is preferred and available → return its data</li>
 *   <li>Else → sample x,z microclimate noise; apply to game-day continuum; classify</li>
 * </ol>
 *
 * <p>Microclimate noise is seeded via {@code seed XOR 0x5EAC091C}.
 */
public final class SeasonManager {

    private final long seed;
    private final Noise3D microclimateNoise;
    private SeasonOverride activeOverride = null;

    /**
     * Construct a manager for the given world seed.
     *
     * @param seed world/dimension seed
     */
    public SeasonManager(long seed) {
        this.seed = seed;
        // The fixed XOR keeps the microclimate noise from matching other noise built from the same
        // world seed, while staying reproducible for that seed.
        this.microclimateNoise = new Noise3D(seed ^ 0x5EAC091CL);
    }

    /**
     * Runtime override record for commands/overrides.
     * @param season forced season
     * @param phase forced phase
     * @param expireTick game-time tick when override expires
     */
    public record SeasonOverride(Season season, SeasonPhase phase, long expireTick) {}

    /**
     * Set a runtime override until the specified expire tick.
     * @param season forced season
     * @param phase forced phase
     * @param durationTicks how many ticks to hold the override
     * @param currentTick current game-time tick
     */
    public void setOverride(Season season, SeasonPhase phase, int durationTicks, long currentTick) {
        // The override lasts through tick currentTick + durationTicks - 1, because sample treats
        // time equal to expireTick as expired. A zero or negative duration expires at once.
        this.activeOverride = new SeasonOverride(season, phase, currentTick + durationTicks);
    }

    /**
     * Clear any active override.
     */
    public void clearOverride() {
        this.activeOverride = null;
    }

    public SeasonOverride getOverride() {
        return this.activeOverride;
    }

    /**
     * Sample season data at a world position and time.
     *
     * @param level the world level
     * @param x world X coordinate
     * @param y world Y coordinate
     * @param z world Z coordinate
     * @param time game-time in ticks
     * @return seasonal snapshot
     */
    public SeasonData sample(Level level, double x, double y, double z, long time) {
        // Check master toggle
        boolean seasonsEnabled = true;
        try {
            if (WindsConfig.COMMON != null && WindsConfig.COMMON.enableSeasons != null) {
                seasonsEnabled = WindsConfig.COMMON.enableSeasons.get();
            }
        } catch (Throwable ignored) {
        }
        
        if (!seasonsEnabled) {
            return new SeasonData(
                Season.SUMMER, SeasonPhase.MID, 0.5, 0.375, 3, 6, 1L,
                SeasonData.Hemisphere.NORTHERN, 0.0, Season.SUMMER.getFoliageColor(), Season.SUMMER.getGrassColor());
        }

        // Active override
        if (activeOverride != null) {
            // An expired override is cleared lazily here, so getOverride can still return a stale
            // record until the next sample call.
            if (time < activeOverride.expireTick) {
                int daysPerSeason = getDaysPerSeason();
                // The override has no real progress, so it uses about the middle of the forced
                // phase, e.g. MID gives 0.333 + 0.166 = 0.499.
                double prog = activeOverride.phase.getProgressStart() + 0.166; // mid-phase
                double yearProg = (activeOverride.season.ordinal() + prog) / 4.0;
                int dayOfSeason = (int) Math.floor(prog * daysPerSeason) + 1;
                double tempOffset = computeTemperatureOffset(activeOverride.season, prog, 
                    SeasonData.Hemisphere.NORTHERN, 1.0);
                int foliage = interpolateColor(
                    activeOverride.season.getFoliageColor(),
                    activeOverride.season.next().getFoliageColor(),
                    prog);
                int grass = interpolateColor(
                    activeOverride.season.getGrassColor(),
                    activeOverride.season.next().getGrassColor(),
                    prog);

                return new SeasonData(
                    activeOverride.season, activeOverride.phase, prog, yearProg, dayOfSeason,
                    daysPerSeason, 1L, SeasonData.Hemisphere.NORTHERN, tempOffset,
                    foliage, grass, "Command Override");
            } else {
                // Expired override
                activeOverride = null;
            }
        }

        // External season compatibility
        if (level != null) {
            boolean preferExternal = true;
            try {
                if (WindsConfig.COMMON != null && WindsConfig.COMMON.preferExternalSeasons != null) {
                    preferExternal = WindsConfig.COMMON.preferExternalSeasons.get();
                }
            } catch (Throwable ignored) {}
            if (preferExternal) {
                // A null result means no external season source is available, and resolution falls
                // through to the built-in calendar.
                var ext = ExternalSeasonCompat.sample(level);
                if (ext != null) {
                    Season season = ext.season();
                    SeasonPhase phase = ext.phase();
                    double prog = ext.seasonProgress();
                    double yearProg = ext.yearProgress();
                    int dayOfSeason = ext.dayOfSeason();
                    int daysInSeason = ext.daysPerSeason();
                    // External data has no position, so it is always treated as northern with full
                    // amplitude.
                    double tempOffset = computeTemperatureOffset(season, prog, SeasonData.Hemisphere.NORTHERN, 1.0);
                    int foliage = interpolateColor(season.getFoliageColor(), season.next().getFoliageColor(), prog);
                    int grass = interpolateColor(season.getGrassColor(), season.next().getGrassColor(), prog);

                    return new SeasonData(
                        season, phase, prog, yearProg, dayOfSeason, daysInSeason,
                        1L, SeasonData.Hemisphere.NORTHERN, tempOffset, foliage, grass, ext.modSource());
                }
            }
        }

        // Microclimate-blended dynamic seasons
        int daysPerSeason = getDaysPerSeason();
        int daysPerYear = daysPerSeason * 4;
        // One game day is 24000 ticks, so time 240000 gives continuousDays 10.0.
        double continuousDays = time / 24000.0;
        
        // Year numbering starts at 1 and is clamped so that negative time still reports year 1.
        long currentYear = Math.max(1L, (long) Math.floor(continuousDays / daysPerYear) + 1);

        // Hemisphere transition band half-width (blocks along Z)
        double hemiDist = 2000.0;
        try {
            if (WindsConfig.COMMON != null && WindsConfig.COMMON.hemisphereTransitionDistance != null) {
                hemiDist = WindsConfig.COMMON.hemisphereTransitionDistance.get();
            }
        } catch (Throwable ignored) {
        }

        double hemisphereShift = 0.0;
        SeasonData.Hemisphere hemisphere;
        double seasonalAmplitude = 1.0; // seasonal amplitude scale (tropics damped)

        // Z beyond the band is north when negative and south when positive. A zero or negative
        // hemiDist turns the tropical branch into a division by zero or an empty band.
        if (z < -hemiDist) {
            hemisphere = SeasonData.Hemisphere.NORTHERN;
            hemisphereShift = 0.0;
            seasonalAmplitude = 1.0;
        } else if (z > hemiDist) {
            hemisphere = SeasonData.Hemisphere.SOUTHERN;
            hemisphereShift = 0.5; // half a year out of phase with the north
            seasonalAmplitude = 1.0;
        } else {
            hemisphere = SeasonData.Hemisphere.TROPICAL;
            // The shift ramps linearly across the band, so seasons slide continuously from
            // northern timing to southern timing with no jump at the band edges.
            double t = (z + hemiDist) / (hemiDist * 2.0); // 0 (north) → 1 (south)
            hemisphereShift = t * 0.5;
            // Tropical band damps seasonal oscillation amplitude — distance from equator drives it
            double distFromEquator = Math.abs(z) / hemiDist;
            // Amplitude is 0.25 at z = 0 and rises smoothly to 1.0 at |z| = hemiDist, matching the
            // full value outside the band.
            seasonalAmplitude = 0.25 + 0.75 * smoothstep(0.0, 1.0, distFromEquator);
        }

        // Microclimate: regional shift of the season timing by up to ~0.6 day
        // Sample 2D FBM at (x*0.00008, z*0.00008) - campaign-scale variation
        double regionalShift = 0.6 * microclimateNoise.fbm(
            x * 0.00008,
            z * 0.00008,
            2, 2.0, 0.5
        );
        // Apply hemisphere shift by offsetting game-days into the year
        double positionalTime = continuousDays + regionalShift + hemisphereShift * daysPerYear;

        // Project into year/season domains
        double yearProgress = (positionalTime % daysPerYear) / daysPerYear;
        while (yearProgress < 0) yearProgress += 1.0;
        // The clamp guards against yearProgress rounding up to exactly 1.0, which would index past
        // WINTER's slot.
        int seasonIndex = (int) Math.floor(yearProgress * 4);
        seasonIndex = Math.max(0, Math.min(3, seasonIndex));
        Season season = Season.values()[seasonIndex];

        // Season progress 0..1 within the active 1/4 year and current phase
        double seasonProgress = yearProgress * 4.0 - seasonIndex;
        // seasonProgress falls in [0,1). For example, yearProgress 0.6 gives seasonIndex 2 and
        // progress 0.4, which is MID.
        SeasonPhase phase = SeasonPhase.fromProgress(seasonProgress);

        // Day within season [1..daysPerSeason]
        int dayOfSeason = (int) Math.floor(seasonProgress * daysPerSeason) + 1;
        // The clamp keeps the day in range even at floating-point edges.
        dayOfSeason = Math.max(1, Math.min(daysPerSeason, dayOfSeason));

        // Temperature offset — +18°C / -24°C seasonal range, scaled by amplitude
        double tempOffset = computeTemperatureOffset(season, seasonProgress, hemisphere, seasonalAmplitude);

        // Foliage colors — interpolate across season progress
        Season nextSeason = season.next();
        int foliageColor = interpolateColor(
            season.getFoliageColor(),
            nextSeason.getFoliageColor(),
            seasonProgress);
        int grassColor = interpolateColor(
            season.getGrassColor(),
            nextSeason.getGrassColor(),
            seasonProgress);

        return new SeasonData(
            season, phase, seasonProgress, yearProgress,
            dayOfSeason, daysPerSeason,
            currentYear, hemisphere, tempOffset,
            foliageColor, grassColor);
    }

    /** @return configured days per season */
    public int getDaysPerSeason() {
        try {
            if (WindsConfig.COMMON != null && WindsConfig.COMMON.daysPerSeason != null) {
                return WindsConfig.COMMON.daysPerSeason.get();
            }
        } catch (Throwable ignored) {
        }
        // This fallback applies when the config is not loaded or cannot be read, and it matches
        // the disabled-seasons data.
        return 6;
    }

    /**
     * Compute seasonal temperature offset based on season + progress.
     * Ranges from +18°C at mid-summer to -24°C at mid-winter; scaled by amplitude factor.
     */
    private double computeTemperatureOffset(Season season, double seasonProgress,
                                             SeasonData.Hemisphere hemisphere, double amplitude) {
        // Use a year-level sine for smooth transitions (peaks at mid summer = 0.375 of year)
        double totalProg = (season.ordinal() + seasonProgress) / 4.0;
        // With the shift of -0.125, the sine is zero at year progress 0.125 and 0.625, peaks at
        // 0.375 and bottoms out at 0.875.
        double angle = 2.0 * Math.PI * (totalProg - 0.125); // peak at 0.375 (mid-summer)
        double sineWave = Math.sin(angle); // -1..1
        double maxWarmth = 18.0;
        double maxChill = 24.0; // bias toward winter cooling
        double baseDelta;
        // Warm and cold halves use different scales, so the curve stays continuous at zero but is
        // not symmetric: -1 maps to -24 while +1 maps to +18.
        if (sineWave >= 0.0) {
            baseDelta = sineWave * maxWarmth;
        } else {
            baseDelta = sineWave * maxChill;
        }
        return baseDelta * amplitude;
    }

    private static double smoothstep(double edge0, double edge1, double x) {
        // The input is clamped to [0,1]. If edge0 equals edge1, the division produces NaN or
        // infinity.
        double t = Math.max(0.0, Math.min(1.0, (x - edge0) / (edge1 - edge0)));
        return t * t * (3.0 - 2.0 * t);
    }

    /**
     * Interpolate two RGB ints by smoothstep factor.
     */
    public static int interpolateColor(int colorA, int colorB, double t) {
        float factor = (float) Math.max(0.0, Math.min(1.0, t));
        // Easing the factor keeps colour changes slow near season boundaries. Alpha bits are
        // dropped, so the result is always 0x00RRGGBB.
        factor = factor * factor * (3.0f - 2.0f * factor); // smoothstep
        int rA = (colorA >> 16) & 0xFF, gA = (colorA >> 8) & 0xFF, bA = colorA & 0xFF;
        int rB = (colorB >> 16) & 0xFF, gB = (colorB >> 8) & 0xFF, bB = colorB & 0xFF;
        // The channel value is truncated toward zero rather than rounded, e.g. 10 + (11 - 10) *
        // 0.9 gives 10.
        int r = (int) (rA + (rB - rA) * factor);
        int g = (int) (gA + (gB - gA) * factor);
        int b = (int) (bA + (bB - bA) * factor);
        return (r << 16) | (g << 8) | b;
    }
}
