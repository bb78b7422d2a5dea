/*
 * A grow light variant that joins only with other infrared grow lights and, while lit, gives off
 * small downward-drifting flame particles on the client. The lighting logic and the LIT property
 * come from GrowLightBlock. It reuses the GrowLightBlockEntity class but registers under a
 * separate block entity type.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.GrowLightBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class InfraredGrowLightBlock extends GrowLightBlock {
    public static final MapCodec<InfraredGrowLightBlock> CODEC = simpleCodec(InfraredGrowLightBlock::new);

    public InfraredGrowLightBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends GrowLightBlock> codec() {
        return CODEC;
    }

    @Override
    public boolean canConnectTo(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        // The instanceof check accepts this class and its subclasses. A plain GrowLightBlock next
        // to it therefore does not connect.
        return state.getBlock() instanceof InfraredGrowLightBlock;
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // LIT is inherited from GrowLightBlock; an unlit light shows no particles.
        if (!state.getValue(LIT)) {
            return;
        }

        // animateTick is the client display tick. About one call in four spawns a particle.
        if (random.nextFloat() < 0.25f) {
            // The offset spans 0.2 up to 0.8 of the block, keeping particles off the edges. For
            // example, nextDouble 0.5 gives 0.2 + 0.3 = 0.5, the centre.
            double x = pos.getX() + 0.2 + random.nextDouble() * 0.6;
            double y = pos.getY() + 0.6;
            double z = pos.getZ() + 0.2 + random.nextDouble() * 0.6;
            // The velocity of -0.01 on y makes each flame sink slowly from 0.6 of the block's
            // height.
            level.addParticle(ParticleTypes.FLAME, x, y, z, 0, -0.01, 0);
        }
    }

    @Override
    public Class<GrowLightBlockEntity> getBlockEntityClass() {
        // This is the same class as the plain grow light's. The entity kind differs only through
        // the type returned below.
        return GrowLightBlockEntity.class;
    }

    @Override
    public BlockEntityType<? extends GrowLightBlockEntity> getBlockEntityType() {
        // This separate registry type keeps infrared lights apart from ordinary ones in saved
        // data.
        return AWBlockEntities.INFRARED_GROW_LIGHT.get();
    }
}
