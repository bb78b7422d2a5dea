// Stand-in for Sable's ClientSubLevel: the client-side copy of a sub-level (pose and plot of blocks) in a client level.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class ClientSubLevel extends SubLevel {
    private final LevelPlot plot;

    /** Makes a client sub-level on plot cell (plotX, plotZ). */
    public ClientSubLevel(Level level, UUID uniqueId, int plotX, int plotZ, Pose3d pose) {
        super(level, uniqueId, plotX, plotZ, pose);
        this.plot = new LevelPlot(this, level, plotX, plotZ);
    }

    @Override
    public LevelPlot getPlot() {
        return plot;
    }
}
