// Stand-in for Create's SailBlock: a windmill sail (canvas in a dye colour) or a bare sail frame.
package com.simibubi.create.content.contraptions.bearing;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;

import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class SailBlock extends DirectionalBlock implements IWrenchable {
    protected final boolean frame;
    private final MapCodec<SailBlock> codec = MapCodec.unit(this);

    /**
     * The colour argument is dropped in this stub, so a canvas sail keeps no colour, unlike
     * Create's SailBlock, which stores it.
     */
    protected SailBlock(Properties properties, boolean frame, DyeColor color) {
        super(properties);
        this.frame = frame;
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    public static SailBlock frame(Properties properties) { return new SailBlock(properties, true, null); }

    public static SailBlock withCanvas(Properties properties, DyeColor color) { return new SailBlock(properties, false, color); }

    @Override
    protected MapCodec<? extends DirectionalBlock> codec() { return codec; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }
}
