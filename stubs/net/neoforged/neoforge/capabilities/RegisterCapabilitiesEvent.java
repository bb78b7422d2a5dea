// Stand-in for NeoForge's RegisterCapabilitiesEvent: fired on the mod bus to attach capability providers to block-entity types.
package net.neoforged.neoforge.capabilities;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;

public class RegisterCapabilitiesEvent extends Event {
    private final java.util.List<String> registered = new java.util.ArrayList<>();

    /** "capability -> block-entity type" for each provider registered through this event. */
    public java.util.List<String> getRegistered() { return registered; }

    public <T, C, BE extends BlockEntity> void registerBlockEntity(BlockCapability<T, C> capability,
                                                                  BlockEntityType<BE> blockEntityType,
                                                                  ICapabilityProvider<? super BE, C, T> provider) {
        capability.register(blockEntityType, provider);
        registered.add(capability.name() + " -> " + net.minecraft.core.registries.BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(blockEntityType));
    }
}
