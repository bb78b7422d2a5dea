// Stand-in for Ponder's PonderScene: one compiled scene, kept as its title, layout and recorded instructions.
package net.createmod.ponder.foundation;

import java.util.ArrayList;
import java.util.List;

import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Ponder's scene, this stub plays nothing and drops its schematic and component arguments.
 */
public class PonderScene {
    private final String namespace;
    private final List<PonderInstruction> instructions = new ArrayList<>();
    ResourceLocation id;
    String title;
    int basePlateOffsetX;
    int basePlateOffsetZ;
    int basePlateSize;
    float scaleFactor = 1.0F;
    int keyFrames;
    int totalIdleTicks;

    public PonderScene(String namespace, ResourceLocation schematicLocation, ResourceLocation component) {
        this.namespace = namespace;
    }

    public String getNamespace() { return namespace; }

    public ResourceLocation getId() { return id; }

    public List<PonderInstruction> getInstructions() { return instructions; }

    @Override public String toString() { return id + " \"" + title + "\" (" + instructions.size() + " instructions)"; }
}
