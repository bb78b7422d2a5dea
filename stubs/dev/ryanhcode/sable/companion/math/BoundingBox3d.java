// Stand-in for Sable's BoundingBox3d: a mutable axis-aligned box in double coordinates.
package dev.ryanhcode.sable.companion.math;

public class BoundingBox3d implements BoundingBox3dc {
    private double minX, minY, minZ, maxX, maxY, maxZ;

    public BoundingBox3d(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        set(minX, minY, minZ, maxX, maxY, maxZ);
    }

    public BoundingBox3d set(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.minX = Math.min(minX, maxX);
        this.minY = Math.min(minY, maxY);
        this.minZ = Math.min(minZ, maxZ);
        this.maxX = Math.max(minX, maxX);
        this.maxY = Math.max(minY, maxY);
        this.maxZ = Math.max(minZ, maxZ);
        return this;
    }

    @Override public double minX() { return minX; }
    @Override public double minY() { return minY; }
    @Override public double minZ() { return minZ; }
    @Override public double maxX() { return maxX; }
    @Override public double maxY() { return maxY; }
    @Override public double maxZ() { return maxZ; }

    @Override
    public String toString() {
        return "BoundingBox3d[(" + minX + ", " + minY + ", " + minZ + ") -> (" + maxX + ", " + maxY + ", " + maxZ + ")]";
    }
}
