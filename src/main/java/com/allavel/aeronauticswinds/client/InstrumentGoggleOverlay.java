/*
 * Draws a card beside the screen centre that lists readings for the block under the crosshair, but
 * only while the player wears goggles or the Captain's Hat. Nothing is drawn when the "create" mod
 * is loaded, when there is no player or level, when the GUI is hidden or when the player is a
 * spectator. Instrument block entities fill the lines through their own addToGoggleTooltip, given
 * whether the player is sneaking; any other block gets greenhouse lines from GreenhouseDetector.
 * The static overlayAlpha carries over between frames and scales the card's fill and border alpha.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.blockentity.AnemometerBlockEntity;
import com.allavel.aeronauticswinds.blockentity.CreativeGreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.blockentity.GreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SeasonalDialBlockEntity;
import com.allavel.aeronauticswinds.blockentity.WindVaneBlockEntity;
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
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.neoforged.fml.ModList;

/**
 * Transparent Goggle HUD renderer supporting all Aeronautics Winds nautical instruments
 * and local greenhouse enclosures.
 */
public final class InstrumentGoggleOverlay implements LayeredDraw.Layer {

    /**
     * Eased opacity shared by every render call, from 0 to 1.
     */
    private static float overlayAlpha = 0.0f;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        ModList mods = ModList.get();
        if (mods != null && mods.isLoaded("create")) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;
        if (player == null || mc.level == null || mc.options.hideGui || player.isSpectator()) {
            return;
        }

        // Must be wearing goggles or Captain's Hat
        if (!CaptainsHatItem.isWearingGogglesOrHat(player)) {
            // Resetting here means the card fades in again from 0 the next time headgear is worn.
            overlayAlpha = 0.0f;
            return;
        }

        HitResult hit = mc.hitResult;
        List<Component> lines = new ArrayList<>();

        // Only a block hit can produce lines, so an entity hit or a miss leaves the list empty and
        // the target alpha at 0.
        if (hit instanceof BlockHitResult blockHit && hit.getType() == HitResult.Type.BLOCK) {
            BlockPos pos = blockHit.getBlockPos();
            BlockEntity be = mc.level.getBlockEntity(pos);

            if (be instanceof AnemometerBlockEntity anemometer) {
                anemometer.addToGoggleTooltip(lines, player.isShiftKeyDown());
            } else if (be instanceof WindVaneBlockEntity windVane) {
                windVane.addToGoggleTooltip(lines, player.isShiftKeyDown());
            } else if (be instanceof SeasonalDialBlockEntity seasonalDial) {
                seasonalDial.addToGoggleTooltip(lines, player.isShiftKeyDown());
            } else if (be instanceof GreenhouseRadiatorBlockEntity radiator) {
                radiator.addToGoggleTooltip(lines, player.isShiftKeyDown());
            } else if (be instanceof CreativeGreenhouseRadiatorBlockEntity creativeRadiator) {
                creativeRadiator.addToGoggleTooltip(lines, player.isShiftKeyDown());
            } else {
                // General Greenhouse detection for standard blocks
                GreenhouseDetector.GreenhouseInfo greenhouseInfo = GreenhouseDetector.checkGreenhouse(mc.level, pos);
                // The greenhouse lines are added only when the detector reports an enclosure;
                // otherwise the list stays empty.
                if (greenhouseInfo.isGreenhouse()) {
                    lines.add(Component.literal("§a🌿 Greenhouse Enclosure Detected"));
                    lines.add(Component.literal(String.format(Locale.ROOT,
                            "§7Microclimate: §e%+.1f°C §6(Summer Simulated)",
                            greenhouseInfo.heatBonusC())));
                    lines.add(Component.literal("§7Heat Source: §f" + greenhouseInfo.heatSourceName()));
                }
            }
        }

        float targetAlpha = lines.isEmpty() ? 0.0f : 1.0f;
        // Each frame covers 25% of the remaining gap, so a fade-in from 0 gives 0.25, then 0.4375,
        // then about 0.58.
        overlayAlpha = Mth.lerp(0.25f, overlayAlpha, targetAlpha);
        // With no lines the card disappears at once and alpha only decays in the background. The
        // first frame that has lines draws at 0.25 alpha, which clears the 0.02 cutoff.
        if (overlayAlpha < 0.02f || lines.isEmpty()) {
            return;
        }

        Font font = mc.font;
        int screenWidth = mc.getWindow().getGuiScaledWidth();
        int screenHeight = mc.getWindow().getGuiScaledHeight();

        int maxWidth = 0;
        for (Component line : lines) {
            maxWidth = Math.max(maxWidth, font.width(line));
        }

        int padding = 6;
        int boxWidth = maxWidth + padding * 2;
        // Each line takes its height plus 2 pixels of spacing, and the final -2 drops the spacing
        // after the last line. With lineHeight 9 and 3 lines: 3*11 + 12 - 2 = 43.
        int boxHeight = lines.size() * (font.lineHeight + 2) + padding * 2 - 2;

        // Position near cursor/center screen
        int posX = screenWidth / 2 + 16;
        // The box starts 16 pixels right of centre and is centred vertically.
        int posY = screenHeight / 2 - boxHeight / 2;

        // Draw translucent card border and background
        int backgroundAlpha = (int) (220 * overlayAlpha);
        // Alpha goes in the top byte above the RGB value; at overlayAlpha 1 it is 220, and the int
        // cast truncates fractions.
        int bgColor = (backgroundAlpha << 24) | 0x14161C;
        int borderColor = ((int) (180 * overlayAlpha) << 24) | 0x384152;

        // The border is filled one pixel larger on every side, and the background drawn over it
        // leaves a 1-pixel frame.
        graphics.fill(posX - 1, posY - 1, posX + boxWidth + 1, posY + boxHeight + 1, borderColor);
        graphics.fill(posX, posY, posX + boxWidth, posY + boxHeight, bgColor);

        // Render lines
        int textY = posY + padding;
        for (Component line : lines) {
            graphics.drawString(font, line, posX + padding, textY, 0xFFFFFF, false);
            // This step must match the per-line height used in boxHeight, or the text overflows
            // the card.
            textY += font.lineHeight + 2;
        }
    }
}
