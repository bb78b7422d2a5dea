// Stand-in for Minecraft's MapColor: a block's colour on maps.
package net.minecraft.world.level.material;

public final class MapColor {
    public static final MapColor NONE = new MapColor(0x000000);
    public static final MapColor SNOW = new MapColor(0xFFFFFF);
    public static final MapColor WOOD = new MapColor(0x8F7748);
    public static final MapColor WOOL = new MapColor(0xC7C7C7);
    public static final MapColor METAL = new MapColor(0xA7A7A7);

    public final int col;

    private MapColor(int col) { this.col = col; }
}
