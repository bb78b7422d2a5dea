package com.allavel.aeronauticswinds.compat;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.item.CaptainsHatItem;
import com.simibubi.create.content.equipment.goggles.GogglesItem;

import net.neoforged.fml.ModList;

/**
 * Optional Create-mod integration: registers the Captain's Hat with Create's goggles
 * detection ({@code GogglesItem}), so wearing the hat counts as wearing goggles.
 *
 * <p>Everything Create-specific is confined to this class behind a soft-dependency check
 * ({@code ModList.get().isLoaded("create")}); registration failures are caught and logged
 * instead of breaking the mod.
 */
public final class CreateGogglesCompat {

    private CreateGogglesCompat() {}

    /** Registers the Captain's Hat into Create's goggles detection if Create is present. */
    public static void init() {
        // ModList.get() is checked for null because it may be called before the mod list is
        // available.
        ModList mods = ModList.get();
        if (mods != null && mods.isLoaded("create")) {
            try {
                registerPredicate();
            } catch (Throwable t) {
                AeronauticsWinds.LOGGER.warn("Could not register Captain's Hat with Create Goggles: {}", t.getMessage());
            }
            // Returning here keeps the classpath fallback below from registering the predicate a
            // second time.
            return;
        }
        // Fallback: register anyway if Create's goggles class is on the classpath
        try {
            // Throws ClassNotFoundException when Create is absent, skipping registration; every
            // failure on this path is ignored without logging.
            Class.forName("com.simibubi.create.content.equipment.goggles.GogglesItem");
            registerPredicate();
        } catch (Throwable ignored) {}
    }

    private static void registerPredicate() {
        // Create then treats a player wearing the Captain's Hat as wearing goggles.
        GogglesItem.addIsWearingPredicate(CaptainsHatItem::isWearingHat);
        AeronauticsWinds.LOGGER.info("Registered Captain's Hat into Create's goggles detection system.");
    }
}
