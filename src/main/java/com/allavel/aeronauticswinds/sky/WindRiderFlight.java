package com.allavel.aeronauticswinds.sky;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.wind.WindSample;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class WindRiderFlight {
    // Synchronized, since the client and the integrated server tick their entities on two threads.
    private static final Map<LivingEntity, Float> LAST_YAW = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<LivingEntity, Vec3> SMOOTHED_VELOCITY = Collections.synchronizedMap(new WeakHashMap<>());

    private WindRiderFlight() {
    }

    public static boolean isEquipped(LivingEntity entity) {
        return WindGliderManager.isEquipped(entity);
    }

    public static boolean apply(LivingEntity entity, Vec3 windMetresPerSecond, Vec3 currentVelocity, WindSample weather, double shelterFactor) {
        if (!WindGliderManager.isGliding(entity) || WindGliderManager.isInWaterOrLiquid(entity)) {
            // Cleared when not gliding so the next glide starts from the entity's real velocity
            // and heading instead of an old smoothed velocity and yaw.
            SMOOTHED_VELOCITY.remove(entity);
            LAST_YAW.remove(entity);
            // Reaching here while still gliding means the entity is in liquid, so a player's
            // glider is stowed.
            if (WindGliderManager.isGliding(entity) && entity instanceof Player p) {
                WindGliderManager.stow(p);
            }
            return false;
        }
        // Gliders never take vanilla fall damage
        entity.fallDistance = 0.0F;

        // Scale wind from metres per second down to a per-tick effect.
        Vec3 wind = windMetresPerSecond.scale(0.05);
        float pitch = entity.getXRot();
        float yaw = entity.getYRot();

        Vec3 look = entity.getLookAngle();
        Vec3 lookHorizontal = new Vec3(look.x, 0.0, look.z);
        // Looking nearly straight up or down leaves no usable horizontal look, so the direction is
        // rebuilt from yaw alone.
        if (lookHorizontal.lengthSqr() < 1.0e-6) {
            float yawRad = (float) Math.toRadians(yaw);
            lookHorizontal = new Vec3(-Mth.sin(yawRad), 0.0, Mth.cos(yawRad));
        } else {
            lookHorizontal = lookHorizontal.normalize();
        }

        // Sneaking acts as an air brake.
        boolean airBrake = entity.isShiftKeyDown();
        WindGliderManager.setAirBraking(entity, airBrake);

        double cruiseSpeed = WindsConfig.COMMON.gliderCruiseSpeed.get();
        double diveSpeed = WindsConfig.COMMON.gliderDiveSpeed.get();
        double baseSinkRate = WindsConfig.COMMON.gliderSinkRate.get();
        double airBrakeSpeed = WindsConfig.COMMON.gliderAirBrakeSpeed.get();

        // Positive pitch is nose-down: full dive at 65 degrees; flaring reaches full effect at 40
        // degrees nose-up.
        double diveFactor = Mth.clamp(pitch / 65.0, 0.0, 1.0);
        double flareFactor = Mth.clamp(-pitch / 40.0, 0.0, 1.0);

        double targetForwardSpeed;
        double targetVerticalSpeed;
        if (airBrake) {
            // Air brake: fixed slow forward speed and a reduced sink
            targetForwardSpeed = airBrakeSpeed;
            targetVerticalSpeed = -baseSinkRate * 0.75;
        } else {
            // Diving raises forward speed towards the dive speed and sinks up to 2.8x faster.
            targetForwardSpeed = Mth.lerp(diveFactor, cruiseSpeed, diveSpeed);
            double sink = Mth.lerp(diveFactor, baseSinkRate, baseSinkRate * 2.8);
            // flaring up slows descent
            sink = Mth.lerp(flareFactor, sink, baseSinkRate * 0.45);
            targetVerticalSpeed = -sink;
        }

        // Updrafts (detected in GliderUpdraftManager) override sink and keep some forward speed.
        GliderUpdraftManager.UpdraftResult updraft = GliderUpdraftManager.evaluateUpdraft(
                entity, entity.level(), entity.position(), weather);
        if (updraft.active()) {
            WindGliderManager.setUpdraft(entity, true, updraft.liftStrength());
            // Rise at least at the updraft's lift strength.
            targetVerticalSpeed = Math.max(targetVerticalSpeed, updraft.liftStrength());
            // Nudge forward so user keeps control while rising.
            targetForwardSpeed = Math.max(targetForwardSpeed, cruiseSpeed * 0.85);
            if (entity instanceof Player p && p.level().isClientSide) {
                GliderUpdraftManager.spawnUpdraftParticles(p, updraft);
            }
        } else {
            WindGliderManager.setUpdraft(entity, false, 0.0);
        }

        // Turning pushes the glider sideways in proportion to the tick-to-tick yaw delta.
        float prevYaw = LAST_YAW.getOrDefault(entity, yaw);
        float yawDelta = Mth.wrapDegrees(yaw - prevYaw);
        LAST_YAW.put(entity, yaw);

        Vec3 right = new Vec3(-lookHorizontal.z, 0.0, lookHorizontal.x);
        // A 20 degree yaw change in one tick gives full lateral force, 0.04 per tick.
        double bankStrength = Mth.clamp(yawDelta / 20.0, -1.0, 1.0);
        Vec3 lateralTurnForce = right.scale(bankStrength * 0.04);

        Vec3 targetHorizontalVel = lookHorizontal.scale(targetForwardSpeed).add(lateralTurnForce);

        // Wind coupling: split into the component along the look direction (tailwind/headwind)
        // and the crosswind.
        double windAlongLook = wind.dot(lookHorizontal);
        Vec3 horizontalWind = new Vec3(wind.x, 0, wind.z);
        // Only horizontal wind is split here; its vertical part is handled separately below.
        Vec3 crosswind = horizontalWind.subtract(lookHorizontal.scale(windAlongLook));

        if (windAlongLook > 0.0) {
            // Tailwind: adds forward speed
            double tailwindBoost = windAlongLook * 0.95 * shelterFactor;
            targetHorizontalVel = targetHorizontalVel.add(lookHorizontal.scale(tailwindBoost));
        } else {
            // Headwind: adds lift but slows the glider down.
            double headwindLift = -windAlongLook * 0.85 * shelterFactor;
            targetVerticalSpeed += headwindLift;
            double headwindDrag = -windAlongLook * 0.35 * shelterFactor;
            targetHorizontalVel = targetHorizontalVel.subtract(lookHorizontal.scale(headwindDrag));
        }

        // Crosswind: pushes glider sideways.
        targetHorizontalVel = targetHorizontalVel.add(crosswind.scale(0.85 * shelterFactor));

        // Vertical wind (Y component: rising/falling air columns).
        if (Math.abs(wind.y) > 0.001) {
            targetVerticalSpeed += wind.y * 1.0 * shelterFactor;
        }

        // Thermals: extra lift in hot weather.
        if (weather != null && weather.weather().isHot() && weather.intensity() > 0.2) {
            double thermalLift = weather.intensity() * 0.035 * shelterFactor;
            targetVerticalSpeed += thermalLift;
        }

        // Storms add sideways gusts and extra sink.
        if (weather != null && weather.weather().isStormy()) {
            // The entity id offsets the sine phase so nearby gliders do not gust in unison.
            double gust = Math.sin((entity.tickCount + entity.getId() * 11) * 0.2) * weather.intensity() * 0.04 * shelterFactor;
            targetHorizontalVel = targetHorizontalVel.add(right.scale(gust));
            targetVerticalSpeed -= weather.intensity() * 0.02 * shelterFactor;
        }

        Vec3 targetVelocity = new Vec3(targetHorizontalVel.x, targetVerticalSpeed, targetHorizontalVel.z);

        // Persistent smoothing (integrate toward target instead of hard-setting);
        // the air brake blends in faster.
        double blendFactor = airBrake ? 0.45 : 0.36;
        // The smoothed value persists between ticks, so outside changes to the entity's motion are
        // ignored while gliding.
        Vec3 prevVelocity = SMOOTHED_VELOCITY.getOrDefault(entity, currentVelocity);
        // Moves 36% of the way to the target each tick, or 45% while air braking.
        Vec3 newVelocity = prevVelocity.lerp(targetVelocity, blendFactor);

        // A non-finite blend falls back to the target, and setDeltaMovement is skipped below if
        // that is also non-finite.
        if (!isFinite(newVelocity)) {
            newVelocity = targetVelocity;
        }
        SMOOTHED_VELOCITY.put(entity, newVelocity);

        // Record the current glide speed.
        WindGliderManager.GliderState state = WindGliderManager.getState(entity);
        state.currentGlideSpeed = newVelocity.length();

        if (isFinite(newVelocity)) {
            entity.setDeltaMovement(newVelocity);
            entity.hasImpulse = true;
        }

        return true;
    }

    private static boolean isFinite(Vec3 vec) {
        return Double.isFinite(vec.x) && Double.isFinite(vec.y) && Double.isFinite(vec.z);
    }
}
