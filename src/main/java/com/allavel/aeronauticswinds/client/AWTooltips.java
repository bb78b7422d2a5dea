/*
 * Attaches Create-style item description tooltips to this mod's items. init registers every listed
 * item with Create's TooltipModifier registry, all using the standard Create palette. Each get()
 * resolves a registered item, so init has to run after those registrations.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.simibubi.create.foundation.item.ItemDescription;
import com.simibubi.create.foundation.item.TooltipModifier;

import net.createmod.catnip.lang.FontHelper;
import net.minecraft.world.item.Item;

public final class AWTooltips {
    private AWTooltips() {
    }

    /**
     * Items not listed here get no description tooltip from this class.
     */
    public static void init() {
        FontHelper.Palette standard = FontHelper.Palette.STANDARD_CREATE;
        register(AWBlocks.ANEMOMETER_ITEM.get(), standard);
        register(AWBlocks.WIND_VANE_ITEM.get(), standard);
        register(AWBlocks.SEASONAL_DIAL_ITEM.get(), standard);
        register(AWBlocks.GREENHOUSE_RADIATOR_ITEM.get(), standard);
        register(AWBlocks.CREATIVE_GREENHOUSE_RADIATOR_ITEM.get(), standard);
        register(AWBlocks.GREENHOUSE_GLASS_ITEM.get(), standard);
        register(AWBlocks.GREENHOUSE_DOOR_ITEM.get(), standard);
        register(AWBlocks.GROW_LIGHT_ITEM.get(), standard);
        register(AWBlocks.INFRARED_GROW_LIGHT_ITEM.get(), standard);
        register(AWBlocks.MAST_ITEM.get(), standard);
        register(AWBlocks.YARD_ITEM.get(), standard);
        register(AWBlocks.WINDCATCHER_CANVAS_ITEM.get(), standard);
        register(AWBlocks.KEEL_ITEM.get(), standard);
        register(AWBlocks.RUDDER_ITEM.get(), standard);
        register(AWBlocks.COTTON_SAIL.get(), standard);
        register(AWBlocks.CANVAS_SAIL.get(), standard);
        register(AWBlocks.CAPTAINS_HAT.get(), standard);
        register(AWBlocks.WIND_RIDER.get(), standard);
    }

    /**
     * Each item gets its own ItemDescription.Modifier built from that item and the palette, and it
     * is registered under the same item.
     */
    private static void register(Item item, FontHelper.Palette palette) {
        TooltipModifier.REGISTRY.register(item, new ItemDescription.Modifier(item, palette));
    }
}
