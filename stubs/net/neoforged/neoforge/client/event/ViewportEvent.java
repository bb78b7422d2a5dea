// Stand-in for NeoForge's ViewportEvent: fog distances/shape, fog colour and camera angles, each settable by listeners.
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.GameRenderer;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
    private final Camera camera;

    /**
     * The renderer and partial tick are dropped here, while NeoForge returns them from getRenderer
     * and getPartialTick.
     */
    protected ViewportEvent(GameRenderer renderer, Camera camera, double partialTick) {
        this.camera = camera;
    }

    public Camera getCamera() { return camera; }

    /** Fog distances and shape; the changed values take effect only if a listener cancels the event. */
    public static class RenderFog extends ViewportEvent implements ICancellableEvent {
        private float farPlaneDistance;
        private float nearPlaneDistance;
        private FogShape fogShape;

        /**
         * The fog mode is dropped here, while NeoForge's RenderFog returns it from getMode.
         */
        public RenderFog(FogRenderer.FogMode mode, GameRenderer renderer, Camera camera, double partialTick,
                         float nearPlaneDistance, float farPlaneDistance, FogShape fogShape) {
            super(renderer, camera, partialTick);
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
            this.fogShape = fogShape;
        }

        public float getFarPlaneDistance() { return farPlaneDistance; }

        public void setFarPlaneDistance(float distance) { this.farPlaneDistance = distance; }

        public float getNearPlaneDistance() { return nearPlaneDistance; }

        public void setNearPlaneDistance(float distance) { this.nearPlaneDistance = distance; }

        public FogShape getFogShape() { return fogShape; }

        public void setFogShape(FogShape shape) { this.fogShape = shape; }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        public ComputeFogColor(GameRenderer renderer, Camera camera, double partialTick, float red, float green, float blue) {
            super(renderer, camera, partialTick);
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() { return red; }

        public void setRed(float red) { this.red = red; }

        public float getGreen() { return green; }

        public void setGreen(float green) { this.green = green; }

        public float getBlue() { return blue; }

        public void setBlue(float blue) { this.blue = blue; }
    }

    public static class ComputeCameraAngles extends ViewportEvent {
        private float yaw;
        private float pitch;
        private float roll;

        public ComputeCameraAngles(GameRenderer renderer, Camera camera, double partialTick, float yaw, float pitch, float roll) {
            super(renderer, camera, partialTick);
            this.yaw = yaw;
            this.pitch = pitch;
            this.roll = roll;
        }

        public float getYaw() { return yaw; }

        public float getPitch() { return pitch; }

        public float getRoll() { return roll; }

        /**
         * Only roll can be set here, while NeoForge also has setYaw and setPitch.
         */
        public void setRoll(float roll) { this.roll = roll; }
    }
}
