// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);

    public final int col;

    private MapColor(int col) { this.col = col; }
}
