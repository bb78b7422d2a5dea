/*
 * Client-side wiring for the winds mod: the constructor hooks handlers onto the game event bus and
 * the mod bus, then each handler reads the wind simulation for the current level. The client tick
 * advances the simulation, audio, weather sync and glide sound, and eases a shared fog factor
 * towards a weather-driven target. The fog distance and fog colour handlers read that eased factor
 * instead of computing their own, so fog changes gradually and matches across both handlers. The
 * GUI handler draws a wind and temperature readout only while goggles are detected. The camera
 * handler rolls the view by the crosswind.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.WindcatcherCanvasBlock;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.registry.AWBlocks;
import com.allavel.aeronauticswinds.registry.AWParticles;
import com.allavel.aeronauticswinds.sky.WindGliderManager;
import com.allavel.aeronauticswinds.util.AWMath;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.mojang.blaze3d.shaders.FogShape;

import java.util.Map;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Client-side systems for Aeronautics: Winds.
 * Handles wind audio, regional fog (with biome integration),
 * aviator's goggles HUD, and integrates the WeatherCloudRenderer.
 */
@Mod(value = "aeronauticswinds", dist = Dist.CLIENT)
public final class ClientWindVisuals {
    private static final WindAudio AUDIO = new WindAudio();
    /**
     * Holds the most recently started glide sound so the tick handler can tell whether it is still
     * playing before starting another.
     */
    private static GliderFlightSound glideSound;

    // Cache goggles state briefly to avoid Curios reflection every frame.
    private static boolean gogglesCached = false;
    /**
     * Player tickCount at the last real goggles scan; together with gogglesCached it lets the HUD
     * rescan at most once per 20 ticks.
     */
    private static int gogglesCacheTick = 0;

    /**
     * Game-bus listeners react to per-frame and per-tick events, while the mod-bus listeners below
     * run once during loading to register colours, renderers, layers and particles.
     */
    public ClientWindVisuals(IEventBus modBus, ModContainer container) {
        IEventBus neoBus = NeoForge.EVENT_BUS;
        neoBus.addListener(ClientWindVisuals::onRenderFog);
        neoBus.addListener(ClientWindVisuals::onComputeFogColor);
        neoBus.addListener(ClientWindVisuals::onRenderGui);
        neoBus.addListener(ClientWindVisuals::onClientTick);
        neoBus.addListener(ClientWindVisuals::onComputeCameraAngles);
        neoBus.addListener(GliderClientInputHandler::onClientTick);
        neoBus.addListener(WindRiderGliderLayer::renderFirstPersonHandles);
        neoBus.addListener(CropTooltipHandler::onItemTooltip);
        // Register the cloud renderer event handler
        NeoForge.EVENT_BUS.register(WeatherCloudRenderer.class);
        // Register the Ponder scene plugin and the Create item descriptions
        modBus.addListener((FMLClientSetupEvent event) -> {
            // enqueueWork defers tooltip setup to the main thread, because client setup listeners
            // may run in parallel with other mods.
            PonderIndex.addPlugin(new AWPonderPlugin());
            event.enqueueWork(AWTooltips::init);
        });
        // Windcatcher Canvas: tint block with its dye color and item with white.
        modBus.addListener(ClientWindVisuals::registerBlockColors);
        modBus.addListener(ClientWindVisuals::registerItemColors);
        modBus.addListener(ClientWindVisuals::registerRenderers);
        modBus.addListener(ClientWindVisuals::addPlayerLayers);
        modBus.addListener(ClientWindVisuals::registerGuiLayers);
        modBus.addListener(ClientWindVisuals::registerParticleProviders);
        AeronauticsWinds.LOGGER.info("Aeronautics: Winds client visuals registered.");
    }

    private static void registerBlockColors(RegisterColorHandlersEvent.Block event) {
        // Tint index 0 takes the dye colour stored in the block state's COLOR property, and any
        // other index returns white so that part keeps its texture colours.
        event.register(
                (state, level, pos, tintIndex) -> tintIndex == 0
                        ? state.getValue(WindcatcherCanvasBlock.COLOR).getTextureDiffuseColor()
                        : 0xFFFFFF,
                AWBlocks.WINDCATCHER_CANVAS.get());
        // Seasonal leaf and grass tints.
        event.register(SeasonalFoliageRenderer::getTreeLeafColor,
                Blocks.OAK_LEAVES, Blocks.SPRUCE_LEAVES, Blocks.BIRCH_LEAVES, Blocks.JUNGLE_LEAVES,
                Blocks.ACACIA_LEAVES, Blocks.DARK_OAK_LEAVES, Blocks.MANGROVE_LEAVES, Blocks.CHERRY_LEAVES,
                Blocks.AZALEA_LEAVES, Blocks.FLOWERING_AZALEA_LEAVES, AWBlocks.FALLEN_LEAVES.get());
        // The grass block gets its own colour function, separate from the shared leaf function
        // registered above.
        event.register(SeasonalFoliageRenderer::getGrassBlockColor, Blocks.GRASS_BLOCK);
    }

    private static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(AWBlockEntities.SAIL_RIG.get(), context -> new SailRigRenderer());
        event.registerBlockEntityRenderer(AWBlockEntities.WINDCATCHER.get(), context -> new WindcatcherClothRenderer());
    }

    private static void addPlayerLayers(EntityRenderersEvent.AddLayers event) {
        // Loops over every player skin model and adds the glider layer only to renderers that are
        // PlayerRenderer instances.
        for (PlayerSkin.Model skin : event.getSkins()) {
            if (event.getSkin(skin) instanceof PlayerRenderer renderer) {
                renderer.addLayer(new WindRiderGliderLayer(renderer));
            }
        }
    }

    private static void registerGuiLayers(RegisterGuiLayersEvent event) {
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "instrument_goggles"),
                new InstrumentGoggleOverlay());
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "greenhouse_goggles"),
                new GreenhouseGoggleHudOverlay());
        event.registerAboveAll(ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "glider_hud"),
                new GliderHudOverlay());
    }

    private static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(AWParticles.WIND_STREAK.get(), WindStreakParticle.Provider::new);
    }

    private static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        // The item form always returns white, so the canvas item shows its texture untinted
        // whatever colour the block would be.
        event.register(
                (stack, tintIndex) -> 0xFFFFFF,
                AWBlocks.WINDCATCHER_CANVAS_ITEM.get());
    }

    // --- Aviator's Goggles detection for Curios slot ---
    private static boolean isWearingAviatorsGoggles(Minecraft mc) {
        if (mc.player == null) return false;
        // Cache for 20 ticks (1 second) to avoid scanning Curios every frame
        int tick = mc.player.tickCount;
        // Uses the player's own tickCount. A new player entity after respawn or a dimension change
        // restarts near 0, so a count below the cached one rescans at once.
        if (tick - gogglesCacheTick < 20 && tick >= gogglesCacheTick) return gogglesCached;
        // The cache tick is updated before the scan, so a failing scan still waits 20 ticks before
        // running again.
        gogglesCacheTick = tick;

        gogglesCached = checkGoggles(mc);
        return gogglesCached;
    }

    private static boolean checkGoggles(Minecraft mc) {
        if (mc.player == null) return false;
        // Check helmet slot
        ItemStack helmet = mc.player.getItemBySlot(EquipmentSlot.HEAD);
        // The helmet slot is checked first so that goggles worn there skip the reflective Curios
        // lookup.
        if (isGogglesItem(helmet)) return true;

        // Check Curios slots
        try {
            // Curios is reached only through reflection, so this class loads without Curios
            // present. A missing class or method throws and lands in the catch below, which gives
            // false.
            Class<?> curiosApi = Class.forName("top.theillusivec4.curios.api.CuriosApi");
            Object api = curiosApi.getMethod("getApiInstance").invoke(null);
            Object inventory = api.getClass()
                    .getMethod("getInventory", LivingEntity.class)
                    .invoke(api, mc.player);
            if (inventory != null) {
                Object slots = inventory.getClass().getMethod("getSlots").invoke(inventory);
                if (slots instanceof Map<?, ?> m) {
                    for (Object obj : m.values()) {
                        // Each slot value is asked for its stacks, and only a NonNullList result
                        // is searched. Any entry that is not an ItemStack is skipped.
                        Object slotInv = obj.getClass().getMethod("getStacks").invoke(obj);
                        if (slotInv instanceof NonNullList<?> nn) {
                            for (Object o : nn) {
                                if (o instanceof ItemStack is
                                        && isGogglesItem(is)) return true;
                            }
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            // Curios not present or lookup failed
        }
        return false;
    }

    private static boolean isGogglesItem(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // The air id is the fallback for a failed registry lookup. It contains neither keyword, so
        // that case counts as not goggles.
        String id = ResourceLocation.fromNamespaceAndPath("minecraft", "air").toString();
        try {
            id = stack.getItem().builtInRegistryHolder().key().location().toString();
        } catch (Exception ignored) {
            // Fall back to the air id
        }
        // Plain substring matching on the full id, so any item from any namespace whose id
        // contains "aviator" or "goggles" counts.
        return id.contains("aviator") || id.contains("goggles");
    }

    // --- Regional fog (foundation; intensity driven by weather) ---
    private static ClientLevel fogLevel;
    /**
     * Written only by the tick handler and read by both fog handlers. fogLevel records which level
     * the value belongs to, so a new level snaps straight to its target instead of easing in from
     * the old value.
     */
    private static double smoothedFogFactor = 0.0;

    private static void onRenderFog(ViewportEvent.RenderFog event) {
        var camera = event.getCamera();
        var level = (ClientLevel) camera.getEntity().level();
        var pos = camera.getBlockPosition();
        var sim = WindsSim.forLevel(level);
        if (sim == null) return;
        if (!WindsConfig.CLIENT.enableRegionalFog.get()) return;

        // The weather sample is used here only to pick the biome profile; the strength of the fog
        // comes from the eased tick value.
        var ws = sim.weather.sample(pos.getX(), pos.getZ(), level.getGameTime());
        double fogFactor = smoothedFogFactor;
        // Below 0.02 the event is left alone and vanilla fog applies unchanged.
        if (fogFactor < 0.02) return;

        // Biome visual profile for fog density
        BiomeCategory biome = BiomeDetector.detect();
        BiomeVisualProfile profile = BiomeVisualRegistry.getProfile(biome, ws.type, ws.intensity);

        // Scale fog density by both weather factor and biome multiplier
        float density = (float) (fogFactor * profile.fogMultiplier() * WindsConfig.CLIENT.fogDensity.get());
        // Increase fog aggressiveness (lower far plane = closer fog)
        float baseFar = event.getFarPlaneDistance();
        // Far distance shrinks as base/(1 + 3·density) with a floor of 12 blocks. With a 192-block
        // base, a density of 1 gives 48 and a density of 0.5 gives 76.8.
        float fogFar = Math.max(12.0f, baseFar / (1.0f + density * 3.0f));
        event.setFarPlaneDistance(fogFar);
        float nearCap = fogFar * 0.45f;
        // The near plane is kept at no more than 45% of the new far plane; with far at 48 the near
        // plane goes to at most 21.6.
        event.setNearPlaneDistance(Math.min(event.getNearPlaneDistance(), nearCap));
        // Use sphere fog for heavy weather (more dramatic)
        event.setFogShape(fogFactor > 0.8 ? FogShape.SPHERE
                : FogShape.CYLINDER);
        // NeoForge applies the changed fog distances and shape only when this event is cancelled.
        event.setCanceled(true);
    }

    private static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!WindsConfig.CLIENT.enableRegionalFog.get()) return;
        var camera = event.getCamera();
        var level = (ClientLevel) camera.getEntity().level();
        var pos = camera.getBlockPosition();
        var sim = WindsSim.forLevel(level);
        if (sim == null) return;

        var ws = sim.weather.sample(pos.getX(), pos.getZ(), level.getGameTime());
        double fogFactor = smoothedFogFactor;
        if (fogFactor < 0.02) return;

        // Fog tint from biome profile, falling back to the weather color
        BiomeCategory biome = BiomeDetector.detect();
        BiomeVisualProfile profile = BiomeVisualRegistry.getProfile(biome, ws.type, ws.intensity);

        // The tint is unpacked as 0xRRGGBB into 0–1 channels for blending.
        int fogTint = profile.fogTint() != null ? profile.fogTint() : ws.type.getColor();
        float r = ((fogTint >> 16) & 0xFF) / 255.0f;
        float g = ((fogTint >> 8) & 0xFF) / 255.0f;
        float b = (fogTint & 0xFF) / 255.0f;
        // Blend weight is half of the density used for distance, capped at 1 so the colour never
        // overshoots past the tint. For example, a factor of 0.8, a multiplier of 1.5 and a
        // density setting of 2 give 1.2, which is capped.
        float t = Math.min(1.0f, (float) (fogFactor * profile.fogMultiplier() * 0.5 * WindsConfig.CLIENT.fogDensity.get()));
        event.setRed(Mth.lerp(t, event.getRed(), r));
        event.setGreen(Mth.lerp(t, event.getGreen(), g));
        event.setBlue(Mth.lerp(t, event.getBlue(), b));
    }

    /**
     * Gives a linear target for each weather type, base plus slope times intensity. FOG at
     * intensity 0.5 gives 0.6 + 0.2 = 0.8. Types not listed give 0, which the fog handlers treat
     * as no fog.
     */
    private static double computeFogFactor(WeatherType type, double intensity) {
        return switch (type) {
            case SANDSTORM -> 0.45 + 0.40 * intensity;
            case BLIZZARD -> 0.40 + 0.50 * intensity;
            case FOG -> 0.60 + 0.40 * intensity;
            case MIST -> 0.35 + 0.30 * intensity;
            case THUNDERSTORM -> 0.15 + 0.25 * intensity;
            case MONSOON -> 0.12 + 0.18 * intensity;
            case STORM -> 0.10 + 0.20 * intensity;
            case DRIZZLE -> 0.08 + 0.10 * intensity;
            case HAIL -> 0.06 + 0.08 * intensity;
            case LIGHT_RAIN -> 0.06 + 0.08 * intensity;
            case SNOW -> 0.06 + 0.08 * intensity;
            case RAIN -> 0.05 + 0.08 * intensity;
            case CLOUDY, OVERCAST -> 0.04 + 0.06 * intensity;
            default -> 0.0;
        };
    }

    // --- Aviator's Goggles HUD ---
    private static void onRenderGui(RenderGuiEvent.Post event) {
        if (!WindsConfig.CLIENT.enableHud.get()) return;
        var mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) return;
        if (!isWearingAviatorsGoggles(mc)) return;

        var sim = WindsSim.forLevel(mc.level);
        if (sim == null) return;

        var gg = event.getGuiGraphics();
        var pos = mc.player.blockPosition();
        // Wind and temperature are sampled at the centre of the player's block, 1.5 above the
        // feet, roughly head height.
        var s = sim.sample(mc.level, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5);
        double speed = s.windSpeed();
        double bearing = s.bearing();
        String compass = AWMath.bearingToCompass(bearing);
        double tempC = sim.temperatureC(mc.level, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5);
        // Celsius to Fahrenheit, so 20°C reads as 68°F.
        double tempF = tempC * 9.0 / 5.0 + 32.0;

        int x = 8;
        // The panel sits 8 pixels from the left edge and 48 scaled pixels above the bottom. The
        // fill spans 182 by 32 with a half-transparent black (alpha 0x80) behind two 12-pixel text
        // rows.
        int y = mc.getWindow().getGuiScaledHeight() - 48;
        // Semi-transparent backing
        gg.fill(x - 2, y - 2, x + 180, y + 30, 0x80000000);
        // Text with nautical formatting
        String line1 = String.format("%s %.1f m/s %s  %.0f°", compass, speed,
                s.weather().getName().getString(), bearing);
        String line2 = String.format("%.1f°C / %.1f°F", tempC, tempF);
        gg.drawString(mc.font, Component.literal(line1), x, y, 0xFFFFFFFF);
        gg.drawString(mc.font, Component.literal(line2), x, y + 12, 0xFFCCCCCC);
    }

    private static void onClientTick(ClientTickEvent.Post event) {
        var mc = Minecraft.getInstance();
        // When logged out, stop audio and reset fog state
        if (mc.level == null) {
            // Clearing fogLevel makes the next level joined take its fog target at once rather
            // than easing from zero.
            AUDIO.stopAll();
            fogLevel = null;
            smoothedFogFactor = 0.0;
            return;
        }
        var sim = WindsSim.forLevel(mc.level);
        sim.tick(mc.level);
        // The fog factor is eased after the simulation ticks, so it follows the weather as of this
        // tick.
        updateSmoothedFog(mc, sim);
        AUDIO.tick();
        ClientWeatherSync.tick(mc);
        BetterCloudsWindCompat.tick(mc);
        GliderCameraHandler.onClientTick();
        SeasonalFoliageRenderer.tickClientParticles(mc);
        // The glide sound starts with each glide (wind audio on) and stops itself when the glide ends.
        if (mc.player != null && WindGliderManager.isGliding(mc.player) && WindsConfig.CLIENT.enableWindAudio.get()
                && (glideSound == null || !mc.getSoundManager().isActive(glideSound))) {
            glideSound = new GliderFlightSound(mc.player);
            mc.getSoundManager().play(glideSound);
        }
    }

    private static void updateSmoothedFog(Minecraft mc, WindsSim.Simulation sim) {
        if (mc.level == null || mc.player == null) return;
        var pos = mc.player.blockPosition();
        var ws = sim.weather.sample(pos.getX(), pos.getZ(), mc.level.getGameTime());
        double target = computeFogFactor(ws.type, ws.intensity);

        // Boost fog when near custom cloud deck
        if (WindsConfig.CLIENT.enableCustomClouds.get()) {
            // Distance from the eyes to height 192, where the cloud deck is assumed to be. Only
            // eyes within 25 blocks of it get the boost.
            double cloudDist = Math.abs(mc.player.getY() + mc.player.getEyeHeight() - 192.0);
            if (cloudDist < 25.0) {
                // The boost falls linearly from the cloud alpha times 3 at the deck to 0 at 25
                // blocks. At 10 blocks away with an alpha of 0.3 it is 0.6 × 0.3 × 3 = 0.54.
                // Math.max means it can only raise the weather target, never lower it.
                double boost = (1.0 - cloudDist / 25.0) * WeatherCloudRenderer.getWeatherCloudAlpha(ws.type, ws.intensity) * 3.0;
                target = Math.max(target, boost);
            }
        }

        if (fogLevel != mc.level) {
            fogLevel = mc.level;
            smoothedFogFactor = target;
        } else {
            // Moves 8% of the remaining gap each tick; going from 0 towards 0.8 reads 0.064 after
            // one tick and 0.123 after two.
            smoothedFogFactor += (target - smoothedFogFactor) * 0.08;
        }
    }

    /**
     * Wind camera roll -- tilt the camera slightly based on wind perpendicular
     * to the player's facing direction.
     */
    private static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!WindsConfig.CLIENT.windCameraRoll.get()) return;
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        var sim = WindsSim.forLevel(mc.level);
        if (sim == null) return;

        var pos = mc.player.blockPosition();
        var s = sim.sample(mc.level, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5);
        // Project wind onto the camera's right vector
        double cross = s.wind().x * Math.cos(Math.toRadians(event.getYaw()))
                     + s.wind().z * Math.sin(Math.toRadians(event.getYaw()));
        float maxRoll = (float) (double) WindsConfig.CLIENT.windCameraRollDegrees.get();
        // Crosswind is scaled by 0.05 and clamped to the configured limit in degrees, so a
        // crosswind of 10 gives a 0.5° roll unless the limit is smaller.
        float roll = Mth.clamp((float) (cross * 0.05), -maxRoll, maxRoll);
        event.setRoll(roll);
    }
}
