package com.allavel.aeronauticswinds.registry;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.allavel.aeronauticswinds.item.WindcatcherCanvasItem;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * Registers the windcatcher canvas block and item, places the item in creative tabs, and checks at
 * common setup that both ended up under the expected id.
 */
public final class AWBlocks {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("aeronauticswinds");

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("aeronauticswinds");

    public static final DeferredBlock<WindcatcherCanvasBlock> WINDCATCHER_CANVAS =
            BLOCKS.registerBlock("windcatcher_canvas",
                    WindcatcherCanvasBlock::new,
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SNOW)
                            .strength(0.6f)
                            .sound(SoundType.SCAFFOLDING)
                            .noOcclusion()
                            .ignitedByLava());

    public static final DeferredItem<WindcatcherCanvasItem> WINDCATCHER_CANVAS_ITEM =
            ITEMS.registerItem("windcatcher_canvas",
                    properties -> new WindcatcherCanvasItem((Block) WINDCATCHER_CANVAS.get(), properties),
                    new Item.Properties());

    private static final ResourceLocation SIMULATED_TAB =
            ResourceLocation.fromNamespaceAndPath("simulated", "main_tab");

    private static final ResourceLocation AERONAUTICS_SECTION =
            ResourceLocation.fromNamespaceAndPath("aeronautics", "aeronautics");

    /**
     * Must match the name passed to both registerBlock and registerItem; validateRegistrations
     * compares the registry keys against it.
     */
    private static final ResourceLocation WINDCATCHER_ID =
            ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "windcatcher_canvas");

    private AWBlocks() {
    }

    /**
     * Call once, during mod construction, before the mod bus fires registration events; the
     * deferred registers must be attached before that.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(AWBlocks::addToCreativeTabs);
        modBus.addListener(AWBlocks::validateRegistrations);
        // Runs right away rather than on an event, so Simulated's registrate is configured while
        // it is still collecting items.
        addToSimulatedTab();
    }

    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Functional Blocks only takes the item when the Simulated tab does not exist, so it
        // appears in exactly one of the two tabs.
        if (event.getTabKey().location().equals(SIMULATED_TAB)) {
            event.accept((ItemLike) WINDCATCHER_CANVAS_ITEM.get());
            return;
        }

        if (event.getTabKey().equals(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                && !BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(SIMULATED_TAB)) {
            event.accept((ItemLike) WINDCATCHER_CANVAS_ITEM.get());
        }
    }

    /**
     * Reaches Simulated only through reflection, so this mod loads without it on the classpath;
     * returns early when it isn't loaded.
     */
    private static void addToSimulatedTab() {
        if (!ModList.get().isLoaded("simulated")) {
            return;
        }

        try {
            Class<?> simulated = Class.forName("dev.simulated_team.simulated.Simulated");
            Object registrate = simulated.getMethod("getRegistrate").invoke(null);
            // inSection must come before addExtraItem so the extra item lands in the Aeronautics
            // section.
            registrate.getClass().getMethod("inSection", ResourceLocation.class).invoke(registrate, AERONAUTICS_SECTION);
            registrate.getClass().getMethod("addExtraItem", ResourceLocation.class).invoke(registrate, WINDCATCHER_ID);
            AeronauticsWinds.LOGGER.info("Windcatcher added to the Aeronautics creative section");
        } catch (ReflectiveOperationException | LinkageError error) {
            AeronauticsWinds.LOGGER.warn("Could not add Windcatcher to Simulated's custom tab; using Functional Blocks fallback", error);
        }
    }

    private static void validateRegistrations(FMLCommonSetupEvent event) {
        // Deferred to the main thread via enqueueWork; a mismatch throws there and stops loading
        // rather than leaving a half-registered canvas.
        event.enqueueWork(() -> {
            ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey((Block) WINDCATCHER_CANVAS.get());
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey((Item) WINDCATCHER_CANVAS_ITEM.get());
            if (WINDCATCHER_ID.equals(blockId) && WINDCATCHER_ID.equals(itemId)) {
                AeronauticsWinds.LOGGER.info("Windcatcher registered for /give as {}", WINDCATCHER_ID);
                return;
            }
            throw new IllegalStateException("Windcatcher block/item registration failed: block=" + blockId
                    + ", item=" + itemId);
        });
    }
}
