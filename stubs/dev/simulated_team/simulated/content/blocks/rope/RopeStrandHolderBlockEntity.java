// Stand-in for Simulated's RopeStrandHolderBlockEntity: a block entity rope strands can be tied to.
package dev.simulated_team.simulated.content.blocks.rope;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface RopeStrandHolderBlockEntity {
    RopeStrandHolderBehavior getBehavior();

    /** Where a strand's end is held, in the block's level coordinates. */
    Vec3 getAttachmentPoint(BlockPos pos, BlockState blockState);

    /** Where the strand's end is drawn. */
    Vec3 getVisualAttachmentPoint(BlockPos pos, BlockState blockState);
}
