/*
 * Defines a Create kinetic block that faces one of four horizontal directions, connects a shaft
 * only through its rear face and turns on the axis of its facing. Placement points the front
 * toward the placing player. A use that reaches the no-item handler looks up the block entity at
 * the position. On the server it then either cycles the entity's mode when the player sneaks or
 * sends the entity's report. The block entity class and type tie the block to its registered
 * entity.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.CreativeGreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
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
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Creative greenhouse radiator: faces like the ordinary radiator and turns the shaft at its rear.
 * Sneak-use cycles its climate mode; plain use prints its report.
 */
public final class CreativeGreenhouseRadiatorBlock extends KineticBlock
        implements IBE<CreativeGreenhouseRadiatorBlockEntity>, IWrenchable {
    /**
     * Codec built from the properties-only constructor and handed back by codec().
     */
    public static final MapCodec<CreativeGreenhouseRadiatorBlock> CODEC = simpleCodec(CreativeGreenhouseRadiatorBlock::new);
    /**
     * The front; the shaft connects through the opposite face.
     */
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    public CreativeGreenhouseRadiatorBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // NORTH is only the starting value; placement replaces it with a direction taken from the
        // player.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends KineticBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // Without FACING registered here, the setValue calls in the constructor and in placement
        // would throw, since the state would have no such property.
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The opposite of the player's horizontal look direction turns the front toward the
        // player. For example, a player looking north places it facing south, with the shaft on
        // its north face, away from them.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // With FACING east, only the west face reports a shaft; every other face reports none.
        return face == state.getValue(FACING).getOpposite();
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The facing axis is the same as the rear face's axis, so rotation runs along the shaft:
        // north or south gives Z, and east or west gives X.
        return state.getValue(FACING).getAxis();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        // A missing entity, or one of another type, leaves the result to the base handling.
        if (!(level.getBlockEntity(pos) instanceof CreativeGreenhouseRadiatorBlockEntity radiator)) {
            return super.useWithoutItem(state, level, pos, player, hit);
        }
        // Server only: the mode change is then saved and sent to clients, and the report shows
        // once.
        if (!level.isClientSide) {
            if (player.isShiftKeyDown()) {
                radiator.cycleMode(player);
            } else {
                radiator.displayChatReport(player);
            }
        }
        // sidedSuccess gives SUCCESS on the client and CONSUME on the server, so both sides count
        // the use as handled even though only the server acts.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public Class<CreativeGreenhouseRadiatorBlockEntity> getBlockEntityClass() {
        return CreativeGreenhouseRadiatorBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends CreativeGreenhouseRadiatorBlockEntity> getBlockEntityType() {
        return AWBlockEntities.CREATIVE_GREENHOUSE_RADIATOR.get();
    }
}
