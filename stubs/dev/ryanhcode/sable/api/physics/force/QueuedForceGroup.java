// Stand-in for Sable's QueuedForceGroup: the impulses one force group has queued on a sub-level this step, plus the point forces recorded for diagrams.
package dev.ryanhcode.sable.api.physics.force;

import dev.ryanhcode.sable.api.physics.mass.MassTracker;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class QueuedForceGroup {
    /** A force recorded at a plot-space point (kept for the force diagrams; not applied by itself). */
    public record PointForce(Vector3dc point, Vector3dc force) {
    }

    private final ForceGroup group;
    private final MassTracker massTracker;
    private final ForceTotal forceTotal = new ForceTotal();
    private final List<PointForce> recordedPointForces = new ArrayList<>();

    public QueuedForceGroup(ForceGroup group, MassTracker massTracker) {
        this.group = group;
        this.massTracker = massTracker;
    }

    public ForceTotal getForceTotal() {
        return forceTotal;
    }

    /** Records a point force for display only; the force total is unchanged. */
    public void recordPointForce(Vector3dc point, Vector3dc force) {
        recordedPointForces.add(new PointForce(new Vector3d(point), new Vector3d(force)));
    }

    /** Applies the impulse at the point (about the current centre of mass) and records it. */
    public void applyAndRecordPointForce(Vector3dc point, Vector3dc impulse) {
        forceTotal.applyImpulseAtPoint(massTracker.getCenterOfMass(), point, impulse);
        recordPointForce(point, impulse);
    }

    @Override
    public String toString() {
        return "QueuedForceGroup[" + forceTotal + ", points=" + recordedPointForces.size() + "]";
    }
}
