// Stand-in for Ponder's VectorUtil: scene-space vectors.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface VectorUtil {
    Vec3 centerOf(int x, int y, int z);

    Vec3 centerOf(BlockPos pos);

    Vec3 of(double x, double y, double z);
}
