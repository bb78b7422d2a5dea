// Stand-in for Create's BearingContraption: the structure in front of a bearing, counting its sail blocks.
package com.simibubi.create.content.contraptions.bearing;

import java.util.Set;

import com.simibubi.create.content.contraptions.Contraption;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public class BearingContraption extends Contraption {
    /** Create's block tag of blocks that count as windmill sails. */
    public static final TagKey<Block> WINDMILL_SAILS = TagKey.create(Registries.BLOCK, ResourceLocation.fromNamespaceAndPath("create", "windmill_sails"));

    protected int sailBlocks;
    protected Direction facing;

    public BearingContraption(boolean isWindmill, Direction facing) {
        // isWindmill is ignored; Create uses it to refuse windmills with too few sails.
        this.facing = facing;
    }

    /** Collects the structure attached to the bearing's front face. */
    @Override
    public boolean assemble(Level level, BlockPos pos) {
        return searchMovedStructure(level, pos.relative(facing), Set.of(pos.immutable()));
    }

    @Override
    public void addBlock(BlockPos localPos, BlockState state) {
        super.addBlock(localPos, state);
        if (state.getBlock() instanceof SailBlock || state.is(WINDMILL_SAILS)) sailBlocks++;
    }

    public int getSailBlocks() { return sailBlocks; }
}
