// Stand-in for Catnip's IPlacementHelper: finds where a held item extends the clicked structure.
package net.createmod.catnip.placement;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public interface IPlacementHelper {
    /** Items this helper places. */
    Predicate<ItemStack> getItemPredicate();

    /** Clicked states this helper extends. */
    Predicate<BlockState> getStatePredicate();

    /** Where (and in which state) the held item would go, or a failed offset. */
    PlacementOffset getOffset(Player player, Level world, BlockState state, BlockPos pos, BlockHitResult ray);

    default boolean matchesItem(ItemStack item) { return getItemPredicate().test(item); }

    default boolean matchesState(BlockState state) { return getStatePredicate().test(state); }
}
