// Stand-in for Minecraft's BlockAndTintGetter: block reads plus light levels (what block colour handlers are given).
package net.minecraft.world.level;

/**
 * Empty here; vanilla declares shade, light and tint methods.
 */
public interface BlockAndTintGetter extends BlockGetter {
}
