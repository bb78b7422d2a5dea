/*
 * Declares the mod's blocks and items as deferred entries in two registers under the namespace
 * "aeronauticswinds". Block settings come from small property helpers, so related blocks share
 * hardness, sound and map colour. Item factories read their block with get(), so they rely on the
 * block register filling before the item register, which the platform does. Call register once
 * with the mod event bus: it attaches both registers and subscribes the tab and setup listeners.
 * It also tries to file the canvas into another mod's creative section through reflection.
 */
package com.allavel.aeronauticswinds.registry;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.block.AnemometerBlock;
import com.allavel.aeronauticswinds.block.CreativeGreenhouseRadiatorBlock;
import com.allavel.aeronauticswinds.block.FallenLeavesBlock;
import com.allavel.aeronauticswinds.block.GreenhouseDoorBlock;
import com.allavel.aeronauticswinds.block.GreenhouseGlassBlock;
import com.allavel.aeronauticswinds.block.GreenhouseRadiatorBlock;
import com.allavel.aeronauticswinds.block.GrowLightBlock;
import com.allavel.aeronauticswinds.block.InfraredGrowLightBlock;
import com.allavel.aeronauticswinds.block.KeelBlock;
import com.allavel.aeronauticswinds.block.RiggingMastBlock;
import com.allavel.aeronauticswinds.block.RudderBlock;
import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.SailTackBlock;
import com.allavel.aeronauticswinds.block.SeasonalDialBlock;
import com.allavel.aeronauticswinds.block.WindVaneBlock;
import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.compat.SimulatedCompat;
import com.allavel.aeronauticswinds.item.CaptainsHatItem;
import com.allavel.aeronauticswinds.item.GuidedBlockItem;
import com.allavel.aeronauticswinds.item.HydrodynamicBlockItem;
import com.allavel.aeronauticswinds.item.SailKitItem;
import com.allavel.aeronauticswinds.item.WindcatcherCanvasItem;
import com.allavel.aeronauticswinds.sail.SailMaterial;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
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
 * Registers the mod's blocks and items, places the windcatcher canvas in creative tabs, and checks
 * at common setup that the canvas block and item ended up under the expected id.
 */
public final class AWBlocks {

    /**
     * Holds every block declared below; nothing reaches the game registry until register attaches
     * this to the mod bus.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("aeronauticswinds");

    /**
     * Holds every item declared below, including the block items that wrap the blocks above.
     */
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("aeronauticswinds");

    /**
     * Scaffolding sound, hardness 0.6, no occlusion so neighbouring faces still render, and lava
     * can set it alight. Its name must produce WINDCATCHER_ID, or validateRegistrations throws at
     * setup.
     */
    public static final DeferredBlock<WindcatcherCanvasBlock> WINDCATCHER_CANVAS =
            BLOCKS.registerBlock("windcatcher_canvas",
                    WindcatcherCanvasBlock::new,
                    BlockBehaviour.Properties.of()
                            .mapColor(MapColor.SNOW)
                            .strength(0.6f)
                            .sound(SoundType.SCAFFOLDING)
                            .noOcclusion()
                            .ignitedByLava());


    /**
     * Both wind instruments use instrument(): copper sound, hardness 1.5 and no occlusion.
     */
    public static final DeferredBlock<AnemometerBlock> ANEMOMETER =
            BLOCKS.registerBlock("anemometer", AnemometerBlock::new, instrument());

    public static final DeferredBlock<WindVaneBlock> WIND_VANE =
            BLOCKS.registerBlock("wind_vane", WindVaneBlock::new, instrument());

    /**
     * noOcclusion is chained onto a fresh wood() object, so it does not leak into other blocks
     * built from wood().
     */
    public static final DeferredBlock<RudderBlock> RUDDER =
            BLOCKS.registerBlock("rudder", RudderBlock::new, wood().noOcclusion());

    public static final DeferredBlock<KeelBlock> KEEL =
            BLOCKS.registerBlock("keel", KeelBlock::new, wood().noOcclusion());

    /**
     * Built by a factory method in SimulatedCompat rather than a constructor; the factory receives
     * the same wood properties as the mast.
     */
    public static final DeferredBlock<YardBlock> YARD =
            BLOCKS.registerBlock("yard", SimulatedCompat::createYardBlock, wood().noOcclusion());

    public static final DeferredBlock<RiggingMastBlock> MAST =
            BLOCKS.registerBlock("mast", RiggingMastBlock::new, wood().noOcclusion());

    /**
     * The cotton and canvas cloths are one block class, told apart only by the SailMaterial passed
     * to the constructor.
     */
    public static final DeferredBlock<SailClothBlock> COTTON_SAIL_CLOTH =
            BLOCKS.registerBlock("cotton_sail_cloth", p -> new SailClothBlock(SailMaterial.COTTON, p), cloth());

    public static final DeferredBlock<SailClothBlock> CANVAS_SAIL_CLOTH =
            BLOCKS.registerBlock("canvas_sail_cloth", p -> new SailClothBlock(SailMaterial.CANVAS, p), cloth());

    /**
     * The tacks are also built through SimulatedCompat, with the material and wood properties
     * passed on.
     */
    public static final DeferredBlock<SailTackBlock> COTTON_SAIL_TACK =
            BLOCKS.registerBlock("cotton_sail_tack", p -> SimulatedCompat.createSailTackBlock(SailMaterial.COTTON, p), wood().noOcclusion());

    public static final DeferredBlock<SailTackBlock> CANVAS_SAIL_TACK =
            BLOCKS.registerBlock("canvas_sail_tack", p -> SimulatedCompat.createSailTackBlock(SailMaterial.CANVAS, p), wood().noOcclusion());

    public static final DeferredBlock<SeasonalDialBlock> SEASONAL_DIAL =
            BLOCKS.registerBlock("seasonal_dial", SeasonalDialBlock::new, instrument());

    /**
     * metal() leaves occlusion on, so both radiators hide the faces next to them like full blocks.
     */
    public static final DeferredBlock<GreenhouseRadiatorBlock> GREENHOUSE_RADIATOR =
            BLOCKS.registerBlock("greenhouse_radiator", GreenhouseRadiatorBlock::new, metal());

    public static final DeferredBlock<CreativeGreenhouseRadiatorBlock> CREATIVE_GREENHOUSE_RADIATOR =
            BLOCKS.registerBlock("creative_greenhouse_radiator", CreativeGreenhouseRadiatorBlock::new, metal());

    /**
     * The glass and the door share identical inline properties (hardness 0.3, glass sound, no
     * occlusion) and set no map colour.
     */
    public static final DeferredBlock<GreenhouseGlassBlock> GREENHOUSE_GLASS =
            BLOCKS.registerBlock("greenhouse_glass", GreenhouseGlassBlock::new,
                    BlockBehaviour.Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());

    public static final DeferredBlock<GreenhouseDoorBlock> GREENHOUSE_DOOR =
            BLOCKS.registerBlock("greenhouse_door", GreenhouseDoorBlock::new,
                    BlockBehaviour.Properties.of().strength(0.3f).sound(SoundType.GLASS).noOcclusion());

    /**
     * lamp() gives light from the block state, so the emitted level changes when the state
     * changes.
     */
    public static final DeferredBlock<GrowLightBlock> GROW_LIGHT =
            BLOCKS.registerBlock("grow_light", GrowLightBlock::new, lamp());

    public static final DeferredBlock<InfraredGrowLightBlock> INFRARED_GROW_LIGHT =
            BLOCKS.registerBlock("infrared_grow_light", InfraredGrowLightBlock::new, lamp());

    /**
     * No collision, no occlusion and replaceable, so entities pass through and placing a block
     * into this space overwrites it.
     */
    public static final DeferredBlock<FallenLeavesBlock> FALLEN_LEAVES =
            BLOCKS.registerBlock("fallen_leaves", FallenLeavesBlock::new,
                    BlockBehaviour.Properties.of().strength(0.1f).sound(SoundType.GRASS).noCollission().noOcclusion().replaceable());

    /**
     * Uses the same path as the block. The factory calls WINDCATCHER_CANVAS.get(), which only
     * works once the block register has run.
     */
    public static final DeferredItem<WindcatcherCanvasItem> WINDCATCHER_CANVAS_ITEM =
            ITEMS.registerItem("windcatcher_canvas",
                    properties -> new WindcatcherCanvasItem(WINDCATCHER_CANVAS.get(), properties),
                    new Item.Properties());

    /**
     * GuidedBlockItem receives the path string again, the block and a ChatFormatting colour; both
     * wind instruments use aqua.
     */
    public static final DeferredItem<GuidedBlockItem> ANEMOMETER_ITEM = ITEMS.registerItem("anemometer",
            p -> new GuidedBlockItem("anemometer", ANEMOMETER.get(), p, ChatFormatting.AQUA), new Item.Properties());

    public static final DeferredItem<GuidedBlockItem> WIND_VANE_ITEM = ITEMS.registerItem("wind_vane",
            p -> new GuidedBlockItem("wind_vane", WIND_VANE.get(), p, ChatFormatting.AQUA), new Item.Properties());

    /**
     * Rudder and keel use HydrodynamicBlockItem, which takes the path string and block but no
     * colour.
     */
    public static final DeferredItem<HydrodynamicBlockItem> RUDDER_ITEM = ITEMS.registerItem("rudder",
            p -> new HydrodynamicBlockItem("rudder", RUDDER.get(), p), new Item.Properties());

    public static final DeferredItem<HydrodynamicBlockItem> KEEL_ITEM = ITEMS.registerItem("keel",
            p -> new HydrodynamicBlockItem("keel", KEEL.get(), p), new Item.Properties());

    /**
     * Yard, mast, glass, door and leaves use a plain BlockItem with default properties.
     */
    public static final DeferredItem<BlockItem> YARD_ITEM = ITEMS.registerItem("yard",
            p -> new BlockItem(YARD.get(), p), new Item.Properties());

    public static final DeferredItem<BlockItem> MAST_ITEM = ITEMS.registerItem("mast",
            p -> new BlockItem(MAST.get(), p), new Item.Properties());

    /**
     * Each guided item gets its own colour: green dial, gold radiator, light purple creative
     * radiator, yellow and red lights.
     */
    public static final DeferredItem<GuidedBlockItem> SEASONAL_DIAL_ITEM = ITEMS.registerItem("seasonal_dial",
            p -> new GuidedBlockItem("seasonal_dial", SEASONAL_DIAL.get(), p, ChatFormatting.GREEN), new Item.Properties());

    public static final DeferredItem<GuidedBlockItem> GREENHOUSE_RADIATOR_ITEM = ITEMS.registerItem("greenhouse_radiator",
            p -> new GuidedBlockItem("greenhouse_radiator", GREENHOUSE_RADIATOR.get(), p, ChatFormatting.GOLD), new Item.Properties());

    public static final DeferredItem<GuidedBlockItem> CREATIVE_GREENHOUSE_RADIATOR_ITEM = ITEMS.registerItem("creative_greenhouse_radiator",
            p -> new GuidedBlockItem("creative_greenhouse_radiator", CREATIVE_GREENHOUSE_RADIATOR.get(), p, ChatFormatting.LIGHT_PURPLE),
            new Item.Properties());

    public static final DeferredItem<BlockItem> GREENHOUSE_GLASS_ITEM = ITEMS.registerItem("greenhouse_glass",
            p -> new BlockItem(GREENHOUSE_GLASS.get(), p), new Item.Properties());

    public static final DeferredItem<BlockItem> GREENHOUSE_DOOR_ITEM = ITEMS.registerItem("greenhouse_door",
            p -> new BlockItem(GREENHOUSE_DOOR.get(), p), new Item.Properties());

    public static final DeferredItem<GuidedBlockItem> GROW_LIGHT_ITEM = ITEMS.registerItem("grow_light",
            p -> new GuidedBlockItem("grow_light", GROW_LIGHT.get(), p, ChatFormatting.YELLOW), new Item.Properties());

    public static final DeferredItem<GuidedBlockItem> INFRARED_GROW_LIGHT_ITEM = ITEMS.registerItem("infrared_grow_light",
            p -> new GuidedBlockItem("infrared_grow_light", INFRARED_GROW_LIGHT.get(), p, ChatFormatting.RED), new Item.Properties());

    public static final DeferredItem<BlockItem> FALLEN_LEAVES_ITEM = ITEMS.registerItem("fallen_leaves",
            p -> new BlockItem(FALLEN_LEAVES.get(), p), new Item.Properties());

    /**
     * Limited to one per stack.
     */
    public static final DeferredItem<CaptainsHatItem> CAPTAINS_HAT =
            ITEMS.registerItem("captains_hat", CaptainsHatItem::new, new Item.Properties().stacksTo(1));

    /** Damageable: the glider counts as usable only while its damage is below max - 1. */
    public static final DeferredItem<Item> WIND_RIDER =
            ITEMS.registerItem("wind_rider", Item::new, new Item.Properties().durability(432));

    /**
     * Sail kits stack to 16, with one item per SailMaterial.
     */
    public static final DeferredItem<SailKitItem> COTTON_SAIL =
            ITEMS.registerItem("cotton_sail", p -> new SailKitItem(SailMaterial.COTTON, p), new Item.Properties().stacksTo(16));

    public static final DeferredItem<SailKitItem> CANVAS_SAIL =
            ITEMS.registerItem("canvas_sail", p -> new SailKitItem(SailMaterial.CANVAS, p), new Item.Properties().stacksTo(16));

    /**
     * Cotton and its seeds are bare items with no block attached.
     */
    public static final DeferredItem<Item> COTTON = ITEMS.registerItem("cotton", Item::new, new Item.Properties());

    public static final DeferredItem<Item> COTTON_SEEDS = ITEMS.registerItem("cotton_seeds", Item::new, new Item.Properties());

    /**
     * Creative tab id of the "simulated" mod. Each tab event is compared against it, and the tab
     * registry is checked for it.
     */
    private static final ResourceLocation SIMULATED_TAB =
            ResourceLocation.fromNamespaceAndPath("simulated", "main_tab");

    /**
     * Section id passed to the other mod's registrate through inSection.
     */
    private static final ResourceLocation AERONAUTICS_SECTION =
            ResourceLocation.fromNamespaceAndPath("aeronautics", "aeronautics");

    /**
     * Expected id of both the canvas block and its item. addToSimulatedTab sends it, and
     * validateRegistrations compares against it.
     */
    private static final ResourceLocation WINDCATCHER_ID =
            ResourceLocation.fromNamespaceAndPath("aeronauticswinds", "windcatcher_canvas");

    /**
     * Holds static registrations only, so it is never instantiated.
     */
    private AWBlocks() {
    }

    /**
     * Each helper returns a new Properties from of(). Extra settings chained at a call site
     * therefore affect only that block.
     */
    private static BlockBehaviour.Properties instrument() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.5f).sound(SoundType.COPPER).noOcclusion();
    }

    private static BlockBehaviour.Properties wood() {
        // On its own wood() is occluding; every use in this class adds noOcclusion.
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOD).strength(2.0f).sound(SoundType.WOOD).ignitedByLava();
    }

    private static BlockBehaviour.Properties cloth() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.WOOL).strength(0.5f).sound(SoundType.WOOL).noOcclusion().ignitedByLava();
    }

    private static BlockBehaviour.Properties metal() {
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(3.0f).sound(SoundType.METAL);
    }

    private static BlockBehaviour.Properties lamp() {
        // Light comes from the state's GrowLightBlock.LIGHT_LEVEL value when the state has that
        // property, otherwise 0. For example, a state with level 12 emits 12.
        return BlockBehaviour.Properties.of().mapColor(MapColor.METAL).strength(1.5f).sound(SoundType.GLASS).noOcclusion()
                .lightLevel(state -> state.hasProperty(GrowLightBlock.LIGHT_LEVEL) ? state.getValue(GrowLightBlock.LIGHT_LEVEL) : 0);
    }

    /**
     * Registers and subscribes in one call. addToSimulatedTab runs at call time, not from an
     * event.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(AWBlocks::addToCreativeTabs);
        modBus.addListener(AWBlocks::validateRegistrations);
        addToSimulatedTab();
    }

    private static void addToCreativeTabs(BuildCreativeModeTabContentsEvent event) {
        // Functional Blocks only takes the item when the Simulated tab does not exist, so it
        // appears in exactly one of the two tabs.
        if (event.getTabKey().location().equals(SIMULATED_TAB)) {
            event.accept(WINDCATCHER_CANVAS_ITEM.get());
            return;
        }

        // This branch is only reached for tabs other than SIMULATED_TAB, because the branch above
        // returns.
        if (event.getTabKey().equals(CreativeModeTabs.FUNCTIONAL_BLOCKS)
                && !BuiltInRegistries.CREATIVE_MODE_TAB.containsKey(SIMULATED_TAB)) {
            event.accept(WINDCATCHER_CANVAS_ITEM.get());
        }
    }

    /**
     * Does nothing unless a mod with id "simulated" is loaded, so the reflective lookups below
     * never run without it.
     */
    private static void addToSimulatedTab() {
        if (!ModList.get().isLoaded("simulated")) {
            return;
        }

        try {
            // Reaches the other mod by class name, so this class has no compile-time link to it.
            // Any lookup here can throw.
            Class<?> simulated = Class.forName("dev.simulated_team.simulated.Simulated");
            // getRegistrate is looked up as a static method, hence the null receiver.
            Object registrate = simulated.getMethod("getRegistrate").invoke(null);
            // Selects AERONAUTICS_SECTION on the registrate object before the canvas id is added
            // to it.
            registrate.getClass().getMethod("inSection", ResourceLocation.class).invoke(registrate, AERONAUTICS_SECTION);
            registrate.getClass().getMethod("addExtraItem", ResourceLocation.class).invoke(registrate, WINDCATCHER_ID);
            AeronauticsWinds.LOGGER.info("Windcatcher added to the Aeronautics creative section");
        } catch (ReflectiveOperationException | LinkageError error) {
            AeronauticsWinds.LOGGER.warn("Could not add Windcatcher to Simulated's custom tab; using Functional Blocks fallback", error);
        }
    }

    /**
     * enqueueWork defers the check to the queued setup work. If either registry key differs from
     * WINDCATCHER_ID, the IllegalStateException is thrown from that work and names both actual
     * keys.
     */
    private static void validateRegistrations(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(WINDCATCHER_CANVAS.get());
            ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(WINDCATCHER_CANVAS_ITEM.get());
            if (WINDCATCHER_ID.equals(blockId) && WINDCATCHER_ID.equals(itemId)) {
                AeronauticsWinds.LOGGER.info("Windcatcher registered for /give as {}", WINDCATCHER_ID);
                return;
            }
            throw new IllegalStateException("Windcatcher block/item registration failed: block=" + blockId
                    + ", item=" + itemId);
        });
    }
}
