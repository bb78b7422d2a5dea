package com.allavel.aeronauticswinds.sky;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.wind.WindSample;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Wind integration for Immersive Aircraft vehicles.
 *
 * <p>Looks up {@code immersive_aircraft.entity.VehicleEntity} by reflection so the
 * dependency isn't compile-linked. If the class isn't present the lookup fails
 * once and this handler does nothing from then on.
 *
 * <p>The wind push reads the current {@code getDeltaMovement()}, nudges it toward
 * the wind vector, then writes the corrected value back with {@code setDeltaMovement}.
 */
public final class ImmersiveAircraftWind {

    private static volatile boolean checked = false;
    private static volatile Class<?> vehicleClass = null;
    private static volatile boolean enabled = false;

    private ImmersiveAircraftWind() {}

    public static void onEntityTick(EntityTickEvent.Pre event) {
        // Both the general sky-entity-wind toggle and the Immersive Aircraft toggle must be on.
        if (!WindsConfig.COMMON.enableSkyEntityWind.get()) return;
        if (!WindsConfig.COMMON.enableImmersiveAircraftWind.get()) return;

        Entity entity = event.getEntity();
        Level level = entity.level();
        // Wind is applied on the server only; client ticks return before the reflection lookup
        // runs.
        if (level.isClientSide()) return;

        ensureChecked();
        // When the class was not found, enabled stays false and every later tick returns here.
        if (!enabled || vehicleClass == null) return;
        if (!vehicleClass.isInstance(entity)) return;

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        Vec3 pos = entity.position();
        WindSample s = sim.sample(level, pos.x, pos.y + entity.getBbHeight() * 0.5, pos.z);
        Vec3 wind = new Vec3(s.wind().x, s.wind().y, s.wind().z);
        double windSpeed = wind.length();
        // Samples below 0.3 leave the vehicle's velocity untouched.
        if (windSpeed < 0.3) return;

        // Light-medium drag toward wind vector, including its vertical component.
        double drag = 0.025 * WindsConfig.COMMON.skyEntityWindFactor.get();
        Vec3 vel = entity.getDeltaMovement();
        Vec3 rel = wind.subtract(vel);
        Vec3 accel = rel.scale(drag);
        entity.setDeltaMovement(vel.add(accel));
    }

    private static void ensureChecked() {
        if (checked) return;
        // Double-checked locking: the volatile fields let the unlocked read see a finished result,
        // and the lock keeps Class.forName to a single call.
        synchronized (ImmersiveAircraftWind.class) {
            if (checked) return;
            try {
                vehicleClass = Class.forName("immersive_aircraft.entity.VehicleEntity");
                enabled = true;
                AeronauticsWinds.LOGGER.info("Immersive Aircraft detected — wind integration enabled.");
            } catch (ClassNotFoundException ignored) {
                enabled = false;
            }
            // Set last, so a thread that sees checked as true also sees the final vehicleClass and
            // enabled values.
            checked = true;
        }
    }
}
