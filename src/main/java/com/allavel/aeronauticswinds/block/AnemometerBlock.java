/*
 * A Create kinetic block that takes rotation only through its bottom face and spins about the
 * vertical axis. It links to its own block entity type through IBE, so rotation handling lives in
 * AnemometerBlockEntity. It hides its stress impact and uses a fixed shape of a half-height base
 * with a thin post on top.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.AnemometerBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class AnemometerBlock extends KineticBlock implements IBE<AnemometerBlockEntity>, IWrenchable {
    /**
     * The codec is rebuilt from block properties alone, because the block has no extra constructor
     * state.
     */
    public static final MapCodec<AnemometerBlock> CODEC = simpleCodec(AnemometerBlock::new);
    /**
     * A full-width slab from y 0 to 8, joined with a 4 by 4 pixel post centred at 6 to 10 and
     * reaching from y 8 to the top. The same shape serves every state.
     */
    private static final VoxelShape SHAPE = Shapes.or(
            Block.box(0, 0, 0, 16, 8, 16),
            Block.box(6, 8, 6, 10, 16, 10));

    public AnemometerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends KineticBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
        // Only the bottom face accepts a shaft, so power must come from directly below; the top
        // and side faces never connect.
        return face == Direction.DOWN;
    }

    @Override
    public Direction.Axis getRotationAxis(BlockState state) {
        // The vertical axis matches the single downward shaft connection.
        return Direction.Axis.Y;
    }

    @Override
    public boolean hideStressImpact() {
        return true;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public Class<AnemometerBlockEntity> getBlockEntityClass() {
        return AnemometerBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends AnemometerBlockEntity> getBlockEntityType() {
        // The type is looked up from the registry at call time, so it only works after block
        // entity registration has run.
        return AWBlockEntities.ANEMOMETER.get();
    }
}
