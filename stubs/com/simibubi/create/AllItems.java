// Stand-in for Create's AllItems: the engineer's goggles, registered as create:goggles.
package com.simibubi.create;

import com.simibubi.create.content.equipment.goggles.GogglesItem;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class AllItems {
    public static final GogglesItem GOGGLES = Registry.register(BuiltInRegistries.ITEM,
            ResourceLocation.fromNamespaceAndPath("create", "goggles"), new GogglesItem(new Item.Properties().stacksTo(1)));

    private AllItems() {}

    /** Loads the class, which registers the items. */
    public static void register() {
    }
}
