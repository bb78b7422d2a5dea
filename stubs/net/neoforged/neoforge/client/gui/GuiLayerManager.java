// Stand-in for NeoForge's GuiLayerManager: the HUD's named layers, drawn in list order.
package net.neoforged.neoforge.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;

public class GuiLayerManager {
    private final List<NamedLayer> layers = new ArrayList<>();

    public GuiLayerManager add(ResourceLocation name, LayeredDraw.Layer layer) {
        layers.add(new NamedLayer(name, layer));
        return this;
    }

    /** The live, ordered list; RegisterGuiLayersEvent inserts into it. */
    public List<NamedLayer> getLayers() { return layers; }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        for (NamedLayer layer : List.copyOf(layers)) layer.layer().render(graphics, deltaTracker);
    }

    public record NamedLayer(ResourceLocation name, LayeredDraw.Layer layer) {}
}
