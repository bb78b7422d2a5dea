/*
 * On each Sable pre-physics tick, every live server sub-level in the level gets wind sampled at
 * its centre of mass, and that wind becomes one capped linear-and-angular impulse queued into a
 * Sable force group. A contraption is skipped unless global mode is on, it carries windcatchers,
 * or the local weather gives positive extreme-storm exposure. Per contraption, the steps are:
 * smooth the wind, take the apparent wind in the local frame, sum sail forces and bounding-box
 * hull drag, cap the acceleration, limit downwind speed, cap torque by a lever length, then scale
 * by the time step. Smoothed wind is kept per sub-level in a weak-keyed map and advances at most
 * once per game tick.
 */
package com.allavel.aeronauticswinds.physics;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWForceGroups;
import com.allavel.aeronauticswinds.sail.SailForceComputer;
import com.allavel.aeronauticswinds.sail.SailTracker;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.neoforge.event.ForgeSablePrePhysicsTickEvent;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;

import org.joml.Vector3d;

/**
 * Connects our wind simulation to Sable's contraption physics.
 *
 * For every contraption, wind is sampled at its centre of mass, smoothed over
 * time, and turned into windcatcher sail forces plus hull drag. The summed
 * force and torque are capped and then queued as a single impulse:
 *   group = sub.getOrCreateQueuedForceGroup(WINDCATCHERS);
 *   group.getForceTotal().applyLinearAndAngularImpulse(impulseLocal, angularImpulseLocal);
 *   group.recordPointForce(centerOfMass, impulseLocal);
 *
 * Subscribed to {@link ForgeSablePrePhysicsTickEvent} on the NeoForge bus so
 * forces are queued before Sable steps the rigid-body solver.
 */
public final class SableWindIntegration {

    /** Sable force group that wind impulses are queued into. */
    public static final ForceGroup WIND_FORCE_GROUP = AWForceGroups.WINDCATCHERS;
    /**
     * Standard sea-level air density in kg/m³, later multiplied by the sampled pressure factor.
     */
    private static final double SEA_LEVEL_AIR_DENSITY = 1.225;

    private SableWindIntegration() {}

    public static void init(IEventBus modBus) {
        NeoForge.EVENT_BUS.addListener(SableWindIntegration::onPrePhysicsTick);
        AeronauticsWinds.LOGGER.info("Sable wind integration registered (Windcatcher-only by default; server global mode available)");
    }

    // ---------- tick hook ----------

    private static void onPrePhysicsTick(ForgeSablePrePhysicsTickEvent event) {
        if (!WindsConfig.COMMON.enableWindOnContraptions.get()) return;

        SubLevelPhysicsSystem system = event.getPhysicsSystem();
        if (system == null) return;
        ServerLevel level = system.getLevel();

        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        // Clamps the step to [0, 0.1], so a 0.25 step yields an impulse sized for 0.1; a zero or
        // negative step ends the tick with no forces.
        double dt = Math.max(0.0, Math.min(event.getTimeStep(), 0.1));
        if (dt <= 0.0) return;

        // Each contraption is handled independently; non-server and removed sub-levels are
        // ignored.
        for (SubLevel sl : container.getAllSubLevels()) {
            if (!(sl instanceof ServerSubLevel s)) continue;
            if (s.isRemoved()) continue;
            applyWindToContraption(s, sim, level, dt);
        }
    }

    // ---------- per-contraption ----------

    private static void applyWindToContraption(ServerSubLevel sub, WindsSim.Simulation sim, ServerLevel level, double dt) {
        // sample at contraption centre of mass in world coordinates.
        var comLocal = sub.getMassTracker().getCenterOfMass(); // local/plot coords
        // The mass tracker reports the centre of mass in plot coordinates, so the pose maps it to
        // world space before wind is sampled.
        Vector3d comWorld = sub.logicalPose().transformPosition(new Vector3d(comLocal));

        WindSample sample = sim.sample(level, comWorld.x, comWorld.y, comWorld.z);

        // The sail cache is only looked up when sail forces are enabled, so with them off a
        // contraption counts as having no windcatchers.
        SailTracker.SailCache sails = WindsConfig.COMMON.enableSailForces.get()
                ? SailTracker.get(sub) : null;
        boolean hasWindcatchers = sails != null
                && !sails.positions().isEmpty();
        boolean globalMode = WindsConfig.COMMON.globalWindAffectsAllContraptions.get();
        double stormExposure = extremeStormExposure(sample.weather(), sample.intensity());
        // Returning here also skips smoothing, so a contraption that later becomes eligible
        // resumes lerping from whatever smoothed value it last stored.
        if (!globalMode && !hasWindcatchers && stormExposure <= 0.0) return;

        Vector3d windWorld = smoothWind(sub, level.getGameTime(), sample.wind(), sample.weather());
        Vector3d linearVelocityWorld = new Vector3d(sub.latestLinearVelocity);
        Vector3d angularVelocityWorld = new Vector3d(sub.latestAngularVelocity);
        // Apparent wind is wind minus hull velocity; wind (10,0,0) against velocity (4,0,0) leaves
        // (6,0,0). Angular velocity only reaches the sail computation.
        Vector3d apparentWorld = new Vector3d(windWorld).sub(linearVelocityWorld);
        // Rotated as a direction, so the pose's translation is not applied.
        Vector3d apparentLocal = sub.logicalPose().transformNormalInverse(apparentWorld, new Vector3d());
        double apparentSpeed = apparentLocal.length();
        if (apparentSpeed < 0.05) return;

        // Floored at 1 so the acceleration cap below never divides by zero.
        double mass = Math.max(1.0, sub.getMassTracker().getMass());
        // Pressure is floored at 0.55, so a pressure of 0.4 still gives about 0.674 density.
        double densityFactor = Math.max(0.55, sample.pressure());
        double airDensity = SEA_LEVEL_AIR_DENSITY * densityFactor;
        Vector3d totalForceLocal = new Vector3d();
        Vector3d totalTorqueLocal = new Vector3d();

        if (hasWindcatchers) {
            SailForceComputer.computeSailForces(sub, sails, windWorld, linearVelocityWorld, angularVelocityWorld,
                    airDensity, totalForceLocal, totalTorqueLocal);
        }
        // Hull drag is added into the same accumulator after the sail forces.
        addShapeDrag(sub, sails, apparentLocal, apparentSpeed, airDensity, hasWindcatchers, globalMode, stormExposure, totalForceLocal);

        if (totalForceLocal.lengthSquared() < 1.0e-8) return;

        double windSpeed = windWorld.length();
        double referenceWind = Math.max(1.0, WindsConfig.COMMON.baseWindSpeed.get());
        // With base wind 10, wind 5 gives scale 0.5, wind 40 clamps to 3, and wind 0.5 floors at
        // 0.08.
        double windCapScale = Math.max(0.08, Math.min(3.0, windSpeed / referenceWind));
        double maxAcceleration = WindsConfig.COMMON.maxWindAcceleration.get() * windCapScale;
        double acceleration = totalForceLocal.length() / mass;
        if (acceleration > maxAcceleration) {
            double scale = maxAcceleration / acceleration;
            // Force and torque share one scale so their ratio is unchanged by the cap.
            totalForceLocal.mul(scale);
            totalTorqueLocal.mul(scale);
        }

        // Runs before the lever cap, because that cap uses the final force length.
        limitDownwindSpeed(sub, windWorld, linearVelocityWorld, mass, dt, totalForceLocal, totalTorqueLocal);
        double maxLever = WindsConfig.COMMON.maxWindTorqueLever.get();
        // Equivalent to limiting the force to act at most maxLever blocks from the centre of mass.
        double maxTorque = totalForceLocal.length() * maxLever;
        double torqueLength = totalTorqueLocal.length();
        if (torqueLength > maxTorque && torqueLength > 0.0) {
            totalTorqueLocal.mul(maxTorque / torqueLength);
        }
        totalTorqueLocal.mul(WindsConfig.COMMON.windTorqueResponse.get());

        // apply total force + torque as one impulse
        Vector3d linearImpulseLocal = totalForceLocal.mul(dt, new Vector3d());
        Vector3d angularImpulseLocal = totalTorqueLocal.mul(dt, new Vector3d());
        QueuedForceGroup group = sub.getOrCreateQueuedForceGroup(WIND_FORCE_GROUP);
        group.getForceTotal().applyLinearAndAngularImpulse(linearImpulseLocal, angularImpulseLocal);
        // record the centre of mass as the force's application point
        group.recordPointForce(sub.getMassTracker().getCenterOfMass(), linearImpulseLocal);
    }

    private static void addShapeDrag(ServerSubLevel sub, SailTracker.SailCache sails, Vector3d apparentLocal,
                                     double apparentSpeed, double airDensity, boolean hasWindcatchers,
                                     boolean globalMode, double stormExposure, Vector3d outForceLocal) {
        BoundingBox3dc bounds = sub.boundingBox();
        // The added one and the floor keep each axis at least one block long.
        double sizeX = Math.max(1.0, bounds.maxX() - bounds.minX() + 1.0);
        double sizeY = Math.max(1.0, bounds.maxY() - bounds.minY() + 1.0);
        double sizeZ = Math.max(1.0, bounds.maxZ() - bounds.minZ() + 1.0);
        Vector3d direction = new Vector3d(apparentLocal).div(apparentSpeed);
        // Projected area of the box seen along the wind; a 3×2×5 box gives 10 along X, and
        // direction (0.6,0,0.8) gives 0.6·10 + 0.8·6 = 10.8.
        double projectedArea = Math.abs(direction.x) * sizeY * sizeZ
                + Math.abs(direction.y) * sizeX * sizeZ
                + Math.abs(direction.z) * sizeX * sizeY;
        projectedArea = Math.min(projectedArea, WindsConfig.COMMON.hullAreaCap.get());

        double volume = Math.max(1.0, sizeX * sizeY * sizeZ);
        // Without a sail cache the fill is 0.35; otherwise occupied blocks over box volume,
        // clamped to [0.05, 1].
        double fillRatio = sails == null ? 0.35 : Math.max(0.05, Math.min(1.0, sails.occupiedBlocks() / volume));
        // Ranges from 0.25 to 1; fill 0.35 gives about 0.69 and fill 0.05 about 0.42.
        double shapeFactor = 0.25 + 0.75 * Math.sqrt(fillRatio);

        double ambientHullShare = globalMode ? 0.10 : (hasWindcatchers ? 0.018 : 0.0);
        double stormHullShare = stormExposure * WindsConfig.COMMON.stormHullWindFactor.get();
        // With no global mode, no windcatchers and no storm exposure the coefficient is zero and
        // no drag is added.
        double coefficient = WindsConfig.COMMON.hullDragCoefficient.get() * (ambientHullShare + stormHullShare);
        if (coefficient <= 0) return;

        // Standard drag form ½ρC·A·v², scaled by the shape factor and applied along the apparent
        // wind direction.
        double forceMagnitude = 0.5 * airDensity * coefficient * projectedArea
                * apparentSpeed * apparentSpeed * shapeFactor;
        outForceLocal.fma(forceMagnitude, direction);
    }

    /**
     * Stops wind from pushing the contraption past wind speed along the wind direction within one
     * step; crosswind components are untouched.
     */
    private static void limitDownwindSpeed(ServerSubLevel sub, Vector3d windWorld, Vector3d linearVelocityWorld,
                                           double mass, double dt, Vector3d forceLocal, Vector3d torqueLocal) {
        double windSpeed = windWorld.length();
        if (windSpeed < 0.05 || dt <= 0.0) return;
        Vector3d windDirection = new Vector3d(windWorld).div(windSpeed);
        Vector3d forceWorld = sub.logicalPose().transformNormal(forceLocal, new Vector3d());
        double downwindForce = forceWorld.dot(windDirection);
        if (downwindForce <= 0.0) return;

        double downwindSpeed = linearVelocityWorld.dot(windDirection);
        double remainingSpeed = windSpeed - downwindSpeed;
        // Wind 10, downwind velocity 8, mass 100, dt 0.05 gives 2·100/0.05 = 4000; a contraption
        // already outrunning the wind gets 0, so its downwind push is removed but not reversed.
        double maxDownwindForce = Math.max(0.0, remainingSpeed) * mass / dt;
        if (downwindForce <= maxDownwindForce) return;

        double previousForceLength = forceLocal.length();
        // Reduces only the downwind component to the allowed maximum.
        forceWorld.fma(maxDownwindForce - downwindForce, windDirection);
        // Writes back into the caller's force vector in place.
        sub.logicalPose().transformNormalInverse(forceWorld, forceLocal);
        double newForceLength = forceLocal.length();
        if (previousForceLength > 1.0e-8) {
            // Torque shrinks in proportion to the force and is never increased.
            torqueLocal.mul(Math.min(1.0, newForceLength / previousForceLength));
        }
    }

    private static double extremeStormExposure(WeatherType type, double intensity) {
        double threshold;
        double typeStrength;
        switch (type) {
            case SANDSTORM, BLIZZARD -> { threshold = 0.45; typeStrength = 1.0; }
            case THUNDERSTORM, STORM, MONSOON -> { threshold = 0.62; typeStrength = 0.75; }
            case HAIL -> { threshold = 0.70; typeStrength = 0.55; }
            default -> { return 0.0; }
        }
        // Ramps from 0 at the threshold to 1 at intensity 1, times the type strength; a
        // thunderstorm at 0.81 gives (0.19/0.38)·0.75 = 0.375.
        return Math.max(0.0, Math.min(1.0, (intensity - threshold) / (1.0 - threshold))) * typeStrength;
    }

    /**
     * Weak keys let a sub-level's smoothing state be collected once the sub-level is no longer
     * referenced.
     */
    private static final WeakHashMap<ServerSubLevel, SmoothedWind> SMOOTHED_WIND = new WeakHashMap<>();

    private static final class SmoothedWind {
        long lastGameTime;
        final Vector3d value;
        SmoothedWind(long lastGameTime, Vector3d value) {
            this.lastGameTime = lastGameTime;
            this.value = value;
        }
    }

    private static Vector3d smoothWind(ServerSubLevel sub, long gameTime, Vector3d target, WeatherType weather) {
        // A new entry starts at the current target, so a contraption's first tick does not ramp up
        // from zero.
        SmoothedWind state = SMOOTHED_WIND.computeIfAbsent(sub, ignored -> new SmoothedWind(gameTime, new Vector3d(target)));
        // Repeated calls in the same game tick return the stored value without lerping again.
        if (state.lastGameTime != gameTime) {
            state.lastGameTime = gameTime;
            // Each tick closes 14% of the gap, or 28% in storms and sandstorms; from 0 toward 10
            // that is 1.4 or 2.8 after one tick.
            double response = weather.isStormy() || weather == WeatherType.SANDSTORM ? 0.28 : 0.14;
            state.value.lerp(target, response);
        }
        // Returns a copy so callers cannot alter the stored state.
        return new Vector3d(state.value);
    }
}
