package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.GreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Greenhouse radiator that sits on a heat source, takes fuel by hand and drives its fan from a
 * shaft at its rear. The block entity sets LIT and the comparator signal; an empty hand prints its
 * report.
 */
public final class GreenhouseRadiatorBlock extends KineticBlock implements IBE<GreenhouseRadiatorBlockEntity>, IWrenchable {
    public static final MapCodec<GreenhouseRadiatorBlock> CODEC = simpleCodec(GreenhouseRadiatorBlock::new);
    /**
     * The front; the fan shaft connects through the opposite face.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty LIT = BlockStateProperties.LIT;

    public GreenhouseRadiatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Starts unlit; only the block entity switches LIT on.
        registerDefaultState(defaultBlockState()
                .setValue(FACING, Direction.NORTH)
                .setValue(LIT, false));
    }

    @Override
    protected MapCodec<? extends KineticBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LIT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Faces the player, so the shaft side points away from them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Only the rear face takes a shaft; the other faces never join a kinetic network.
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The axis follows FACING: a north or south radiator turns on Z, an east or west one on X.
        return state.getValue(FACING).getAxis();
    }

    /**
     * A held item is offered to the radiator as fuel. Fuel it takes is used up; any other item
     * skips the block's own use, so only an empty hand reaches the report.
     */
    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand, BlockHitResult hit) {
        // An empty hand, or a missing block entity, goes to the default handling, which leads on
        // to useWithoutItem and the report.
        if (stack.isEmpty() || !(level.getBlockEntity(pos) instanceof GreenhouseRadiatorBlockEntity radiator)) {
            return super.useItemOn(stack, state, level, pos, player, hand, hit);
        }
        // Runs on both sides so the client predicts the used item.
        if (radiator.tryInsertFuel(player, hand, stack)) {
            return ItemInteractionResult.sidedSuccess(level.isClientSide);
        }
        // A held item it refuses skips useWithoutItem, so holding any non-fuel item never prints
        // the report; the item's own use may still run.
        return ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof GreenhouseRadiatorBlockEntity radiator)) {
            return super.useWithoutItem(state, level, pos, player, hit);
        }
        // The report is sent from the server only, so it shows once.
        if (!level.isClientSide) {
            radiator.displayChatReport(player);
        }
        // Success on the client swings the arm and consume on the server; either way the use ends
        // here.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Always true, so comparators ask the block entity for its signal.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Zero when the block entity is missing, so a comparator then reads no signal.
        return level.getBlockEntity(pos) instanceof GreenhouseRadiatorBlockEntity radiator
                ? radiator.getComparatorSignal()
                : 0;
    }

    @Override
    public Class<GreenhouseRadiatorBlockEntity> getBlockEntityClass() {
        return GreenhouseRadiatorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends GreenhouseRadiatorBlockEntity> getBlockEntityType() {
        return AWBlockEntities.GREENHOUSE_RADIATOR.get();
    }
}
