// Stand-in for Minecraft's Biome: base temperature and precipitation.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public class Biome {
    private final float baseTemperature;
    private final boolean hasPrecipitation;

    public Biome(float baseTemperature, boolean hasPrecipitation) {
        this.baseTemperature = baseTemperature;
        this.hasPrecipitation = hasPrecipitation;
    }

    public float getBaseTemperature() { return baseTemperature; }

    public boolean hasPrecipitation() { return hasPrecipitation; }

    public Precipitation getPrecipitationAt(BlockPos pos) {
        if (!hasPrecipitation) return Precipitation.NONE;
        // Ignores pos; Minecraft uses the height-adjusted temperature there, so high ground can
        // snow.
        return baseTemperature < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation { NONE, RAIN, SNOW }
}
