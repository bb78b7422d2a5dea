/*
 * Runs at the tail of Camera.setup, after vanilla has placed the camera, and overrides that
 * placement. The glide progress comes from GliderCameraHandler for the local player, while other
 * players get the full effect only when WindGliderManager reports them gliding. The shadowed
 * setPosition, move and getMaxZoom are vanilla's own camera helpers, reused so block clipping
 * behaves as in vanilla.
 */
package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.client.GliderCameraHandler;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.sky.WindGliderManager;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Recoloca la cámara en tercera persona durante el planeo: la centra sobre los ojos de la entidad,
 * le suma el desplazamiento vertical configurado y la aleja interpolando entre la distancia vanilla
 * y la distancia configurada según el progreso del planeo.
 */
@Mixin(Camera.class)
public abstract class MixinCamera {

    @Shadow private boolean initialized;
    @Shadow private Entity entity;
    @Shadow private boolean detached;
    @Shadow private float eyeHeight;
    @Shadow private float eyeHeightOld;

    @Shadow protected abstract void setPosition(double x, double y, double z);
    @Shadow protected abstract void move(float forwardsOffset, float verticalOffset, float horizontalOffset);
    @Shadow protected abstract float getMaxZoom(float desiredCameraDistance);

    @Inject(method = "setup", at = @At("TAIL"))
    private void aeronauticswinds$adjustGliderThirdPersonCamera(
            BlockGetter level, Entity entity, boolean detached,
            boolean thirdPersonReverse, float partialTick, CallbackInfo ci) {

        // Only detached third-person views that follow an entity are changed; first person keeps
        // vanilla placement.
        if (!detached || entity == null) {
            return;
        }
        if (!WindsConfig.CLIENT.centerGliderCameraThirdPerson.get()) {
            return;
        }

        float progress = 0.0f;
        Minecraft mc = Minecraft.getInstance();
        // The local player uses the handler's progress at this partial tick; any other entity
        // defaults to 0 unless it is a gliding player.
        if (entity == mc.player) {
            progress = GliderCameraHandler.getProgress(partialTick);
        } else if (entity instanceof Player player && WindGliderManager.isGliding(player)) {
            progress = 1.0f;
        }

        // Near-zero progress returns early, leaving vanilla's camera untouched when not gliding.
        if (progress <= 0.001f) {
            return;
        }

        double verticalOffset = WindsConfig.CLIENT.gliderThirdPersonVerticalOffset.get()
                * progress;

        // 4.0 stands in for the vanilla distance; for example progress 0.5 with a configured 8.0
        // gives 6.0.
        double baseDistance = 4.0;
        double targetDistance = WindsConfig.CLIENT.gliderThirdPersonDistance.get();
        double distance = Mth.lerp(progress, baseDistance, targetDistance);

        // Eye height and position are interpolated between previous and current tick values so the
        // camera moves smoothly between ticks.
        double eyeY = Mth.lerp((double) partialTick, (double) this.eyeHeightOld, (double) this.eyeHeight);
        double targetX = Mth.lerp(partialTick, entity.xo, entity.getX());
        double targetY = Mth.lerp(partialTick, entity.yo, entity.getY()) + eyeY + verticalOffset;
        double targetZ = Mth.lerp(partialTick, entity.zo, entity.getZ());

        this.setPosition(targetX, targetY, targetZ);
        // getMaxZoom shortens the distance when blocks are in the way, and the negative forward
        // move pulls the camera back along its view direction.
        this.move(-this.getMaxZoom((float) distance), 0f, 0f);
    }
}
