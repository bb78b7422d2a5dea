/*
 * Applies season-driven changes to trees and leaf litter in random ground columns around one
 * player. Each call to tick samples 16 columns within 32 blocks of the player. For each column it
 * lowers the no-leaves heightmap past any logs to find the ground, and skips greenhouse columns.
 * Then, depending on the sampled season and temperature, it adds or thickens fallen-leaf layers,
 * removes naturally grown canopy leaves, re-buds logs with matching leaves, or decomposes litter.
 * The random source is seeded from game time and player id, so a given tick and player always pick
 * the same columns.
 */
package com.allavel.aeronauticswinds.season;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.FallenLeavesBlock;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.registry.AWBlocks;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * Manages seasonal tree lifecycle centered on the player.
 * 
 * - Autumn: Occasionally drops fallen leaves on the ground
 * - Winter: Leaves progressively fall off trees (decay)
 * - Spring: Leaf blocks regrow on bare tree branches
 * - Summer: Minimal tree activity
 */
public final class SeasonalTreeManager {

    /**
     * Offsets run from -32 to 32 inclusive, so the sampled area is a 65x65 square centered on the
     * player's block.
     */
    private static final int RADIUS = 32;  // Radius around player
    /**
     * Number of columns drawn per call; draws are independent, so the same column can be picked
     * more than once.
     */
    private static final int PASSES_PER_TICK = 16;

    private SeasonalTreeManager() {}

    /**
     * Does nothing when the seasons master toggle is off. If the common config is not loaded,
     * every feature here counts as enabled.
     */
    public static void tick(ServerLevel level, WindsSim.Simulation sim, ServerPlayer player) {
        // Check global seasons master toggle
        if (WindsConfig.COMMON != null && !WindsConfig.COMMON.enableSeasons.get()) {
            return;
        }

        BlockPos playerPos = player.blockPosition();
        int px = playerPos.getX();
        int pz = playerPos.getZ();
        long time = level.getGameTime();

        // XOR of game time and entity id gives each player a different but repeatable sequence
        // within the same tick.
        Random rng = new Random(time ^ player.getId());

        // The toggles are read once per call and reused for all passes.
        boolean fallenLeavesEnabled = WindsConfig.COMMON == null || WindsConfig.COMMON.enableFallenLeaves.get();
        boolean defoliationEnabled = WindsConfig.COMMON == null || WindsConfig.COMMON.enableTreeDefoliation.get();
        boolean regrowthEnabled = WindsConfig.COMMON == null || WindsConfig.COMMON.enableTreeRegrowth.get();

        for (int i = 0; i < PASSES_PER_TICK; i++) {
            // nextInt(65) yields 0..64; subtracting 32 maps 0 to -32 and 64 to +32.
            int dx = rng.nextInt(RADIUS * 2 + 1) - RADIUS;
            int dz = rng.nextInt(RADIUS * 2 + 1) - RADIUS;
            int x = px + dx;
            int z = pz + dz;

            // Sample season
            int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            while (level.getBlockState(new BlockPos(x, surfaceY - 1, z)).is(BlockTags.LOGS)) surfaceY--;
            // The surface is the ground under the canopy and at the foot of a trunk, so the scans
            // above it can find leaves and logs. Columns at the build limits are skipped so that
            // below() and the block reads stay inside the world.
            if (surfaceY <= level.getMinBuildHeight() || surfaceY >= level.getMaxBuildHeight()) {
                continue;
            }

            BlockPos surfacePos = new BlockPos(x, surfaceY, z);
            BlockPos groundPos = surfacePos.below();

            // The season is sampled at ground height, so the same column can give different
            // results than a sample taken higher in the canopy.
            SeasonData seasonData = sim.seasons.sample(level, x, surfaceY, z, time);
            Season season = seasonData.season();

            double tempC = sim.temperatureC(level, x, surfaceY, z);
            GreenhouseDetector.GreenhouseInfo greenhouse = GreenhouseDetector.checkGreenhouse(level, groundPos);
            // A greenhouse below the surface skips every effect in this column, including litter
            // decomposition.
            if (greenhouse.isGreenhouse()) {
                continue;
            }

            BlockState surfaceState = level.getBlockState(surfacePos);
            BlockState groundState = level.getBlockState(groundPos);

            // -------------------------------------------------------
            // FALLEN LEAVES (Autumn / Early Winter)
            // -------------------------------------------------------
            if (season == Season.AUTUMN || season == Season.WINTER) {
                // Only the lowest leaf within 24 blocks above the ground is considered, so at most
                // one canopy block changes per pass.
                BlockPos leafPos = findCanopyLeaf(level, x, surfaceY, z);
                if (leafPos != null) {
                    BlockState leafState = level.getBlockState(leafPos);
                    // Spruce is the only leaf type treated as evergreen: it produces no litter and
                    // is never defoliated here.
                    boolean isEvergreen = leafState.is(Blocks.SPRUCE_LEAVES);

                    // Fallen Leaves (Ground Level) based on toggle
                    if (fallenLeavesEnabled && !isEvergreen && (season == Season.AUTUMN || seasonData.seasonProgress() < 0.5)) {
                        accumulateFallenLeaves(level, surfacePos, groundPos, groundState, surfaceState, rng);
                    }

                    // Branch Defoliation (Fall canopy drop) based on toggle
                    if (defoliationEnabled) {
                        // Only leaves whose PERSISTENT property is false are removed, so leaves
                        // with PERSISTENT set stay on the tree.
                        if (!isEvergreen && leafState.hasProperty(LeavesBlock.PERSISTENT) && !leafState.getValue(LeavesBlock.PERSISTENT)) {
                            // Autumn leaf drop (progressive, starts ~65% season progress)
                            if (season == Season.AUTUMN && seasonData.seasonProgress() > 0.65 && rng.nextDouble() < 0.04) {
                                // Flag 3 notifies neighbors and sends the change to clients.
                                level.setBlock(leafPos, Blocks.AIR.defaultBlockState(), 3);
                                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, leafState),
                                        leafPos.getX() + 0.5, leafPos.getY() + 0.5, leafPos.getZ() + 0.5,
                                        4, 0.3, 0.3, 0.3, 0.05);
                            }
                            // Winter extra cold leaf drop (progressive, cold reaction)
                            else if (season == Season.WINTER && tempC < 3.0 && rng.nextDouble() < 0.08) {
                                level.setBlock(leafPos, Blocks.AIR.defaultBlockState(), 3);
                                level.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, leafState),
                                        leafPos.getX() + 0.5, leafPos.getY() + 0.5, leafPos.getZ() + 0.5,
                                        4, 0.3, 0.3, 0.3, 0.05);
                            }
                        }
                    }
                }
            }

            // -------------------------------------------------------
            // TREE REGROWTH (Spring new canopy re-buds) based on toggle
            // -------------------------------------------------------
            if (season == Season.SPRING && regrowthEnabled && tempC > 4.0) {
                // nextInt(12) gives 0..11, so exactly one height from surfaceY+2 to surfaceY+13 is
                // probed. If that block is not a log, nothing regrows this pass.
                int treeY = surfaceY + 2 + rng.nextInt(12);
                BlockPos branchPos = new BlockPos(x, treeY, z);
                BlockState branchState = level.getBlockState(branchPos);
                if (branchState.is(BlockTags.LOGS)) {
                    regrowTreeLeaves(level, branchPos, branchState, rng);
                }
            }

            // -------------------------------------------------------
            // FALLEN LEAF DECOMPOSITION (Spring / Summer)
            // -------------------------------------------------------
            if ((season == Season.SPRING || season == Season.SUMMER)
                    && surfaceState.is(AWBlocks.FALLEN_LEAVES.get())
                    && rng.nextDouble() < 0.06) {
                // For example, 3 layers become 2. A single layer is removed entirely instead.
                int currentLayers = surfaceState.getValue(FallenLeavesBlock.LAYERS);
                if (currentLayers > 1) {
                    // Decompose
                    level.setBlock(surfacePos, surfaceState.setValue(FallenLeavesBlock.LAYERS, currentLayers - 1), 3);
                } else {
                    // Compost completely away
                    level.setBlock(surfacePos, Blocks.AIR.defaultBlockState(), 3);
                    // Slight chance to sprout grass on the floor
                    if (groundState.is(Blocks.DIRT) && rng.nextDouble() < 0.35) {
                        level.setBlock(groundPos, Blocks.GRASS_BLOCK.defaultBlockState(), 3);
                    }
                }
            }
        }
    }

    /** Accumulate fallen leaves on the ground level under the canopy. */
    private static void accumulateFallenLeaves(ServerLevel level, BlockPos surfacePos, BlockPos groundPos,
                                                BlockState groundState, BlockState surfaceState, Random rng) {
        // Only an air or fallen-leaves block at the surface is changed; anything else there blocks
        // accumulation.
        if (surfaceState.isAir()) {
            // Check if there's a solid floor
            if (isSolidFloor(level, groundPos, groundState) && rng.nextDouble() < 0.30) {
                // A new pile starts at 1 layer with a 30% chance, and only on a floor accepted by
                // isSolidFloor.
                level.setBlock(surfacePos, AWBlocks.FALLEN_LEAVES.get().defaultBlockState()
                        .setValue(FallenLeavesBlock.LAYERS, 1), 3);
            }
        } else if (surfaceState.is(AWBlocks.FALLEN_LEAVES.get())) {
            // Increase stacked layers thickness
            int currentLayers = surfaceState.getValue(FallenLeavesBlock.LAYERS);
            // Thickness is capped at 4. For example, 3 layers can grow to 4 with an 18% chance,
            // while 4 stays at 4.
            if (currentLayers < 4 && rng.nextDouble() < 0.18) {
                level.setBlock(surfacePos, surfaceState.setValue(FallenLeavesBlock.LAYERS, currentLayers + 1), 3);
            }
        }
    }

    /** Check if there's a solid block below to support leaves. */
    private static boolean isSolidFloor(Level level, BlockPos pos, BlockState state) {
        // These natural ground blocks and wooden fences count as a floor outright. Any other block
        // needs a sturdy top face.
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.DIRT) || state.is(Blocks.COARSE_DIRT)
                || state.is(Blocks.PODZOL) || state.is(Blocks.MUD) || state.is(Blocks.MOSS_BLOCK)
                || state.is(Blocks.STONE) || state.is(Blocks.DIRT_PATH) || state.is(BlockTags.WOODEN_FENCES)) {
            return true;
        }
        return state.isFaceSturdy(level, pos, Direction.UP);
    }

    /** Find a leaf block in a column above the given position (canopy scan). */
    private static BlockPos findCanopyLeaf(Level level, int x, int startY, int z) {
        // The scan covers up to 24 blocks above startY and is clamped at the world's max build
        // height.
        int maxScan = Math.min(level.getMaxBuildHeight(), startY + 24);
        for (int y = startY + 1; y <= maxScan; y++) {
            BlockPos checkPos = new BlockPos(x, y, z);
            BlockState state = level.getBlockState(checkPos);
            if (state.is(BlockTags.LEAVES)) {
                return checkPos;
            }
        }
        return null;
    }

    /** Re-buds a log with a leaf at a random nearby air block (5x3x5 volume around the log). */
    private static void regrowTreeLeaves(ServerLevel level, BlockPos logPos, BlockState logState, Random rng) {
        // Logs without a mapping, such as spruce, never regrow leaves.
        Block leafToPlace = getLeafForLog(logState.getBlock());
        if (leafToPlace == null) return;

        // Makes up to 4 random attempts in the 5x3x5 box and stops at the first leaf placed.
        // Drawing the log's own position still uses up an attempt.
        for (int attempt = 0; attempt < 4; attempt++) {
            int ox = rng.nextInt(5) - 2;
            int oy = rng.nextInt(3) - 1;
            int oz = rng.nextInt(5) - 2;
            if (ox == 0 && oy == 0 && oz == 0) continue;

            BlockPos targetPos = logPos.offset(ox, oy, oz);
            if (level.getBlockState(targetPos).isAir()) {
                // Ensure sky exposure is decent
                if (level.getBrightness(LightLayer.SKY, targetPos) > 6) {
                    // DISTANCE is set to the Manhattan offset from the log; for example, offset
                    // (2, -1, 2) gives 5.
                    int dist = Math.min(7, Math.max(1, Math.abs(ox) + Math.abs(oy) + Math.abs(oz)));
                    BlockState newLeafState = leafToPlace.defaultBlockState();
                    if (newLeafState.hasProperty(LeavesBlock.DISTANCE)) {
                        newLeafState = newLeafState.setValue(LeavesBlock.DISTANCE, dist);
                    }
                    if (newLeafState.hasProperty(LeavesBlock.PERSISTENT)) {
                        // PERSISTENT is set to false, so regrown leaves can be removed again by
                        // autumn and winter defoliation.
                        newLeafState = newLeafState.setValue(LeavesBlock.PERSISTENT, false);
                    }
                    level.setBlock(targetPos, newLeafState, 3);
                    // Sync visual sprout animation
                    level.sendParticles(ParticleTypes.HAPPY_VILLAGER,
                            targetPos.getX() + 0.5, targetPos.getY() + 0.5, targetPos.getZ() + 0.5,
                            2, 0.2, 0.2, 0.2, 0.02);
                    return; // Regrown leaf
                }
            }
        }
    }

    /**
     * Maps the log, wood and stripped-log blocks of a wood type to its leaves. Mangrove roots also
     * map to mangrove leaves, while cherry maps only its log and wood. Any other block returns
     * null.
     */
    private static Block getLeafForLog(Block log) {
        if (log == Blocks.OAK_LOG || log == Blocks.OAK_WOOD || log == Blocks.STRIPPED_OAK_LOG) return Blocks.OAK_LEAVES;
        if (log == Blocks.BIRCH_LOG || log == Blocks.BIRCH_WOOD || log == Blocks.STRIPPED_BIRCH_LOG) return Blocks.BIRCH_LEAVES;
        if (log == Blocks.DARK_OAK_LOG || log == Blocks.DARK_OAK_WOOD || log == Blocks.STRIPPED_DARK_OAK_LOG) return Blocks.DARK_OAK_LEAVES;
        if (log == Blocks.ACACIA_LOG || log == Blocks.ACACIA_WOOD || log == Blocks.STRIPPED_ACACIA_LOG) return Blocks.ACACIA_LEAVES;
        if (log == Blocks.JUNGLE_LOG || log == Blocks.JUNGLE_WOOD || log == Blocks.STRIPPED_JUNGLE_LOG) return Blocks.JUNGLE_LEAVES;
        if (log == Blocks.MANGROVE_LOG || log == Blocks.MANGROVE_WOOD || log == Blocks.MANGROVE_ROOTS) return Blocks.MANGROVE_LEAVES;
        if (log == Blocks.CHERRY_LOG || log == Blocks.CHERRY_WOOD) return Blocks.CHERRY_LEAVES;
        return null;
    }
}
