package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.compat.WindmillWindcatchers;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;
import com.simibubi.create.content.contraptions.bearing.WindmillBearingBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Adjusts the stress capacity added by Windmill Bearings:
 *
 * <ul>
 *   <li>no Windcatchers and no Create sails → unchanged;</li>
 *   <li>Windcatchers present → capacity scaled by the Windcatcher count and capped;</li>
 *   <li>only ordinary Create sails present → zero capacity.</li>
 * </ul>
 *
 * <p>The mixin uses {@code require=0} so a missing target method doesn't fail startup.
 */
@Mixin(value = KineticBlockEntity.class, remap = false)
public abstract class MixinWindmillStressCapacity {

    @ModifyReturnValue(
            method = "calculateAddedStressCapacity",
            at = @At("RETURN"),
            require = 0
    )
    private float aeronauticswinds$windcatcherCapacity(float original) {
        // The injection applies to every kinetic block entity, so anything other than a windmill
        // bearing passes through untouched.
        if (!((Object) this instanceof WindmillBearingBlockEntity bearing)) return original;
        Level level = bearing.getLevel();
        if (level == null) return original;

        WindmillWindcatchers.SailCounts counts =
                WindmillWindcatchers.inspect(bearing, level.getGameTime());
        int wc = counts.windcatchers();
        // With no Windcatchers, any ordinary sail drops capacity to zero, while a bearing with
        // neither keeps the value it had.
        if (wc <= 0) {
            if (counts.createSails() > 0) {
                return 0.0F;
            }
            return original;
        }
        // Each Windcatcher beyond the first adds the configured fraction of the base capacity.
        double capacity = original;
        double unitBonus = WindsConfig.COMMON.windmillSuPerWindcatcher.get();
        // A configured value of 0.65 is treated as 0.55.
        if (Math.abs(unitBonus - 0.65D) < 1.0E-6D) unitBonus = 0.55D;
        // A single Windcatcher adds nothing; with 4 Windcatchers and a bonus of 0.55 the capacity
        // is multiplied by 2.65.
        double areaBonus = Math.max(0, wc - 1) * unitBonus;
        capacity *= 1.0D + areaBonus;

        // Cap the capacity, dividing the configured maximum by the local wind speed (at least 1).
        double cap = WindsConfig.COMMON.windmillMaxStressCapacity.get();
        double windSpeed = WindsSim.forLevel(level)
                .sample(level, bearing.getBlockPos().getX() + 0.5,
                        bearing.getBlockPos().getY() + 0.5,
                        bearing.getBlockPos().getZ() + 0.5)
                .wind().length();
        // The cap shrinks as wind rises above 1, so with a cap of 1024 and wind 4 the result is at
        // most 256; wind below 1 leaves the full cap.
        return (float) Math.min(capacity, cap / Math.max(1.0D, windSpeed));
    }
}
