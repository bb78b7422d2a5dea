// Stand-in for Ponder's TextElementBuilder: fills in a text-box instruction.
package net.createmod.ponder.api.element;

import net.createmod.ponder.api.PonderPalette;
import net.minecraft.world.phys.Vec3;

public interface TextElementBuilder {
    TextElementBuilder colored(PonderPalette color);

    TextElementBuilder pointAt(Vec3 vec);

    TextElementBuilder placeNearTarget();

    TextElementBuilder text(String defaultText);

    TextElementBuilder attachKeyFrame();
}
