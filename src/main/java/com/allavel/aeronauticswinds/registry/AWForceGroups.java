/*
 * Builds two force groups, windcatchers and lightning, and registers them in the force-group
 * registry under the mod's namespace while the class initialises. Calling init() only logs, but as
 * a static call it forces that initialisation and so the registration of both groups.
 */
package com.allavel.aeronauticswinds.registry;

import com.allavel.aeronauticswinds.AeronauticsWinds;

import dev.ryanhcode.sable.api.physics.force.ForceGroup;
import dev.ryanhcode.sable.api.physics.force.ForceGroups;

import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/** Force-group entries registered for the force diagrams. */
public final class AWForceGroups {

    /**
     * Colour is passed as a packed RGB int, and true marks the group as shown by default;
     * lightning uses the same flag.
     */
    public static final ForceGroup WINDCATCHERS = register(
            "windcatchers",
            Component.translatable("force_group.aeronauticswinds.windcatchers"),
            Component.translatable("force_group.aeronauticswinds.windcatchers.description"),
            0x66CCFF,
            true);

    public static final ForceGroup LIGHTNING = register(
            "lightning",
            Component.translatable("force_group.aeronauticswinds.lightning"),
            Component.translatable("force_group.aeronauticswinds.lightning.description"),
            0xFFFF00,
            true);

    private AWForceGroups() {
    }

    public static void init() {
        AeronauticsWinds.LOGGER.info("Aeronautics: Winds force groups registered for diagrams");
    }

    /**
     * Registry.register returns the value it stored, so each constant is the registered instance
     * itself.
     */
    private static ForceGroup register(String path, Component name, Component description, int color, boolean defaultDisplayed) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("aeronauticswinds", path);
        ForceGroup group = new ForceGroup(name, description, color, defaultDisplayed);
        return Registry.register(ForceGroups.REGISTRY, id, group);
    }
}
