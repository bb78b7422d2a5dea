// Stand-in for Create's Contraption: the blocks of a moving structure, keyed by position relative to its anchor.
package com.simibubi.create.content.contraptions;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate.StructureBlockInfo;

public abstract class Contraption {
    /** Create's default limit on the blocks one contraption may move. */
    public static final int MAX_BLOCKS_MOVED = 2048;

    protected final Map<BlockPos, StructureBlockInfo> blocks = new LinkedHashMap<>();
    public BlockPos anchor;

    /** Collects the structure starting at pos from the level; false when there is nothing to move or it is too big. */
    public abstract boolean assemble(Level level, BlockPos pos);

    public Map<BlockPos, StructureBlockInfo> getBlocks() { return blocks; }

    /** Adds a block at a position relative to the anchor. */
    public void addBlock(BlockPos localPos, BlockState state) {
        BlockPos key = localPos.immutable();
        blocks.put(key, new StructureBlockInfo(key, state, null));
    }

    /**
     * Flood fill from start over every non-air, non-liquid block (the blocks at the excluded
     * positions are left out), keyed relative to the anchor. Fails past MAX_BLOCKS_MOVED.
     */
    protected boolean searchMovedStructure(Level level, BlockPos start, Set<BlockPos> excluded) {
        anchor = start.immutable();
        Set<BlockPos> visited = new HashSet<>(excluded);
        ArrayDeque<BlockPos> frontier = new ArrayDeque<>();
        frontier.add(anchor);
        while (!frontier.isEmpty()) {
            BlockPos pos = frontier.poll();
            if (!visited.add(pos)) continue;
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || !state.getFluidState().isEmpty()) continue;
            // Past the limit this returns false; Create throws an assembly error.
            if (blocks.size() >= MAX_BLOCKS_MOVED) return false;
            addBlock(pos.subtract(anchor), state);
            // Every neighbour is queued; Create follows only blocks its movement checks count as
            // attached.
            for (Direction d : Direction.values()) frontier.add(pos.relative(d));
        }
        return !blocks.isEmpty();
    }

    /** Takes the structure's blocks out of the level (the anchor moved by offset). */
    public void removeBlocksFromWorld(Level level, BlockPos offset) {
        for (BlockPos local : blocks.keySet()) level.setBlock(anchor.offset(offset).offset(local), Blocks.AIR.defaultBlockState(), 2 | 16);
    }

    /** Puts the structure's blocks back into the level at the anchor (unrotated). */
    public void addBlocksToWorld(Level level, BlockPos anchorPos) {
        for (StructureBlockInfo info : blocks.values()) level.setBlock(anchorPos.offset(info.pos()), info.state(), 3);
    }
}
