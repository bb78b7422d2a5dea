/*
 * Keeps a 0–1 glide progress value that moves 0.16 per tick toward 1 while the local player glides
 * and toward 0 otherwise, so a full change takes 7 ticks. onClientTick must run once per tick, and
 * getProgress blends the last two tick values for each frame.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.sky.WindGliderManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;

public final class GliderCameraHandler {
    private static float prevProgress = 0.0f;
    private static float currentProgress = 0.0f;

    private GliderCameraHandler() {}

    public static void onClientTick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        
        boolean gliding = player != null && WindGliderManager.isGliding(player);
        float target = gliding ? 1.0f : 0.0f;
        
        // The previous value must be saved before stepping, because getProgress interpolates
        // between the two.
        prevProgress = currentProgress;
        currentProgress = Mth.approach(currentProgress, target, 0.16f);
    }

    public static float getProgress(float partialTick) {
        return Mth.lerp(partialTick, prevProgress, currentProgress);
    }

    public static void reset() {
        prevProgress = 0.0f;
        currentProgress = 0.0f;
    }
}
