package com.allavel.aeronauticswinds.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Pile of fallen leaves on the ground, one to four LAYERS deep. The seasonal tree cycle adds
 * layers in autumn and takes them away again in spring and summer.
 */
public class FallenLeavesBlock extends Block {
    public static final MapCodec<FallenLeavesBlock> CODEC = simpleCodec(FallenLeavesBlock::new);
    /**
     * The range has no zero: a pile always has at least one layer.
     */
    public static final IntegerProperty LAYERS = IntegerProperty.create("layers", 1, 4);

    /**
     * Indexed by layer count minus one: each layer is two pixels, so four layers reach half a
     * block.
     */
    private static final VoxelShape[] SHAPES = {
            Block.box(0, 0, 0, 16, 2, 16),
            Block.box(0, 0, 0, 16, 4, 16),
            Block.box(0, 0, 0, 16, 6, 16),
            Block.box(0, 0, 0, 16, 8, 16)
    };

    public FallenLeavesBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(defaultBlockState().setValue(LAYERS, 1));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // LAYERS 1 to 4 maps to index 0 to 3; three layers give SHAPES[2], six pixels high. A
        // wider LAYERS range needs a shape added for each new value.
        return SHAPES[state.getValue(LAYERS) - 1];
    }
}
