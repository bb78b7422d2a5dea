package com.allavel.aeronauticswinds.physics;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FurnaceBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Computes & caches an approximate heat value for a ServerSubLevel based on the
 * sum of heat-emitting blocks (lava, fire, magma, lit furnace / campfire)
 * inside its plot.
 *
 * <ul>
 *   <li>Scan triggered lazily by getHeat() — no tick handlers — so the cost only kicks in if a caller actually asks</li>
 *   <li>Each entry is rescanned at most every ~5 seconds</li>
 *   <li>Cache is weak-keyed on ServerSubLevel so entries can be collected once the sub-level is gone</li>
 * </ul>
 */
public final class HeatCache {
    private static final int RESCAN_INTERVAL = 100; // ticks ≈ 5 seconds
    private static final WeakHashMap<ServerSubLevel, Entry> CACHE = new WeakHashMap<>();

    private static final class Entry {
        double heat;
        long lastScanTick;
    }

    private HeatCache() {}

    public static double getHeat(ServerSubLevel sub) {
        long now = sub.getLevel().getGameTime();
        Entry e = CACHE.get(sub);
        if (e == null) {
            e = new Entry();
            CACHE.put(sub, e);
        }
        // A game time of 0 is also the unset value, so the second test forces a scan on a fresh
        // entry even when fewer than 100 ticks have passed since world start.
        if (now - e.lastScanTick >= RESCAN_INTERVAL || e.lastScanTick == 0L) {
            e.heat = scanHeat(sub);
            e.lastScanTick = now;
        }
        return e.heat;
    }

    private static double scanHeat(ServerSubLevel sub) {
        ServerLevelPlot plot = sub.getPlot();
        BoundingBox3ic bounds = plot.getBoundingBox();
        if (bounds == null) return 0.0;

        double heat = 0;
        ServerLevel level = sub.getLevel();
        for (PlotChunkHolder holder : plot.getLoadedChunks()) {
            LevelChunk chunk = holder.getChunk();
            if (chunk == null) continue;
            ChunkPos cp = chunk.getPos();
            // Clamp the scan to where this chunk and the plot bounds overlap, so no block is
            // counted twice across chunks; if they don't overlap, x0 > x1 and the loop runs zero
            // times.
            int x0 = Math.max(cp.getMinBlockX(), bounds.minX());
            int x1 = Math.min(cp.getMaxBlockX(), bounds.maxX());
            int z0 = Math.max(cp.getMinBlockZ(), bounds.minZ());
            int z1 = Math.min(cp.getMaxBlockZ(), bounds.maxZ());
            // The full vertical range is scanned, so the cost is the footprint area times the plot
            // height, per loaded chunk.
            int y0 = bounds.minY();
            int y1 = bounds.maxY();
            for (int x = x0; x <= x1; x++)
                for (int z = z0; z <= z1; z++)
                    for (int y = y0; y <= y1; y++) {
                        BlockState s = level.getBlockState(new BlockPos(x, y, z));
                        heat += heatOf(s);
                    }
        }
        return heat;
    }

    private static double heatOf(BlockState s) {
        Block b = s.getBlock();
        if (b == Blocks.LAVA) return 100.0;
        if (b == Blocks.MAGMA_BLOCK) return 30.0;
        if (b == Blocks.CAMPFIRE) return 50.0;
        if (b == Blocks.FIRE) return 40.0;
        if (b == Blocks.SOUL_CAMPFIRE) return 35.0;
        // Furnaces and blast furnaces count only while lit; unlit ones give 0.
        if (b == Blocks.FURNACE) return s.getValue(FurnaceBlock.LIT) ? 60.0 : 0;
        if (b == Blocks.BLAST_FURNACE) return s.getValue(FurnaceBlock.LIT) ? 70.0 : 0;
        return 0;
    }

    /**
     * Drops the entry so the next getHeat rescans at once instead of waiting out the interval.
     */
    public static void invalidate(ServerSubLevel sub) {
        CACHE.remove(sub);
    }
}
