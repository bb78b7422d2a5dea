/*
 * Defines a rudder block that stacks into vertical columns and turns on Create's kinetic network
 * about the Y axis. Each state stores a facing plus ABOVE and BELOW flags. These flags are
 * recomputed on placement and on every neighbour update, and mark whether the block directly above
 * or below is a rudder with the same facing. Right-clicking with a rudder item extends the column
 * through a placement helper. Right-clicking empty-handed either centres the block entity or
 * reports the column height and the steering angle read from RudderBlockEntity.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.RudderBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import java.util.Locale;
import java.util.function.Predicate;

import net.createmod.catnip.placement.IPlacementHelper;
import net.createmod.catnip.placement.PlacementHelpers;
import net.createmod.catnip.placement.PlacementOffset;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class RudderBlock extends KineticBlock implements IBE<RudderBlockEntity>, IWrenchable {
	public static final MapCodec<RudderBlock> CODEC = simpleCodec(RudderBlock::new);
	public static final DirectionProperty FACING = BlockStateProperties.FACING;
	@Deprecated
	public static final IntegerProperty ANGLE = IntegerProperty.create("angle", 0, 4);
	public static final BooleanProperty ABOVE = BooleanProperty.create("above");
	public static final BooleanProperty BELOW = BooleanProperty.create("below");

	/**
	 * Caps each one-direction walk in both structureSize and the placement helper, so
	 * structureSize can report at most 1 + 64 + 64 = 129.
	 */
	private static final int MAX_STRUCTURE_SCAN = 64;
	/**
	 * Registered once when the class loads; useItemOn uses the returned id to fetch this helper
	 * again.
	 */
	private static final int PLACEMENT_HELPER = PlacementHelpers.register(new RudderPlacementHelper());

	public RudderBlock(BlockBehaviour.Properties properties) {
		super(properties);
		registerDefaultState(defaultBlockState()
			.setValue(FACING, Direction.NORTH)
			.setValue(ANGLE, 2)
			.setValue(ABOVE, false)
			.setValue(BELOW, false));
	}

	@Override
	protected MapCodec<? extends KineticBlock> codec() {
		return CODEC;
	}

	@Override
	public Direction.Axis getRotationAxis(BlockState state) {
		return Direction.Axis.Y;
	}

	@Override
	public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
		// Only the top and bottom faces count as shaft faces, which matches the Y rotation axis.
		return face.getAxis() == Direction.Axis.Y;
	}

	@Override
	public boolean hideStressImpact() {
		return true;
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The rudder faces opposite the placer's horizontal look direction, i.e. back toward the
		// player. Flags are filled in at once so the new block already knows its neighbours.
		return refreshConnections(
			defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite()),
			context.getLevel(),
			context.getClickedPos());
	}

	@Override
	@SuppressWarnings("deprecation")
	protected BlockState updateShape(
		BlockState state,
		Direction direction,
		BlockState neighborState,
		LevelAccessor level,
		BlockPos pos,
		BlockPos neighborPos) {
		// Both flags are recomputed whichever neighbour changed; it costs two block lookups.
		return refreshConnections(state, level, pos);
	}

	private static BlockState refreshConnections(BlockState state, LevelReader level, BlockPos pos) {
		// Neighbours are compared against this rudder's own facing, so a rudder turned another way
		// breaks the column.
		Direction facing = state.getValue(FACING);
		return state
			.setValue(ABOVE, joins(level.getBlockState(pos.above()), facing))
			.setValue(BELOW, joins(level.getBlockState(pos.below()), facing));
	}

	private static boolean joins(BlockState neighbor, Direction facing) {
		// The instanceof test must come first, because getValue throws for a state that lacks the
		// FACING property.
		return neighbor.getBlock() instanceof RudderBlock && neighbor.getValue(FACING) == facing;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		// The outline is a full cube for targeting, while collision uses only the thin plate
		// below.
		return Shapes.block();
	}

	@Override
	protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		Direction facing = state.getValue(FACING);
		// A 4-pixel plate through the block centre lying along the facing. East/west facing spans
		// full X with Z 6 to 10; any other facing spans full Z with X 6 to 10.
		return facing.getAxis() == Direction.Axis.X
			? Block.box(0.0, 0.0, 6.0, 16.0, 16.0, 10.0)
			: Block.box(6.0, 0.0, 0.0, 10.0, 16.0, 16.0);
	}

	@Override
	protected ItemInteractionResult useItemOn(
		ItemStack stack,
		BlockState state,
		Level level,
		BlockPos pos,
		Player player,
		InteractionHand hand,
		BlockHitResult hit) {
		IPlacementHelper helper = PlacementHelpers.get(PLACEMENT_HELPER);
		// The helper path runs first. Sneaking skips it, and since the stack is then non-empty,
		// the click falls through to the default handling.
		if (!player.isShiftKeyDown() && player.mayBuild()
			&& helper.matchesItem(stack)
			&& stack.getItem() instanceof BlockItem blockItem) {
			return helper.getOffset(player, level, state, pos, hit)
				.placeInWorld(level, blockItem, player, hand, hit);
		}

		// Any other held item, or a missing block entity, defers to the default behaviour.
		if (!stack.isEmpty() || !(level.getBlockEntity(pos) instanceof RudderBlockEntity rudder)) {
			return super.useItemOn(stack, state, level, pos, player, hand, hit);
		}

		// Messages and centring happen only on the server; sidedSuccess still reports success on
		// the client.
		if (!level.isClientSide) {
			if (player.isShiftKeyDown()) {
				rudder.center();
				player.displayClientMessage(Component.translatable("message.aeronauticswinds.rudder.centered"), true);
			} else {
				// For example, same-facing rudders at y=10, 11 and 12, clicked at 11: the up walk
				// adds 12, the down walk adds 10, giving 3.
				int size = structureSize(level, pos, state.getValue(FACING));
				player.displayClientMessage(
					Component.translatable(
						"message.aeronauticswinds.rudder.structure",
						size,
						String.format(Locale.ROOT, "%.1f", rudder.getSteeringAngle())),
					true);
			}
		}
		return ItemInteractionResult.sidedSuccess(level.isClientSide);
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		// The mirror is turned into the rotation it implies for the current facing, so only FACING
		// changes, as in rotate.
		return rotate(state, mirror.getRotation(state.getValue(FACING)));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING);
		builder.add(ANGLE);
		builder.add(ABOVE, BELOW);
	}

	private static int structureSize(LevelReader level, BlockPos origin, Direction facing) {
		// Starts at 1 to count the clicked rudder itself.
		int size = 1;
		for (Direction direction : new Direction[] { Direction.UP, Direction.DOWN }) {
			// Each direction gets a fresh cursor starting at the origin.
			BlockPos.MutableBlockPos cursor = origin.mutable();
			for (int i = 0; i < MAX_STRUCTURE_SCAN; i++) {
				cursor.move(direction);
				if (!joins(level.getBlockState(cursor), facing)) {
					break;
				}
				size++;
			}
		}
		return size;
	}

	@Override
	public Class<RudderBlockEntity> getBlockEntityClass() {
		return RudderBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends RudderBlockEntity> getBlockEntityType() {
		return AWBlockEntities.RUDDER.get();
	}

	private static final class RudderPlacementHelper implements IPlacementHelper {
		@Override
		public Predicate<ItemStack> getItemPredicate() {
			return stack -> stack.is(AWBlocks.RUDDER_ITEM.get());
		}

		@Override
		public Predicate<BlockState> getStatePredicate() {
			return state -> state.getBlock() instanceof RudderBlock;
		}

		@Override
		public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit) {
			Direction facing = state.getValue(FACING);
			// Hitting the upper half of the block prefers extending upward; a hit at exactly the
			// midpoint also counts as up.
			Direction preferred = hit.getLocation().y >= pos.getY() + 0.5 ? Direction.UP : Direction.DOWN;
			for (Direction direction : new Direction[] { preferred, preferred.getOpposite() }) {
				BlockPos end = pos;
				// Walks to the last same-facing rudder in this direction. For example, clicking
				// the top half of a column spanning y=5 to 7 stops at 7.
				for (int i = 0; i < MAX_STRUCTURE_SCAN; i++) {
					BlockPos next = end.relative(direction);
					if (!RudderBlock.joins(level.getBlockState(next), facing)) {
						break;
					}
					end = next;
				}
				BlockPos target = end.relative(direction);
				// The cell just past the column end must be replaceable. Otherwise the opposite
				// end is tried, and if both are blocked the placement fails.
				if (level.getBlockState(target).canBeReplaced()) {
					// The placed rudder copies the clicked rudder's facing so that it joins the
					// column.
					return PlacementOffset.success(target, placed -> placed.setValue(FACING, facing));
				}
			}
			return PlacementOffset.fail();
		}
	}
}
