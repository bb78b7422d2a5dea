/*
 * A plain block with no behaviour beyond vanilla's, adding only the codec that block registration
 * needs.
 */
package com.allavel.aeronauticswinds.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class InstrumentRotorBlock extends Block {
    public static final MapCodec<InstrumentRotorBlock> CODEC = simpleCodec(InstrumentRotorBlock::new);

    public InstrumentRotorBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }
}
