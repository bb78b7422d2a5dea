package com.allavel.aeronauticswinds.block;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Vertical rigging mast. ABOVE and BELOW mark masts stacked on it; the four side flags mark a yard
 * beside it on that side, the yards it carries. Yards link to any mast at their ends.
 */
public class RiggingMastBlock extends Block implements IWrenchable {
    public static final MapCodec<RiggingMastBlock> CODEC = simpleCodec(RiggingMastBlock::new);
    public static final BooleanProperty ABOVE = BooleanProperty.create("above");
    public static final BooleanProperty BELOW = BooleanProperty.create("below");
    public static final BooleanProperty NORTH = BooleanProperty.create("north");
    public static final BooleanProperty EAST = BooleanProperty.create("east");
    public static final BooleanProperty SOUTH = BooleanProperty.create("south");
    public static final BooleanProperty WEST = BooleanProperty.create("west");

    /**
     * A 6x6 post (pixels 5 to 11) over the full height, a little thicker than the 4x4 yard. The
     * flags do not change the shape.
     */
    private static final VoxelShape SHAPE = Block.box(5, 0, 5, 11, 16, 11);

    public RiggingMastBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // All flags start false; placement and neighbour updates fill them in.
        registerDefaultState(defaultBlockState()
                .setValue(ABOVE, false)
                .setValue(BELOW, false)
                .setValue(NORTH, false)
                .setValue(EAST, false)
                .setValue(SOUTH, false)
                .setValue(WEST, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ABOVE, BELOW, NORTH, EAST, SOUTH, WEST);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Flags come from the neighbours already present, so a mast placed on another starts with
        // BELOW set and the lower mast gets ABOVE from its own update.
        return refreshConnections(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    /**
     * Every neighbour change rechecks all six flags, so none goes stale.
     */
    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
            LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The direction and neighbour state are ignored; the cost is six block reads per update
        // instead of one.
        return refreshConnections(state, level, pos);
    }

    private static BlockState refreshConnections(BlockState state, LevelReader level, BlockPos pos) {
        // ABOVE and BELOW count only masts; a yard straight above or below sets no flag.
        return state
                .setValue(ABOVE, level.getBlockState(pos.above()).getBlock() instanceof RiggingMastBlock)
                .setValue(BELOW, level.getBlockState(pos.below()).getBlock() instanceof RiggingMastBlock)
                .setValue(NORTH, isYard(level, pos, Direction.NORTH))
                .setValue(EAST, isYard(level, pos, Direction.EAST))
                .setValue(SOUTH, isYard(level, pos, Direction.SOUTH))
                .setValue(WEST, isYard(level, pos, Direction.WEST));
    }

    /**
     * Any yard on that side counts, whichever way it runs: one across the mast's face as well as
     * one that ends at the mast.
     */
    private static boolean isYard(LevelReader level, BlockPos pos, Direction side) {
        // A class test, so subclasses of YardBlock count as yards too.
        return level.getBlockState(pos.relative(side)).getBlock() instanceof YardBlock;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The flags never change the shape.
        return SHAPE;
    }
}
