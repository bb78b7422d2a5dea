// Stand-in for Sable's BoundingBox3dc: a read-only axis-aligned box in double coordinates.
package dev.ryanhcode.sable.companion.math;

public interface BoundingBox3dc {
    double minX();

    double minY();

    double minZ();

    double maxX();

    double maxY();

    double maxZ();
}
