// Stand-in for Ponder's StoryBoardEntry: one registered storyboard, its schematic and the component it belongs to.
package net.createmod.ponder.api.registration;

import java.util.List;

import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

/**
 * Keeps a storyboard's namespace, schematic and component; this stub drops the tags, which
 * Ponder's entry keeps.
 */
public class StoryBoardEntry {
    private final PonderStoryBoard board;
    private final String namespace;
    private final ResourceLocation schematicLocation;
    private final ResourceLocation component;

    public StoryBoardEntry(PonderStoryBoard board, String namespace, ResourceLocation schematicLocation, ResourceLocation component,
                           List<ResourceLocation> tags) {
        this.board = board;
        this.namespace = namespace;
        this.schematicLocation = schematicLocation;
        this.component = component;
    }

    public PonderStoryBoard getBoard() { return board; }

    public String getNamespace() { return namespace; }

    public ResourceLocation getSchematicLocation() { return schematicLocation; }

    public ResourceLocation getComponent() { return component; }
}
