/*
 * A keel segment with a horizontal facing and four connection flags (fore, aft, above, wide).
 * refreshConnections recomputes these flags from neighbouring keels on placement, on every shape
 * update and in the placement helper callbacks. On placement the block inherits its facing from a
 * keel it touches, falling back to facing the player. Clicking with an empty hand reports how many
 * keels are connected, using a capped flood fill. Clicking with a keel item hands off to a Create
 * placement helper, which extends the structure to the nearest free end along the clicked axis.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Set;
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
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class KeelBlock extends DirectionalBlock implements IWrenchable {
    public static final MapCodec<KeelBlock> CODEC = simpleCodec(KeelBlock::new);
    /**
     * HORIZONTAL_FACING allows only the four compass directions.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    /**
     * FORE and AFT mark a joining keel ahead of or behind the block along its facing. ABOVE marks
     * one directly above, and WIDE marks one on either side. All four are derived from neighbours,
     * never set directly.
     */
    public static final BooleanProperty FORE = BooleanProperty.create("fore");
    public static final BooleanProperty AFT = BooleanProperty.create("aft");
    public static final BooleanProperty ABOVE = BooleanProperty.create("above");
    public static final BooleanProperty WIDE = BooleanProperty.create("wide");

    /**
     * The narrow shapes are 4-pixel-thick full-height plates centred in the block. Each runs along
     * the facing axis: an east or west keel spans the full X length.
     */
    private static final VoxelShape X_AXIS_SHAPE = Block.box(0, 0, 6, 16, 16, 10);
    private static final VoxelShape Z_AXIS_SHAPE = Block.box(6, 0, 0, 10, 16, 16);
    private static final VoxelShape VERTICAL_SHAPE = Block.box(6, 0, 6, 10, 16, 10);

    /**
     * This caps the flood fill in structureSize and each end-walk in the placement helper, so a
     * very large keel cannot stall a click.
     */
    private static final int MAX_STRUCTURE_SCAN = 256;
    /**
     * The helper is registered once when the class loads. Only the returned id is kept, and it is
     * looked up again on each use.
     */
    private static final int PLACEMENT_HELPER = PlacementHelpers.register(new KeelPlacementHelper());

    public KeelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(FORE, false)
                .setValue(AFT, false)
                .setValue(ABOVE, false)
                .setValue(WIDE, false));
    }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction clickedFace = context.getClickedFace();
        BlockPos clickedPos = context.getClickedPos();
        Level level = context.getLevel();

        // Try to inherit the facing from the block clicked against
        BlockPos originPos = clickedPos.relative(clickedFace.getOpposite());
        BlockState originState = level.getBlockState(originPos);
        Direction direction;
        // The keel that was clicked against takes priority over any other neighbour.
        if (originState.getBlock() instanceof KeelBlock) {
            direction = originState.getValue(FACING);
        } else {
            // Check all neighbors for a keel to inherit direction from
            Direction adjacentFacing = null;
            // Direction.values() runs DOWN, UP, NORTH, SOUTH, WEST, EAST. The first keel found
            // wins, so one below beats one at the side.
            for (Direction d : Direction.values()) {
                BlockState neighbor = level.getBlockState(clickedPos.relative(d));
                if (neighbor.getBlock() instanceof KeelBlock) {
                    adjacentFacing = neighbor.getValue(FACING);
                    break;
                }
            }
            // With no keel around, the block faces back toward the player: a player looking north
            // places a keel facing south.
            direction = adjacentFacing != null ? adjacentFacing : context.getHorizontalDirection().getOpposite();
        }

        // Flags are filled in right away, so the new block shows its joined shape before any
        // neighbour updates arrive.
        return refreshConnections(
                defaultBlockState().setValue(FACING, direction),
                context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Every neighbour change recomputes all four flags, not only the side that changed. The
        // neighbour gets its own update, which keeps both blocks in agreement.
        return refreshConnections(state, level, pos);
    }

    /**
     * Placement, shape updates and the helper's placement callbacks all share this method, so the
     * flag rules live in one place.
     */
    private static BlockState refreshConnections(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        if (!facing.getAxis().isHorizontal()) {
            return state.setValue(FORE, false).setValue(AFT, false).setValue(ABOVE, false).setValue(WIDE, false);
        }

        // For a keel facing north, fore checks the block to the north, aft the one to the south,
        // and wide the east and west blocks.
        boolean fore = joins(level.getBlockState(pos.relative(facing)), facing);
        boolean aft = joins(level.getBlockState(pos.relative(facing.getOpposite())), facing);
        boolean above = joins(level.getBlockState(pos.above()), facing);
        // One joining keel on either side is enough to set WIDE.
        boolean wide = joins(level.getBlockState(pos.relative(facing.getClockWise())), facing)
                || joins(level.getBlockState(pos.relative(facing.getCounterClockWise())), facing);
        return state.setValue(FORE, fore).setValue(AFT, aft).setValue(ABOVE, above).setValue(WIDE, wide);
    }

    private static boolean joins(BlockState neighbor, Direction facing) {
        // Only keels on the same axis join. A south-facing keel joins a north-facing one, but an
        // east-facing keel does not.
        return neighbor.getBlock() instanceof KeelBlock
                && neighbor.getValue(FACING).getAxis() == facing.getAxis();
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A keel with a side neighbour becomes a full cube, so side-by-side keels form a solid
        // surface.
        if (state.getValue(WIDE)) {
            return Shapes.block();
        }
        
        Direction facing = state.getValue(FACING);
        // Otherwise the plate follows the facing axis. Any other axis falls back to the thin post.
        if (facing.getAxis() == Direction.Axis.X) {
            return X_AXIS_SHAPE;
        } else if (facing.getAxis() == Direction.Axis.Z) {
            return Z_AXIS_SHAPE;
        }
        return VERTICAL_SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision matches the outline, including the full cube when WIDE is set.
        return getShape(state, level, pos, context);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        IPlacementHelper helper = PlacementHelpers.get(PLACEMENT_HELPER);
        // Only a keel item, held while not sneaking and with build permission, goes to the helper.
        // A sneaking player falls through to normal placement against the clicked face.
        if (!player.isShiftKeyDown() && player.mayBuild() && helper.matchesItem(stack)
                && stack.getItem() instanceof BlockItem blockItem) {
            return helper.getOffset(player, level, state, pos, hit)
                    .placeInWorld(level, blockItem, player, hand, hit);
        }

        // An empty hand gets the size report. Only the server computes it and sends it to the
        // action bar. Both sides return success, so the hand swing shows without a desync.
        if (stack.isEmpty() && !player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                int size = structureSize(level, pos);
                player.displayClientMessage(Component.translatable(
                        "message.aeronauticswinds.keel.structure",
                        size,
                        state.getValue(FACING).getAxis().getName()), true);
            }
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // Any other item, or a sneaking player, gets default handling.
        return super.useItemOn(stack, state, level, pos, player, hand, hit);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All five properties must be registered here, or the setValue calls in the constructor
        // and in refreshConnections would fail.
        builder.add(FACING, FORE, AFT, ABOVE, WIDE);
    }

    /**
     * This is a breadth-first search over the six face neighbours. Unlike joins, it counts every
     * keel whatever its facing, so crossing keels add to the total. The cap is checked only
     * between polls, so the result can exceed 256 by the few neighbours added in the last pass.
     */
    private static int structureSize(LevelReader level, BlockPos origin) {
        Set<BlockPos> visited = new HashSet<>();
        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        // Immutable copies are stored because the given position may be mutable and change after
        // insertion into the set.
        queue.add(origin.immutable());
        visited.add(origin.immutable());

        while (!queue.isEmpty() && visited.size() < MAX_STRUCTURE_SCAN) {
            BlockPos current = queue.poll();
            for (Direction d : Direction.values()) {
                BlockPos next = current.relative(d);
                if (!visited.contains(next) && level.getBlockState(next).getBlock() instanceof KeelBlock) {
                    visited.add(next.immutable());
                    queue.add(next.immutable());
                }
            }
        }
        return visited.size();
    }

    /**
     * This helper extends an existing keel to the first replaceable position. It tries the clicked
     * neighbour first, then the ends of the structure.
     */
    private static final class KeelPlacementHelper implements IPlacementHelper {
        @Override
        public Predicate<ItemStack> getItemPredicate() {
            // Only the registered keel item triggers the helper.
            return stack -> stack.is(AWBlocks.KEEL_ITEM.get());
        }

        @Override
        public Predicate<BlockState> getStatePredicate() {
            return state -> state.getBlock() instanceof KeelBlock;
        }

        @Override
        public PlacementOffset getOffset(Player player, Level level, BlockState state, BlockPos pos, BlockHitResult hit) {
            Direction clickedFace = hit.getDirection();
            Direction facing = state.getValue(FACING);

            // If the adjacent block in the clicked direction is replaceable, try it directly
            BlockPos offsetPos = pos.relative(clickedFace);
            // The simplest case is free space right next to the clicked face. The new block copies
            // the clicked keel's facing.
            if (level.getBlockState(offsetPos).canBeReplaced()) {
                return PlacementOffset.success(offsetPos,
                        placed -> refreshConnections(placed.setValue(FACING, facing), level, offsetPos));
            }

            // The adjacent block is not replaceable - find the end of the keel structure on that side
            boolean isVerticalClick = clickedFace.getAxis() == Direction.Axis.Y;

            if (isVerticalClick) {
                // Vertical click: walk up/down to the structure end
                Direction preferred = clickedFace;
                // A vertical click walks the keel column in the clicked direction first, then the
                // opposite way.
                for (Direction direction : new Direction[]{ preferred, preferred.getOpposite() }) {
                    BlockPos end = pos;
                    // The walk stops at the first block that does not join, or after the scan cap,
                    // and leaves end on the last joining keel.
                    for (int i = 0; i < MAX_STRUCTURE_SCAN; i++) {
                        BlockPos next = end.relative(direction);
                        if (!joins(level.getBlockState(next), facing)) break;
                        end = next;
                    }
                    // The target is one step past the end. If it is occupied, the loop tries the
                    // other direction.
                    BlockPos target = end.relative(direction);
                    if (level.getBlockState(target).canBeReplaced()) {
                        return PlacementOffset.success(target,
                                placed -> refreshConnections(placed.setValue(FACING, facing), level, target));
                    }
                }
            } else {
                // Horizontal click: walk along the facing axis to the structure end
                // The half of the block that was hit decides which end is tried first
                Direction preferred = hit.getLocation().subtract(Vec3.atCenterOf(pos))
                        .dot(Vec3.atLowerCornerOf(facing.getNormal())) >= 0
                        ? facing : facing.getOpposite();

                // The dot product picks the end nearer the hit point. For a keel facing east, a
                // hit 0.3 east of centre gives a dot of 0.3, so east is tried first. A hit exactly
                // on the centre plane gives 0, which favours facing.
                for (Direction direction : new Direction[]{ preferred, preferred.getOpposite() }) {
                    BlockPos end = pos;
                    // The walk follows keels on the same axis only. A crossing keel ends the run.
                    for (int i = 0; i < MAX_STRUCTURE_SCAN; i++) {
                        BlockPos next = end.relative(direction);
                        if (!joins(level.getBlockState(next), facing)) break;
                        end = next;
                    }
                    BlockPos target = end.relative(direction);
                    if (level.getBlockState(target).canBeReplaced()) {
                        return PlacementOffset.success(target,
                                placed -> refreshConnections(placed.setValue(FACING, facing), level, target));
                    }
                }

                // Also try stacking vertically if horizontal didn't work
                for (Direction direction : new Direction[]{ Direction.DOWN, Direction.UP }) {
                    // If neither horizontal end is free, the helper tries below first and then
                    // above. This uses the same joins test, so only same-axis keels count as part
                    // of the column.
                    BlockPos end = pos;
                    for (int i = 0; i < MAX_STRUCTURE_SCAN; i++) {
                        BlockPos next = end.relative(direction);
                        if (!joins(level.getBlockState(next), facing)) break;
                        end = next;
                    }
                    BlockPos target = end.relative(direction);
                    if (level.getBlockState(target).canBeReplaced()) {
                        // Every placed block copies the clicked keel's facing, whichever end it
                        // lands on, and joins its neighbours at once.
                        return PlacementOffset.success(target,
                                placed -> refreshConnections(placed.setValue(FACING, facing), level, target));
                    }
                }
            }

            // No free space found
            return PlacementOffset.fail();
        }
    }
}
