/*
 * Finds and caches, per sub-level, every block tagged wind_sails, with its facing and whether the
 * cells in front of and behind it are empty. get() rescans at most once per configured interval,
 * and never more often than every 20 game ticks; otherwise it returns the last scan. Both maps are
 * weak-keyed, so entries go away once a sub-level is no longer referenced elsewhere. A scan reads
 * only the plot's loaded chunks, clipped to its bounding box and the level's build height.
 */
package com.allavel.aeronauticswinds.sail;

import com.allavel.aeronauticswinds.config.WindsConfig;

import dev.ryanhcode.sable.companion.math.BoundingBox3ic;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.plot.PlotChunkHolder;
import dev.ryanhcode.sable.sublevel.plot.ServerLevelPlot;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;

public final class SailTracker {

    /**
     * Only membership in this block tag decides what a scan records as a sail, not the block
     * class.
     */
    public static final TagKey<Block> WIND_SAILS =
            TagKey.create(Registries.BLOCK,
                    ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "wind_sails"));

    private static final WeakHashMap<ServerSubLevel, SailCache> CACHE = new WeakHashMap<>();
    /**
     * Game time of the last scan per sub-level; a missing entry forces a rescan.
     */
    private static final WeakHashMap<ServerSubLevel, Long> LAST_SCAN = new WeakHashMap<>();

    private SailTracker() {
    }

    public static SailCache get(ServerSubLevel sub) {
        long now = sub.getLevel().getGameTime();
        Long last = LAST_SCAN.get(sub);
        // The configured interval is floored at 20 ticks. For example, a setting of 5 gives 20, so
        // after a scan at tick 100 the next comes at tick 120 or later.
        int interval = Math.max(WindsConfig.COMMON.sailRescanInterval.get(), 20);
        if (last == null || now - last >= interval) {
            rescan(sub);
            LAST_SCAN.put(sub, now);
        }
        // Not null here, because a timestamp is only stored right after rescan has put a cache for
        // the same key.
        return CACHE.get(sub);
    }

    /** Drops the cached scan, so the next {@link #get} scans the sub-level again. */
    public static void invalidate(ServerSubLevel sub) {
        LAST_SCAN.remove(sub);
    }

    /**
     * Can be called directly. It replaces the cache but leaves LAST_SCAN unchanged, so it does not
     * delay the next timed rescan.
     */
    public static void rescan(ServerSubLevel sub) {
        ServerLevelPlot plot = sub.getPlot();
        BoundingBox3ic bounds = plot.getBoundingBox();
        List<SailRecord> records = new ArrayList<>();
        List<SailRecord> rawRecords = new ArrayList<>();
        LongOpenHashSet occupied = new LongOpenHashSet();
        int occupiedBlocks = 0;

        // Without a bounding box nothing is scanned, and an empty list with zero occupied blocks
        // is cached.
        if (bounds != null) {
            for (PlotChunkHolder holder : plot.getLoadedChunks()) {
                LevelChunk chunk = holder.getChunk();
                // Holders without a chunk are skipped, so their blocks count neither as sails nor
                // as occupied.
                if (chunk == null) continue;
                ChunkPos pos = chunk.getPos();
                int minX = pos.getMinBlockX();
                int minZ = pos.getMinBlockZ();
                int maxX = pos.getMaxBlockX();
                int maxZ = pos.getMaxBlockZ();
                // Intersects the chunk's columns with the plot bounds. For example, chunk x 16..31
                // with bounds x 20..40 scans 20..31; an empty overlap makes the loops run zero
                // times.
                int x0 = Math.max(minX, bounds.minX());
                int x1 = Math.min(maxX, bounds.maxX());
                int z0 = Math.max(minZ, bounds.minZ());
                int z1 = Math.min(maxZ, bounds.maxZ());
                int y0 = Math.max(bounds.minY(), sub.getLevel().getMinBuildHeight());
                // Max build height is exclusive, hence the -1.
                int y1 = Math.min(bounds.maxY(), sub.getLevel().getMaxBuildHeight() - 1);
                // One mutable position is reused throughout; immutable() copies it before it is
                // stored.
                var bp = new BlockPos.MutableBlockPos();
                for (int bx = x0; bx <= x1; bx++)
                    for (int bz = z0; bz <= z1; bz++)
                        for (int by = y0; by <= y1; by++) {
                            bp.set(bx, by, bz);
                            BlockState state = chunk.getBlockState(bp);
                            if (!state.isAir()) {
                                // Every non-air block counts, sails included.
                                occupiedBlocks++;
                                occupied.add(bp.asLong());
                            }
                            // Sails are first recorded with both sides open. Exposure needs the
                            // complete occupied set, so it is settled in the second pass.
                            if (state.is(WIND_SAILS)) {
                                Direction facing = sailFacing(state);
                                rawRecords.add(new SailRecord(bp.immutable(), facing, true, true));
                            }
                        }
            }
        }

        // Front is the neighbour along facing, and back is the opposite neighbour. A neighbour in
        // an unloaded chunk or outside the bounds was never scanned, so it counts as open.
        for (SailRecord record : rawRecords) {
            records.add(new SailRecord(
                    record.pos,
                    record.facing,
                    !occupied.contains(record.pos.relative(record.facing).asLong()),
                    !occupied.contains(record.pos.relative(record.facing.getOpposite()).asLong())));
        }
        // List.copyOf stores an unmodifiable list, so callers cannot alter the cached scan.
        CACHE.put(sub, new SailCache(List.copyOf(records), occupiedBlocks));
    }

    /**
     * Prefers a horizontal facing, then a full facing, and falls back to UP for states with
     * neither.
     */
    private static Direction sailFacing(BlockState state) {
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        if (state.hasProperty(BlockStateProperties.FACING)) {
            return state.getValue(BlockStateProperties.FACING);
        }
        return Direction.UP;
    }

    /**
     * Result of one scan: the sail records and the count of non-air cells seen.
     */
    public static final class SailCache {
        private final List<SailRecord> positions;
        private final int occupiedBlocks;

        public SailCache(List<SailRecord> positions, int occupiedBlocks) {
            this.positions = positions;
            this.occupiedBlocks = occupiedBlocks;
        }

        public List<SailRecord> positions() {
            return positions;
        }

        public int occupiedBlocks() {
            return occupiedBlocks;
        }
    }

    /**
     * Sail position in plot block coordinates, its facing, and whether each side's neighbour was
     * not found occupied.
     */
    public static final class SailRecord {
        public final BlockPos pos;
        public final Direction facing;
        public final boolean frontExposed;
        public final boolean backExposed;

        public SailRecord(BlockPos pos, Direction facing, boolean frontExposed, boolean backExposed) {
            this.pos = pos;
            this.facing = facing;
            this.frontExposed = frontExposed;
            this.backExposed = backExposed;
        }
    }
}
