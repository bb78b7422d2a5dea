// Stand-in for Ponder's scene registration helper: files a plugin's storyboards under their component in the registry.
package net.createmod.ponder.foundation.registration;

import java.util.List;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.api.scene.PonderStoryBoard;
import net.minecraft.resources.ResourceLocation;

public class GenericPonderSceneRegistrationHelper implements PonderSceneRegistrationHelper<ResourceLocation> {
    private final String namespace;
    private final PonderSceneRegistry registry;

    public GenericPonderSceneRegistrationHelper(String namespace, PonderSceneRegistry registry) {
        this.namespace = namespace;
        this.registry = registry;
    }

    @Override
    public StoryBoardEntry addStoryBoard(ResourceLocation component, ResourceLocation schematicLocation, PonderStoryBoard storyBoard,
                                         ResourceLocation... tags) {
        // The tags go into an entry that drops them, so this stub's storyboards carry no tags.
        StoryBoardEntry entry = new StoryBoardEntry(storyBoard, namespace, schematicLocation, component, List.of(tags));
        registry.addStoryBoard(entry);
        return entry;
    }
}
