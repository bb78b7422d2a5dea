// Stand-in for Sable's ForceGroup: a named, coloured category of forces shown in the force diagrams.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.network.chat.Component;

public class ForceGroup {
    private final Component name;
    private final Component description;
    private final int color;

    public ForceGroup(Component name, Component description, int color, boolean defaultDisplayed) {
        this.name = name;
        this.description = description;
        this.color = color;
    }

    public Component getName() {
        return name;
    }

    public Component getDescription() {
        return description;
    }

    public int getColor() {
        return color;
    }
}
