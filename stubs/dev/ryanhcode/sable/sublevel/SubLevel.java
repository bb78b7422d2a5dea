// Stand-in for Sable's SubLevel: a moving body of blocks kept in a plot of its level, placed in the world by its pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.level.Level;

import org.joml.Vector3d;

public abstract class SubLevel {
    private final Level level;
    private final UUID uniqueId;
    private final Pose3d logicalPose;
    private final MassTracker massTracker;
    private boolean removed;

    protected SubLevel(Level level, UUID uniqueId, int plotX, int plotZ, Pose3d pose) {
        this.level = level;
        this.uniqueId = uniqueId;
        this.logicalPose = new Pose3d(pose);
        this.massTracker = new MassTracker(LevelPlot.centerOf(level, plotX, plotZ));
    }

    public Level getLevel() {
        return level;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    /** The current pose: plot coordinates to world coordinates (mutable; scenarios may move it). */
    public Pose3d logicalPose() {
        return logicalPose;
    }

    public abstract LevelPlot getPlot();

    public MassTracker getMassTracker() {
        return massTracker;
    }

    /**
     * World-space box around the plot's blocks (each block a unit cube) as placed by the pose;
     * an empty plot gives a zero-size box at the pose position.
     */
    public BoundingBox3dc boundingBox() {
        BoundingBox3ic local = getPlot().getBoundingBox();
        if (local == null) {
            Vector3d p = logicalPose.position();
            return new BoundingBox3d(p.x, p.y, p.z, p.x, p.y, p.z);
        }
        double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY, minZ = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY, maxZ = Double.NEGATIVE_INFINITY;
        Vector3d corner = new Vector3d();
        for (int i = 0; i < 8; i++) {
            corner.set((i & 1) == 0 ? local.minX() : local.maxX() + 1.0,
                    (i & 2) == 0 ? local.minY() : local.maxY() + 1.0,
                    (i & 4) == 0 ? local.minZ() : local.maxZ() + 1.0);
            logicalPose.transformPosition(corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            minZ = Math.min(minZ, corner.z);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
            maxZ = Math.max(maxZ, corner.z);
        }
        return new BoundingBox3d(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public boolean isRemoved() {
        return removed;
    }

    /** Marks the sub-level removed (its container also drops it through removeSubLevel). */
    public void markRemoved() {
        this.removed = true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + uniqueId + " at " + logicalPose.position() + "]";
    }
}
