// Stand-in for Minecraft's FurnaceBlock.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class FurnaceBlock extends AbstractFurnaceBlock {
    public static final MapCodec<FurnaceBlock> CODEC = simpleCodec(FurnaceBlock::new);

    public FurnaceBlock(Properties properties) { super(properties); }

    @Override
    protected MapCodec<? extends FurnaceBlock> codec() { return CODEC; }
}
