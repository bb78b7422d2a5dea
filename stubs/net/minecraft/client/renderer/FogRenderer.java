// Stand-in for Minecraft's FogRenderer: works out the fog colour and distances, lets the ViewportEvents change them, and hands them to RenderSystem.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class FogRenderer {
    /** The clear-sky fog colour the stand-in starts from (0xC0D8FF). */
    private static final int BASE_FOG = 0xC0D8FF;

    private FogRenderer() {}

    /** Fog colour: the clear-sky colour, darkened by rain and thunder, then ViewportEvent.ComputeFogColor. */
    public static void setupColor(Camera camera, float partialTick, ClientLevel level, int renderDistanceChunks, float darkenWorldAmount) {
        // renderDistanceChunks and darkenWorldAmount are ignored here; the game uses them for the
        // colour.
        float r = (BASE_FOG >> 16 & 0xFF) / 255.0F;
        float g = (BASE_FOG >> 8 & 0xFF) / 255.0F;
        float b = (BASE_FOG & 0xFF) / 255.0F;
        float rain = level.getRainLevel(partialTick);
        float thunder = level.getThunderLevel(partialTick);
        float dim = (1.0F - rain * 0.5F) * (1.0F - thunder * 0.5F);
        r *= dim;
        g *= dim;
        b *= dim;
        ViewportEvent.ComputeFogColor event = NeoForge.EVENT_BUS.post(
                new ViewportEvent.ComputeFogColor(Minecraft.getInstance().gameRenderer, camera, partialTick, r, g, b));
        RenderSystem.setShaderFogColor(Mth.clamp(event.getRed(), 0.0F, 1.0F), Mth.clamp(event.getGreen(), 0.0F, 1.0F),
                Mth.clamp(event.getBlue(), 0.0F, 1.0F), 1.0F);
    }

    /**
     * Fog distances: sky fog from 0 to the far plane (sphere); terrain fog over the last tenth of the far plane (4 to 64
     * blocks), cylinder. ViewportEvent.RenderFog follows; its values are used only if a listener cancelled it.
     */
    public static void setupFog(Camera camera, FogMode mode, float farPlaneDistance, boolean shouldCreateFog, float partialTick) {
        // shouldCreateFog is ignored; in the game it brings thick fog close in.
        float start;
        float end = farPlaneDistance;
        FogShape shape;
        if (mode == FogMode.FOG_SKY) {
            start = 0.0F;
            shape = FogShape.SPHERE;
        } else {
            start = farPlaneDistance - Mth.clamp(farPlaneDistance / 10.0F, 4.0F, 64.0F);
            shape = FogShape.CYLINDER;
        }
        ViewportEvent.RenderFog event = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(mode, Minecraft.getInstance().gameRenderer,
                camera, partialTick, start, end, shape));
        if (event.isCanceled()) {
            start = event.getNearPlaneDistance();
            end = event.getFarPlaneDistance();
            shape = event.getFogShape();
        }
        RenderSystem.setShaderFogStart(start);
        RenderSystem.setShaderFogEnd(end);
        RenderSystem.setShaderFogShape(shape);
    }

    public enum FogMode {
        FOG_SKY, FOG_TERRAIN
    }
}
