package com.allavel.aeronauticswinds.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.TransparentBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;

/**
 * Clear glass that the greenhouse detector always counts as a roof block.
 */
public class GreenhouseGlassBlock extends TransparentBlock {
    public static final MapCodec<GreenhouseGlassBlock> CODEC = simpleCodec(GreenhouseGlassBlock::new);

    /**
     * No state of its own, so only the block properties are needed.
     */
    public GreenhouseGlassBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends TransparentBlock> codec() {
        return CODEC;
    }
}
