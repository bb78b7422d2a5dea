// Stand-in for Minecraft's HalfTransparentBlock: a see-through full block (glass, ice).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

public class HalfTransparentBlock extends Block {
    public static final MapCodec<HalfTransparentBlock> CODEC = simpleCodec(HalfTransparentBlock::new);

    public HalfTransparentBlock(Properties properties) { super(properties); }

    @Override
    protected MapCodec<? extends HalfTransparentBlock> codec() { return CODEC; }
}
