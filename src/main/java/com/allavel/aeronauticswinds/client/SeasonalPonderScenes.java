/*
 * Builds five Create Ponder tutorial scenes: the seasonal dial, seasonal farming, the greenhouse
 * radiator, greenhouse glass and grow lights. Each public method is a standalone scene script that
 * sets a title, a 5x5 base plate and a zoom, then clears every layer above 0 so only blocks placed
 * afterwards appear. It then reveals placed sections one at a time and pairs each text overlay
 * with an idle wait. Two private helpers resolve Create blocks by registry id at scene-build time
 * and fall back to vanilla blocks, so the scenes still build when that lookup fails. The methods
 * share no state; the order of calls inside each method is the playback timeline.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.block.GrowLightBlock;
import com.allavel.aeronauticswinds.registry.AWBlocks;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Static holder for the scene methods; the private constructor keeps it from being instantiated.
 */
public final class SeasonalPonderScenes {
    private SeasonalPonderScenes() {
    }

    /**
     * Looks up the block registered as create:shaft. The block registry is a defaulted registry
     * that yields air for an unknown id, so the result is compared with AIR as well as null. On a
     * miss it returns an oak log, so the scene still shows a block where the shaft sits.
     */
    private static BlockState getShaftState() {
        net.minecraft.world.level.block.Block shaftBlock = net.minecraft.core.registries.BuiltInRegistries.BLOCK
                .get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create", "shaft"));
        return shaftBlock != null && shaftBlock != Blocks.AIR ? shaftBlock.defaultBlockState()
                : Blocks.OAK_LOG.defaultBlockState();
    }

    /**
     * Resolves create:blaze_burner the same way as getShaftState, with a campfire as the fallback
     * when the lookup yields air or null.
     */
    private static BlockState getBlazeBurnerState() {
        net.minecraft.world.level.block.Block burner = net.minecraft.core.registries.BuiltInRegistries.BLOCK
                .get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create", "blaze_burner"));
        return burner != null && burner != Blocks.AIR ? burner.defaultBlockState() : Blocks.CAMPFIRE.defaultBlockState();
    }

    /**
     * Dial scene: it reveals the dial, then shows a hat-and-text hint for the readout, then adds a
     * comparator and closes on a kinetic note. Most idle waits run about five ticks longer than
     * the text they follow, so each overlay fades before the next one starts.
     */
    public static void seasonalDial(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("seasonal_dial", "Tracking Seasons with the Seasonal Dial");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.9f);

        // Replaces everything from layer 1 upward with air so the scene starts from the bare
        // plate; only layer 0 is then revealed.
        scene.world().replaceBlocks(util.select().layersFrom(1), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), false);
        scene.world().showSection(util.select().layer(0), Direction.UP);

        BlockPos dialPos = util.grid().at(2, 1, 2);
        scene.world().setBlock(dialPos, AWBlocks.SEASONAL_DIAL.get().defaultBlockState(), false);
        // A fromTo whose two corners are the same cell selects just the dial.
        scene.world().showSection(util.select().fromTo(2, 1, 2, 2, 1, 2), Direction.DOWN);
        // Short pause so the dial finishes dropping in before the first text appears.
        scene.idle(15);

        // attachKeyFrame puts a marker on the playback timeline so the viewer can jump to this
        // step.
        scene.overlay().showText(85)
                .text("The Seasonal Dial measures celestial solar inclination and tracks the four regional seasons")
                .pointAt(util.vector().centerOf(dialPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The control hint with the hat item lasts 50 ticks and plays alongside the 90-tick text
        // below, not before it.
        scene.overlay().showControls(util.vector().centerOf(dialPos), net.createmod.catnip.math.Pointing.RIGHT, 50)
                .withItem(new net.minecraft.world.item.ItemStack(AWBlocks.CAPTAINS_HAT.get()));
        scene.overlay().showText(90)
                .colored(PonderPalette.BLUE)
                .text("Wearing Engineer's Goggles or a Captain's Hat reveals the current Season, Sub-Phase, Day Count, and exact Temperature")
                .pointAt(util.vector().centerOf(dialPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(95);

        // The comparator sits one block toward negative z, which is north, so it borders the
        // dial's north face.
        BlockPos comparatorPos = util.grid().at(2, 1, 1);
        scene.world().setBlock(comparatorPos, net.minecraft.world.level.block.Blocks.COMPARATOR.defaultBlockState(), false);
        scene.world().showSection(util.select().fromTo(comparatorPos, comparatorPos), Direction.SOUTH);
        scene.idle(15);

        scene.overlay().showText(85)
                .colored(PonderPalette.RED)
                .text("A Redstone Comparator outputs signals 1 to 12 based on the 12 annual sub-phases for automated seasonal machinery")
                .pointAt(util.vector().centerOf(comparatorPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // No keyframe here, so this closing remark belongs to the comparator step on the timeline.
        scene.overlay().showText(80)
                .colored(PonderPalette.GREEN)
                .text("The dial also connects to Create kinetic networks, producing a constant rotational speed at its base")
                .pointAt(util.vector().centerOf(dialPos))
                .placeNearTarget();
        scene.idle(85);
    }

    /**
     * Farming scene: it shows crops on hydrated soil, explains the seasonal behaviour, then adds a
     * glass roof and a campfire to show the greenhouse case.
     */
    public static void seasonalFarming(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("seasonal_farming", "Seasonal Agriculture & Greenhouses");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.85f);

        scene.world().replaceBlocks(util.select().layersFrom(1), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), false);
        scene.world().showSection(util.select().layer(0), Direction.UP);

        // 3x3 farmland ring at y=1; the next line turns its centre into water, so the four corner
        // cells keep farmland.
        Selection soil = util.select().fromTo(1, 1, 1, 3, 1, 3);
        scene.world().setBlocks(soil, net.minecraft.world.level.block.Blocks.FARMLAND.defaultBlockState(), false);
        scene.world().setBlock(util.grid().at(2, 1, 2), net.minecraft.world.level.block.Blocks.WATER.defaultBlockState(), false);

        // The four crops sit at the corners of the ring, one block above the farmland at y=2.
        BlockPos cropA = util.grid().at(1, 2, 1);
        BlockPos cropB = util.grid().at(3, 2, 1);
        BlockPos cropC = util.grid().at(1, 2, 3);
        BlockPos cropD = util.grid().at(3, 2, 3);

        // Age 3 is a mid-growth stage of the 0 to 7 crop age range; beetroot has its own 0 to 3
        // range.
        scene.world().setBlock(cropA, net.minecraft.world.level.block.Blocks.WHEAT.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 3), false);
        scene.world().setBlock(cropB, net.minecraft.world.level.block.Blocks.CARROTS.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 3), false);
        scene.world().setBlock(cropC, net.minecraft.world.level.block.Blocks.POTATOES.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 3), false);
        // Beetroot uses its own AGE property, so 2 is the matching mid stage of its shorter range.
        scene.world().setBlock(cropD, net.minecraft.world.level.block.Blocks.BEETROOTS.defaultBlockState().setValue(net.minecraft.world.level.block.BeetrootBlock.AGE, 2), false);

        // One selection from y=1 to y=2 reveals the soil and the crops together.
        scene.world().showSection(util.select().fromTo(1, 1, 1, 3, 2, 3), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(85)
                .colored(PonderPalette.GREEN)
                .text("Crops thrive during their preferred seasons: Spring brings rapid growth, and Summer boosts warmth-loving plants")
                .pointAt(util.vector().centerOf(2, 2, 2))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        scene.overlay().showText(90)
                .colored(PonderPalette.BLUE)
                .text("In Winter, freezing sub-zero temperatures halt outdoor crop growth, rendering most seeds dormant")
                .pointAt(util.vector().centerOf(cropA))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(95);

        // The roof covers the whole 5x5 plate at y=4, two blocks above the crops.
        Selection roof = util.select().fromTo(0, 4, 0, 4, 4, 4);
        scene.world().setBlocks(roof, AWBlocks.GREENHOUSE_GLASS.get().defaultBlockState(), false);
        scene.world().showSection(roof, Direction.DOWN);
        scene.idle(15);

        // The campfire goes at the centre of the crop layer, directly above the water block.
        BlockPos heatSourcePos = util.grid().at(2, 2, 2);
        scene.world().setBlock(heatSourcePos, net.minecraft.world.level.block.Blocks.CAMPFIRE.defaultBlockState(), false);
        scene.world().showSection(util.select().fromTo(heatSourcePos, heatSourcePos), Direction.UP);
        scene.idle(15);

        scene.overlay().showText(95)
                .colored(PonderPalette.RED)
                .text("Enclosing crops with a Glass roof and a Heat Source (Blaze Burners, Campfires, or Lava) creates a heated Greenhouse")
                .pointAt(util.vector().centerOf(heatSourcePos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        scene.overlay().showText(85)
                .colored(PonderPalette.GREEN)
                .text("Greenhouses completely prevent winter frost dormancy, allowing uninterrupted year-round farming!")
                .pointAt(util.vector().centerOf(cropA))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);
    }

    /**
     * Radiator scene: it stacks heat source, radiator and shaft, spins the kinetic pair, then caps
     * the plot with glass.
     */
    public static void greenhouseRadiator(SceneBuilder scene, SceneBuildingUtil util) {
        // The Create wrapper around the same scene supplies setKineticSpeed, which the plain
        // SceneBuilder does not offer.
        com.simibubi.create.foundation.ponder.CreateSceneBuilder createScene = new com.simibubi.create.foundation.ponder.CreateSceneBuilder(scene);

        scene.title("greenhouse_radiator", "Thermodynamic Greenhouse Radiator & Kinetic Fan");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.85f);

        scene.world().replaceBlocks(util.select().layersFrom(1), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), false);
        scene.world().showSection(util.select().layer(0), Direction.UP);

        // Unlike the farming scene, the farmland here fills the whole 5x5 layer at y=1, again with
        // water at the centre.
        Selection soil = util.select().fromTo(0, 1, 0, 4, 1, 4);
        scene.world().setBlocks(soil, net.minecraft.world.level.block.Blocks.FARMLAND.defaultBlockState(), false);
        scene.world().setBlock(util.grid().at(2, 1, 2), net.minecraft.world.level.block.Blocks.WATER.defaultBlockState(), false);

        BlockPos melonPos = util.grid().at(1, 2, 1);
        BlockPos pumpkinPos = util.grid().at(3, 2, 1);
        BlockPos cottonPos = util.grid().at(1, 2, 3);
        BlockPos tomatoPos = util.grid().at(3, 2, 3);

        scene.world().setBlock(melonPos, net.minecraft.world.level.block.Blocks.MELON_STEM.defaultBlockState(), false);
        scene.world().setBlock(pumpkinPos, net.minecraft.world.level.block.Blocks.PUMPKIN_STEM.defaultBlockState(), false);
        scene.world().setBlock(cottonPos, AWBlocks.WILD_COTTON.get().defaultBlockState(), false);
        // The cell named tomatoPos receives carrots at age 4.
        scene.world().setBlock(tomatoPos, net.minecraft.world.level.block.Blocks.CARROTS.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 4), false);

        scene.world().showSection(util.select().fromTo(0, 1, 0, 4, 2, 4), Direction.DOWN);
        scene.idle(20);

        // The burner (or the campfire fallback) sits at the centre, on top of the water block.
        BlockPos burnerPos = util.grid().at(2, 2, 2);
        scene.world().setBlock(burnerPos, getBlazeBurnerState(), false);
        scene.world().showSection(util.select().fromTo(burnerPos, burnerPos), Direction.UP);
        scene.idle(15);

        scene.overlay().showText(75)
                .colored(PonderPalette.RED)
                .text("Place a Blaze Burner, Lava Reservoir, or Campfire underneath to provide thermal energy")
                .pointAt(util.vector().centerOf(burnerPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);

        // The radiator goes directly above the burner at y=3; the text below describes this
        // stacking.
        BlockPos radiatorPos = util.grid().at(2, 3, 2);
        scene.world().setBlock(radiatorPos, AWBlocks.GREENHOUSE_RADIATOR.get().defaultBlockState(), false);
        scene.world().showSection(util.select().fromTo(radiatorPos, radiatorPos), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(85)
                .colored(PonderPalette.WHITE)
                .text("Mount the Greenhouse Radiator directly on top of the heat source to conduct thermal energy")
                .pointAt(util.vector().centerOf(radiatorPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The shaft is one block toward positive z, behind the radiator on the same level.
        BlockPos shaftPos = util.grid().at(2, 3, 3);
        scene.world().setBlock(shaftPos, getShaftState(), false);
        scene.world().showSection(util.select().fromTo(shaftPos, shaftPos), Direction.NORTH);
        scene.idle(15);

        // The selection from (2,3,2) to (2,3,3) holds exactly the radiator and the shaft, so both
        // animate at 64 RPM and no other block is affected.
        createScene.world().setKineticSpeed(util.select().fromTo(radiatorPos, shaftPos), 64.0f);

        scene.overlay().showText(90)
                .colored(PonderPalette.BLUE)
                .text("Connect a kinetic shaft to the rear to power the internal ventilation fan (Consumes 4.0 SU/RPM)")
                .pointAt(util.vector().centerOf(shaftPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(95);

        scene.overlay().showText(85)
                .colored(PonderPalette.GREEN)
                .text("Rotational speed increases thermal efficiency by up to +35% and expands coverage radius up to 18 blocks!")
                .pointAt(util.vector().centerOf(radiatorPos))
                .placeNearTarget();
        scene.idle(90);

        // The glass canopy is at y=5, one layer above the radiator, spanning the full plate.
        Selection glassRoof = util.select().fromTo(0, 5, 0, 4, 5, 4);
        scene.world().setBlocks(glassRoof, AWBlocks.GREENHOUSE_GLASS.get().defaultBlockState(), false);
        scene.world().showSection(glassRoof, Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(95)
                .colored(PonderPalette.GREEN)
                .text("Under the sealed glass canopy, the radiator maintains an artificial summer climate (+26°C to +36°C)!")
                .pointAt(util.vector().centerOf(2, 5, 2))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        scene.overlay().showText(95)
                .colored(PonderPalette.WHITE)
                .text("Warm-season crops (Melons, Pumpkins, Tomatoes, Cotton) flourish at 1.5x to 1.95x summer growth speed in mid-winter!")
                .pointAt(util.vector().centerOf(melonPos))
                .placeNearTarget();
        scene.idle(100);
    }

    /**
     * Glass scene: it builds a clear wall, swaps it to the cyan variant under a dye hint, then
     * swaps it back under a sponge hint.
     */
    public static void greenhouseGlass(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("greenhouse_glass", "Connected & Dyeable Greenhouse Glass");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.9f);

        scene.world().replaceBlocks(util.select().layersFrom(1), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), false);
        scene.world().showSection(util.select().layer(0), Direction.UP);

        // A vertical wall three wide and three tall in the z=2 plane: x from 1 to 3 and y from 1
        // to 3, nine blocks in all.
        Selection glassWall = util.select().fromTo(1, 1, 2, 3, 3, 2);
        scene.world().setBlocks(glassWall, AWBlocks.GREENHOUSE_GLASS.get().defaultBlockState(), false);
        scene.world().showSection(glassWall, Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(85)
                .colored(PonderPalette.BLUE)
                .text("Greenhouse Glass features seamless connected frame borders for crystal-clear panoramic views")
                .pointAt(util.vector().centerOf(2, 2, 2))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The dye hint runs for 60 ticks; the 20-tick idle lets it appear before the wall changes
        // colour.
        scene.overlay().showControls(util.vector().centerOf(2, 2, 2), net.createmod.catnip.math.Pointing.RIGHT, 60)
                .withItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.CYAN_DYE));
        scene.idle(20);

        BlockState dyedState = AWBlocks.getDyedGreenhouseGlass(net.minecraft.world.item.DyeColor.CYAN).defaultBlockState();
        // The wall is already visible, so setBlocks alone swaps its state in place and no further
        // showSection is needed.
        scene.world().setBlocks(glassWall, dyedState, false);

        scene.overlay().showText(90)
                .colored(PonderPalette.BLUE)
                .text("Right-click with any of the 16 Dye Colors to instantly recolor the glass in-world")
                .pointAt(util.vector().centerOf(2, 2, 2))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(95);

        scene.overlay().showControls(util.vector().centerOf(2, 2, 2), net.createmod.catnip.math.Pointing.RIGHT, 50)
                .withItem(new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.WET_SPONGE));
        scene.idle(20);

        // Restores the undyed glass over the same nine cells, undoing the cyan swap.
        scene.world().setBlocks(glassWall, AWBlocks.GREENHOUSE_GLASS.get().defaultBlockState(), false);

        scene.overlay().showText(80)
                .colored(PonderPalette.WHITE)
                .text("Use a Wet Sponge or Water Bucket to clean dyed glass back to pristine clear glass!")
                .pointAt(util.vector().centerOf(2, 2, 2))
                .placeNearTarget();
        scene.idle(85);
    }

    /**
     * Grow-light scene: a lit light over young wheat is first refitted with a shaft, then swapped
     * to the infrared variant, and finally the wheat matures.
     */
    public static void growLights(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("grow_lights", "Horticultural & Infrared Grow Lights");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.9f);

        scene.world().replaceBlocks(util.select().layersFrom(1), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), false);
        scene.world().showSection(util.select().layer(0), Direction.UP);

        // The crops occupy y=1. The farmland set on the next line overwrites the matching 3x3 of
        // the already visible base plate at y=0, so it appears in place without a reveal.
        Selection crops = util.select().fromTo(1, 1, 1, 3, 1, 3);
        scene.world().setBlocks(util.select().fromTo(1, 0, 1, 3, 0, 3), net.minecraft.world.level.block.Blocks.FARMLAND.defaultBlockState(), false);
        // Age 1 shows the wheat as barely grown, so the jump to age 7 at the end reads as growth.
        scene.world().setBlocks(crops, net.minecraft.world.level.block.Blocks.WHEAT.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 1), false);
        scene.world().showSection(crops, Direction.DOWN);

        // The light hangs at y=3, leaving one empty block between it and the wheat.
        BlockPos lightPos = util.grid().at(2, 3, 2);
        // setValue needs the LIT property to exist on this block's state, or it throws at scene
        // build.
        scene.world().setBlock(lightPos, AWBlocks.GROW_LIGHT.get().defaultBlockState().setValue(GrowLightBlock.LIT, true), false);
        scene.world().showSection(util.select().fromTo(2, 3, 2, 2, 3, 2), Direction.DOWN);
        scene.idle(20);

        scene.overlay().showText(85)
                .colored(PonderPalette.GREEN)
                .text("Horticultural Grow Lights supply full-spectrum photosynthetic photons, enabling crops to grow continuously 24/7 all through the night!")
                .pointAt(util.vector().centerOf(lightPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        // The item registry is also defaulted, so a missing create:shaft gives an air stack that
        // reports isEmpty; an iron ingot is shown instead.
        net.minecraft.world.item.ItemStack shaftItem = new net.minecraft.world.item.ItemStack(
                net.minecraft.core.registries.BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("create", "shaft")));
        if (shaftItem.isEmpty()) shaftItem = new net.minecraft.world.item.ItemStack(net.minecraft.world.item.Items.IRON_INGOT);

        scene.overlay().showControls(util.vector().centerOf(lightPos), net.createmod.catnip.math.Pointing.DOWN, 60)
                .withItem(shaftItem);
        scene.idle(25);

        // Rewrites the same cell with KINETIC_ADAPTED also true, and puts the shaft directly above
        // it at y=4.
        scene.world().setBlock(lightPos, AWBlocks.GROW_LIGHT.get().defaultBlockState().setValue(GrowLightBlock.LIT, true).setValue(GrowLightBlock.KINETIC_ADAPTED, true), false);
        BlockPos shaftPos = util.grid().at(2, 4, 2);
        scene.world().setBlock(shaftPos, getShaftState(), false);
        scene.world().showSection(util.select().fromTo(2, 4, 2, 2, 4, 2), Direction.DOWN);

        scene.overlay().showText(95)
                .colored(PonderPalette.BLUE)
                .text("Power them with Forge Energy (FE/electricity), or right-click with a Create Shaft to attach an integrated Kinetic Inverter Dynamo!")
                .pointAt(util.vector().centerOf(lightPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        // The infrared block's state is set through GrowLightBlock's LIT and KINETIC_ADAPTED, so
        // that block must declare both properties; both stay true across the swap.
        scene.world().setBlock(lightPos, AWBlocks.INFRARED_GROW_LIGHT.get().defaultBlockState().setValue(GrowLightBlock.LIT, true).setValue(GrowLightBlock.KINETIC_ADAPTED, true), false);

        scene.overlay().showText(90)
                .colored(PonderPalette.RED)
                .text("Infrared Grow Lights radiate +20°C overhead thermal heat, protecting crops from winter freezing while boosting growth rates!")
                .pointAt(util.vector().centerOf(lightPos))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(95);

        // Setting every wheat cell to age 7, the top of the crop range, shows the field fully
        // grown; the success effect marks the centre crop.
        scene.world().setBlocks(crops, net.minecraft.world.level.block.Blocks.WHEAT.defaultBlockState().setValue(net.minecraft.world.level.block.CropBlock.AGE, 7), false);
        scene.effects().indicateSuccess(util.grid().at(2, 1, 2));
        // Final pause so the success effect plays out before the scene ends.
        scene.idle(40);
    }
}
