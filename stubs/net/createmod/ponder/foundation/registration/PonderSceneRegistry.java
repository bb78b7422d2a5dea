// Stand-in for Ponder's PonderSceneRegistry: storyboards per component, compiled into recorded scenes on request.
package net.createmod.ponder.foundation.registration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.registration.StoryBoardEntry;
import net.createmod.ponder.foundation.PonderScene;
import net.createmod.ponder.foundation.PonderSceneBuilder;
import net.createmod.ponder.foundation.PonderSceneBuildingUtil;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;

public class PonderSceneRegistry {
    private final Map<ResourceLocation, List<StoryBoardEntry>> storyBoards = new LinkedHashMap<>();

    public void addStoryBoard(StoryBoardEntry entry) { storyBoards.computeIfAbsent(entry.getComponent(), c -> new ArrayList<>()).add(entry); }

    public List<StoryBoardEntry> getStoryBoards(ResourceLocation component) { return storyBoards.getOrDefault(component, List.of()); }

    /**
     * Runs each storyboard of the component through a recording scene builder. No schematic is read: the scene's bounds
     * are a 5x5x5 box from the origin.
     */
    public List<PonderScene> compile(ResourceLocation component) {
        List<PonderScene> scenes = new ArrayList<>();
        for (StoryBoardEntry entry : getStoryBoards(component)) {
            PonderScene scene = new PonderScene(entry.getNamespace(), entry.getSchematicLocation(), component);
            entry.getBoard().program(new PonderSceneBuilder(scene), new PonderSceneBuildingUtil(BlockPos.ZERO, new BlockPos(4, 4, 4)));
            scenes.add(scene);
        }
        return scenes;
    }
}
