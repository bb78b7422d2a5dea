// Stand-in for Sable's ServerSubLevelContainer: a server level's sub-levels, their plots and its physics system.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.companion.math.Pose3d;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;

import org.joml.Quaterniond;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final SubLevelPhysicsSystem physicsSystem;

    protected ServerSubLevelContainer(ServerLevel level) {
        super(level);
        this.physicsSystem = new SubLevelPhysicsSystem(level);
    }

    @Override
    public ServerLevel getLevel() {
        return (ServerLevel) super.getLevel();
    }

    @Override
    public List<ServerSubLevel> getAllSubLevels() {
        List<ServerSubLevel> result = new ArrayList<>();
        for (SubLevel s : super.getAllSubLevels()) if (s instanceof ServerSubLevel server) result.add(server);
        return result;
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    /**
     * Makes and registers a sub-level on a fresh plot, unrotated: the centre of its plot's centre
     * block (getPlot().getCenterBlock()) lands on worldPosition, and a block placed dx, dy, dz from
     * that centre block appears dx, dy, dz from it in the world.
     */
    public ServerSubLevel createSubLevel(Vector3dc worldPosition) {
        return createSubLevel(worldPosition, new Quaterniond());
    }

    /** As {@link #createSubLevel(Vector3dc)}, turned by orientation about the plot's centre. */
    public ServerSubLevel createSubLevel(Vector3dc worldPosition, Quaterniondc orientation) {
        int plotX = allocatePlotX();
        Vector3d center = LevelPlot.centerOf(getLevel(), plotX, 0);
        Pose3d pose = new Pose3d(worldPosition, orientation, center, new Vector3d(1.0, 1.0, 1.0));
        ServerSubLevel subLevel = new ServerSubLevel(getLevel(), UUID.randomUUID(), plotX, 0, pose);
        add(subLevel);
        return subLevel;
    }
}
