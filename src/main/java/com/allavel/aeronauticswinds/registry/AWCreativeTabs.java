/*
 * Registers one creative tab, "main", for the mod and fills it with the mod's items. The icon and
 * contents are given as lambdas, so the AWBlocks item holders are only resolved when the tab is
 * built or shown, after item registration. register(modBus) must be called on the mod event bus
 * for the tab to exist.
 */
package com.allavel.aeronauticswinds.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AWCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "aeronauticswinds");
    /**
     * The title is a translation key, so the displayed name comes from the language files.
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN = TABS.register("main",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.aeronauticswinds.main"))
                    .icon(() -> new ItemStack(AWBlocks.ANEMOMETER_ITEM.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in exactly the order they are accepted here; any
                        // new item must be added to this list or it will not show in the tab.
                        output.accept(AWBlocks.ANEMOMETER_ITEM.get());
                        output.accept(AWBlocks.WIND_VANE_ITEM.get());
                        output.accept(AWBlocks.SEASONAL_DIAL_ITEM.get());
                        output.accept(AWBlocks.GREENHOUSE_RADIATOR_ITEM.get());
                        output.accept(AWBlocks.CREATIVE_GREENHOUSE_RADIATOR_ITEM.get());
                        output.accept(AWBlocks.GREENHOUSE_GLASS_ITEM.get());
                        output.accept(AWBlocks.GREENHOUSE_DOOR_ITEM.get());
                        output.accept(AWBlocks.GROW_LIGHT_ITEM.get());
                        output.accept(AWBlocks.INFRARED_GROW_LIGHT_ITEM.get());
                        output.accept(AWBlocks.CAPTAINS_HAT.get());
                        output.accept(AWBlocks.WIND_RIDER.get());
                        output.accept(AWBlocks.MAST_ITEM.get());
                        output.accept(AWBlocks.YARD_ITEM.get());
                        output.accept(AWBlocks.COTTON_SAIL.get());
                        output.accept(AWBlocks.CANVAS_SAIL.get());
                        output.accept(AWBlocks.KEEL_ITEM.get());
                        output.accept(AWBlocks.RUDDER_ITEM.get());
                        output.accept(AWBlocks.COTTON.get());
                        output.accept(AWBlocks.COTTON_SEEDS.get());
                        output.accept(AWBlocks.FALLEN_LEAVES_ITEM.get());
                        output.accept(AWBlocks.WINDCATCHER_CANVAS_ITEM.get());
                    })
                    .build());

    /**
     * Private constructor keeps this a static-only holder.
     */
    private AWCreativeTabs() {
    }

    public static void register(IEventBus modBus) {
        TABS.register(modBus);
    }
}
