// Stand-in for Minecraft's Screen: only the static shift-key query (read from the sneak key binding, which a run sets).
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public abstract class Screen {
    public static boolean hasShiftDown() { return Minecraft.getInstance().options.keyShift.isDown(); }
}
