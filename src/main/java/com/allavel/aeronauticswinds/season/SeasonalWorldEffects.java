/*
 * Drives the seasonal world effects from the server tick. Every 80th post-tick, it handles each
 * player in the Overworld: it first runs SeasonalTreeManager for that player, then samples 12
 * random columns within 28 blocks. In those columns it freezes water and lays snow below 0 °C, and
 * above 4 °C it melts snow, thaws ice and dries out farmland. In spring it also plants flowers.
 * init must run once so the static tick handler is registered on the NeoForge event bus.
 */
package com.allavel.aeronauticswinds.season;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public final class SeasonalWorldEffects {

    /**
     * A single static counter shared by the whole server, incremented once per post-tick
     * regardless of how many levels exist.
     */
    private static int tickCounter = 0;
    /**
     * 80 ticks is four seconds at the standard 20 ticks per second.
     */
    private static final int INTERVAL = 80;
    private static final int RADIUS = 28;
    private static final int PASSES_PER_PLAYER = 12;

    private SeasonalWorldEffects() {}

    public static void init() {
        NeoForge.EVENT_BUS.register(SeasonalWorldEffects.class);
        AeronauticsWinds.LOGGER.info("Seasonal world effects registered.");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        if (event.getServer() == null) return;

        tickCounter++;
        // Only every 80th tick proceeds; for example, ticks 80, 160 and 240 run and tick 81
        // returns.
        if (tickCounter % INTERVAL != 0) return;

        for (ServerLevel level : event.getServer().getAllLevels()) {
            // Other dimensions get no seasonal effects, including tree changes.
            if (level.dimension() != Level.OVERWORLD) continue;

            WindsSim.Simulation sim = WindsSim.forLevel(level);
            for (ServerPlayer player : level.players()) {
                processPlayerSurroundings(level, sim, player);
            }
        }
    }

    private static void processPlayerSurroundings(ServerLevel level, WindsSim.Simulation sim, ServerPlayer player) {
        // Process tree defoliation, leaf growth, and fallen leaves via SeasonalTreeManager
        SeasonalTreeManager.tick(level, sim, player);

        // Process seasonal ground effects (freezing, thawing, spring flowers)
        int px = player.blockPosition().getX();
        int pz = player.blockPosition().getZ();

        // Seeded the same way as SeasonalTreeManager.tick, but as a separate instance with a
        // 28-block radius.
        Random rng = new Random(level.getGameTime() ^ player.getId());
        for (int i = 0; i < PASSES_PER_PLAYER; i++) {
            int dx = rng.nextInt(RADIUS * 2 + 1) - RADIUS;
            int dz = rng.nextInt(RADIUS * 2 + 1) - RADIUS;
            int x = px + dx;
            int z = pz + dz;

            // Unlike the tree manager, this uses the MOTION_BLOCKING heightmap, which counts
            // leaves. Under a canopy the surface lands above the leaves rather than on the forest
            // floor.
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
            if (surfaceY <= level.getMinBuildHeight() || surfaceY >= level.getMaxBuildHeight()) continue;

            BlockPos surfacePos = new BlockPos(x, surfaceY, z);
            BlockPos groundPos = surfacePos.below();
            
            SeasonData seasonData = sim.seasons.sample(level, x, surfaceY, z, level.getGameTime());
            GreenhouseDetector.GreenhouseInfo greenhouse = GreenhouseDetector.checkGreenhouse(level, groundPos);
            
            if (greenhouse.isGreenhouse()) {
                continue;
            }

            double tempC = sim.temperatureC(level, x, surfaceY, z);
            BlockState groundState = level.getBlockState(groundPos);
            BlockState surfaceState = level.getBlockState(surfacePos);

            // -------------------------------------------------------
            // WINTER ICE & SNOW (checks for WINTER_FREEZING toggle)
            // -------------------------------------------------------
            if (tempC < 0.0) {
                // Water freezing
                if (groundState.is(Blocks.WATER) && groundState.getFluidState().isSource()) {
                    if (WindsConfig.COMMON == null || WindsConfig.COMMON.enableWinterFreezing.get()) {
                        level.setBlock(groundPos, Blocks.ICE.defaultBlockState(), 3);
                    }
                }

                // Snow layering on exposed floors
                if (surfaceState.isAir() && groundState.isFaceSturdy(level, groundPos, Direction.UP)) {
                    // Snow is placed only where air sits over a sturdy top face that is not ice or
                    // snow, with a 35% chance.
                    if (!groundState.is(Blocks.ICE) && !groundState.is(Blocks.SNOW) && !groundState.is(Blocks.SNOW_BLOCK)) {
                        if (WindsConfig.COMMON == null || WindsConfig.COMMON.enableWinterFreezing.get()) {
                            if (rng.nextDouble() < 0.35) {
                                level.setBlock(surfacePos, Blocks.SNOW.defaultBlockState(), 3);
                            }
                        }
                    }
                }
            } else if (tempC > 4.0) {
                // Snow melting
                if (groundState.is(Blocks.SNOW)) {
                    level.setBlock(groundPos, Blocks.AIR.defaultBlockState(), 3);
                } else if (surfaceState.is(Blocks.SNOW)) {
                    level.setBlock(surfacePos, Blocks.AIR.defaultBlockState(), 3);
                }
                
                if (groundState.is(Blocks.ICE)) {
                    // Thaw ice in warm temperatures (tempC > 6.0) back to water
                    if (tempC > 6.0) {
                        Holder<Biome> biome = level.getBiome(groundPos);
                        // Ice thaws only above 6 °C and only in biomes whose base temperature
                        // exceeds 0.1.
                        if (biome.value().getBaseTemperature() > 0.1f) {
                            // Melt to water!
                            level.setBlock(groundPos, Blocks.WATER.defaultBlockState(), 3);
                        }
                    }
                }
                
                // -------------------------------------------------------
                // SUMMER DRYING IN EXTREME HEAT (checks for SUMMER_DRYING toggle)
                // -------------------------------------------------------
                if (tempC > 28.0 && groundState.is(Blocks.FARMLAND)) {
                    int moisture = groundState.getValue(FarmBlock.MOISTURE);
                    // Only completely dry farmland (moisture 0) can revert to dirt, with a 20%
                    // chance per pass.
                    if (moisture == 0) {
                        if (WindsConfig.COMMON == null || WindsConfig.COMMON.enableSummerDrying.get()) {
                            // Chance to dry out/revert farmland to dirt in extreme summer heat
                            if (rng.nextDouble() < 0.20) {
                                level.setBlock(groundPos, Blocks.DIRT.defaultBlockState(), 3);
                            }
                        }
                    }
                }
            }

            // -------------------------------------------------------
            // SPRING FLOWERS
            // -------------------------------------------------------
            if (seasonData.season() == Season.SPRING) {
                // Must be mild and on open grass
                if (tempC > 8.0 && tempC < 22.0 && surfaceState.isAir() && groundState.is(Blocks.GRASS_BLOCK)) {
                    if (rng.nextDouble() < 0.04) {
                        Block flower = getRandomSpringFlower(rng);
                        if (flower.defaultBlockState().canSurvive(level, surfacePos)) {
                            level.setBlock(surfacePos, flower.defaultBlockState(), 3);
                        }
                    }
                }
            }
        }
    }

    private static Block getRandomSpringFlower(Random rng) {
        // nextInt(6) yields 0..5, giving six equally likely flowers; 5 falls to the default branch
        // and picks pink tulip.
        int r = rng.nextInt(6);
        return switch (r) {
            case 0 -> Blocks.DANDELION;
            case 1 -> Blocks.POPPY;
            case 2 -> Blocks.OXEYE_DAISY;
            case 3 -> Blocks.CORNFLOWER;
            case 4 -> Blocks.WHITE_TULIP;
            default -> Blocks.PINK_TULIP;
        };
    }
}
