/*
 * Defines a bush-type plant block whose outline is one fixed box, narrower and shorter than a full
 * block, whatever its state.
 */
package com.allavel.aeronauticswinds.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Wild cotton bush, a plant that seasonal crop growth treats as plantable.
 */
public class WildCottonBlock extends BushBlock {
    /**
     * Codec built from the properties-only constructor and returned by codec().
     */
    public static final MapCodec<WildCottonBlock> CODEC = simpleCodec(WildCottonBlock::new);

    /**
     * A bush 12 pixels wide and 13 high, centred in the block.
     */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 13, 14);

    public WildCottonBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        return CODEC;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The same shape instance is returned for every state and position, so the outline never
        // changes.
        return SHAPE;
    }
}
