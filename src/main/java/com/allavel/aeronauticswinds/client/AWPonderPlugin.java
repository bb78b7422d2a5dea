/*
 * Gives Create's Ponder tooling two storyboard scenes for the windcatcher canvas, both built by
 * WindcatcherPonderScenes and laid out from Create's sail schematic.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AeronauticsWinds;

import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers Ponder scenes for Aeronautics: Winds blocks.
 */
public final class AWPonderPlugin implements PonderPlugin {

    /**
     * Ties the registered scenes to this mod's namespace.
     */
    @Override
    public String getModId() { return AeronauticsWinds.MOD_ID; }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Both scenes are keyed by this id in the mod's namespace.
        ResourceLocation canvas = ResourceLocation.fromNamespaceAndPath(
                AeronauticsWinds.MOD_ID, "windcatcher_canvas");

        // 2 scenes for the Windcatcher Canvas
        ResourceLocation createSailDiagram = ResourceLocation.fromNamespaceAndPath("create", "sail");
        // Both calls use the same component and schematic, so the two storyboards attach to one
        // entry.
        helper.addStoryBoard(canvas, createSailDiagram, WindcatcherPonderScenes::windmill);
        helper.addStoryBoard(canvas, createSailDiagram, WindcatcherPonderScenes::sailboat);
    }
}
