// Stand-in for Sable's mass tracker: a sub-level's mass and plot-space centre of mass, summed from its blocks unless set.
package dev.ryanhcode.sable.api.physics.mass;

import java.util.Collection;

import net.minecraft.core.BlockPos;

import org.joml.Vector3d;
import org.joml.Vector3dc;

public class MassTracker {
    /** Mass given to each non-air block when the mass is derived from the plot. */
    public static final double DEFAULT_BLOCK_MASS = 1.0;

    private double mass;
    private final Vector3d centerOfMass = new Vector3d();
    private final Vector3d emptyCenter = new Vector3d();
    private boolean massSet;

    public MassTracker(Vector3dc emptyCenter) {
        this.emptyCenter.set(emptyCenter);
        this.centerOfMass.set(emptyCenter);
    }

    public double getMass() {
        return mass;
    }

    public Vector3dc getCenterOfMass() {
        return centerOfMass;
    }

    /** Fixes the mass; later block changes no longer recompute it. */
    public void setMass(double mass) {
        this.mass = mass;
        this.massSet = true;
    }

    /** Derives mass (per block) and centre (mean of block centres) from the given non-air blocks. */
    public void recompute(Collection<BlockPos> blocks) {
        if (!massSet) mass = blocks.size() * DEFAULT_BLOCK_MASS;
        if (blocks.isEmpty()) {
            centerOfMass.set(emptyCenter);
        } else {
            double x = 0, y = 0, z = 0;
            for (BlockPos pos : blocks) {
                x += pos.getX() + 0.5;
                y += pos.getY() + 0.5;
                z += pos.getZ() + 0.5;
            }
            int n = blocks.size();
            centerOfMass.set(x / n, y / n, z / n);
        }
    }
}
