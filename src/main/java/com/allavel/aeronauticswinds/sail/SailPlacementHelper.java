/*
 * Drives Create's placement-helper preview for sail kits held while looking at a yard block. The
 * two predicates decide when the helper applies: the held item must be a SailKitItem and the
 * targeted state a YardBlock. The offset method then proposes the block directly under the yard,
 * with a ghost sail cloth showing what would go there.
 */
package com.allavel.aeronauticswinds.sail;

import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.item.SailKitItem;
import com.allavel.aeronauticswinds.registry.AWBlocks;

import java.util.function.Predicate;

import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementOffset;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class SailPlacementHelper implements IPlacementHelper {
    @Override
    public Predicate<ItemStack> getItemPredicate() {
        return stack -> stack.getItem() instanceof SailKitItem;
    }

    @Override
    public Predicate<BlockState> getStatePredicate() {
        return state -> state.getBlock() instanceof YardBlock;
    }

    /**
     * Placement-helper entry point. A null player is treated as holding nothing, so the material
     * falls back to cotton.
     */
    @Override
    public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit) {
        ItemStack held = player == null ? ItemStack.EMPTY : player.getMainHandItem();
        return getOffset(player, level, state, pos, hit, held);
    }

    public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos,
                                     BlockHitResult hit, ItemStack held) {
        // The preview always targets the single block under the clicked yard, and it fails if that
        // spot already holds something that cannot be replaced.
        BlockPos target = pos.below();
        if (!level.getBlockState(target).canBeReplaced()) {
            return PlacementOffset.fail();
        }

        // Any held item that is not a kit gives cotton; any kit material other than COTTON shows
        // the canvas cloth.
        SailMaterial material = held.getItem() instanceof SailKitItem kit ? kit.material() : SailMaterial.COTTON;
        Direction.Axis yardAxis = state.getValue(YardBlock.AXIS);
        // The facing only orients the ghost preview. An X-axis yard shows the cloth facing NORTH
        // and a Z-axis yard shows it facing WEST, whichever side the player stands on.
        Direction facing = yardAxis == Direction.Axis.X ? Direction.NORTH : Direction.WEST;
        BlockState ghost = (material == SailMaterial.COTTON
                ? AWBlocks.COTTON_SAIL_CLOTH.get()
                : AWBlocks.CANVAS_SAIL_CLOTH.get())
                .defaultBlockState()
                .setValue(SailClothBlock.FACING, facing);

        return PlacementOffset.success(target).withGhostState(ghost);
    }
}
