// Stand-in for Create's IBE: a block that owns one block-entity type, creates it and ticks it when it is a smart block entity.
package com.simibubi.create.foundation.block;

import java.util.Optional;
import java.util.function.Consumer;

import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntityTicker;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public interface IBE<T extends BlockEntity> extends EntityBlock {
    Class<T> getBlockEntityClass();

    BlockEntityType<? extends T> getBlockEntityType();

    @Override
    default BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return getBlockEntityType().create(pos, state); }

    @Override
    default <S extends BlockEntity> BlockEntityTicker<S> getTicker(Level level, BlockState state, BlockEntityType<S> type) {
        return SmartBlockEntity.class.isAssignableFrom(getBlockEntityClass()) ? new SmartBlockEntityTicker<>() : null;
    }

    @SuppressWarnings("unchecked")
    default T getBlockEntity(BlockGetter level, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        return getBlockEntityClass().isInstance(be) ? (T) be : null;
    }

    default Optional<T> getBlockEntityOptional(BlockGetter level, BlockPos pos) { return Optional.ofNullable(getBlockEntity(level, pos)); }

    default void withBlockEntityDo(BlockGetter level, BlockPos pos, Consumer<T> action) { getBlockEntityOptional(level, pos).ifPresent(action); }
}
