// Stand-in for Ponder's scene building util: selections over the scene's bounds, scene-space vectors and grid positions.
package net.createmod.ponder.foundation;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import net.createmod.ponder.api.scene.PositionUtil;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.SelectionUtil;
import net.createmod.ponder.api.scene.VectorUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuildingUtil implements SceneBuildingUtil {
    private final BlockPos min;
    private final BlockPos max;

    /** The scene's bounds (its schematic's), inclusive. */
    public PonderSceneBuildingUtil(BlockPos min, BlockPos max) {
        this.min = min;
        this.max = max;
    }

    @Override public SelectionUtil select() {
        return new SelectionUtil() {
            @Override public Selection everywhere() { return box("everywhere", min.getX(), min.getY(), min.getZ(), max.getX(), max.getY(), max.getZ()); }

            @Override public Selection layer(int y) { return box("layer " + y, min.getX(), y, min.getZ(), max.getX(), y, max.getZ()); }

            @Override public Selection layersFrom(int y) {
                return box("layers from " + y, min.getX(), y, min.getZ(), max.getX(), max.getY(), max.getZ());
            }

            @Override public Selection fromTo(int x, int y, int z, int x2, int y2, int z2) {
                return box("[" + x + "," + y + "," + z + " to " + x2 + "," + y2 + "," + z2 + "]", x, y, z, x2, y2, z2);
            }
        };
    }

    @Override public VectorUtil vector() {
        return new VectorUtil() {
            @Override public Vec3 centerOf(int x, int y, int z) { return new Vec3(x + 0.5, y + 0.5, z + 0.5); }

            @Override public Vec3 centerOf(BlockPos pos) { return Vec3.atCenterOf(pos); }

            @Override public Vec3 of(double x, double y, double z) { return new Vec3(x, y, z); }
        };
    }

    @Override public PositionUtil grid() { return BlockPos::new; }

    private static Selection box(String label, int x1, int y1, int z1, int x2, int y2, int z2) {
        Set<BlockPos> positions = new LinkedHashSet<>();
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++) positions.add(new BlockPos(x, y, z));
        return new PositionSet(label, positions);
    }

    private static final class PositionSet implements Selection {
        private String label;
        private final Set<BlockPos> positions;

        PositionSet(String label, Set<BlockPos> positions) {
            this.label = label;
            this.positions = positions;
        }

        @Override public Selection add(Selection other) {
            for (BlockPos pos : other) positions.add(pos);
            label = label + " + " + other;
            return this;
        }

        @Override public Selection copy() { return new PositionSet(label, new LinkedHashSet<>(positions)); }

        @Override public boolean test(BlockPos pos) { return positions.contains(pos); }

        @Override public Iterator<BlockPos> iterator() { return positions.iterator(); }

        @Override public String toString() { return label + " (" + positions.size() + " blocks)"; }
    }
}
