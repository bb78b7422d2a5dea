package com.allavel.aeronauticswinds.client;

/**
 * Per-biome visual tints and multipliers: fog and cloud tints, fog density,
 * wind sound pitch and related surface effects.
 */
public record BiomeVisualProfile(
        // Tint applied to fog color (0xRRGGBB; null = no tint).
        Integer fogTint,
        // Tint applied to cloud color blend (0xRRGGBB; null = no tint).
        Integer cloudTint,
        // Multiplier applied to fog distance (1.0 = vanilla).
        float fogMultiplier,
        // Pitch adjustment for the wind sound.
        float windPitchModifier,
        // Snow accumulation rate in biome (0.0 = no snow).
        float snowAccumRate,
        // Frost spread factor.
        float frostSpread,
        // Leaf scatter probability.
        float leafScatter,
        // Water disturbance factor.
        float waterDisturbance,
        // Light tint applied to ambient light.
        int ambientLightTint
) {

    /**
     * This is the neutral profile: no tints, fog distance unchanged (1.0), and every effect at
     * zero. The ambient tint is all bits set.
     */
    public static final BiomeVisualProfile EMPTY = new BiomeVisualProfile(
            null, null, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0xFFFFFFFF
    );
}
