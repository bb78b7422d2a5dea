// Stand-in for Sable's Pose3d: a rigid pose (world position, orientation, plot-space rotation point, scale) transforming plot coordinates to world coordinates.
package dev.ryanhcode.sable.companion.math;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/**
 * world = position + orientation * ((plot - rotationPoint) * scale).
 * Normals (directions) are only rotated.
 */
public class Pose3d {
    private final Vector3d position = new Vector3d();
    private final Quaterniond orientation = new Quaterniond();
    private final Vector3d rotationPoint = new Vector3d();
    private final Vector3d scale = new Vector3d(1.0, 1.0, 1.0);

    public Pose3d(Vector3dc position, Quaterniondc orientation, Vector3dc rotationPoint, Vector3dc scale) {
        this.position.set(position);
        this.orientation.set(orientation);
        this.rotationPoint.set(rotationPoint);
        this.scale.set(scale);
    }

    public Pose3d(Pose3d other) {
        set(other);
    }

    public Pose3d set(Pose3d other) {
        this.position.set(other.position);
        this.orientation.set(other.orientation);
        this.rotationPoint.set(other.rotationPoint);
        this.scale.set(other.scale);
        return this;
    }

    /** World position of the rotation point (mutable). */
    public Vector3d position() {
        return position;
    }

    // ---- positions ----

    public Vector3d transformPosition(Vector3d pos) {
        return transformPosition(pos, pos);
    }

    public Vector3d transformPosition(Vector3dc pos, Vector3d dest) {
        dest.set(pos).sub(rotationPoint).mul(scale);
        orientation.transform(dest);
        return dest.add(position);
    }

    public Vector3d transformPositionInverse(Vector3dc pos, Vector3d dest) {
        dest.set(pos).sub(position);
        orientation.transformInverse(dest);
        return dest.div(scale).add(rotationPoint);
    }

    // ---- normals / directions ----

    public Vector3d transformNormal(Vector3dc normal, Vector3d dest) {
        dest.set(normal);
        return orientation.transform(dest);
    }

    public Vector3d transformNormalInverse(Vector3d normal) {
        return transformNormalInverse(normal, normal);
    }

    public Vector3d transformNormalInverse(Vector3dc normal, Vector3d dest) {
        dest.set(normal);
        return orientation.transformInverse(dest);
    }

    @Override
    public String toString() {
        return "Pose3d[position=" + position + ", orientation=" + orientation
                + ", rotationPoint=" + rotationPoint + ", scale=" + scale + "]";
    }
}
