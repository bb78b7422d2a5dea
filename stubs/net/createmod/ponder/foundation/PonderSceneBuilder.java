// Stand-in for Ponder's PonderSceneBuilder: records each instruction a storyboard gives into its PonderScene.
package net.createmod.ponder.foundation;

import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.InputElementBuilder;
import net.createmod.ponder.api.element.TextElementBuilder;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.OverlayInstructions;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.WorldInstructions;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Unlike Ponder's builder, whose instructions the scene later runs tick by tick, this stub only
 * records each call as a named instruction with its arguments, in call order, so nothing is ever
 * shown, moved or changed.
 */
public class PonderSceneBuilder implements SceneBuilder {
    private final PonderScene scene;
    private final OverlayInstructions overlay = new Overlay();
    private final WorldInstructions world = new World();

    public PonderSceneBuilder(PonderScene scene) { this.scene = scene; }

    private PonderInstruction add(String name) {
        PonderInstruction instruction = new PonderInstruction(name);
        scene.getInstructions().add(instruction);
        return instruction;
    }

    @Override public OverlayInstructions overlay() { return overlay; }

    @Override public WorldInstructions world() { return world; }

    /**
     * Ponder also registers the title as a translatable string here; this stub only stores the id
     * and the raw title.
     */
    @Override public void title(String sceneId, String title) {
        scene.id = ResourceLocation.fromNamespaceAndPath(scene.getNamespace(), sceneId);
        scene.title = title;
    }

    @Override public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.basePlateOffsetX = xOffset;
        scene.basePlateOffsetZ = zOffset;
        scene.basePlateSize = basePlateSize;
    }

    @Override public void scaleSceneView(float factor) { scene.scaleFactor = factor; }

    @Override public void idle(int ticks) {
        add("idle").with("ticks", ticks);
        scene.totalIdleTicks += ticks;
    }

    private final class Overlay implements OverlayInstructions {
        @Override public TextElementBuilder showText(int duration) {
            PonderInstruction text = add("showText").with("duration", duration).with("color", PonderPalette.WHITE);
            return new TextElementBuilder() {
                @Override public TextElementBuilder colored(PonderPalette color) {
                    text.with("color", color);
                    return this;
                }

                @Override public TextElementBuilder pointAt(Vec3 vec) {
                    text.with("pointAt", vec);
                    return this;
                }

                @Override public TextElementBuilder placeNearTarget() {
                    text.with("nearTarget", true);
                    return this;
                }

                @Override public TextElementBuilder text(String defaultText) {
                    text.with("text", defaultText);
                    return this;
                }

                // Ponder adds a keyframe instruction to the scene's timeline here; this stub only
                // flags the text and counts keyframes on the scene.
                @Override public TextElementBuilder attachKeyFrame() {
                    text.with("keyFrame", true);
                    scene.keyFrames++;
                    return this;
                }
            };
        }

        @Override public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            PonderInstruction controls = add("showControls").with("at", sceneSpace).with("pointing", direction).with("duration", duration);
            return new InputElementBuilder() {
                @Override public InputElementBuilder rightClick() {
                    controls.with("rightClick", true);
                    return this;
                }

                @Override public InputElementBuilder withItem(ItemStack stack) {
                    controls.with("item", stack);
                    return this;
                }
            };
        }

        @Override public void showBigLine(PonderPalette color, Vec3 start, Vec3 end, int duration) {
            add("showBigLine").with("color", color).with("start", start).with("end", end).with("duration", duration);
        }
    }

    private final class World implements WorldInstructions {
        @Override public void showSection(Selection selection, Direction fadeInDirection) {
            add("showSection").with("selection", selection).with("direction", fadeInDirection);
        }

        @Override public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection) {
            ElementLink<WorldSectionElement> link = new ElementLink<>(WorldSectionElement.class);
            add("showIndependentSection").with("selection", selection).with("direction", fadeInDirection).with("link", link);
            return link;
        }

        @Override public void moveSection(ElementLink<WorldSectionElement> link, Vec3 offset, int duration) {
            add("moveSection").with("link", link).with("offset", offset).with("duration", duration);
        }

        @Override public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            add("setBlocks").with("selection", selection).with("state", state).with("particles", spawnParticles);
        }

        @Override public void replaceBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            add("replaceBlocks").with("selection", selection).with("state", state).with("particles", spawnParticles);
        }

        @Override public void modifyBlock(BlockPos pos, UnaryOperator<BlockState> stateFunc, boolean spawnParticles) {
            add("modifyBlock").with("pos", pos).with("function", stateFunc).with("particles", spawnParticles);
        }

        @Override public void modifyBlocks(Selection selection, UnaryOperator<BlockState> stateFunc, boolean spawnParticles) {
            add("modifyBlocks").with("selection", selection).with("function", stateFunc).with("particles", spawnParticles);
        }
    }
}
