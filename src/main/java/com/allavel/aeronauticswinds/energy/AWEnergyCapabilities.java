package com.allavel.aeronauticswinds.energy;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

/**
 * Expone las lámparas de cultivo eléctricas como almacenamiento de energía (FE) mediante la
 * capability estándar de NeoForge, en todas las caras.
 */
public final class AWEnergyCapabilities {

    private AWEnergyCapabilities() {
    }

    /**
     * Registra la capacidad de energía para las lámparas de cultivo eléctricas; la propia
     * entidad de bloque actúa como almacenamiento.
     */
    public static void register(RegisterCapabilitiesEvent event) {
        // The block entity is its own storage, since its class implements the energy storage
        // interface itself; side is ignored, so every face exposes the same storage.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                AWBlockEntities.GROW_LIGHT.get(),
                (be, side) -> be);
        // Same registration for the infrared variant; each block entity type needs its own entry.
        event.registerBlockEntity(Capabilities.EnergyStorage.BLOCK,
                AWBlockEntities.INFRARED_GROW_LIGHT.get(),
                (be, side) -> be);
    }
}
