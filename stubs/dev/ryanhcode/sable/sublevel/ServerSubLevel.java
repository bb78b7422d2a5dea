// Stand-in for Sable's ServerSubLevel: a physics sub-level with pose, mass, velocities, bounds, a plot of blocks and queued force groups.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.QueuedForceGroup;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerSubLevel extends SubLevel {
    /** Linear velocity in world space, as of the last physics step. */
    public final Vector3d latestLinearVelocity = new Vector3d();
    /** Angular velocity in world space, as of the last physics step. */
    public final Vector3d latestAngularVelocity = new Vector3d();

    private final ServerLevelPlot plot;
    private final Map<ForceGroup, QueuedForceGroup> queuedForceGroups = new LinkedHashMap<>();
    private boolean trackingIndividualQueuedForces;

    /**
     * Makes a sub-level whose plot is plot cell (plotX, plotZ). Scenarios normally use
     * {@code ServerSubLevelContainer.createSubLevel}, which also picks a free plot and registers it.
     */
    public ServerSubLevel(ServerLevel level, UUID uniqueId, int plotX, int plotZ, Pose3d pose) {
        super(level, uniqueId, plotX, plotZ, pose);
        this.plot = new ServerLevelPlot(this, level, plotX, plotZ);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    @Override
    public ServerLevelPlot getPlot() {
        return plot;
    }

    public QueuedForceGroup getOrCreateQueuedForceGroup(ForceGroup group) {
        return queuedForceGroups.computeIfAbsent(group, g -> new QueuedForceGroup(g, getMassTracker()));
    }

    /** The queued group for this force group, or null when nothing was queued in it. */
    public QueuedForceGroup getQueuedForceGroup(ForceGroup group) {
        return queuedForceGroups.get(group);
    }

    /** Drops every queued impulse and recorded point force (what a physics step does after applying them). */
    public void clearQueuedForces() {
        queuedForceGroups.clear();
    }

    public boolean isTrackingIndividualQueuedForces() {
        return trackingIndividualQueuedForces;
    }

    public void setLinearVelocity(Vector3dc velocityWorld) {
        latestLinearVelocity.set(velocityWorld);
    }
}
