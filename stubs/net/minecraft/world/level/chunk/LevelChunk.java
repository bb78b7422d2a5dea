// Stand-in for Minecraft's LevelChunk: a 16x16 column view onto its level's blocks and block entities.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(BlockPos p) { return level.getBlockState(p); }

    /**
     * Goes through the level and ignores isMoving; Minecraft sets the chunk section directly and
     * returns null if nothing changed.
     */
    public BlockState setBlockState(BlockPos p, BlockState state, boolean isMoving) {
        BlockState old = level.getBlockState(p);
        level.setBlock(p, state, 3);
        return old;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        Map<BlockPos, BlockEntity> out = new HashMap<>();
        level.blockEntitiesIn(pos).forEach(be -> out.put(be.getBlockPos(), be));
        return out;
    }
}
