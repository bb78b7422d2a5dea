// Stand-in for Minecraft's StructureTemplate: only its block-info record, used by Create's contraptions.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class StructureTemplate {
    /** A block of a structure: its position, state and block-entity data (or null). */
    public record StructureBlockInfo(BlockPos pos, BlockState state, CompoundTag nbt) {
    }
}
