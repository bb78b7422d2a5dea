/*
 * Defines a yard: a horizontal beam block lying along the X or Z axis, with a thin centred shape
 * and a sail-rig block entity. Its NEGATIVE and POSITIVE flags record whether the block at each
 * end along its axis is a rigging mast or another yard on the same axis. Those flags are
 * recomputed at placement and on every neighbour shape update. A player holding the yard item
 * extends the beam through a pole placement helper, while an empty hand changes the rig's trim.
 * After a sub-level move, the block entity at the new position is told.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.foundation.block.IBE;
import com.simibubi.create.foundation.placement.PoleHelper;

import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;

import java.util.function.Predicate;

import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementHelpers;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class YardBlock extends RotatedPillarBlock implements IBE<SailRigBlockEntity>,
		IWrenchable, BlockSubLevelAssemblyListener {
	/**
	 * Registered once when the class loads, and the id is looked up again on each interaction in
	 * useItemOn.
	 */
	private static final int PLACEMENT_HELPER_ID = PlacementHelpers.register(new PlacementHelper());
	public static final MapCodec<YardBlock> CODEC = simpleCodec(YardBlock::new);
	public static final BooleanProperty NEGATIVE = BooleanProperty.create("negative");
	public static final BooleanProperty POSITIVE = BooleanProperty.create("positive");

	private static final VoxelShape X_SHAPE = Block.box(0, 6, 6, 16, 10, 10);
	private static final VoxelShape Z_SHAPE = Block.box(6, 6, 0, 10, 10, 16);

	public YardBlock(BlockBehaviour.Properties properties) {
		super(properties);
		// The default state is an X-axis yard with neither end connected, so no state is missing
		// the flags.
		this.registerDefaultState(this.defaultBlockState()
				.setValue(AXIS, Direction.Axis.X)
				.setValue(NEGATIVE, false)
				.setValue(POSITIVE, false));
	}

	@Override
	public MapCodec<? extends RotatedPillarBlock> codec() {
		return CODEC;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// Clicking a side face lays the yard along that face's axis, so a yard clicked onto an
		// east face runs along X.
		Direction.Axis axis = context.getClickedFace().getAxis();
		// Yards are never vertical. For a top or bottom face, the player's facing is turned
		// clockwise: facing north gives east, so the yard runs along X, across the line of sight.
		if (axis == Direction.Axis.Y) {
			axis = context.getHorizontalDirection().getClockWise().getAxis();
		}
		return refreshConnections(defaultBlockState().setValue(AXIS, axis), context.getLevel(), context.getClickedPos());
	}

	@Override
	protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
									 LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
		// Both ends are recomputed whichever neighbour changed, so the direction and neighbour
		// arguments are not needed.
		return refreshConnections(state, level, pos);
	}

	/**
	 * Reads the two neighbours at the ends of the axis and writes both flags. Any axis other than
	 * Z uses the west/east pair.
	 */
	private static BlockState refreshConnections(BlockState state, LevelReader level, BlockPos pos) {
		Direction.Axis axis = state.getValue(AXIS);
		Direction negative = axis == Direction.Axis.Z ? Direction.NORTH : Direction.WEST;
		Direction positive = axis == Direction.Axis.Z ? Direction.SOUTH : Direction.EAST;
		boolean negativeConnected = isRiggingConnection(level.getBlockState(pos.relative(negative)), axis);
		boolean positiveConnected = isRiggingConnection(level.getBlockState(pos.relative(positive)), axis);
		return state.setValue(NEGATIVE, negativeConnected).setValue(POSITIVE, positiveConnected);
	}

	private static boolean isRiggingConnection(BlockState state, Direction.Axis axis) {
		// A mast connects from any side and in any state of its own.
		if (state.getBlock() instanceof RiggingMastBlock) {
			return true;
		}
		// A yard only links to a yard lying along the same axis, so two crossing yards never
		// connect. The hasProperty check guards the getValue call.
		return state.getBlock() instanceof YardBlock && state.hasProperty(AXIS) && state.getValue(AXIS) == axis;
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(AXIS, NEGATIVE, POSITIVE);
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// Both shapes are a 4x4-pixel beam (6 to 10) running the full block length along the
		// yard's axis. Any axis other than Z gets the X beam.
		return state.getValue(AXIS) == Direction.Axis.Z ? Z_SHAPE : X_SHAPE;
	}

	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
			Player player, InteractionHand hand, BlockHitResult hit) {
		IPlacementHelper helper = PlacementHelpers.get(PLACEMENT_HELPER_ID);
		// The helper is tried first and only when not sneaking, so sneaking with a yard item skips
		// the extension. A non-empty stack then also skips the trim branch and falls through to
		// super.
		if (!player.isShiftKeyDown() && player.mayBuild() && helper.matchesItem(stack)
				&& stack.getItem() instanceof BlockItem blockItem) {
			return helper.getOffset(player, level, state, pos, hit)
					.placeInWorld(level, blockItem, player, hand, hit);
		}
		if (stack.isEmpty() && player.mayBuild() && level.getBlockEntity(pos) instanceof SailRigBlockEntity rig) {
			// With an empty hand, a normal click raises trim by 1 and a sneak click lowers it by
			// 1. Both need build permission.
			rig.adjustTrim(player.isShiftKeyDown() ? -1 : 1, player);
			return ItemInteractionResult.sidedSuccess(level.isClientSide);
		}
		return super.useItemOn(stack, state, level, pos, player, hand, hit);
	}

	@Override
	public Class<SailRigBlockEntity> getBlockEntityClass() {
		return SailRigBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends SailRigBlockEntity> getBlockEntityType() {
		return AWBlockEntities.SAIL_RIG.get();
	}

	@Override
	public void afterMove(ServerLevel originLevel, ServerLevel resultingLevel, BlockState newState,
						  BlockPos oldPos, BlockPos newPos) {
		// The block entity is fetched from the resulting level at the new position, because the
		// move has already happened when this runs.
		if (resultingLevel.getBlockEntity(newPos) instanceof SailRigBlockEntity rig) {
			rig.onSubLevelMoved(originLevel, resultingLevel, oldPos, newPos);
		}
	}

	private static final class PlacementHelper extends PoleHelper<Direction.Axis> {
		private PlacementHelper() {
			// The helper treats any yard block as part of the pole, reads its AXIS, and places
			// along that same property.
			super(state -> state.getBlock() instanceof YardBlock, state -> state.getValue(AXIS), AXIS);
		}

		@Override
		public Predicate<ItemStack> getItemPredicate() {
			// Only the yard item triggers the helper. Other items held against a yard fall through
			// in useItemOn.
			return stack -> stack.is(AWBlocks.YARD_ITEM.get());
		}
	}
}
