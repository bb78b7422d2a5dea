// Stand-in for Ponder's WorldInstructions: showing, changing and moving the scene's blocks.
package net.createmod.ponder.api.scene;

import java.util.function.UnaryOperator;

import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface WorldInstructions {
    void showSection(Selection selection, Direction fadeInDirection);

    ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection);

    void moveSection(ElementLink<WorldSectionElement> link, Vec3 offset, int duration);

    void setBlocks(Selection selection, BlockState state, boolean spawnParticles);

    void replaceBlocks(Selection selection, BlockState state, boolean spawnParticles);

    void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean spawnParticles);

    void modifyBlocks(Selection selection, UnaryOperator<BlockState> stateFunc, boolean spawnParticles);
}
