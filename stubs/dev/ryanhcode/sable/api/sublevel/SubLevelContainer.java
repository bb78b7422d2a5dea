// Stand-in for Sable's SubLevelContainer: the per-level set of sub-levels and their plots.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class SubLevelContainer {
    private static final Map<Level, SubLevelContainer> CONTAINERS = new WeakHashMap<>();

    private final Level level;
    private final List<SubLevel> subLevels = new ArrayList<>();
    private int nextPlotX;

    protected SubLevelContainer(Level level) {
        this.level = level;
    }

    /** The container of a server level (made on first use). */
    public static synchronized ServerSubLevelContainer getContainer(ServerLevel level) {
        if (level == null) return null;
        return (ServerSubLevelContainer) CONTAINERS.computeIfAbsent(level, l -> new ServerSubLevelContainer((ServerLevel) l));
    }

    /** The container of a level (made on first use): a ServerSubLevelContainer for a server level. */
    public static synchronized SubLevelContainer getContainer(Level level) {
        if (level == null) return null;
        if (level instanceof ServerLevel serverLevel) return getContainer(serverLevel);
        return CONTAINERS.computeIfAbsent(level, SubLevelContainer::new);
    }

    public Level getLevel() {
        return level;
    }

    /** The live sub-levels (a copy; removing one during iteration is safe). */
    public List<? extends SubLevel> getAllSubLevels() {
        return List.copyOf(subLevels);
    }

    public SubLevel getSubLevel(UUID uniqueId) {
        for (SubLevel s : subLevels) if (s.getUniqueId().equals(uniqueId)) return s;
        return null;
    }

    /** The plot covering chunk (chunkX, chunkZ), or null when no sub-level's plot covers it. */
    public LevelPlot getPlot(int chunkX, int chunkZ) {
        for (SubLevel s : subLevels) {
            LevelPlot plot = s.getPlot();
            if (plot.containsChunk(chunkX, chunkZ)) return plot;
        }
        return null;
    }

    /** Marks the sub-level removed and drops it from this container. */
    public void removeSubLevel(SubLevel subLevel) {
        subLevel.markRemoved();
        subLevels.remove(subLevel);
    }

    protected void add(SubLevel subLevel) {
        LevelPlot plot = subLevel.getPlot();
        for (SubLevel other : subLevels) {
            if (other.getPlot().getPlotX() == plot.getPlotX() && other.getPlot().getPlotZ() == plot.getPlotZ()) {
                throw new IllegalStateException("plot (" + plot.getPlotX() + ", " + plot.getPlotZ() + ") is taken");
            }
        }
        subLevels.add(subLevel);
        nextPlotX = Math.max(nextPlotX, plot.getPlotX() + 1);
    }

    /** Next unused plot cell along x (plot z is 0). */
    protected int allocatePlotX() {
        return nextPlotX++;
    }
}
