/*
 * Defines a Create kinetic block that connects a shaft only through its bottom face and turns
 * about the vertical axis. A use that reaches the no-item handler sends the block entity's report
 * from the server. Comparators read a signal taken from the same block entity. Both paths first
 * check the entity at the position, and fall back to the default result or 0 when it is missing or
 * of another type.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.SeasonalDialBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Seasonal dial: turns a shaft at its base at a steady speed, gives the season sub-phase (1 to 12)
 * to comparators and prints its report when used.
 */
public final class SeasonalDialBlock extends KineticBlock implements IBE<SeasonalDialBlockEntity>, IWrenchable {
    public static final MapCodec<SeasonalDialBlock> CODEC = simpleCodec(SeasonalDialBlock::new);

    public SeasonalDialBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends KineticBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Only DOWN connects, so a shaft must sit directly below the dial; the sides and top never
        // link.
        return face == Direction.DOWN;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // Fixed to Y whatever the state, matching the single downward shaft face.
        return Direction.Axis.Y;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
            BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof SeasonalDialBlockEntity dial)) {
            // With no dial entity here, the base handling decides the result.
            return super.useWithoutItem(state, level, pos, player, hit);
        }
        // The report is sent from the server only, so it shows once.
        if (!level.isClientSide) {
            dial.displayChatReport(player);
        }
        // Returns SUCCESS on the client and CONSUME on the server, so both sides treat the use as
        // handled.
        return InteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Returning true for every state makes comparators query getAnalogOutputSignal.
        return true;
    }

    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos) {
        // Yields 0 when the entity is missing or is not a dial, so a comparator then reads no
        // signal instead of failing.
        return level.getBlockEntity(pos) instanceof SeasonalDialBlockEntity dial ? dial.getComparatorSignal() : 0;
    }

    @Override
    public Class<SeasonalDialBlockEntity> getBlockEntityClass() {
        return SeasonalDialBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends SeasonalDialBlockEntity> getBlockEntityType() {
        return AWBlockEntities.SEASONAL_DIAL.get();
    }
}
