// Stand-in for Sable's ActiveSableCompanion: lookups from positions to the sub-levels whose plots hold them.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

public class ActiveSableCompanion {
    /** The sub-level whose plot covers the block column (x, z), as the mod's callers pass it, or null. */
    public SubLevel getContaining(Level level, int blockX, int blockZ) {
        SubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return null;
        LevelPlot plot = container.getPlot(blockX >> 4, blockZ >> 4);
        return plot != null ? plot.getSubLevel() : null;
    }

    /** The sub-level whose plot holds the block position, or null. */
    public SubLevel getContaining(Level level, Vec3i pos) {
        return getContaining(level, pos.getX(), pos.getZ());
    }

    /** A plot position moved out into the world by its sub-level's pose; other positions unchanged. */
    public Vec3 projectOutOfSubLevel(Level level, Vec3 pos) {
        SubLevel subLevel = getContaining(level, (int) Math.floor(pos.x), (int) Math.floor(pos.z));
        if (subLevel == null) return pos;
        Vector3d world = subLevel.logicalPose().transformPosition(new Vector3d(pos.x, pos.y, pos.z));
        return new Vec3(world.x, world.y, world.z);
    }
}
