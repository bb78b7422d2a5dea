// Stand-in for Ponder's InputElementBuilder: fills in a controls (mouse/key hint) instruction.
package net.createmod.ponder.api.element;

import net.minecraft.world.item.ItemStack;

public interface InputElementBuilder {
    InputElementBuilder rightClick();

    InputElementBuilder withItem(ItemStack stack);
}
