package com.allavel.aeronauticswinds.client;

import net.neoforged.fml.ModList;

/**
 * Detects loaded mods that render their own clouds or weather.
 */
public final class ExternalCloudCompat {
    private ExternalCloudCompat() {
    }

    /**
     * @return true if a known cloud or weather rendering mod is loaded.
     */
    public static boolean ownsCloudRendering() {
        // The mod list can be null early in loading; that is reported as no external cloud mod.
        ModList mods = ModList.get();
        return mods != null
                && (mods.isLoaded("simpleclouds")
                || mods.isLoaded("betterclouds")
                || mods.isLoaded("pmweather")
                || mods.isLoaded("weather2"));
    }
}
