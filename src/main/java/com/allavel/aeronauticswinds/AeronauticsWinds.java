package com.allavel.aeronauticswinds;

import com.allavel.aeronauticswinds.command.WindsCommands;
import com.allavel.aeronauticswinds.compat.CreateGogglesCompat;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.energy.AWEnergyCapabilities;
import com.allavel.aeronauticswinds.lightning.LightningStrikeManager;
import com.allavel.aeronauticswinds.network.ServerOverrideTracker;
import com.allavel.aeronauticswinds.network.WindsNetwork;
import com.allavel.aeronauticswinds.ocean.OceanSailing;
import com.allavel.aeronauticswinds.physics.SableWindIntegration;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.registry.AWCreativeTabs;
import com.allavel.aeronauticswinds.registry.AWForceGroups;
import com.allavel.aeronauticswinds.registry.AWParticles;
import com.allavel.aeronauticswinds.season.PlayerTemperatureHandler;
import com.allavel.aeronauticswinds.season.SeasonalCropEvents;
import com.allavel.aeronauticswinds.season.SeasonalWorldEffects;
import com.allavel.aeronauticswinds.sky.ImmersiveAircraftWind;
import com.allavel.aeronauticswinds.sky.SkyEntityWind;
import com.allavel.aeronauticswinds.sky.WindGliderEvents;
import com.allavel.aeronauticswinds.weather.VanillaWeatherSync;
import com.allavel.aeronauticswinds.weather.WeatherBlockEffects;
import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.slf4j.Logger;

/**
 * Aeronautics: Winds — wind, heat and region-based weather for
 * Sable/Create Aeronautics.
 */
@Mod(AeronauticsWinds.MOD_ID)
public class AeronauticsWinds {

    public static final String MOD_ID = "aeronauticswinds";
    public static final String MOD_NAME = "Aeronautics: Winds";

    /** Shared logger. */
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * The mod bus carries registration and payload setup, while NeoForge.EVENT_BUS carries the
     * runtime events (commands, ticks, entity ticks). A listener added to the wrong bus is never
     * called.
     */
    public AeronauticsWinds(IEventBus modBus, ModContainer container) {
        LOGGER.info("{} loading — wind, heat & region-based weather for Sable/Create Aeronautics.", MOD_NAME);

        // Register this mod's config files.
        container.registerConfig(ModConfig.Type.COMMON, WindsConfig.COMMON_SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, WindsConfig.CLIENT_SPEC);

        // Commands.
        NeoForge.EVENT_BUS.addListener(WindsCommands::onRegisterCommands);

        // Own blocks, block entities, creative tab, particles and their sounds.
        AWBlocks.register(modBus);
        AWBlockEntities.register(modBus);
        AWCreativeTabs.register(modBus);
        AWParticles.register(modBus);
        // This must run in the constructor, before registry events fire; a later call would miss
        // the registration window and leave the sound holders empty.
        AWSounds.SOUNDS.register(modBus);
        AWForceGroups.init();

        // Register the network payloads and the grow lights' energy capability.
        modBus.addListener(WindsNetwork::onRegisterPayloads);
        modBus.addListener(AWEnergyCapabilities::register);

        // Level tick: advance the simulation once per level tick.
        NeoForge.EVENT_BUS.addListener((LevelTickEvent.Post e) -> {
            // forLevel creates the sim the first time a level ticks, so the weather state exists
            // before any sampling later in that tick.
            WindsSim.Simulation sim = WindsSim.forLevel(e.getLevel());
            // Every loaded level, client or server, gets its own sim and advances it once per
            // tick.
            sim.tick(e.getLevel());
        });

        // Server tick: expire overrides + vanilla weather sync.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post e) -> {
            // Overrides are expired before the vanilla weather sync, so the sync never acts on an
            // override that has already timed out this tick.
            ServerOverrideTracker.tick(e.getServer());
            VanillaWeatherSync.onServerTick(e);
        });

        // Per-entity wind handling.
        NeoForge.EVENT_BUS.addListener(OceanSailing::onEntityTick);
        // Each of these handlers runs for every ticking entity, so work done in them scales with
        // the entity count.
        NeoForge.EVENT_BUS.addListener(SkyEntityWind::onEntityTick);
        NeoForge.EVENT_BUS.addListener(ImmersiveAircraftWind::onEntityTick);

        // Feed our wind into Sable's physics.
        SableWindIntegration.init(modBus);

        // Lightning strike handling.
        LightningStrikeManager.init();

        // Weather effects on blocks.
        WeatherBlockEffects.init();

        // Glider fall protection, Create goggles, and the seasonal world, crop and player effects.
        WindGliderEvents.init();
        CreateGogglesCompat.init();
        SeasonalWorldEffects.init();
        SeasonalCropEvents.init();
        PlayerTemperatureHandler.init();
    }
}
