/*
 * A pseudo mixin into Better Clouds' renderer that, while weather sync is active, replaces the
 * rain and thunder gradients it would compute with samples from BetterCloudsWindCompat.
 */
package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.client.BetterCloudsWindCompat;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Objetivo opcional: solo se aplica si Better Clouds está presente.
@Pseudo
@Mixin(targets = "com.qendolin.betterclouds.clouds.Renderer", remap = false)
public abstract class MixinBetterCloudsRenderer {

    /**
     * Runs at HEAD and cancels the original method only when a sample is set; while sync is off,
     * Better Clouds computes its own gradient.
     */
    @Inject(method = "getTrueRainGradient", at = @At("HEAD"), cancellable = true, remap = false)
    private void aeronauticswinds$overrideRainGradient(float tickDelta,
                                                       CallbackInfoReturnable<Float> cir) {
        if (!BetterCloudsWindCompat.isWeatherSyncActive()) {
            return;
        }
        float rain = BetterCloudsWindCompat.sampleRainGradient(tickDelta);
        // Zero counts as a real value and is applied; only a negative sample means no override and
        // falls through to the original.
        if (rain >= 0f) {
            cir.setReturnValue(rain);
        }
    }

    /**
     * Same rule as rain: a negative thunder sample leaves Better Clouds' own thunder gradient in
     * place.
     */
    @Inject(method = "getTrueThunderGradient", at = @At("HEAD"), cancellable = true, remap = false)
    private void aeronauticswinds$overrideThunderGradient(float tickDelta,
                                                          CallbackInfoReturnable<Float> cir) {
        if (!BetterCloudsWindCompat.isWeatherSyncActive()) {
            return;
        }
        float thunder = BetterCloudsWindCompat.sampleThunderGradient(tickDelta);
        if (thunder >= 0f) {
            cir.setReturnValue(thunder);
        }
    }
}
