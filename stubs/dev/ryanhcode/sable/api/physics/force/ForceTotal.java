// Stand-in for Sable's ForceTotal: the summed linear and angular impulse (in the sub-level's local frame) queued for the next physics step.
package dev.ryanhcode.sable.api.physics.force;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ForceTotal {
    private final Vector3d linearImpulse = new Vector3d();
    private final Vector3d angularImpulse = new Vector3d();

    public void applyLinearAndAngularImpulse(Vector3dc linear, Vector3dc angular) {
        linearImpulse.add(linear);
        angularImpulse.add(angular);
    }

    /** Adds an impulse at a point: linear += impulse, angular += (point - centerOfMass) x impulse. */
    public void applyImpulseAtPoint(Vector3dc centerOfMass, Vector3dc point, Vector3dc impulse) {
        linearImpulse.add(impulse);
        Vector3d lever = new Vector3d(point).sub(centerOfMass);
        angularImpulse.add(lever.cross(impulse));
    }

    public Vector3dc getLinearImpulse() {
        return linearImpulse;
    }

    public Vector3dc getAngularImpulse() {
        return angularImpulse;
    }

    @Override
    public String toString() {
        return "ForceTotal[linear=" + linearImpulse + ", angular=" + angularImpulse + "]";
    }
}
