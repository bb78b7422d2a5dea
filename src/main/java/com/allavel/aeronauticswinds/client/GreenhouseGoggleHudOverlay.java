package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.item.CaptainsHatItem;
import com.allavel.aeronauticswinds.season.GreenhouseDetector;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Displays a microclimate overlay panel in the top-right corner of the player's screen
 * when wearing goggles or the Captain's Hat and either standing inside a valid greenhouse
 * enclosure or looking directly at a block that belongs to one.
 */
public final class GreenhouseGoggleHudOverlay implements LayeredDraw.Layer {
    private static float overlayAlpha = 0.0f;
    /**
     * Uses the player tick count, which restarts when the player entity is recreated; a smaller
     * current value refreshes at once.
     */
    private static int lastCheckTick = 0;
    private static GreenhouseDetector.GreenhouseInfo cachedInfo = GreenhouseDetector.GreenhouseInfo.NONE;
    /**
     * This is written but never read during rendering.
     */
    private static boolean isLookingAtGreenhouse = false;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.options.hideGui || player.isSpectator()) {
            return;
        }

        // Check if the player is wearing goggles or the Captain's Hat
        if (!CaptainsHatItem.isWearingGogglesOrHat(player)) {
            // Removing the hat hides the overlay at once with no fade-out.
            overlayAlpha = 0.0f;
            return;
        }

        // Refresh detection state every 5 client ticks
        int currentTick = player.tickCount;
        // Detection is throttled because a greenhouse check can be expensive; a refresh happens
        // once the gap exceeds 5 ticks, so at most every 6 ticks.
        if (currentTick - lastCheckTick > 5 || currentTick < lastCheckTick) {
            lastCheckTick = currentTick;

            BlockPos playerPos = player.blockPosition();
            // Check if standing inside a greenhouse
            GreenhouseDetector.GreenhouseInfo playerInfo = GreenhouseDetector.checkGreenhouse(mc.level, playerPos);
            if (playerInfo.isGreenhouse()) {
                cachedInfo = playerInfo;
                isLookingAtGreenhouse = false;
            } else {
                // If not standing inside one, check if looking directly at one
                HitResult hit = mc.hitResult;
                // The block hit check stops air or entity targets from being treated as block
                // positions.
                if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
                    BlockPos lookPos = blockHit.getBlockPos();
                    GreenhouseDetector.GreenhouseInfo lookInfo = GreenhouseDetector.checkGreenhouse(mc.level, lookPos);
                    if (lookInfo.isGreenhouse()) {
                        cachedInfo = lookInfo;
                        isLookingAtGreenhouse = true;
                    } else {
                        cachedInfo = GreenhouseDetector.GreenhouseInfo.NONE;
                    }
                } else {
                    cachedInfo = GreenhouseDetector.GreenhouseInfo.NONE;
                }
            }
        }

        boolean active = cachedInfo.isGreenhouse();
        float targetAlpha = active ? 1.0f : 0.0f;

        // Smooth fade transition
        overlayAlpha = Mth.lerp(0.18f, overlayAlpha, targetAlpha);
        // Leaving a greenhouse returns at once without fading out; only fade-in is animated.
        if (overlayAlpha < 0.02f || !active) {
            return;
        }

        // Draw the overlay panel in top-right screen corner
        Font font = mc.font;
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal("§a🌿 §lGreenhouse Enclosure Detected"));
        
        // Microclimate stats
        lines.add(Component.literal(String.format(Locale.ROOT, "§7Microclimate: §e%+.1f°C §6(Summer Simulated)", cachedInfo.heatBonusC())));
        lines.add(Component.literal("§7Heat Source: §f" + cachedInfo.heatSourceName()));
        lines.add(Component.literal("§7Agriculture: §aUninterrupted Year-Round Growth"));

        // Calculate box sizes
        int maxWidth = 0;
        for (Component line : lines) {
            maxWidth = Math.max(maxWidth, font.width(line));
        }

        int padding = 6;
        int boxWidth = maxWidth + padding * 2;
        // Each line takes lineHeight plus 2 gap pixels; the -2 drops the gap after the last line.
        int boxHeight = lines.size() * (font.lineHeight + 2) + padding * 2 - 2;

        // Render at Top-Right corner
        int posX = screenWidth - boxWidth - 10;
        int posY = 10;

        // Colors with alpha
        int a = (int) (225 * overlayAlpha);
        int bgColor = (a << 24) | 0x0E1A14; // Dark shaded green background
        int borderColor = ((int) (200 * overlayAlpha) << 24) | 0x2A6E3B; // Green border outline

        // Draw card background and border
        graphics.fill(posX - 1, posY - 1, posX + boxWidth + 1, posY + boxHeight + 1, borderColor);
        graphics.fill(posX, posY, posX + boxWidth, posY + boxHeight, bgColor);

        // Draw overlay entries
        int textY = posY + padding;
        for (Component line : lines) {
            graphics.drawString(font, line, posX + padding, textY, 0xFFFFFF, false);
            textY += font.lineHeight + 2;
        }
    }
}
