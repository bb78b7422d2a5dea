/*
 * Stages a scripted Ponder tutorial that shows a cloth sail on a yard being trimmed and reefed
 * with ropes from the "simulated" mod. The single static method builds a deck over water, a
 * three-block mast, a three-block yard and a 3x2 cloth sail. It then runs a yard-to-connector rope
 * whose moving end swings the trim, detaches it, and adds a tack-to-winch line that gathers the
 * sail in folds. Steps play in call order on the scene timeline, and each idle call sets how long
 * the preceding overlay holds before the next step begins.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.block.RiggingMastBlock;
import com.allavel.aeronauticswinds.block.SailClothBlock;
import com.allavel.aeronauticswinds.block.SailTackBlock;
import com.allavel.aeronauticswinds.block.YardBlock;
import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.sail.SailMaterial;
import com.simibubi.create.foundation.ponder.CreateSceneBuilder;

import dev.simulated_team.simulated.ponder.elements.rope.RopeStrandElement;
import dev.simulated_team.simulated.ponder.instructions.CreateRopeStrandInstruction;
import dev.simulated_team.simulated.ponder.instructions.RemoveRopeStrandInstruction;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public final class SimulatedPonderScenes {

  private SimulatedPonderScenes() {
  }

  /**
   * Six text overlays carry keyframes, so the timeline splits into six chapters; the shears hint
   * is the only text overlay without one.
   */
  public static void ropeControlledSail(final SceneBuilder scene, final SceneBuildingUtil util) {
    scene.title("rope_controlled_sail", "Control a Sail with Aeronautics Ropes");
    scene.configureBasePlate(0, 0, 5);
    scene.scaleSceneView(0.82f);
    final CreateSceneBuilder create = new CreateSceneBuilder(scene);

    // Everything above the base plate is cleared first so the scene starts from an empty volume,
    // then layer 1 becomes water so the deck reads as floating.
    scene.world().replaceBlocks(util.select().layersFrom(1), Blocks.AIR.defaultBlockState(), false);
    scene.world().setBlocks(util.select().layer(1), Blocks.WATER.defaultBlockState(), false);
    scene.world().showSection(util.select().layer(0), Direction.UP);
    scene.world().showSection(util.select().layer(1), Direction.UP);

    scene.world().setBlocks(util.select().fromTo(0, 2, 1, 4, 2, 4), Blocks.DARK_OAK_PLANKS.defaultBlockState(), false);
    // Connection flags are derived per height: y=3 gets BELOW false and ABOVE true, y=4 gets both
    // true, and y=5 gets BELOW true, ABOVE false and NORTH true, joining the top piece to the yard
    // at z=2.
    for (int y = 3; y <= 5; y++) {
      scene.world().setBlock(util.grid().at(2, y, 3),
          AWBlocks.MAST.get().defaultBlockState()
              .setValue(RiggingMastBlock.BELOW, y > 3)
              .setValue(RiggingMastBlock.ABOVE, y < 5)
              .setValue(RiggingMastBlock.NORTH, y == 5),
          false);
    }
    // The yard runs x=1..3 at y=5, z=2; x=1 has no NEGATIVE neighbour and x=3 no POSITIVE
    // neighbour, so only the middle block links both ways.
    for (int x = 1; x <= 3; x++) {
      scene.world().setBlock(util.grid().at(x, 5, 2),
          AWBlocks.YARD.get().defaultBlockState()
              .setValue(YardBlock.AXIS, Direction.Axis.X)
              .setValue(YardBlock.NEGATIVE, x > 1)
              .setValue(YardBlock.POSITIVE, x < 3),
          false);
    }

    // The middle yard block holds the SailRigBlockEntity, so every preview change below targets
    // this position.
    final BlockPos controller = util.grid().at(2, 5, 2);
    final BlockPos sailMin = util.grid().at(1, 3, 2);
    final BlockPos sailMax = util.grid().at(3, 4, 2);
    final Selection sail = util.select().fromTo(sailMin, sailMax);
    // Fills x=1..3, y=3..4 at z=2 with unrigged north-facing cloth, the same bounds handed to the
    // rig preview.
    scene.world().setBlocks(sail, AWBlocks.COTTON_SAIL_CLOTH.get().defaultBlockState()
        .setValue(SailClothBlock.FACING, Direction.NORTH)
        .setValue(SailClothBlock.RIGGED, false), false);
    // The first numeric argument is the value the final loop steps from 1 to 4, and the second
    // drops from 6 to 2 when the trim changes.
    scene.world().modifyBlockEntity(controller, SailRigBlockEntity.class,
        rig -> rig.configurePreview(SailMaterial.COTTON, Direction.NORTH, sailMin, sailMax,
            0, 6, DyeColor.WHITE));

    final BlockPos connector = util.grid().at(4, 3, 3);
    // The connector is looked up by registry id in the "simulated" namespace at scene-build time
    // rather than through a compile-time reference.
    scene.world().setBlock(connector,
        BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("simulated", "rope_connector")).defaultBlockState(),
        false);
    // The revealed range (0,2,1)-(4,5,4) also contains the connector at (4,3,3), so it appears
    // with the deck.
    scene.world().showSection(util.select().fromTo(0, 2, 1, 4, 5, 4), Direction.DOWN);
    scene.idle(20);

    final ItemStack ropeCoupling = new ItemStack(BuiltInRegistries.ITEM
        .get(ResourceLocation.fromNamespaceAndPath("simulated", "rope_coupling")));
    scene.overlay().showControls(util.vector().centerOf(controller), Pointing.RIGHT, 45).rightClick().withItem(ropeCoupling);
    scene.overlay().showControls(util.vector().centerOf(connector), Pointing.LEFT, 45).rightClick().withItem(ropeCoupling);
    scene.overlay().showText(100).colored(PonderPalette.BLUE)
        .text("Use Aeronautics' Rope Coupling on the Yard, then on a Rope Connector or Rope Winch")
        .pointAt(util.vector().centerOf(controller)).placeNearTarget().attachKeyFrame();
    scene.idle(105);

    final Vec3 yardEye = util.vector().centerOf(controller).add(0, 0.18d, 0);
    final Vec3 rightSheet = util.vector().centerOf(connector).add(0, 0.15d, 0);
    final RopeStrandElement rope = new RopeStrandElement(yardEye, rightSheet, 4.0d, 0.25d, 1.0f);
    scene.addInstruction(new CreateRopeStrandInstruction(rope));
    scene.idle(20);
    scene.overlay().showText(105).colored(PonderPalette.GREEN)
        .text("This is the real simulated strand. Its direction at the Yard becomes continuous sail trim, so the cloth force changes with it")
        .pointAt(yardEye).placeNearTarget().attachKeyFrame();
    scene.idle(110);

    // The connector is copied into an independent section and the static copy hidden, because only
    // independent sections can be moved; without the hide, two connectors would show.
    final Selection connectorSelection = util.select().position(connector);
    final ElementLink<WorldSectionElement> movingConnector =
        scene.world().showIndependentSection(connectorSelection, Direction.DOWN);
    scene.world().hideSection(connectorSelection, Direction.UP);
    final Vec3 leftSheet = rightSheet.add(-3.0d, 0.0d, 0.0d);
    // The section move and the rope change both take 45 ticks, and leftSheet is rightSheet shifted
    // by -3 in x, matching the -3 move vector, so the rope end tracks the connector.
    scene.world().moveSection(movingConnector, util.vector().of(-3, 0, 0), 45);
    scene.addInstruction(rope.modify(45).setEnd(leftSheet).setSog(0.12d));
    // The rig preview and each cloth block's TRIM are both set to 2, so the rig and the blocks
    // show the same trim.
    scene.world().modifyBlockEntity(controller, SailRigBlockEntity.class,
        rig -> rig.setPreviewState(0, 2, DyeColor.WHITE));
    scene.world().modifyBlocks(sail, state -> state.setValue(SailClothBlock.TRIM, 2), false);
    scene.overlay().showText(100)
        .text("Move the sheet point with a Create contraption, or reel the line with a Rope Winch, to turn the sail through either side")
        .pointAt(leftSheet).placeNearTarget().attachKeyFrame();
    scene.idle(105);

    // The line runs from the sail face at z=2 out to z=0.3, pointing north, the sail's facing.
    scene.overlay().showBigLine(PonderPalette.GREEN, util.vector().of(2.5, 3.0, 2.0), util.vector().of(2.5, 3.0, 0.3), 70);
    scene.overlay().showText(100).colored(PonderPalette.GREEN)
        .text("Changing trim changes the sail's pressure normal and the ship's turning force; combine it with a Keel and Rudder to choose a course")
        .pointAt(util.vector().centerOf(2, 3, 2)).placeNearTarget().attachKeyFrame();
    scene.idle(105);

    scene.overlay().showControls(util.vector().centerOf(controller), Pointing.RIGHT, 45).rightClick().withItem(new ItemStack(Items.SHEARS));
    scene.overlay().showText(75)
        .text("Use shears on the Yard to detach the rope; empty-hand trim remains available as a fallback")
        .pointAt(yardEye).placeNearTarget();
    scene.idle(80);
    // Removing the strand needs the CreateSceneBuilder; the moved connector is hidden right after,
    // so no sheet point remains.
    scene.addInstruction(new RemoveRopeStrandInstruction(rope, create));
    scene.world().hideIndependentSection(movingConnector, Direction.UP);

    // The tack replaces the bottom-middle cloth block at (2,3,2) with the same facing and unrigged
    // state; the winch sits on the deck at (0,3,3).
    final BlockPos tack = util.grid().at(2, 3, 2);
    final BlockPos winch = util.grid().at(0, 3, 3);
    scene.world().setBlock(tack, AWBlocks.COTTON_SAIL_TACK.get().defaultBlockState()
        .setValue(SailClothBlock.FACING, Direction.NORTH)
        .setValue(SailClothBlock.RIGGED, false), false);
    scene.world().setBlock(winch,
        BuiltInRegistries.BLOCK.get(ResourceLocation.fromNamespaceAndPath("simulated", "rope_winch")).defaultBlockState(),
        false);
    scene.world().showSection(util.select().position(winch), Direction.DOWN);
    scene.idle(20);

    // The hint points 0.4 below the tack centre to mark the sail's lower edge rather than the
    // block middle.
    scene.overlay().showControls(util.vector().centerOf(tack).add(0, -0.4d, 0), Pointing.RIGHT, 45)
        .rightClick().withItem(ropeCoupling);
    scene.overlay().showControls(util.vector().centerOf(winch), Pointing.LEFT, 45)
        .rightClick().withItem(ropeCoupling);
    scene.overlay().showText(95).colored(PonderPalette.BLUE)
        .text("Click anywhere along the sail's lower edge, then connect that point to an Aeronautics Rope Winch")
        .pointAt(util.vector().centerOf(tack).add(0, -0.4d, 0)).placeNearTarget().attachKeyFrame();
    scene.idle(100);

    final Vec3 tackEye = util.vector().centerOf(tack).add(0, -0.42d, 0.08d);
    final Vec3 winchEye = util.vector().centerOf(winch);
    final RopeStrandElement halyard = new RopeStrandElement(tackEye, winchEye, 3.0d, 0.1d, 1.0f);
    scene.addInstruction(new CreateRopeStrandInstruction(halyard));
    scene.overlay().showText(100).colored(PonderPalette.GREEN)
        .text("Reel in to gather the cloth upward; reverse the winch to lower it. Vessel motion and rope sag do not change the selected reef")
        .pointAt(winchEye).placeNearTarget().attachKeyFrame();
    // Steps the first preview value through 1..4 every 16 ticks with the second held at 2, so the
    // fold animation lasts 64 ticks before the final 45-tick hold; shownFold exists because the
    // lambda needs an effectively final copy of the loop variable.
    for (int fold = 1; fold <= 4; fold++) {
      final int shownFold = fold;
      scene.world().modifyBlockEntity(controller, SailRigBlockEntity.class,
          rig -> rig.setPreviewState(shownFold, 2, DyeColor.WHITE));
      scene.idle(16);
    }
    scene.idle(45);
  }
}
