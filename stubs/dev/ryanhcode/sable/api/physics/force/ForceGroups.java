// Stand-in for Sable's ForceGroups: the registry that force groups are registered into.
package dev.ryanhcode.sable.api.physics.force;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class ForceGroups {
    public static final ResourceKey<Registry<ForceGroup>> REGISTRY_KEY =
            ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("sable", "force_group"));

    public static final Registry<ForceGroup> REGISTRY = new MappedRegistry<>(REGISTRY_KEY);

    private ForceGroups() {
    }
}
