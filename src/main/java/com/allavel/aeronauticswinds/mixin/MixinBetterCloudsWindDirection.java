/*
 * A pseudo mixin into Better Clouds' chunked cloud generator that swaps in synced cloudiness and
 * steers cloud travel by wind direction. Both injections into update run at its HEAD, where
 * originX is also recorded. After update stores originZ, the X distance the generator moved during
 * this call is measured and re-applied along the wind direction onto an accumulated origin that
 * persists across calls. That accumulated origin then overwrites both origin fields.
 */
package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.client.BetterCloudsWindCompat;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.qendolin.betterclouds.clouds.ChunkedGenerator", remap = false)
public abstract class MixinBetterCloudsWindDirection {

    @Shadow private double originX;
    @Shadow private double originZ;
    /**
     * originX on entry to update; the redirect needs it to measure how far this call moved the
     * origin.
     */
    @Unique private double aeronauticswinds$headOriginX;
    /**
     * The wind-steered origin, kept across calls; it replaces the generator's own origin whenever
     * steering is active.
     */
    @Unique private double aeronauticswinds$accumOriginX;
    @Unique private double aeronauticswinds$accumOriginZ;
    /**
     * False until the first active redirect, which seeds the accumulator from the origin as it was
     * before that update.
     */
    @Unique private boolean aeronauticswinds$initialized;

    /**
     * The second float argument of update (cloudiness; the first is time) is replaced before it
     * runs, so Better Clouds renders the synced cloudiness.
     */
    @ModifyVariable(method = "update", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private float aeronauticswinds$modifyCloudiness(
            float originalCloudiness, Vector3d camera, float time) {
        // Keeps the original cloudiness when sync is off or there is no camera position to sample
        // at.
        if (!BetterCloudsWindCompat.isWeatherSyncActive() || camera == null) {
            return originalCloudiness;
        }
        return BetterCloudsWindCompat.computeCloudiness(
                camera.x, camera.y, camera.z, time, originalCloudiness);
    }

    @Inject(method = "update", at = @At("HEAD"))
    private void aeronauticswinds$onUpdateHead(Vector3d camera, float time, Object options,
                                               float cloudiness, CallbackInfo ci) {
        aeronauticswinds$headOriginX = originX;
    }

    // Redirige el avance de las nubes (originalmente solo en -X) según la dirección del viento.
    @Inject(method = "update", at = @At(value = "FIELD",
            target = "Lcom/qendolin/betterclouds/clouds/ChunkedGenerator;originZ:D",
            opcode = 181 /* Opcodes.PUTFIELD */, shift = At.Shift.AFTER))
    private void aeronauticswinds$redirectTravel(Vector3d camera, float time, Object options,
                                                 float cloudiness, CallbackInfo ci) {
        // While inactive the accumulator follows the generator's own origin, so steering that
        // resumes continues from where Better Clouds left the clouds rather than jumping.
        if (!BetterCloudsWindCompat.active()) {
            aeronauticswinds$accumOriginX = originX;
            aeronauticswinds$accumOriginZ = originZ;
            return;
        }

        if (!aeronauticswinds$initialized) {
            aeronauticswinds$initialized = true;
            aeronauticswinds$accumOriginX = aeronauticswinds$headOriginX;
            aeronauticswinds$accumOriginZ = originZ;
        }
        // Example: head 100.0 and current 99.6 give a step of 0.4; with direction (0, 1) that adds
        // 0.4 to Z and nothing to X.
        double step = aeronauticswinds$headOriginX - originX;
        // A step toward +X is clamped to zero, so the clouds never travel backwards along the
        // wind.
        if (step < 0.0) {
            step = 0.0;
        }
        aeronauticswinds$accumOriginX += step * BetterCloudsWindCompat.directionX();
        aeronauticswinds$accumOriginZ += step * BetterCloudsWindCompat.directionZ();
        // Writing both fields after originZ is stored means the rest of update works with the
        // wind-steered origin.
        originX = aeronauticswinds$accumOriginX;
        originZ = aeronauticswinds$accumOriginZ;
    }
}
