package com.allavel.aeronauticswinds.sky;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.wind.WindField;
import com.allavel.aeronauticswinds.wind.WindSample;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * Applies wind forces to airborne entities (arrows, projectiles, falling objects, etc.).
 * Entities on the ground, in water, or being ridden are NOT pushed.
 * Elytra-flying entities get lift behavior based on wind direction (updrafts,
 * downdrafts, crosswind). Other non-living entities use smoothed drag-based wind.
 *
 * <p>The wind factor comes from the {@code skyEntityWindFactor} config value.
 */
public final class SkyEntityWind {

    /**
     * Smoothed wind per entity to prevent jittery reactions from point samples. Keyed weakly by
     * the entity itself and synchronized, since the client and the integrated server tick their
     * entities on two threads.
     */
    private static final Map<Entity, double[]> smoothedWind = Collections.synchronizedMap(new WeakHashMap<>());

    /** Exponential moving average blend factor (0.0 = frozen, 1.0 = instant). */
    private static final double SMOOTH_FACTOR = 0.4;

    private SkyEntityWind() {}

    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (!WindsConfig.COMMON.enableSkyEntityWind.get()) return;

        Entity entity = event.getEntity();
        Level level = entity.level();

        // Only apply when entity is airborne
        if (entity.onGround() || entity.isInWater() || entity.isInFluidType()) return;

        // Don't apply to entities carrying passengers
        if (entity.isVehicle()) return;

        // Don't affect passengers
        if (entity.isPassenger()) return;

        // Don't affect creative (unless gliding on a WindRider), spectator or flying players
        if (entity instanceof Player player) {
            if ((player.isCreative() && !WindGliderManager.isGliding(player)) || player.isSpectator()) return;
            if (player.getAbilities().flying) return;
            if (!player.isFallFlying()) {
                // Non-gliding players near the bottom of the world are skipped
                double heightAboveGround = player.getY() - player.level().getMinBuildHeight();
                // Falling players within 3 blocks above the minimum build height are left alone.
                if (heightAboveGround < 3) return;
            }
        }

        // Living entities that aren't gliding are not pushed; a deployed WindRider glides in any
        // wind, so the calm and shelter cut-offs below do not apply to it.
        boolean windRider = entity instanceof LivingEntity glider && WindGliderManager.isGliding(glider);
        if (entity instanceof LivingEntity living && !living.isFallFlying() && !windRider) {
            // Not gliding: WindRiderFlight only drops its smoothed velocity, so the next glide starts afresh.
            WindRiderFlight.apply(living, Vec3.ZERO, living.getDeltaMovement(), null, 1.0);
            return;
        }

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        Vec3 pos = entity.position();
        WindSample s = sim.sample(level, pos.x, pos.y + entity.getBbHeight() * 0.5, pos.z);
        Vec3 rawWind = new Vec3(s.wind().x, s.wind().y, s.wind().z);
        double windSpeed = rawWind.length();
        if (windSpeed < 0.3 && !windRider) return;

        // Smooth wind sampling to prevent jittery reactions from sharp transitions
        // The first sample seeds the average, so a new entity starts from the raw wind instead of
        // ramping up from zero.
        double[] sw = smoothedWind.computeIfAbsent(entity, k -> new double[]{rawWind.x, rawWind.y, rawWind.z});
        // With SMOOTH_FACTOR 0.4, a jump from 0 to 10 gives 4, then 6.4, then 7.84 on later ticks.
        sw[0] += (rawWind.x - sw[0]) * SMOOTH_FACTOR;
        sw[1] += (rawWind.y - sw[1]) * SMOOTH_FACTOR;
        sw[2] += (rawWind.z - sw[2]) * SMOOTH_FACTOR;
        Vec3 wind = new Vec3(sw[0], sw[1], sw[2]);
        windSpeed = wind.length();
        // The check runs again because smoothing can pull the speed below 0.3 even when the raw
        // sample was above it.
        if (windSpeed < 0.3 && !windRider) return;

        // Compute shelter factor: reduce wind effect if entity is near solid blocks
        double shelterFactor = computeShelterFactor(level, entity.blockPosition());

        // Apply terrain shadow — reduce wind effect if terrain blocks the wind path
        double windDirLen = Math.sqrt(wind.x * wind.x + wind.z * wind.z);
        double shadowFactor = 1.0;
        // Terrain shadow needs a horizontal direction. Near-vertical wind skips it, which avoids
        // dividing by a tiny length.
        if (windDirLen > 0.1) {
            shadowFactor = WindField.terrainShadow(
                pos.x, pos.y, pos.z,
                wind.x / windDirLen, wind.z / windDirLen,
                (bx, bz) -> level.getHeight(Heightmap.Types.MOTION_BLOCKING, bx, bz)
            );
        }
        shelterFactor *= shadowFactor;

        // The shelter result is only 0.1, 0.4 or 1.0, so below 0.05 can be reached only when
        // terrain shadow pushes it down.
        if (shelterFactor < 0.05 && !windRider) return; // Fully sheltered — no wind

        Vec3 vel = entity.getDeltaMovement();

        if (windRider) {
            WindRiderFlight.apply((LivingEntity) entity, wind, vel, s, shelterFactor);
            return;
        }

        // Elytra-flying living entities get lift/updraft behavior
        if (entity instanceof LivingEntity living && living.isFallFlying()) {
            // Gliders skip the drag and damping below and use the elytra model instead.
            applyElytraWind(living, wind, windSpeed, vel, s, shelterFactor);
            return;
        }

        // Non-living entities use drag-based wind push
        Class<? extends Entity> cls = entity.getClass();
        double drag;
        // FallingBlockEntity is checked before Projectile, so the first matching branch sets the
        // drag.
        if (FallingBlockEntity.class.isAssignableFrom(cls)) {
            // Sand, gravel, etc.
            drag = 0.05;
        } else if (Projectile.class.isAssignableFrom(cls)) {
            // Arrows, tridents
            drag = 0.015;
        } else {
            // Default: dropped items and other entities — barely pushed
            drag = 0.010;
        }

        double factor = WindsConfig.COMMON.skyEntityWindFactor.get() * drag * shelterFactor;

        // Drag toward wind
        Vec3 rel = wind.subtract(vel);
        Vec3 accel = rel.scale(factor);

        // Damp the wind's push along and across the wind direction
        // to avoid violent jerking
        double dampFactor = 0.7; // Preserve 70% of the along-wind component, damp the rest
        // windSpeed is at least 0.3 here, so normalize() never works on a zero vector.
        double projSpeed = accel.dot(wind.normalize()) * dampFactor;
        Vec3 projected = wind.normalize().scale(projSpeed);
        Vec3 perp = accel.subtract(wind.normalize().scale(accel.dot(wind.normalize())));
        // Only the push is damped, so the entity keeps its own speed. A push of (1,0,0) with wind
        // along x adds (0.7,0,0).
        Vec3 newVel = vel.add(projected.add(perp.scale(0.85))); // Preserve 85% of perpendicular component

        // The smoothed wind is released once this entity is gone.
        entity.setDeltaMovement(newVel);
    }

    /**
     * Compute shelter factor by checking surrounding blocks.
     * Returns 0.1-1.0 where lower = more sheltered (indoors/tunnel).
     */
    private static double computeShelterFactor(Level level, BlockPos pos) {
        // Check a 3x3 area, 3 blocks tall from the entity's feet, for solid blocks
        int solid = 0;
        int total = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                for (int dy = 0; dy <= 2; dy++) {
                    total++;
                    // 27 blocks are checked, from the feet up to two blocks above them.
                    BlockState state = level.getBlockState(pos.offset(dx, dy, dz));
                    if (state.isSolidRender(level, pos.offset(dx, dy, dz))) solid++;
                }
            }
        }

        // More solid = more sheltered
        double coverage = (double) solid / total;
        // More than 16 of 27 solid blocks gives 0.1. From 9 to 16 gives 0.4.
        if (coverage > 0.6) return 0.1;   // Deep indoors/tunnel
        if (coverage > 0.3) return 0.4;   // Under overhang/near walls
        return 1.0;                         // Open sky
    }

    /**
     * Apply elytra-specific wind: weather-dependent lift and glide assistance.
     */
    private static void applyElytraWind(LivingEntity living, Vec3 wind, double windSpeed,
                                         Vec3 vel, WindSample s, double shelterFactor) {
        // Look direction (where the glider is pointed)
        Vec3 look = living.getLookAngle();

        // Factor scaled down for elytra flight
        double factor = WindsConfig.COMMON.skyEntityWindFactor.get() * 0.35 * shelterFactor;

        // Decompose wind into along-look and cross-look components
        double along = wind.dot(look);
        // This is the part of the wind perpendicular to the look direction, assuming a unit look
        // vector.
        Vec3 cross = wind.subtract(look.scale(along));

        // Along-look component: tailwind/headwind → speed assist or resistance
        Vec3 accel = look.scale(along * factor);

        // Cross-look component: crosswind → turning assist
        accel = accel.add(cross.scale(factor * 0.5));

        // Weather-dependent lift
        if (along < 0) {
            // Headwind gives lift
            double liftStrength = -along * factor * 0.4;

            // Hot weather gives stronger lift
            if (s.weather().isHot()) liftStrength *= 1.5;

            // At factor 1.0 in the open, along = -4 gives lift 4 × 0.35 × 0.4 = 0.56, or 0.84 in
            // hot weather.
            accel = accel.add(0, liftStrength, 0);
        }

        // Intense hot weather adds thermals
        if (s.weather().isHot() && s.intensity() > 0.3) {
            // Thermals and downdrafts are added without the shelter factor.
            accel = accel.add(0, s.intensity() * 0.04, 0);
        }

        // Intense stormy weather adds downdrafts
        if (s.weather().isStormy() && s.intensity() > 0.4) {
            accel = accel.add(0, -s.intensity() * 0.03, 0);
        }

        // Turbulence in storms with strong wind — random gusts
        if (s.weather().isStormy() && windSpeed > 5.0) {
            // The gust is between -0.01·windSpeed and +0.01·windSpeed. The same value is used for
            // x and z.
            double turb = (living.level().getRandom().nextDouble() - 0.5) * 0.02 * windSpeed;
            accel = accel.add(turb, turb * 0.5, turb);
        }

        living.setDeltaMovement(vel.add(accel));
    }
}
