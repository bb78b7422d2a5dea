// Stand-in for Blaze3D's RenderSystem: accepts the render-state calls and keeps the current state so a run can read it.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.renderer.ShaderInstance;

/**
 * Only keeps the state in static fields and makes no OpenGL call, unlike Blaze3D's RenderSystem.
 */
public final class RenderSystem {
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static final float[] shaderColor = {1f, 1f, 1f, 1f};
    private static ShaderInstance shader;
    private static float fogStart;
    private static float fogEnd;
    private static FogShape fogShape = FogShape.SPHERE;
    private static final float[] fogColor = {0f, 0f, 0f, 1f};

    private RenderSystem() {}

    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    /**
     * Does nothing, unlike Blaze3D, which sets the usual alpha blend function.
     */
    public static void defaultBlendFunc() {}

    public static void enableDepthTest() { depthTest = true; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r;
        shaderColor[1] = g;
        shaderColor[2] = b;
        shaderColor[3] = a;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }

    public static ShaderInstance getShader() { return shader; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static float getShaderFogStart() { return fogStart; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }

    public static float getShaderFogEnd() { return fogEnd; }

    public static void setShaderFogShape(FogShape shape) { fogShape = shape; }

    public static FogShape getShaderFogShape() { return fogShape; }

    public static void setShaderFogColor(float r, float g, float b, float a) {
        fogColor[0] = r;
        fogColor[1] = g;
        fogColor[2] = b;
        fogColor[3] = a;
    }

    /**
     * Returns a copy, unlike Blaze3D, which hands out its own array.
     */
    public static float[] getShaderFogColor() { return fogColor.clone(); }
}
