// Stand-in for Sable's LevelPlot: the square of far-away chunks in a level that holds one sub-level's blocks.
package dev.ryanhcode.sable.sublevel.plot;

import dev.ryanhcode.sable.companion.math.BoundingBox3i;
import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.joml.Vector3d;

/**
 * Plot cell (plotX, plotZ) covers chunks [ORIGIN_CHUNK + plotX * SIZE, +SIZE) by
 * [ORIGIN_CHUNK + plotZ * SIZE, +SIZE), far from the playable world, and the full build height.
 * As in Sable, the plot's chunks are the level's own: its blocks live in the level at plot
 * coordinates (block entities included), and the chunk holders read and write the level.
 */
public class LevelPlot {
    /** Side of a plot in chunks (1024 blocks). */
    public static final int PLOT_SIZE_CHUNKS = 64;
    /** Chunk coordinate (x and z) where plot cell (0, 0) begins: block 1,048,576. */
    public static final int ORIGIN_CHUNK = 65536;

    private final SubLevel subLevel;
    private final Level level;
    private final int plotX;
    private final int plotZ;
    private final Map<Long, PlotChunkHolder> chunks = new LinkedHashMap<>();
    private final Set<BlockPos> blocks = new LinkedHashSet<>();
    private BoundingBox3i bounds;

    public LevelPlot(SubLevel subLevel, Level level, int plotX, int plotZ) {
        this.subLevel = subLevel;
        this.level = level;
        this.plotX = plotX;
        this.plotZ = plotZ;
    }

    /** Centre of the centre block of plot cell (plotX, plotZ), in plot (block) coordinates. */
    public static Vector3d centerOf(Level level, int plotX, int plotZ) {
        BlockPos c = centerBlockOf(level, plotX, plotZ);
        return new Vector3d(c.getX() + 0.5, c.getY() + 0.5, c.getZ() + 0.5);
    }

    private static BlockPos centerBlockOf(Level level, int plotX, int plotZ) {
        int half = PLOT_SIZE_CHUNKS * 16 / 2;
        int x = (ORIGIN_CHUNK + plotX * PLOT_SIZE_CHUNKS) * 16 + half;
        int z = (ORIGIN_CHUNK + plotZ * PLOT_SIZE_CHUNKS) * 16 + half;
        int y = (level.getMinBuildHeight() + level.getMaxBuildHeight()) / 2;
        return new BlockPos(x, y, z);
    }

    public SubLevel getSubLevel() {
        return subLevel;
    }

    public int getPlotX() {
        return plotX;
    }

    public int getPlotZ() {
        return plotZ;
    }

    public int getMinChunkX() {
        return ORIGIN_CHUNK + plotX * PLOT_SIZE_CHUNKS;
    }

    public int getMinChunkZ() {
        return ORIGIN_CHUNK + plotZ * PLOT_SIZE_CHUNKS;
    }

    public boolean containsChunk(int chunkX, int chunkZ) {
        return chunkX >= getMinChunkX() && chunkX < getMinChunkX() + PLOT_SIZE_CHUNKS
                && chunkZ >= getMinChunkZ() && chunkZ < getMinChunkZ() + PLOT_SIZE_CHUNKS;
    }

    public boolean contains(BlockPos pos) {
        return containsChunk(pos.getX() >> 4, pos.getZ() >> 4)
                && pos.getY() >= level.getMinBuildHeight() && pos.getY() < level.getMaxBuildHeight();
    }

    /** The block at the middle of the plot; a new sub-level's pose puts its centre at the pose position. */
    public BlockPos getCenterBlock() {
        return centerBlockOf(level, plotX, plotZ);
    }

    /** The plot position dx, dy, dz blocks from the centre block. */
    public BlockPos atOffset(int dx, int dy, int dz) {
        BlockPos c = getCenterBlock();
        return new BlockPos(c.getX() + dx, c.getY() + dy, c.getZ() + dz);
    }

    /**
     * Puts a block into the plot (air removes it): set in the level at pos (so the block makes its
     * block entity), counted in the bounds, and the mass tracker recomputed.
     */
    public void setBlock(BlockPos pos, BlockState state) {
        if (!contains(pos)) {
            throw new IllegalArgumentException(pos + " is outside plot (" + plotX + ", " + plotZ + ")");
        }
        BlockPos key = pos.immutable();
        holderFor(key.getX() >> 4, key.getZ() >> 4).getChunk().setBlockState(key, state, false);
        if (state.isAir()) {
            blocks.remove(key);
        } else {
            blocks.add(key);
        }
        refresh();
    }

    /** Puts a block dx, dy, dz from the centre block and returns its plot position. */
    public BlockPos setBlockAtOffset(int dx, int dy, int dz, BlockState state) {
        BlockPos pos = atOffset(dx, dy, dz);
        setBlock(pos, state);
        return pos;
    }

    /**
     * Inclusive block box around the plot's blocks, or null when it has none. Blocks put in through
     * {@link #setBlock} count; ones since removed from the level (by anyone) drop out.
     */
    public BoundingBox3ic getBoundingBox() {
        refresh();
        return bounds;
    }

    public Collection<PlotChunkHolder> getLoadedChunks() {
        return Collections.unmodifiableCollection(chunks.values());
    }

    private PlotChunkHolder holderFor(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(chunkKey(chunkX, chunkZ),
                k -> new PlotChunkHolder(new LevelChunk(level, new ChunkPos(chunkX, chunkZ))));
    }

    /** Drops blocks the level no longer has, then recomputes the bounds and the mass tracker. */
    private void refresh() {
        blocks.removeIf(p -> level.getBlockState(p).isAir());
        BoundingBox3i box = null;
        for (BlockPos p : blocks) {
            if (box == null) box = new BoundingBox3i(p.getX(), p.getY(), p.getZ(), p.getX(), p.getY(), p.getZ());
            else box.expandTo(p.getX(), p.getY(), p.getZ());
        }
        bounds = box;
        subLevel.getMassTracker().recompute(blocks);
    }

    private static long chunkKey(int chunkX, int chunkZ) {
        return ((long) chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32);
    }
}
