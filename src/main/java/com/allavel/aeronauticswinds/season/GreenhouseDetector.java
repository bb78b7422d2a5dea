package com.allavel.aeronauticswinds.season;

import com.allavel.aeronauticswinds.block.GreenhouseDoorBlock;
import com.allavel.aeronauticswinds.block.GreenhouseGlassBlock;
import com.allavel.aeronauticswinds.blockentity.CreativeGreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.blockentity.GreenhouseRadiatorBlockEntity;
import com.allavel.aeronauticswinds.blockentity.GrowLightBlockEntity;
import com.allavel.aeronauticswinds.config.WindsConfig;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Greenhouse Detector System.
 * Scans the environment for glass roofing and active heat-source blocks
 * (such as Campfires, Lava Cauldrons, Magma Blocks, and Blaze Burners).
 * If a roof block is found above the position, the detector calculates
 * the localized heat bonus of the nearest heat sources, creating warm microclimates.
 */
public final class GreenhouseDetector {

    private GreenhouseDetector() {}

    /**
     * Represents the result of a greenhouse proximity scan.
     *
     * @param isGreenhouse     True if the block is underneath a roof with valid heat sources.
     * @param heatBonusC       The temperature modifier in Celsius to add to the outside temp.
     * @param heatSourceName   The name of the strongest active heat source.
     * @param isRadiatorPowered True if the warmth is coming from a radiator or grow light.
     */
    public record GreenhouseInfo(boolean isGreenhouse, double heatBonusC, String heatSourceName, boolean isRadiatorPowered) {
        public static final GreenhouseInfo NONE = new GreenhouseInfo(false, 0.0, "None", false);
    }

    /**
     * Scans the localized area around the block position to check if it is inside a greenhouse.
     *
     * @param level The level/world instance.
     * @param pos   The querying block position.
     * @return GreenhouseInfo describing heat bonuses, or GreenhouseInfo.NONE.
     */
    public static GreenhouseInfo checkGreenhouse(Level level, BlockPos pos) {
        if (level == null) return GreenhouseInfo.NONE;

        try {
            // A missing or unloaded config leaves greenhouses enabled; any error while reading the
            // flag is swallowed so the scan still runs.
            if (WindsConfig.COMMON != null && WindsConfig.COMMON.enableGreenhouses != null && !WindsConfig.COMMON.enableGreenhouses.get()) {
                return GreenhouseInfo.NONE;
            }
        } catch (Throwable ignored) {}

        // Roof Detection loop: Scan up to 16 blocks high for glass/solid ceilings
        boolean hasRoof = false;
        // One mutable position is reused by every loop below to avoid allocating a BlockPos per
        // probed block.
        BlockPos.MutableBlockPos checkPos = new BlockPos.MutableBlockPos();

        // Only the first non-air block above counts: glass or any solid-rendering block ends the
        // scan as a roof, while a non-solid, non-glass block is skipped and the search continues
        // upward.
        for (int dy = 1; dy <= 16; dy++) {
            checkPos.set(pos.getX(), pos.getY() + dy, pos.getZ());
            // Stops at the world ceiling so no state is read above the build limit; open sky
            // within 16 blocks means no greenhouse.
            if (checkPos.getY() >= level.getMaxBuildHeight()) break;

            BlockState roofState = level.getBlockState(checkPos);
            if (roofState.isAir()) continue;

            if (isGlassRoofBlock(roofState)) {
                hasRoof = true;
                break;
            }

            if (roofState.isSolidRender(level, checkPos)) {
                // Any sealed solid block above acts as a greenhouse roof
                hasRoof = true;
                break;
            }
        }

        // Without a roof no heat source is considered at all, so an open-air campfire never yields
        // a bonus.
        if (!hasRoof) return GreenhouseInfo.NONE;

        // Dedicated Greenhouse Radiator / Grow Light check.
        // Scans a larger footprint (16 block radius, every column).
        double maxHeatBonus = 0.0;
        String bestHeatSource = "None";
        boolean isRadiator = false;

        int radiatorSearch = 16;
        for (int dx = -radiatorSearch; dx <= radiatorSearch; dx++) {
            for (int dz = -radiatorSearch; dz <= radiatorSearch; dz++) {
                for (int dy = -4; dy <= 6; dy++) {
                    checkPos.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (level.getBlockEntity(checkPos) instanceof GreenhouseRadiatorBlockEntity radiator) {
                        // Distance uses the block offset, so a radiator directly above at dy 6 is
                        // 6 blocks away.
                        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        if (dist <= radiator.getEffectiveRadius()) {
                            // Falloff: direct blocks under radiator get full heat, distant corners get less
                            // but never drop below 45% effectiveness.
                            double falloff = Math.max(0.45, 1.0 - (dist / (radiator.getEffectiveRadius() + 1.0)) * 0.5);
                            double bonus = radiator.getActiveHeatBonusC() * falloff;

                            if (bonus > maxHeatBonus) {
                                maxHeatBonus = bonus;
                                bestHeatSource = "Greenhouse Radiator (" + radiator.getHeatSourceName() + ")";
                                isRadiator = true;
                            }
                        }
                    } else if (level.getBlockEntity(checkPos) instanceof CreativeGreenhouseRadiatorBlockEntity creativeRadiator) {
                        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                        if (dist <= creativeRadiator.getEffectiveRadius()) {
                            // Creative radiators provide their full heat bonus everywhere inside their radius, without falloff
                            double bonus = creativeRadiator.getActiveHeatBonusC();
                            if (bonus > maxHeatBonus) {
                                maxHeatBonus = bonus;
                                bestHeatSource = creativeRadiator.getHeatSourceName();
                                isRadiator = true;
                            }
                        }
                    } else if (level.getBlockEntity(checkPos) instanceof GrowLightBlockEntity growLight) {
                        // A lit Grow Light acts as a direct heat source with its own thermal bonus
                        if (growLight.isLit() && growLight.getThermalBonus() > 0.0) {
                            // Grow lights have no distance falloff; any lit one within the scanned
                            // footprint gives its full bonus.
                            double bonus = growLight.getThermalBonus();
                            if (bonus > maxHeatBonus) {
                                maxHeatBonus = bonus;
                                bestHeatSource = "Overhead Infrared Grow Light";
                                isRadiator = true;
                            }
                        }
                    }
                }
            }
        }

        // Standard heat source scanner: maximum 6 blocks radius
        // Applies even if a Greenhouse Radiator is present; we keep whichever yields a higher final thermal bonus.
        int radius = 6;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                // The box is 13x13x7 but is clipped to a sphere of radius 6 by the check below.
                for (int dy = -2; dy <= 4; dy++) {
                    checkPos.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    BlockState heatState = level.getBlockState(checkPos);

                    double distSqr = dx * dx + dy * dy + dz * dz;
                    // Compares squared distances, so no square root is taken for blocks outside
                    // the sphere.
                    if (distSqr > radius * radius) continue;

                    // Heat falls off with distance, but distant corners still get at least 20% of the full bonus.
                    double distFactor = Math.max(0.2, 1.0 - (Math.sqrt(distSqr) / (radius + 1.0)));

                    double sourceBonus = getHeatSourceBonus(heatState);
                    if (sourceBonus > 0.0) {
                        double effectiveBonus = sourceBonus * distFactor;
                        if (effectiveBonus > maxHeatBonus) {
                            maxHeatBonus = effectiveBonus;
                            bestHeatSource = getHeatSourceName(heatState);
                            // A stronger ordinary block replaces a radiator result, so the flag
                            // reflects only the winning source.
                            isRadiator = false;
                        }
                    }
                }
            }
        }

        // Require a minimum thermal bonus of 1.5°C to consider the greenhouse microclimate active
        if (maxHeatBonus > 1.5) {
            return new GreenhouseInfo(true, maxHeatBonus, bestHeatSource, isRadiator);
        }

        return GreenhouseInfo.NONE;
    }

    /**
     * Determines if a block qualifies as a glass-like roof block.
     */
    private static boolean isGlassRoofBlock(BlockState state) {
        // Check if it is our custom mod's glass or greenhouse door blocks
        if (state.getBlock() instanceof GreenhouseGlassBlock) return true;
        // The tag and name checks below also accept non-glass blocks whose path merely contains
        // one of these words.
        if (state.getBlock() instanceof GreenhouseDoorBlock) return true;

        // Check the vanilla impermeable tag (glass blocks)
        if (state.is(BlockTags.IMPERMEABLE)) return true;

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        // Lower-cased with Locale.ROOT so matching does not change with the server's default
        // locale.
        String path = id.getPath().toLowerCase(Locale.ROOT);

        // Fall back to name matching for glass-like blocks from other mods
        return path.contains("glass") || path.contains("window") || path.contains("pane") || path.contains("acrylic");
    }

    /**
     * Assesses the heat bonus value of specific blocks.
     */
    private static double getHeatSourceBonus(BlockState state) {
        if (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)) {
            // Only campfires are checked for LIT; every other listed block counts as always hot.
            return state.getValue(CampfireBlock.LIT) ? 18.0 : 0.0;
        }
        if (state.is(Blocks.LAVA) || state.is(Blocks.LAVA_CAULDRON)) {
            return 24.0;
        }
        if (state.is(Blocks.MAGMA_BLOCK)) {
            return 14.0;
        }
        if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) {
            return 16.0;
        }
        if (state.is(Blocks.GLOWSTONE) || state.is(Blocks.SHROOMLIGHT) || state.is(Blocks.OCHRE_FROGLIGHT) || state.is(Blocks.PEARLESCENT_FROGLIGHT) || state.is(Blocks.VERDANT_FROGLIGHT)) {
            return 10.0;
        }
        if (state.is(Blocks.LANTERN) || state.is(Blocks.SOUL_LANTERN) || state.is(Blocks.TORCH) || state.is(Blocks.WALL_TORCH) || state.is(Blocks.SOUL_TORCH) || state.is(Blocks.SOUL_WALL_TORCH)) {
            return 6.0;
        }

        // Add support for Create Mod Blaze Burners
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        String namespace = id.getNamespace();
        String path = id.getPath();

        if ("create".equals(namespace) && path.contains("blaze_burner")) {
            // Reads the heat level from the state's text form, so it needs no compile-time
            // dependency on Create. "superheated" is tested first because it also contains
            // "heated". Create names its top heat level "seething".
            String stateStr = state.toString().toLowerCase(Locale.ROOT);
            if (stateStr.contains("superheated") || stateStr.contains("seething")) return 36.0;
            if (stateStr.contains("heated") || stateStr.contains("kindled")) return 26.0;
            // An unlit blaze burner still gives the base 14°C.
            return 14.0;
        }

        return 0.0;
    }

    private static String getHeatSourceName(BlockState state) {
        if (state.is(Blocks.CAMPFIRE)) return "Campfire";
        if (state.is(Blocks.SOUL_CAMPFIRE)) return "Soul Campfire";
        if (state.is(Blocks.LAVA) || state.is(Blocks.LAVA_CAULDRON)) return "Lava Reservoir";
        if (state.is(Blocks.MAGMA_BLOCK)) return "Magma Block";
        if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) return "Fire";
        if (state.is(Blocks.GLOWSTONE)) return "Glowstone";
        if (state.is(Blocks.LANTERN)) return "Lantern";
        if (state.is(Blocks.TORCH)) return "Torch";

        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
        if ("create".equals(id.getNamespace()) && id.getPath().contains("blaze_burner")) {
            return "Blaze Burner";
        }

        // Falls back to the block's translated display name for sources with no fixed label here,
        // such as froglights and soul torches.
        return state.getBlock().getName().getString();
    }
}
