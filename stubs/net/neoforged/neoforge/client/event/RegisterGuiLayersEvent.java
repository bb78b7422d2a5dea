// Stand-in for NeoForge's RegisterGuiLayersEvent: mod-bus event that inserts HUD layers among the named ones.
package net.neoforged.neoforge.client.event;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.client.gui.GuiLayerManager;

public class RegisterGuiLayersEvent extends Event {
    private final List<GuiLayerManager.NamedLayer> layers;

    public RegisterGuiLayersEvent(List<GuiLayerManager.NamedLayer> layers) { this.layers = layers; }

    /** Registers into the client HUD's own layer list. */
    public RegisterGuiLayersEvent() { this(Minecraft.getInstance().gui.getLayerManager().getLayers()); }

    /**
     * Only registerAboveAll exists here, while NeoForge can also place a layer above or below a
     * named layer, or below all.
     */
    public void registerAboveAll(ResourceLocation id, LayeredDraw.Layer layer) { insert(layers.size(), id, layer); }

    private void insert(int index, ResourceLocation id, LayeredDraw.Layer layer) {
        for (GuiLayerManager.NamedLayer l : layers) {
            if (l.name().equals(id)) throw new IllegalArgumentException("GUI layer " + id + " is already registered");
        }
        layers.add(index, new GuiLayerManager.NamedLayer(id, layer));
    }
}
