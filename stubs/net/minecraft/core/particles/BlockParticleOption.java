// Stand-in for Minecraft's BlockParticleOption: block-textured particles (breaking, falling dust) of a block state.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        // The state is dropped; Minecraft's BlockParticleOption keeps it for getState().
        this.type = type;
    }

    @Override public ParticleType<BlockParticleOption> getType() { return type; }
}
