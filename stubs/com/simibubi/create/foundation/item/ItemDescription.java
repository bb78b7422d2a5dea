// Stand-in for Create's ItemDescription: an item's summary tooltip, from the lang key "<item description id>.tooltip.summary".
package com.simibubi.create.foundation.item;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

public final class ItemDescription {
    private ItemDescription() {}

    /** Adds the summary while Shift is held, otherwise a hint to hold Shift. */
    public static final class Modifier implements TooltipModifier {
        private final Item item;

        public Modifier(Item item, FontHelper.Palette palette) {
            // The palette is ignored; Create colours the summary lines with it.
            this.item = item;
        }

        @Override public void modify(ItemTooltipEvent context) {
            if (Screen.hasShiftDown()) {
                context.getToolTip().add(Component.translatable(item.getDescriptionId() + ".tooltip.summary"));
            } else {
                context.getToolTip().add(Component.literal("Hold [Shift] for Summary"));
            }
        }
    }
}
