// Stand-in for Ponder's SelectionUtil: makes selections of the scene's blocks.
package net.createmod.ponder.api.scene;

public interface SelectionUtil {
    Selection everywhere();

    Selection layer(int y);

    Selection layersFrom(int y);

    Selection fromTo(int x, int y, int z, int x2, int y2, int z2);
}
