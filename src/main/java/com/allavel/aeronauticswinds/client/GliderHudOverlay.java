/*
 * Draws the glider HUD layer. When stamina is enabled, it shows a stamina gauge while the player
 * glides or has less than 98% stamina. When stamina is disabled, it shows a horizontal speed
 * readout while gliding. A static alpha moves 18% of the way toward full or zero on each render
 * call, and nothing is drawn once it falls below 0.02. The client config picks the gauge style: a
 * ring beside the crosshair or a flat bar below it. Both gauges pulse red below 25% stamina.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.sky.WindGliderManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public final class GliderHudOverlay implements LayeredDraw.Layer {
    /**
     * This value is shared across render calls and stepped once per frame, so the fade speed
     * follows the frame rate.
     */
    private static float currentAlpha = 0.0f;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.options.hideGui || player.isSpectator()) return;

        boolean gliding = WindGliderManager.isGliding(player);
        float stamina = WindGliderManager.getStamina(player);
        boolean staminaEnabled = WindsConfig.COMMON.enableGliderStamina.get();

        // Target visibility opacity
        float targetAlpha = (gliding || (staminaEnabled && stamina < 0.98f)) ? 1.0f : 0.0f;

        // Smooth animate opacity fade
        currentAlpha = Mth.lerp(0.18f, currentAlpha, targetAlpha);
        // Stopping here skips all drawing once the fade has almost reached zero.
        if (currentAlpha < 0.02f) return;

        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();
        int centerX = screenWidth / 2;
        int centerY = screenHeight / 2;

        int hudStyle = WindsConfig.CLIENT.gliderHudStyle.get();

        if (staminaEnabled) {
            // Style 0 selects the ring; any other value selects the bar.
            if (hudStyle == 0) {
                // Style A: Classic Zelda Wheel reticle
                renderZeldaStaminaWheel(graphics, centerX + 32, centerY, stamina, currentAlpha, player.tickCount);
            } else {
                // Style B: Contemporary Genshin Impact Bar
                renderGenshinStaminaBar(graphics, centerX, centerY + 38, stamina, currentAlpha, player.tickCount);
            }
        } else if (gliding) {
            // Render a simple speed text indicator if stamina is disabled but we are gliding
            renderFlightIndicator(graphics, centerX, centerY + 42, player, currentAlpha);
        }
    }

    /**
     * Draws two triangle-strip rings centred on cx, cy. The first is a full 48-segment background
     * band spanning radius 9.5 to 16.5. The second is a narrower fill band covering stamina's
     * share of those segments, starting at the top.
     */
    private static void renderZeldaStaminaWheel(GuiGraphics graphics, int cx, int cy, float stamina, float alpha, int tickCount) {
        // Smooth circular wheel
        float radius = 13.0f;
        float thickness = 3.5f;
        boolean lowStamina = stamina < 0.25f;

        // Pulse when low stamina
        float pulse = lowStamina ? (0.7f + 0.3f * Mth.sin(tickCount * 0.45f)) : 1.0f;

        // Colors
        int bgColor = ((int) (160 * alpha) << 24) | 0x1A1A1A;
        int rimColor = ((int) (200 * alpha) << 24) | 0x050505;
        // Low stamina switches the fill to red. The pulse ranges over 0.4–1.0 and scales both
        // green and alpha, so a pulse of 0.4 at full fade gives green 16 and alpha 96.
        int r = lowStamina ? 235 : 46;
        int g = lowStamina ? (int) (40 * pulse) : 204;
        int b = lowStamina ? 40 : 113;
        int a = (int) (240 * alpha * pulse);
        // Packs the colour as ARGB; alpha stays at or below 240 because both alpha and pulse are
        // at most 1.
        int staminaColor = (a << 24) | (r << 16) | (g << 8) | b;

        // Begin render using tesselator
        PoseStack pose = graphics.pose();
        pose.pushPose();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::getPositionColorShader);

        Matrix4f matrix = pose.last().pose();

        // Draw dark background ring (full circle)
        BufferBuilder buffer = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);
        // The loop runs segments+1 times, so the last vertex pair repeats the first angle and
        // closes the ring.
        int segments = 48;
        float fillAngle = stamina * 360.0f;

        for (int i = 0; i <= segments; i++) {
            // Subtracting 90 degrees starts the ring at the top; GUI y grows downward, so
            // increasing angles sweep clockwise.
            float angle = (float) Math.toRadians((float) i / segments * 360.0f - 90.0f);
            float cos = Mth.cos(angle);
            float sin = Mth.sin(angle);

            buffer.addVertex(matrix, cx + cos * (radius - thickness), cy + sin * (radius - thickness), 0.0f).setColor(bgColor);
            buffer.addVertex(matrix, cx + cos * (radius + thickness), cy + sin * (radius + thickness), 0.0f).setColor(bgColor);
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        // Draw active stamina wheel fill segment
        buffer = Tesselator.getInstance().begin(VertexFormat.Mode.TRIANGLE_STRIP, DefaultVertexFormat.POSITION_COLOR);
        // The count is truncated to whole segments but never drops below one, so 0.5 stamina fills
        // 24 segments and empty stamina still shows a sliver.
        int fillSegments = Math.max(1, (int) (segments * stamina));
        for (int i = 0; i <= fillSegments; i++) {
            // Dividing by segments rather than fillSegments gives each fill step the same angle as
            // the background step, so the fill lines up with the ring.
            float angle = (float) Math.toRadians((float) i / segments * 360.0f - 90.0f);
            float cos = Mth.cos(angle);
            float sin = Mth.sin(angle);

            // Fill wheel is slightly thinner than the background ring
            buffer.addVertex(matrix, cx + cos * (radius - thickness * 0.8f), cy + sin * (radius - thickness * 0.8f), 0.0f).setColor(staminaColor);
            buffer.addVertex(matrix, cx + cos * (radius + thickness * 0.8f), cy + sin * (radius + thickness * 0.8f), 0.0f).setColor(staminaColor);
        }
        BufferUploader.drawWithShader(buffer.buildOrThrow());

        // Turning blend off and popping the pose keeps this gauge's render state from carrying
        // into later GUI drawing.
        RenderSystem.disableBlend();
        pose.popPose();
    }

    /**
     * Draws a 72×4 bar centred horizontally on cx with its top at cy, over a dark frame one pixel
     * larger on each side; the pulse here ranges over 0.3–1.0.
     */
    private static void renderGenshinStaminaBar(GuiGraphics graphics, int cx, int cy, float stamina, float alpha, int tickCount) {
        int barWidth = 72;
        int barHeight = 4;
        int left = cx - barWidth / 2;
        int top = cy;

        boolean lowStamina = stamina < 0.25f;
        float pulse = lowStamina ? (0.65f + 0.35f * Mth.sin(tickCount * 0.5f)) : 1.0f;

        int bg = ((int) (150 * alpha) << 24) | 0x151515;
        int r = lowStamina ? 245 : 74;
        int g = lowStamina ? (int) (55 * pulse) : 222;
        int b = lowStamina ? 55 : 128;
        int a = (int) (235 * alpha * pulse);
        int fill = (a << 24) | (r << 16) | (g << 8) | b;

        // Draw base bar
        graphics.fill(left - 1, top - 1, left + barWidth + 1, top + barHeight + 1, bg);
        // The width is truncated, so 0.5 stamina fills 36 pixels and stamina below 1/72 fills
        // none.
        int filledWidth = (int) (barWidth * stamina);
        graphics.fill(left, top, left + filledWidth, top + barHeight, fill);
    }

    /**
     * Horizontal blocks per tick times 20 gives blocks per second, shown as m/s; for example, 0.5
     * per tick reads 10.0 m/s.
     */
    private static void renderFlightIndicator(GuiGraphics graphics, int cx, int cy, LocalPlayer player, float alpha) {
        Vec3 vel = player.getDeltaMovement();
        double speed = Math.sqrt(vel.x * vel.x + vel.z * vel.z) * 20.0;
        String text = String.format("%.1f m/s", speed);
        int color = ((int) (190 * alpha) << 24) | 0xE0E0E0;
        int textWidth = Minecraft.getInstance().font.width(text);
        // Subtracting half the text width centres the label on cx.
        graphics.drawString(Minecraft.getInstance().font, text, cx - textWidth / 2, cy, color, false);
    }
}
