/*
 * Appends seasonal growth lines to the tooltip of any item stack that CropSeasonality maps to a
 * crop profile, and adds nothing when the common config switches seasonal crop effects off. Fixed
 * profile lines come first. A live status line follows only when a client level, a player and a
 * WindsSim simulation for that level all exist; it uses the season and temperature sampled at the
 * player's position. formatCurrentStatus turns the resulting growth multiplier into a coloured
 * label, and holding Shift adds one rate line for each Season constant.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.season.CropSeasonality;
import com.allavel.aeronauticswinds.season.Season;
import com.allavel.aeronauticswinds.season.SeasonData;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.player.ItemTooltipEvent;

/**
 * Adds seasonal growth details to the tooltips of items that have a crop
 * seasonality profile.
 */
public final class CropTooltipHandler {
    private CropTooltipHandler() {
    }

    @SubscribeEvent
    public static void onItemTooltip(ItemTooltipEvent event) {
        // A null COMMON config counts as enabled, so tooltips still appear before the config
        // exists; only an explicit false suppresses them.
        if (WindsConfig.COMMON != null && !WindsConfig.COMMON.enableSeasonalCropEffects.get()) {
            return;
        }

        ItemStack stack = event.getItemStack();
        if (stack == null || stack.isEmpty()) {
            return;
        }

        // Stacks without a profile return here with the tooltip untouched, so items that aren't
        // crops get no seasonal lines.
        CropSeasonality.CropProfile profile = CropSeasonality.getProfile(stack);
        if (profile == null) {
            return;
        }

        List<Component> tooltip = event.getToolTip();

        // Always add these seasonal details
        tooltip.add(Component.literal("§a🌱 §lSeasonal Growth"));
        tooltip.add(Component.literal(" §7Best Season: ")
                .append(Component.literal(profile.getBestSeasonsFormatted())));
        tooltip.add(Component.literal(" §7Ideal Temp: §e" + profile.getFormattedTemperatureRange()));

        // Frost tolerance
        if (profile.isFrostHardy()) {
            tooltip.add(Component.literal(" §7Frost Tolerance: §aFrost Hardy §8(Survives < 0°C)"));
        } else {
            tooltip.add(Component.literal(" §7Frost Tolerance: §cSensitive §8(Dormant < 0°C)"));
        }

        // Add real-time microclimate status if the world and player are loaded
        Minecraft mc = Minecraft.getInstance();
        Level level = mc.level;
        Player player = mc.player;
        if (level != null && player != null) {
            WindsSim.Simulation sim = WindsSim.forLevel(level);
            if (sim != null) {
                // Sample seasons
                SeasonData season = sim.seasons.sample(level, player.getX(), player.getY(), player.getZ(), level.getGameTime());
                // The temperature is sampled at the player's own coordinates, so the status
                // reflects where the player stands while hovering, not where the crop would be
                // planted.
                double localTempC = sim.temperatureC(level, player.getX(), player.getY(), player.getZ());
                
                // Evaluate actual growth multiplier for status line
                double multiplier = CropSeasonality.computeGrowthMultiplierWithProfile(profile, season, localTempC, false);
                
                // The multiplier comes from the same profile as the lines above, so the live
                // status and the Shift breakdown describe one profile.
                Component statusComp = formatCurrentStatus(season, localTempC, multiplier);
                tooltip.add(Component.literal(" §7Current Status: ").append(statusComp));
            }
        }

        // Add full cycle multipliers if the Shift key is held down
        if (Screen.hasShiftDown()) {
            tooltip.add(Component.literal(" §8Seasonal Rates:"));
            // Adds one line for each Season constant, in declaration order, and the profile
            // formats each rate.
            for (Season s : Season.values()) {
                tooltip.add(Component.literal("   §7" + s.getIcon() + " " + s.getDisplayName() + ": ")
                        .append(Component.literal(profile.formatSeasonMultiplier(s))));
            }
            tooltip.add(Component.literal(" §2🌱 §aGreenhouse: §7Regulates microclimate for 24/7 harvest"));
        } else {
            tooltip.add(Component.literal(" §8[Hold Shift for seasonal breakdown]"));
        }
    }

    /**
     * Picks one of four labels from the multiplier: dormant at 0.001 or below, a bonus at 1.25 or
     * above (1.4 shows +40%), slow below 0.99 (0.62 shows 62%), and Normal for everything between.
     */
    private static Component formatCurrentStatus(SeasonData seasonData, double localTempC, double multiplier) {
        Season season = seasonData.season();
        String seasonLabel = season.getIcon() + " " + season.getDisplayName();

        // The 0.001 tolerance also treats tiny positive multipliers as dormant; the frost wording
        // is chosen only when the local temperature is below 0°C.
        if (multiplier <= 0.001) {
            if (localTempC < 0.0) {
                return Component.literal("§c❄️ Dormant (Freezing Frost)");
            }
            return Component.literal("§c" + seasonLabel + " (Dormant Off-Season)");
        } else if (multiplier >= 1.25) {
            int pct = (int) Math.round((multiplier - 1.0) * 100.0);
            return Component.literal("§a" + seasonLabel + " §a(+" + pct + "% - Optimal)");
        } else if (multiplier < 0.99) {
            int pct = (int) Math.round(multiplier * 100.0);
            return Component.literal("§e" + seasonLabel + " §e(" + pct + "% - Slow)");
        } else {
            // Values from 0.99 up to just under 1.25, such as 1.2, all show as a flat 100%, so
            // small bonuses are hidden.
            return Component.literal("§f" + seasonLabel + " §7(100% - Normal)");
        }
    }
}
