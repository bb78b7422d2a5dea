// Stand-in for Minecraft's LevelReader: block, height and biome queries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockAndTintGetter {
    int getHeight(Heightmap.Types type, int x, int z);

    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    Holder<Biome> getBiome(BlockPos pos);

    int getMinBuildHeight();

    int getMaxBuildHeight();

    boolean isClientSide();

    /**
     * Always true in this stub; Minecraft's reports whether that chunk is loaded.
     */
    default boolean hasChunkAt(BlockPos pos) { return true; }

    default int getSeaLevel() { return 63; }
}
