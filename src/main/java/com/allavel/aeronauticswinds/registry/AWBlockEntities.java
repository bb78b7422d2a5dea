/*
 * Registers the mod's block entity types under the "aeronauticswinds" namespace through one
 * deferred register. Each entry pairs a factory with the block or blocks allowed to host it. The
 * suppliers run only after register(modBus) has attached TYPES to the mod event bus and the
 * block-entity registry event fires. They call AWBlocks getters inside the supplier rather than at
 * class load because blocks must already be registered by then. Other code reads a type through
 * its holder's get(), which only works once registration has happened.
 */
package com.allavel.aeronauticswinds.registry;

import com.allavel.aeronauticswinds.blockentity.AnemometerBlockEntity;
import com.allavel.aeronauticswinds.blockentity.CreativeGreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.blockentity.GreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.blockentity.GrowLightBlockEntity;
import com.allavel.aeronauticswinds.blockentity.InfraredGrowLightBlockEntity;
import com.allavel.aeronauticswinds.blockentity.RudderBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SailRigBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SailTackBlockEntity;
import com.allavel.aeronauticswinds.blockentity.SeasonalDialBlockEntity;
import com.allavel.aeronauticswinds.blockentity.WindVaneBlockEntity;
import com.allavel.aeronauticswinds.blockentity.WindcatcherBlockEntity;
import com.allavel.aeronauticswinds.compat.SimulatedCompat;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AWBlockEntities {
    /**
     * Single register shared by every holder below; entries added after register(modBus) has run
     * would not be picked up by the registry event.
     */
    public static final DeferredRegister<BlockEntityType<?>> TYPES = DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "aeronauticswinds");

    /**
     * Each builder passes null to build, meaning no data-fixer type is attached to the block
     * entity type.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AnemometerBlockEntity>> ANEMOMETER = TYPES.register(
            "anemometer", () -> BlockEntityType.Builder.of(AnemometerBlockEntity::new, AWBlocks.ANEMOMETER.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindVaneBlockEntity>> WIND_VANE = TYPES.register(
            "wind_vane", () -> BlockEntityType.Builder.of(WindVaneBlockEntity::new, AWBlocks.WIND_VANE.get())
                    .build(null));
    /**
     * Uses a SimulatedCompat factory instead of a constructor reference, so that method decides
     * which SailRigBlockEntity instance the yard block gets. SailSelectionHandler relies on the
     * yard carrying this entity when it configures a finished sail.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SailRigBlockEntity>> SAIL_RIG = TYPES.register(
            "sail_rig", () -> BlockEntityType.Builder.of(SimulatedCompat::createSailRigBlockEntity, AWBlocks.YARD.get())
                    .build(null));
    /**
     * One type serves both tack blocks, so cotton and canvas tacks share a single block entity
     * type and factory.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SailTackBlockEntity>> SAIL_TACK = TYPES.register(
            "sail_tack", () -> BlockEntityType.Builder.of(SimulatedCompat::createSailTackBlockEntity,
                            AWBlocks.COTTON_SAIL_TACK.get(), AWBlocks.CANVAS_SAIL_TACK.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WindcatcherBlockEntity>> WINDCATCHER = TYPES.register(
            "windcatcher", () -> BlockEntityType.Builder.of(WindcatcherBlockEntity::new,
                            AWBlocks.WINDCATCHER_CANVAS.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RudderBlockEntity>> RUDDER = TYPES.register(
            "rudder", () -> BlockEntityType.Builder.of(RudderBlockEntity::new, AWBlocks.RUDDER.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SeasonalDialBlockEntity>> SEASONAL_DIAL = TYPES.register(
            "seasonal_dial", () -> BlockEntityType.Builder.of(SeasonalDialBlockEntity::new, AWBlocks.SEASONAL_DIAL.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GreenhouseRadiatorBlockEntity>> GREENHOUSE_RADIATOR = TYPES.register(
            "greenhouse_radiator", () -> BlockEntityType.Builder.of(GreenhouseRadiatorBlockEntity::new, AWBlocks.GREENHOUSE_RADIATOR.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CreativeGreenhouseRadiatorBlockEntity>> CREATIVE_GREENHOUSE_RADIATOR = TYPES.register(
            "creative_greenhouse_radiator", () -> BlockEntityType.Builder.of(CreativeGreenhouseRadiatorBlockEntity::new, AWBlocks.CREATIVE_GREENHOUSE_RADIATOR.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GrowLightBlockEntity>> GROW_LIGHT = TYPES.register(
            "grow_light", () -> BlockEntityType.Builder.of(GrowLightBlockEntity::new, AWBlocks.GROW_LIGHT.get())
                    .build(null));
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<InfraredGrowLightBlockEntity>> INFRARED_GROW_LIGHT = TYPES.register(
            "infrared_grow_light", () -> BlockEntityType.Builder.of(InfraredGrowLightBlockEntity::new, AWBlocks.INFRARED_GROW_LIGHT.get())
                    .build(null));

    /**
     * Private constructor keeps this a static-only holder.
     */
    private AWBlockEntities() {
    }

    /**
     * Must be called with the mod event bus during mod construction, before registry events fire,
     * or none of the types above exist.
     */
    public static void register(IEventBus modBus) {
        TYPES.register(modBus);
    }
}
