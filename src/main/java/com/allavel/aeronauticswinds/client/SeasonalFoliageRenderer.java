/*
 * Supplies seasonal tint colors for leaves and grass, and spawns seasonal particles around the
 * player on the client. Every color callback samples the level's wind simulation for season data
 * at the block position. Leaves blend a per-tree palette from the current season toward the next;
 * grass uses or blends the sampled season tint. When the level, position, config switch or
 * simulation is absent, the callbacks fall back to vanilla colors. The particle tick stores the
 * last seen season and day in static fields and rebuilds rendering when either changes, so cached
 * tints are recomputed.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.block.FallenLeavesBlock;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.season.Season;
import com.allavel.aeronauticswinds.season.SeasonData;
import com.allavel.aeronauticswinds.season.SeasonManager;
import com.allavel.aeronauticswinds.wind.WindSample;

import java.util.Random;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.FoliageColor;
import net.minecraft.world.level.GrassColor;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renderer for seasonal foliage colors and particles.
 */
public final class SeasonalFoliageRenderer {
    private SeasonalFoliageRenderer() {}

    /**
     * Shared tick state, read and written only by tickClientParticles; the null season and day -1
     * make the first tick with a simulation always trigger a renderer refresh.
     */
    private static Season lastSeason = null;
    private static int lastDayOfSeason = -1;

    /**
     * Per-tree palette of packed 0xRRGGBB colors, one per season; FALLEN_LEAF copies OAK, and
     * every winter value is white except SPRUCE's pale blue-white.
     */
    public enum TreeType {
        OAK(0x8CD640, 0x5BA628, 0xD96E14, 0xFFFFFF),
        BIRCH(0x94DE56, 0x78BA34, 0xF1C40F, 0xFFFFFF),
        DARK_OAK(0x489620, 0x387818, 0x96281B, 0xFFFFFF),
        ACACIA(0x88C430, 0x6FA820, 0xCD6116, 0xFFFFFF),
        JUNGLE(0x63D126, 0x44991B, 0x7A9422, 0xFFFFFF),
        MANGROVE(0x76B836, 0x529124, 0x9A6C28, 0xFFFFFF),
        SPRUCE(0x5E9E68, 0x4E7A5A, 0x42684E, 0xE0EEF8),
        CHERRY(0xFFAEC9, 0x75B84A, 0xE88E52, 0xFFFFFF),
        AZALEA(0x72C838, 0x589826, 0xB06D28, 0xFFFFFF),
        FALLEN_LEAF(0x8CD640, 0x5BA628, 0xD96E14, 0xFFFFFF),
        GENERIC(0x7CD858, 0x62B838, 0xD46820, 0xFFFFFF);

        private final int spring;
        private final int summer;
        private final int autumn;
        private final int winter;

        TreeType(int spring, int summer, int autumn, int winter) {
            this.spring = spring;
            this.summer = summer;
            this.autumn = autumn;
            this.winter = winter;
        }

        /**
         * Returns the stored color for the given season; getTreeLeafColor calls it for both the
         * current and next season to get the two ends of its blend.
         */
        public int getColor(Season season) {
            return switch (season) {
                case SPRING -> spring;
                case SUMMER -> summer;
                case AUTUMN -> autumn;
                case WINTER -> winter;
            };
        }
    }

    /**
     * Matches by block identity, so any leaf block not listed, including modded ones, gets
     * GENERIC; the instanceof check also covers subclasses of FallenLeavesBlock.
     */
    public static TreeType getTreeType(BlockState state) {
        Block block = state.getBlock();
        
        if (block == Blocks.OAK_LEAVES) return TreeType.OAK;
        if (block == Blocks.BIRCH_LEAVES) return TreeType.BIRCH;
        if (block == Blocks.DARK_OAK_LEAVES) return TreeType.DARK_OAK;
        if (block == Blocks.ACACIA_LEAVES) return TreeType.ACACIA;
        if (block == Blocks.JUNGLE_LEAVES) return TreeType.JUNGLE;
        if (block == Blocks.MANGROVE_LEAVES) return TreeType.MANGROVE;
        if (block == Blocks.SPRUCE_LEAVES) return TreeType.SPRUCE;
        if (block == Blocks.CHERRY_LEAVES) return TreeType.CHERRY;
        if (block == Blocks.AZALEA_LEAVES || block == Blocks.FLOWERING_AZALEA_LEAVES) {
            return TreeType.AZALEA;
        }
        if (block instanceof FallenLeavesBlock) return TreeType.FALLEN_LEAF;
        
        return TreeType.GENERIC;
    }

    public static void tickClientParticles(Minecraft mc) {
        // Skips the whole tick, including season tracking, while paused or before a level and
        // player exist.
        if (mc.isPaused() || mc.level == null || mc.player == null) return;

        Level level = mc.level;
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return;
        
        long time = level.getGameTime();
        double px = mc.player.getX();
        double py = mc.player.getY();
        double pz = mc.player.getZ();

        // Season is sampled at the player's position, so season changes are detected where the
        // player stands.
        SeasonData seasonData = sim.seasons.sample(level, px, py, pz, time);

        // The refresh runs before the underwater and particle-config checks, so tints still update
        // when particles are off or the player is submerged.
        if (lastSeason != seasonData.season() || lastDayOfSeason != seasonData.dayOfSeason()) {
            lastSeason = seasonData.season();
            lastDayOfSeason = seasonData.dayOfSeason();
            if (mc.levelRenderer != null) {
                mc.levelRenderer.allChanged();
            }
        }

        if (mc.player.isUnderWater()) return;
        if (WindsConfig.CLIENT != null && !WindsConfig.CLIENT.enableWindParticles.get()) return;

        WindSample wind = sim.sample(level, px, py, pz);
        Random rng = new Random();

        // Leaf fall particles during autumn
        if (seasonData.season() == Season.AUTUMN && rng.nextDouble() < 0.45) {
            // Candidate point lies within ±14 blocks of the player horizontally and 2 to 12 blocks
            // above the player's feet.
            double rx = px + (rng.nextDouble() - 0.5) * 28.0;
            double rz = pz + (rng.nextDouble() - 0.5) * 28.0;
            double ry = py + 2.0 + rng.nextDouble() * 10.0;

            BlockPos leafPos = BlockPos.containing(rx, ry, rz);
            BlockState leafState = level.getBlockState(leafPos);

            // Spawns only if the point or the block above it is a leaf block, so leaves fall near
            // canopies rather than in open air.
            if (leafState.is(BlockTags.LEAVES) || level.getBlockState(leafPos.above()).is(BlockTags.LEAVES)) {
                // Horizontal wind speed makes leaves sink faster: for wind (3, 0, 4) the strength
                // is 5, so driftY lies between -0.09 and -0.12, and driftX is 0.15 ± 0.015.
                double windStrength = Math.sqrt(wind.wind().x * wind.wind().x + wind.wind().z * wind.wind().z);
                double driftX = wind.wind().x * 0.05 + (rng.nextDouble() - 0.5) * 0.03;
                double driftY = -0.04 - rng.nextDouble() * 0.03 - windStrength * 0.01;
                double driftZ = wind.wind().z * 0.05 + (rng.nextDouble() - 0.5) * 0.03;

                // When only the block above is leaves, the particle uses the oak leaves texture
                // instead of that block's texture.
                Block particleBlock = leafState.is(BlockTags.LEAVES) ? leafState.getBlock() : Blocks.OAK_LEAVES;
                level.addParticle(new BlockParticleOption(ParticleTypes.BLOCK, particleBlock.defaultBlockState()),
                    rx, ry - 0.2, rz, driftX, driftY, driftZ);
            }
        }

        // Cherry blossom petals during spring
        if (seasonData.season() == Season.SPRING && rng.nextDouble() < 0.25) {
            // Petals ignore nearby blocks and spawn anywhere within ±12 blocks horizontally and
            // 1.5 to 8.5 blocks above the player.
            double rx = px + (rng.nextDouble() - 0.5) * 24.0;
            double rz = pz + (rng.nextDouble() - 0.5) * 24.0;
            double ry = py + 1.5 + rng.nextDouble() * 7.0;

            double driftX = wind.wind().x * 0.06 + (rng.nextDouble() - 0.5) * 0.02;
            double driftY = -0.02 - rng.nextDouble() * 0.02;
            double driftZ = wind.wind().z * 0.06 + (rng.nextDouble() - 0.5) * 0.02;

            level.addParticle(ParticleTypes.CHERRY_LEAVES, rx, ry, rz, driftX, driftY, driftZ);
        }

        // Snowflakes during winter
        if (seasonData.season() == Season.WINTER && rng.nextDouble() < 0.28) {
            // Same ±12 block spread, 1 to 9 blocks up, but a flake appears only if the point is
            // inside a leaf block.
            double rx = px + (rng.nextDouble() - 0.5) * 24.0;
            double rz = pz + (rng.nextDouble() - 0.5) * 24.0;
            double ry = py + 1.0 + rng.nextDouble() * 8.0;

            BlockPos pos = BlockPos.containing(rx, ry, rz);
            if (level.getBlockState(pos).is(BlockTags.LEAVES)) {
                level.addParticle(ParticleTypes.SNOWFLAKE, rx, ry, rz,
                    wind.wind().x * 0.03, -0.02, wind.wind().z * 0.03);
            }
        }
    }

    /**
     * Leaf tint callback: interpolates from the tree's current-season color toward its next-season
     * color, with seasonProgress as the blend weight.
     */
    public static int getTreeLeafColor(BlockState state, @Nullable BlockAndTintGetter level,
                                        @Nullable BlockPos pos, int tintIndex) {
        TreeType type = getTreeType(state);
        
        if (level == null || pos == null) {
            return getDefaultLeafColor(type);
        }

        if (WindsConfig.CLIENT != null && !WindsConfig.CLIENT.enableSeasonalFoliage.get()) {
            return getDefaultLeafColor(type);
        }

        // Non-Level getters are resolved to the client's current level; if that is also null, the
        // default leaf color is used.
        Level realLevel = extractLevel(level);
        if (realLevel == null) {
            return getDefaultLeafColor(type);
        }

        WindsSim.Simulation sim = WindsSim.forLevel(realLevel);
        if (sim == null) return getDefaultLeafColor(type);

        SeasonData data = sim.seasons.sample(realLevel, pos.getX(), pos.getY(), pos.getZ(), realLevel.getGameTime());
        Season season = data.season();
        Season nextSeason = season.next();
        double prog = data.seasonProgress();

        int c1 = type.getColor(season);
        int c2 = type.getColor(nextSeason);

        return SeasonManager.interpolateColor(c1, c2, prog);
    }

    /**
     * Grass tint callback: returns the season-sampled grass color unchanged, or vanilla default
     * grass color under the same fallbacks as the leaf callback.
     */
    public static int getGrassBlockColor(BlockState state, @Nullable BlockAndTintGetter level,
                                          @Nullable BlockPos pos, int tintIndex) {
        if (level == null || pos == null) {
            return GrassColor.getDefaultColor();
        }

        if (WindsConfig.CLIENT != null && !WindsConfig.CLIENT.enableSeasonalFoliage.get()) {
            return GrassColor.getDefaultColor();
        }

        Level realLevel = extractLevel(level);
        if (realLevel == null) {
            return GrassColor.getDefaultColor();
        }

        WindsSim.Simulation sim = WindsSim.forLevel(realLevel);
        if (sim == null) return GrassColor.getDefaultColor();

        SeasonData data = sim.seasons.sample(realLevel, pos.getX(), pos.getY(), pos.getZ(), realLevel.getGameTime());
        return data.grassColor();
    }

    /**
     * Unlike getGrassBlockColor, this keeps 10% of the caller's base color and takes 90% from the
     * seasonal foliage tint.
     */
    public static int modifyFoliageColor(Level level, BlockPos pos, int baseColor) {
        if (WindsConfig.CLIENT != null && !WindsConfig.CLIENT.enableSeasonalFoliage.get()) {
            return baseColor;
        }

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return baseColor;

        SeasonData data = sim.seasons.sample(level, pos.getX(), pos.getY(), pos.getZ(), level.getGameTime());
        int targetTint = data.foliageColor();
        return blendSeasonalColor(baseColor, targetTint, 0.9f);
    }

    /**
     * Same as modifyFoliageColor but with the seasonal grass tint at 85% weight, leaving 15% of
     * the base color.
     */
    public static int modifyGrassColor(Level level, BlockPos pos, int baseColor) {
        if (WindsConfig.CLIENT != null && !WindsConfig.CLIENT.enableSeasonalFoliage.get()) {
            return baseColor;
        }

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return baseColor;

        SeasonData data = sim.seasons.sample(level, pos.getX(), pos.getY(), pos.getZ(), level.getGameTime());
        int targetTint = data.grassColor();
        return blendSeasonalColor(baseColor, targetTint, 0.85f);
    }

    /**
     * Fallback leaf colors when no season data applies; the CHERRY and AZALEA values equal their
     * spring palette entries, and every other type, OAK and GENERIC included, uses vanilla default
     * foliage.
     */
    private static int getDefaultLeafColor(TreeType type) {
        return switch (type) {
            case BIRCH -> FoliageColor.getBirchColor();
            case SPRUCE -> FoliageColor.getEvergreenColor();
            case CHERRY -> 0xFFAEC9;
            case AZALEA -> 0x72C838;
            default -> FoliageColor.getDefaultColor();
        };
    }

    @Nullable
    private static Level extractLevel(BlockGetter getter) {
        if (getter instanceof Level level) return level;
        if (getter instanceof ClientLevel clientLevel) return clientLevel;

        Minecraft mc = Minecraft.getInstance();
        return mc.level;
    }

    /**
     * Linear per-channel blend, weight clamped to [0, 1]: base (100, 200, 50) toward tint (200,
     * 100, 50) at 0.5 gives (150, 150, 50).
     */
    private static int blendSeasonalColor(int baseColor, int seasonalTint, float weight) {
        float w = Mth.clamp(weight, 0.0f, 1.0f);

        int rBase = (baseColor >> 16) & 0xFF;
        int gBase = (baseColor >> 8) & 0xFF;
        int bBase = baseColor & 0xFF;

        int rTint = (seasonalTint >> 16) & 0xFF;
        int gTint = (seasonalTint >> 8) & 0xFF;
        int bTint = seasonalTint & 0xFF;

        // The cast truncates, so float rounding can leave a channel one below the exact weighted
        // sum.
        int r = (int) (rBase * (1.0f - w) + rTint * w);
        int g = (int) (gBase * (1.0f - w) + gTint * w);
        int b = (int) (bBase * (1.0f - w) + bTint * w);

        // Only the RGB bytes are rebuilt; any alpha byte in the inputs is dropped, and the
        // result's top byte is always zero.
        return (r << 16) | (g << 8) | b;
    }
}
