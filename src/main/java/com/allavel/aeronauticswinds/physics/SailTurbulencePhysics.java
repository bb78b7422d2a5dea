/*
 * Computes the buffeting a ship with Create sails gets at height and adds it to the caller's
 * body-space force and torque accumulators. The server path reads config and gates on sails and
 * altitude. It then multiplies altitude, sail-count, apparent-wind and weather factors into one
 * intensity. Next it samples six independent noise channels over horizontal position and time, and
 * turns them into a mass-scaled force and torque with acceleration ceilings, returning the
 * intensity. The two client methods repeat the same intensity formula without noise or forces.
 */
package com.allavel.aeronauticswinds.physics;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWForceGroups;
import com.allavel.aeronauticswinds.sail.SailTracker;
import com.allavel.aeronauticswinds.util.AWMath;
import com.allavel.aeronauticswinds.util.Noise3D;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;

import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.util.Mth;

import org.joml.Vector3d;

/**
 * Create sail turbulence: coherent noise sampled in world space, independent across all 6 DOF,
 * faded in with altitude and modulated by Create sail count, apparent-wind speed, and weather.
 *
 * <p>Output is accumulated directly into the shared sub-level force accumulators:
 * {@code outForceLocal} and {@code outTorqueLocal}.</p>
 */
public final class SailTurbulencePhysics {

    // 3D coherent noise, one seed per degree of freedom
    private static final Noise3D NOISE_LIN_X = new Noise3D(3397061233L);
    private static final Noise3D NOISE_LIN_Y = new Noise3D(3397061506L);
    private static final Noise3D NOISE_LIN_Z = new Noise3D(3397061779L);
    private static final Noise3D NOISE_ANG_X = new Noise3D(3397061908L);
    private static final Noise3D NOISE_ANG_Y = new Noise3D(3397062181L);
    private static final Noise3D NOISE_ANG_Z = new Noise3D(3397062454L);

    private SailTurbulencePhysics() {}

    /**
     * Calculates and accumulates 3D sail turbulence directly into physics accumulators.
     *
     * @return the turbulence intensity, or 0.0 when no turbulence applies.
     */
    public static double computeTurbulence(ServerSubLevel sub,
                                           SailTracker.SailCache sails,
                                           WindSample sample,
                                           Vector3d linearVelocityWorld,
                                           double mass,
                                           Vector3d outForceLocal,
                                           Vector3d outTorqueLocal) {
        boolean enabled;
        double minAlt, fullAlt, forceStrength, torqueStrength, maxLever;
        // If reading any config value throws, all six settings are overwritten with built-in
        // defaults together, so a partial read never mixes config and default values.
        try {
            enabled = WindsConfig.COMMON.enableSailTurbulence.get();
            minAlt = WindsConfig.COMMON.sailTurbulenceMinAltitude.get();
            fullAlt = WindsConfig.COMMON.sailTurbulenceFullAltitude.get();
            forceStrength = WindsConfig.COMMON.sailTurbulenceForceStrength.get();
            torqueStrength = WindsConfig.COMMON.sailTurbulenceTorqueStrength.get();
            maxLever = WindsConfig.COMMON.maxWindTorqueLever.get();
        } catch (Exception e) {
            enabled = true;
            minAlt = 120.0;
            fullAlt = 220.0;
            forceStrength = 1.0;
            torqueStrength = 1.0;
            maxLever = 24.0;
        }

        if (!enabled) return 0.0;
        // Ships without Create sails get no turbulence, and no noise is sampled for them.
        if (sails == null || !sails.hasCreateSails()) return 0.0;

        // The centre of mass is kept in body space for the lever arm below, and transformed to
        // world space for altitude checks and noise sampling.
        Vector3d centerLocal = new Vector3d(sub.getMassTracker().getCenterOfMass());
        Vector3d centerWorld = sub.logicalPose().transformPosition(new Vector3d(centerLocal));
        // Keeps the ramp at least one block wide even if the config puts the full altitude at or
        // below the minimum: for example, min 120 with full 100 becomes a ramp from 120 to 121.
        fullAlt = Math.max(minAlt + 1.0, fullAlt);
        double altFactor;
        if (centerWorld.y <= minAlt) return 0.0;
        altFactor = AWMath.smoothstep(minAlt, fullAlt, centerWorld.y);
        if (altFactor <= 0.0) return 0.0;

        // Observe upper atmosphere multiplier to intensify storms/turbulence
        long gameTime = sub.getLevel().getGameTime();
        WindsSim.Simulation sim = WindsSim.forLevel(sub.getLevel());
        // Without a simulation for this level, the multiplier is 1.0, which leaves altIntensity
        // equal to altFactor.
        double upperMult = sim != null ? sim.wind.upperAtmosphereMultiplier(centerWorld.x, centerWorld.y, centerWorld.z, gameTime) : 1.0;
        double altIntensity = altFactor * (0.75 + 0.25 * upperMult); // A quarter of the altitude term follows the upper-atmosphere multiplier

        // Account for Create sail count (larger sail area -> more response)
        int sailCount = sails.createSailCount();
        // Scales with the square root of sail count, normalised at 16 sails: 4 sails give 0.5, 1
        // sail gives 0.25 raised to the 0.4 floor, and 100 or more sails hit the 2.5 cap.
        double wingFactor = Mth.clamp(Math.sqrt(sailCount / 16.0), 0.4, 2.5);

        // Account for apparent wind speed (higher speed -> more raw fluttering)
        Vector3d windWorld = sample.wind();
        // Apparent wind is the wind relative to the ship, so a ship drifting at exactly the wind
        // velocity sees zero and gets the 0.6 floor.
        Vector3d apparentWorld = new Vector3d(windWorld).sub(linearVelocityWorld);
        double apparentSpeed = apparentWorld.length();
        double speedFactor = 0.6 + 0.4 * Math.min(apparentSpeed / 15.0, 2.5); // 0.6 at rest, 1.0 at 15 m/s, capped at 1.6

        // Account for weather/storm severity
        WeatherType weather = sample.weather();
        double intensity = sample.intensity();
        double weatherFactor = 1.0;
        if (weather.isStormy()) {
            // At storm intensity 1.0 this gives 2.25. Rain, snow and overcast use a flat 1.2, and
            // all other weather stays at 1.0.
            weatherFactor = 1.5 + 0.75 * intensity; // 1.5x base, rising with storm intensity
        } else if (weather == WeatherType.RAIN || weather == WeatherType.SNOW || weather == WeatherType.OVERCAST) {
            weatherFactor = 1.2;
        }

        // Example: altFactor 1.0 with multiplier 1.0, 16 sails, 15 m/s apparent wind and clear
        // weather give 1.0 × 1.0 × 1.0 × 1.0 = 1.0.
        double turbIntensity = altIntensity * wingFactor * speedFactor * weatherFactor;
        if (turbIntensity < 0.001) return 0.0;

        // Game ticks become seconds at 20 per second, and this is the noise time axis.
        double tSec = gameTime / 20.0;
        double wx = centerWorld.x;
        double wy = centerWorld.y;
        double wz = centerWorld.z;

        // Noise values per degree of freedom, mixing slow, medium and fast bands
        double linX = 0.45 * NOISE_LIN_X.fbm(wx * 0.004, wz * 0.004, tSec * 0.35, 1, 2.0, 0.5)
                + 0.40 * NOISE_LIN_X.fbm(wx * 0.015, wz * 0.015, tSec * 1.80, 2, 2.0, 0.5)
                + 0.15 * NOISE_LIN_X.fbm(wx * 0.040, wz * 0.040, tSec * 5.50, 1, 2.0, 0.5);

        // Each linear channel shares one band layout with its own seed: a broad slow band, a
        // medium band and a fine fast band, weighted 0.45, 0.40 and 0.15, which sum to 1.0. Noise
        // is sampled on world x, z and time, so height does not change the pattern.
        double linY = 0.45 * NOISE_LIN_Y.fbm(wx * 0.004, wz * 0.004, tSec * 0.35, 1, 2.0, 0.5)
                + 0.40 * NOISE_LIN_Y.fbm(wx * 0.015, wz * 0.015, tSec * 1.80, 2, 2.0, 0.5)
                + 0.15 * NOISE_LIN_Y.fbm(wx * 0.040, wz * 0.040, tSec * 5.50, 1, 2.0, 0.5);

        double linZ = 0.45 * NOISE_LIN_Z.fbm(wx * 0.004, wz * 0.004, tSec * 0.35, 1, 2.0, 0.5)
                + 0.40 * NOISE_LIN_Z.fbm(wx * 0.015, wz * 0.015, tSec * 1.80, 2, 2.0, 0.5)
                + 0.15 * NOISE_LIN_Z.fbm(wx * 0.040, wz * 0.040, tSec * 5.50, 1, 2.0, 0.5);

        // The angular channels use slightly finer spatial scales and different speeds, and their
        // band weights also sum to 1.0 (0.40, 0.40 and 0.20 for the Y channel).
        double angX = 0.50 * NOISE_ANG_X.fbm(wx * 0.005, wz * 0.005, tSec * 0.40, 1, 2.0, 0.5)
                + 0.35 * NOISE_ANG_X.fbm(wx * 0.018, wz * 0.018, tSec * 2.00, 2, 2.0, 0.5)
                + 0.15 * NOISE_ANG_X.fbm(wx * 0.045, wz * 0.045, tSec * 5.80, 1, 2.0, 0.5);

        double angY = 0.40 * NOISE_ANG_Y.fbm(wx * 0.005, wz * 0.005, tSec * 0.30, 1, 2.0, 0.5)
                + 0.40 * NOISE_ANG_Y.fbm(wx * 0.018, wz * 0.018, tSec * 1.60, 2, 2.0, 0.5)
                + 0.20 * NOISE_ANG_Y.fbm(wx * 0.045, wz * 0.045, tSec * 5.20, 1, 2.0, 0.5);

        double angZ = 0.50 * NOISE_ANG_Z.fbm(wx * 0.005, wz * 0.005, tSec * 0.45, 1, 2.0, 0.5)
                + 0.35 * NOISE_ANG_Z.fbm(wx * 0.018, wz * 0.018, tSec * 2.20, 2, 2.0, 0.5)
                + 0.15 * NOISE_ANG_Z.fbm(wx * 0.045, wz * 0.045, tSec * 6.00, 1, 2.0, 0.5);

        // Acceleration scale; multiplied by mass to get force.
        double aBase = 0.32 * forceStrength * turbIntensity;

        // Linear turbulence force, weighted toward vertical buffeting
        Vector3d turbForceWorld = new Vector3d(
                linX * aBase * mass,
                linY * aBase * mass * 1.55, // Stronger vertical bobbing
                linZ * aBase * mass * 0.65
        );

        // Transform world force vector to sub-level body-space
        Vector3d turbForceLocal = sub.logicalPose().transformNormalInverse(turbForceWorld, new Vector3d());
        
        // Bound the linear turbulence acceleration so it buffets rather than propels.
        double maxLinearAccel = 1.5; // m/s^2 ceiling
        // Caps linear acceleration at 1.5 m/s² by rescaling the whole vector, which keeps its
        // direction: for example, 3.0 m/s² is scaled by 0.5.
        double currentLinearAccel = turbForceLocal.length() / mass;
        if (currentLinearAccel > maxLinearAccel && currentLinearAccel > 0.0) {
            double scale = maxLinearAccel / currentLinearAccel;
            turbForceLocal.mul(scale);
        }

        // Angular turbulence torque
        double alphaBase = 0.10 * torqueStrength * turbIntensity;
        // Torque is mass-scaled like the force, with the X and Z body axes weighted 2.4 and the Y
        // axis 1.1.
        Vector3d turbTorqueLocal = new Vector3d(
                angX * alphaBase * mass * 2.4,
                angY * alphaBase * mass * 1.1,
                angZ * alphaBase * mass * 2.4
        );

        Vector3d sailCenter = sails.createSailCenter();
        // The lever runs from the centre of mass to the sail centre in body space. If it is longer
        // than maxLever, it is shortened along its direction: for example, a length of 30 with the
        // default 24 is scaled by 0.8.
        Vector3d lever = new Vector3d(sailCenter).sub(centerLocal);
        if (lever.length() > maxLever && lever.length() > 0.0) {
            lever.mul(maxLever / lever.length());
        }
        Vector3d sailMoment = new Vector3d();
        // The moment that the already-clamped force would make at the sail centre is added to the
        // noise torque at 30% weight.
        lever.cross(turbForceLocal, sailMoment);
        turbTorqueLocal.fma(0.30, sailMoment);

        // Torque safety ceiling.
        double maxAngularAccel = 0.5;
        // A second ceiling of 0.5 per unit mass applies to the combined torque, after the sail
        // moment is included.
        double currentAngularAccel = turbTorqueLocal.length() / mass;
        if (currentAngularAccel > maxAngularAccel && currentAngularAccel > 0.0) {
            double scale = maxAngularAccel / currentAngularAccel;
            turbTorqueLocal.mul(scale);
        }

        // The results are added to the accumulators, so any contributions already in them are
        // kept.
        outForceLocal.add(turbForceLocal);
        outTorqueLocal.add(turbTorqueLocal);
        // When per-force tracking is on, only the linear force is recorded, as a point force at
        // the sail centre; the torque is not recorded.
        if (sub.isTrackingIndividualQueuedForces()) {
            QueuedForceGroup group = sub.getOrCreateQueuedForceGroup(AWForceGroups.TURBULENCE);
            group.recordPointForce(sailCenter, turbForceLocal);
        }

        // The returned value is the intensity before the ceilings, not the applied force, so
        // clamping never lowers it.
        return turbIntensity;
    }

    /**
     * Client-side turbulence intensity without the noise terms. Reads config each call.
     */
    public static double getClientTurbulenceIntensity(double worldY,
                                                      double apparentSpeed,
                                                      int createSailCount,
                                                      WeatherType weather,
                                                      double weatherIntensity,
                                                      double upperMult) {
        boolean enabled;
        double minAlt, fullAlt;
        // Uses the same fallback defaults as the server path for the three settings read here.
        try {
            enabled = WindsConfig.COMMON.enableSailTurbulence.get();
            minAlt = WindsConfig.COMMON.sailTurbulenceMinAltitude.get();
            fullAlt = WindsConfig.COMMON.sailTurbulenceFullAltitude.get();
        } catch (Exception e) {
            enabled = true;
            minAlt = 120.0;
            fullAlt = 220.0;
        }
        if (!enabled) return 0.0;
        // The overload below takes the altitude values directly and skips both the config read and
        // the enabled check.
        return getClientTurbulenceIntensity(worldY, apparentSpeed, createSailCount, weather,
                weatherIntensity, upperMult, minAlt, fullAlt);
    }

    /**
     * Variant taking pre-fetched altitude config values.
     */
    public static double getClientTurbulenceIntensity(double worldY,
                                                      double apparentSpeed,
                                                      int createSailCount,
                                                      WeatherType weather,
                                                      double weatherIntensity,
                                                      double upperMult,
                                                      double minAlt,
                                                      double fullAlt) {
        // No sails means zero here, matching the server's sail check; without it, the 0.4 wing
        // floor would give a nonzero intensity.
        if (createSailCount <= 0) return 0.0;
        fullAlt = Math.max(minAlt + 1.0, fullAlt);

        double altFactor;
        if (worldY <= minAlt) return 0.0;
        altFactor = AWMath.smoothstep(minAlt, fullAlt, worldY);
        if (altFactor <= 0.0) return 0.0;

        // From here the formula matches computeTurbulence step for step, except that the caller
        // supplies upperMult instead of it being sampled.
        double altIntensity = altFactor * (0.75 + 0.25 * upperMult);
        double wingFactor = Mth.clamp(Math.sqrt(createSailCount / 16.0), 0.4, 2.5);
        double speedFactor = 0.6 + 0.4 * Math.min(apparentSpeed / 15.0, 2.5);
        double weatherFactor = 1.0;
        if (weather.isStormy()) {
            weatherFactor = 1.5 + 0.75 * weatherIntensity;
        } else if (weather == WeatherType.RAIN || weather == WeatherType.SNOW || weather == WeatherType.OVERCAST) {
            weatherFactor = 1.2;
        }

        // Example: with altFactor 1.0, upperMult 1.0, 16 sails and 30 m/s apparent speed in a
        // storm of intensity 0.5, the result is 1.0 × 1.0 × 1.4 × 1.875 = 2.625.
        return altIntensity * wingFactor * speedFactor * weatherFactor;
    }
}
