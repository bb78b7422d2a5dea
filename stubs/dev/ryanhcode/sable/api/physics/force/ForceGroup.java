// Stand-in for Sable's ForceGroup: a named, coloured category of forces shown in the force diagrams.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.network.chat.Component;

public class ForceGroup {

    public ForceGroup(Component name, Component description, int color, boolean defaultDisplayed) {
    }
}
