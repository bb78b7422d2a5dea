// Stand-in for Sable's BlockSubLevelAssemblyListener: a block told when Sable moves it into or between (sub-)levels.
package dev.ryanhcode.sable.api.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockSubLevelAssemblyListener {
    /** Called after the block was moved from oldPos in originLevel to newPos in resultingLevel. */
    default void afterMove(ServerLevel originLevel, ServerLevel resultingLevel, BlockState newState,
                           BlockPos oldPos, BlockPos newPos) {
    }
}
