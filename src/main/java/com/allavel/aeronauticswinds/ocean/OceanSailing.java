package com.allavel.aeronauticswinds.ocean;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.wind.WindSample;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Boats in or on water receive a small wind impulse every tick, scaled by
 * the local wind and the configured boat wind factor.
 */
public final class OceanSailing {
    private OceanSailing() {}

    public static void onEntityTick(EntityTickEvent.Pre event) {
        Entity e = event.getEntity();
        if (!WindsConfig.COMMON.enableOceanSailing.get()) return;

        // Boats in water — simple wind nudge
        if (e instanceof Boat boat) {
            Level level = e.level();
            // isOnWaterSurface already returns true when the boat is in water, so this only passes
            // for boats in water or directly above a water block.
            if (!boat.isInWater() && !isOnWaterSurface(boat)) return;

            WindsSim.Simulation sim = WindsSim.forLevel(level);
            Vec3 pos = boat.position();
            WindSample s = sim.sample(level, pos.x, pos.y + 0.5, pos.z);
            Vec3 wind = new Vec3(s.wind().x, s.wind().y, s.wind().z);
            double speed = wind.length();
            // Near-zero wind adds nothing worth applying, so skip the velocity write.
            if (speed < 1e-4) return;

            // The nudge grows linearly with wind speed; the vertical part is damped.
            double factor = WindsConfig.COMMON.boatWindFactor.get();
            // With factor 1 and wind (2, 0, 1), the boat gains (0.024, 0, 0.012) per tick; the
            // change adds up every tick rather than being capped.
            double impulse = 0.012 * factor;
            Vec3 vel = boat.getDeltaMovement();
            boat.setDeltaMovement(vel.add(wind.x * impulse, wind.y * impulse * 0.3, wind.z * impulse));
        }
    }

    private static boolean isOnWaterSurface(Boat boat) {
        return boat.isInWater() || boat.level().getFluidState(boat.blockPosition().below()).is(FluidTags.WATER);
    }
}
