// Stand-in for Ponder's SceneBuildingUtil: helpers for selections, vectors and grid positions in scene space.
package net.createmod.ponder.api.scene;

public interface SceneBuildingUtil {
    SelectionUtil select();

    VectorUtil vector();

    PositionUtil grid();
}
