// Stand-in for Catnip's PlacementOffset: a helper's answer (a position and a state change, or failure) that can place the held block there.
package net.createmod.catnip.placement;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class PlacementOffset {
    private final boolean success;
    private final BlockPos pos;
    private final Function<BlockState, BlockState> stateTransform;
    private BlockState ghostState;

    private PlacementOffset(boolean success, BlockPos pos, Function<BlockState, BlockState> stateTransform) {
        this.success = success;
        this.pos = pos;
        this.stateTransform = stateTransform == null ? Function.identity() : stateTransform;
    }

    public static PlacementOffset fail() { return new PlacementOffset(false, null, null); }

    public static PlacementOffset success(BlockPos pos) { return new PlacementOffset(true, pos, null); }

    public static PlacementOffset success(BlockPos pos, Function<BlockState, BlockState> transform) { return new PlacementOffset(true, pos, transform); }

    /** The state the preview shows (instead of the transformed default state). */
    public PlacementOffset withGhostState(BlockState ghostState) {
        this.ghostState = ghostState;
        return this;
    }

    public boolean isSuccessful() { return success; }

    public BlockPos getBlockPos() { return pos; }

    public BlockState getGhostState() { return ghostState; }

    public boolean isReplaceable(Level level) { return success && level.getBlockState(pos).canBeReplaced(); }

    /**
     * Places the item's block, in its default state changed by the transform, at the offset: on
     * the server it sets the block, tells the block it was placed and uses one item unless the
     * player is in creative mode.
     */
    public ItemInteractionResult placeInWorld(Level level, BlockItem blockItem, Player player, InteractionHand hand, BlockHitResult ray) {
        // Unlike Catnip, this stub plays no placement sound, sets no waterlogging and triggers no
        // stats or advancements.
        if (!isReplaceable(level)) return ItemInteractionResult.FAIL;
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
        ItemStack stack = player.getItemInHand(hand);
        BlockState state = stateTransform.apply(blockItem.getBlock().defaultBlockState());
        level.setBlock(pos, state, 3);
        BlockState placed = level.getBlockState(pos);
        placed.getBlock().setPlacedBy(level, pos, placed, player, stack);
        if (!player.isCreative()) stack.shrink(1);
        return ItemInteractionResult.SUCCESS;
    }
}
