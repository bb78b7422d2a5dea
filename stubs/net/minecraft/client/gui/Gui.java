// Stand-in for Minecraft's Gui (the HUD): draws its layers between RenderGuiEvent.Pre and .Post; the game's own layers draw nothing here.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.GuiLayerManager;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Gui {
    private final GuiLayerManager layerManager = new GuiLayerManager();

    public Gui(Minecraft minecraft) {
        // Registers every vanilla layer as a no-op, unlike Minecraft, whose layers draw the HUD.
        for (ResourceLocation id : VanillaGuiLayers.ALL) layerManager.add(id, (graphics, deltaTracker) -> {});
    }

    public GuiLayerManager getLayerManager() { return layerManager; }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        if (NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, deltaTracker)).isCanceled()) return;
        layerManager.render(graphics, deltaTracker);
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, deltaTracker));
    }
}
