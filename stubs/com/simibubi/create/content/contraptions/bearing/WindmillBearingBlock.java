// Stand-in for Create's WindmillBearingBlock: a facing bearing block; an empty-handed right-click assembles or disassembles its sails.
package com.simibubi.create.content.contraptions.bearing;

import com.mojang.serialization.MapCodec;
import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

public class WindmillBearingBlock extends KineticBlock implements IBE<WindmillBearingBlockEntity> {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;
    public static final MapCodec<WindmillBearingBlock> CODEC = simpleCodec(WindmillBearingBlock::new);

    public WindmillBearingBlock(Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.UP));
    }

    @Override
    protected MapCodec<? extends WindmillBearingBlock> codec() { return CODEC; }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) { builder.add(FACING); }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, context.getNearestLookingDirection().getOpposite());
    }

    /** The shaft enters at the back; the front face carries the sails. */
    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) { return state.getValue(FACING).getAxis(); }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!player.mayBuild() || player.isShiftKeyDown()) return InteractionResult.FAIL;
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        withBlockEntityDo(level, pos, be -> {
            if (be.isRunning()) be.disassemble();
            else be.setAssembleNextTick(true);
        });
        return InteractionResult.SUCCESS;
    }

    @Override
    public Class<WindmillBearingBlockEntity> getBlockEntityClass() { return WindmillBearingBlockEntity.class; }

    @Override
    public BlockEntityType<? extends WindmillBearingBlockEntity> getBlockEntityType() { return AllBlockEntityTypes.WINDMILL_BEARING; }
}
