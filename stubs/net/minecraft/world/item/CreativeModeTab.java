// Stand-in for Minecraft's CreativeModeTab.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

public class CreativeModeTab {
    private final Component title;

    public CreativeModeTab(Component title) { this.title = title; }

    public Component getDisplayName() { return title; }
}
