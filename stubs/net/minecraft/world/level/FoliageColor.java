// Stand-in for Minecraft's FoliageColor: the default leaf tints.
package net.minecraft.world.level;

public final class FoliageColor {
    private FoliageColor() {}
    public static int getEvergreenColor() { return 0x619961; }
    public static int getBirchColor() { return 0x80A755; }
    public static int getDefaultColor() { return 0x48B518; }
}
