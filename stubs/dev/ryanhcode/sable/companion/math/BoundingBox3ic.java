// Stand-in for Sable's BoundingBox3ic: a read-only axis-aligned box of block coordinates, both corners inclusive.
package dev.ryanhcode.sable.companion.math;

public interface BoundingBox3ic {
    int minX();

    int minY();

    int minZ();

    int maxX();

    int maxY();

    int maxZ();
}
