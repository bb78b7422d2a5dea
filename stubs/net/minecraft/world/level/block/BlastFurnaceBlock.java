// Stand-in for Minecraft's BlastFurnaceBlock.
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

/**
 * Has no block entity or lit-furnace sounds, unlike Minecraft's.
 */
public class BlastFurnaceBlock extends AbstractFurnaceBlock {
    public static final MapCodec<BlastFurnaceBlock> CODEC = simpleCodec(BlastFurnaceBlock::new);

    public BlastFurnaceBlock(Properties properties) { super(properties); }

    @Override
    protected MapCodec<? extends BlastFurnaceBlock> codec() { return CODEC; }
}
