package com.allavel.aeronauticswinds.network;

import com.allavel.aeronauticswinds.config.WindsConfig;

import net.minecraft.world.level.Level;

/** Authoritative reader for the current wind-affects-everything toggle.
 *  Client side caches the last received {@link WindModePayload}; server side reads the config. */
public final class WindModeState {
    private WindModeState() {}

    /**
     * Volatile because it is written from enqueued client work and may be read from other threads;
     * defaults to false until the first payload arrives.
     */
    private static volatile boolean clientAffectsEverything;

    /** Levels that care about the toggle pass themselves in, so the check doesn't
     *  need to know which side it's running on. */
    public static boolean affectsEverything(Level level) {
        // The client cannot read the server's config value, so it relies on the synced copy.
        return level.isClientSide
            ? clientAffectsEverything
            : WindsConfig.COMMON.globalWindAffectsAllContraptions.get();
    }

    static void setClientAffectsEverything(boolean enabled) {
        clientAffectsEverything = enabled;
    }
}
