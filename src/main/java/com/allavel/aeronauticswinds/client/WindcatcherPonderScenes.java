/*
 * Builds the two Ponder tutorial scenes for the Windcatcher canvas. The windmill scene keeps its
 * loaded schematic but rewrites each Create sail block into a canvas, then reveals the build and
 * dyes one block. The sailboat scene empties everything above the base plate and places a small
 * hull, mast and sail wall in code, then slides that group as one section. In both, calls run in
 * order on the scene timeline: each overlay is followed by an idle of a few ticks more than the
 * overlay's duration, so the next keyframe starts only after the previous text has expired.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.simibubi.create.content.contraptions.bearing.SailBlock;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

/**
 * Ponder scene builders. The windmill scene swaps the Create sails of its
 * schematic for the Windcatcher material.
 */
public final class WindcatcherPonderScenes {

    private WindcatcherPonderScenes() { }

    /**
     * Relies on the schematic registered under this scene's id containing sail blocks, since it
     * has no blocks of its own to place.
     */
    public static void windmill(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("windcatcher_windmill", "Windcatcher Windmills");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.9f);

        // Every block in the scene is visited, and non-sail states pass through untouched. A
        // sail's FACING carries over to the canvas, and a sail state without that property falls
        // back to NORTH. The canvas's COLOR stays at the block's default, which is why one block
        // is dyed explicitly later.
        scene.world().modifyBlocks(util.select().everywhere(), old -> {
            if (!(old.getBlock() instanceof SailBlock)) return old;
            Direction facing = old.hasProperty(BlockStateProperties.FACING)
                    ? old.getValue(BlockStateProperties.FACING)
                    : Direction.NORTH;
            return AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState()
                    .setValue(WindcatcherCanvasBlock.FACING, facing);
        }, false);

        // The base plate (layer 0) rises from below first, then everything from layer 1 up drops
        // in 5 ticks later.
        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(5);
        scene.world().showSection(util.select().layersFrom(1), Direction.DOWN);
        scene.idle(15);

        scene.overlay().showText(80)
                .text("Windcatchers count as sails when a Windmill Bearing assembles its structure")
                .pointAt(util.vector().centerOf(2, 3, 2))
                .placeNearTarget()
                .attachKeyFrame();
        // 85 ticks = the 80-tick text plus a 5-tick gap before the next keyframe.
        scene.idle(85);

        // (2, 3, 1) is expected to be one of the swapped canvases. The right-click hint lasts 40
        // ticks, and the recolor at tick 10 happens while it is still on screen.
        BlockPos dyeTarget = util.grid().at(2, 3, 1);
        scene.overlay().showControls(
                util.vector().centerOf(dyeTarget), Pointing.RIGHT, 40)
                .rightClick()
                .withItem(new ItemStack(Items.RED_DYE));
        scene.idle(10);
        // Only a canvas is recolored; any other state at the target is returned unchanged, so the
        // scene still runs if the schematic differs.
        scene.world().modifyBlock(dyeTarget, state -> {
            if (state.getBlock() instanceof WindcatcherCanvasBlock) {
                return state.setValue(WindcatcherCanvasBlock.COLOR, DyeColor.RED);
            }
            return state;
        }, false);
        scene.overlay().showText(70)
                .colored(PonderPalette.RED)
                .text("Use any dye on the linen without recoloring its timber frame")
                .pointAt(util.vector().centerOf(dyeTarget))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(75);

        scene.overlay().showText(80)
                .text("Wind speed and the rotor's angle determine its generated rotation and Stress Units")
                .pointAt(util.vector().centerOf(2, 1, 2))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(85);
    }

    public static void sailboat(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("windcatcher_sailboat", "Wind-Powered Sailboats");
        scene.configureBasePlate(0, 0, 5);
        scene.scaleSceneView(0.9f);
        // Replacing layers 1 and up with air leaves only the schematic's base plate, so the boat
        // below is the only structure.
        scene.world().replaceBlocks(util.select().layersFrom(1), Blocks.AIR.defaultBlockState(), false);

        // Hull is a 3×1×3 deck at y=1. The mast is the single column x=2, z=2, y=2..4. The sails
        // form a 3×3 wall in the z=1 plane in front of the mast, all facing north and dyed light
        // blue.
        Selection hull = util.select().fromTo(1, 1, 1, 3, 1, 3);
        Selection mast = util.select().fromTo(2, 2, 2, 2, 4, 2);
        Selection sails = util.select().fromTo(1, 2, 1, 3, 4, 1);
        scene.world().setBlocks(hull, Blocks.SPRUCE_PLANKS.defaultBlockState(), false);
        scene.world().setBlocks(mast, Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState(), false);
        scene.world().setBlocks(sails,
                AWBlocks.WINDCATCHER_CANVAS.get().defaultBlockState()
                        .setValue(WindcatcherCanvasBlock.FACING, Direction.NORTH)
                        .setValue(WindcatcherCanvasBlock.COLOR, DyeColor.LIGHT_BLUE),
                false);

        scene.world().showSection(util.select().layer(0), Direction.UP);
        scene.idle(5);
        // All three selections are shown as one independent section, and the returned link is what
        // moveSection uses to move the boat as a unit.
        ElementLink<WorldSectionElement> boat = scene.world()
                .showIndependentSection(hull.copy().add(mast).add(sails), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(80)
                .text("Mounted Windcatchers push Sable ships and other assembled sailing craft")
                .pointAt(util.vector().centerOf(2, 3, 1))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(85);

        // The blue line runs at height 3 from z=4.5 to z=1.5, toward the sail wall, and lasts 60
        // ticks to match the text and the move below.
        scene.overlay().showBigLine(PonderPalette.BLUE,
                util.vector().of(2, 3, 4.5), util.vector().of(2, 3, 1.5), 60);
        scene.overlay().showText(60)
                .colored(PonderPalette.BLUE)
                .text("Turn the sail toward the wind to gain thrust")
                .pointAt(util.vector().centerOf(2, 3, 1))
                .placeNearTarget()
                .attachKeyFrame();
        // Shifts the boat one block toward −Z over 60 ticks, the same direction the wind line
        // points.
        scene.world().moveSection(boat, util.vector().of(0, 0, -1), 60);
        scene.idle(65);

        scene.overlay().showText(75)
                .colored(PonderPalette.RED)
                .text("A sideways sail catches almost no wind")
                .pointAt(util.vector().centerOf(2, 3, 1))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);
    }
}
