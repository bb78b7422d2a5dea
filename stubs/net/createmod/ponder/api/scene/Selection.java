// Stand-in for Ponder's Selection: a set of block positions of the scene.
package net.createmod.ponder.api.scene;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;

public interface Selection extends Iterable<BlockPos>, Predicate<BlockPos> {
    /** Adds the other selection's positions to this one and returns this. */
    Selection add(Selection other);

    Selection copy();
}
