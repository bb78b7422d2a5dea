/*
 * Adds the wind force and torque of every tracked sail of a sub-level into the caller's
 * accumulators. For each sail it finds the apparent wind at the block centre: the wind minus that
 * point's velocity from linear and angular motion. It rotates that wind into local space and
 * pushes along the sail normal with a strength set by the normal component squared and the fourth
 * power of alignment. Results are added, not assigned, so callers must zero outForce and outTorque
 * first; both come out in local coordinates.
 */
package com.allavel.aeronauticswinds.sail;

import com.allavel.aeronauticswinds.config.WindsConfig;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public final class SailForceComputer {

    private static final double SAIL_AREA = 1.0D;
    private static final double CAPTURE_COEFFICIENT = 3.2D;
    private static final double EDGE_DRAG_COEFFICIENT = 0.0D;

    private SailForceComputer() {
    }

    public static void computeSailForces(ServerSubLevel sub, SailTracker.SailCache sails,
                                         Vector3d windWorld, Vector3d linearVelocityWorld,
                                         Vector3d angularVelocityWorld, double airDensity,
                                         Vector3d outForce, Vector3d outTorque) {
        Pose3d pose = sub.logicalPose();
        Vector3dc centerOfMass = sub.getMassTracker().getCenterOfMass();
        // Both config values scale every sail equally and are read once per call.
        double multiplier = WindsConfig.COMMON.sailForceMultiplier.get() * WindsConfig.COMMON.windScaleFactor.get();
        // Scratch vectors are reused across loop iterations instead of being allocated per sail.
        Vector3d sailNormalLocal = new Vector3d();
        Vector3d sailPosWorld = new Vector3d();
        Vector3d sailPosLocal = new Vector3d();
        Vector3d pointOffsetWorld = new Vector3d();
        Vector3d pointVelocityWorld = new Vector3d();
        Vector3d apparentWorld = new Vector3d();
        Vector3d apparentLocal = new Vector3d();
        Vector3d tangentLocal = new Vector3d();
        Vector3d rLocal = new Vector3d();
        Vector3d forceLocal = new Vector3d();
        Vector3d scratch = new Vector3d();

        for (SailTracker.SailRecord rec : sails.positions()) {
            Direction facing = rec.facing;
            sailNormalLocal.set(facing.getStepX(), facing.getStepY(), facing.getStepZ());
            BlockPos bp = rec.pos;
            // Block centre; for example, position (2,5,-1) becomes (2.5,5.5,-0.5).
            sailPosLocal.set(bp.getX() + 0.5D, bp.getY() + 0.5D, bp.getZ() + 0.5D);
            pose.transformPosition(sailPosLocal, sailPosWorld);
            pointOffsetWorld.set(sailPosWorld).sub(pose.position());
            // Point velocity is v = ω × r + v_linear, with r measured from the pose position.
            angularVelocityWorld.cross(pointOffsetWorld, pointVelocityWorld).add(linearVelocityWorld);
            apparentWorld.set(windWorld).sub(pointVelocityWorld);
            // Rotation only, without translation, into local space, so the wind can be dotted with
            // the block's facing vector.
            pose.transformNormalInverse(apparentWorld, apparentLocal);

            double normalSpeed = apparentLocal.dot(sailNormalLocal);
            // Sails with a normal component under 0.1 in size are skipped. Wind moving along the
            // facing arrives from the back, so a positive component needs backExposed, and a
            // negative one needs frontExposed.
            if (Math.abs(normalSpeed) < 0.10D
                    || normalSpeed > 0.0D && !rec.backExposed
                    || normalSpeed < 0.0D && !rec.frontExposed) {
                continue;
            }

            double apparentSpeed = apparentLocal.length();
            // alignment is the absolute cosine between the wind and the normal. For example, speed
            // 2 with normal part 1 gives 0.5, and an efficiency of 0.0625.
            double alignment = apparentSpeed < 0.10D ? 0.0D : Math.abs(normalSpeed) / apparentSpeed;
            double angleEfficiency = alignment * alignment * alignment * alignment;
            // Computes 0.5·ρ·C·A·vn²·eff·multiplier. For example, ρ=1.2, vn=2, eff=1 and
            // multiplier=1 give 0.5·1.2·3.2·1·4 = 7.68.
            double forceMagnitude = 0.5D * airDensity * CAPTURE_COEFFICIENT * SAIL_AREA
                    * normalSpeed * normalSpeed * angleEfficiency * multiplier;
            // Squaring lost the sign, so copySign makes the force point the same way as the wind's
            // normal component.
            forceLocal.set(sailNormalLocal).mul(Math.copySign(forceMagnitude, normalSpeed));

            // The tangential part is the apparent wind minus its projection on the normal.
            tangentLocal.set(apparentLocal).sub(scratch.set(sailNormalLocal).mul(normalSpeed));
            double tangentSpeed = tangentLocal.length();
            if (tangentSpeed > 0.10D) {
                tangentLocal.mul(1.0D / tangentSpeed)
                        .mul(0.5D * airDensity * EDGE_DRAG_COEFFICIENT * tangentSpeed * tangentSpeed * multiplier);
                forceLocal.add(tangentLocal);
            }

            outForce.add(forceLocal);
            // The lever arm is taken in local space from the centre of mass, matching the
            // local-space force.
            rLocal.set(sailPosLocal).sub(centerOfMass);
            rLocal.cross(forceLocal, scratch);
            outTorque.add(scratch);
        }
    }
}
