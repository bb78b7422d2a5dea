/*
 * Every hundredth server tick, this walks each player in each level and changes terrain within
 * about 32 blocks, according to the weather sampled at the player's column. A random stream per
 * player drives three stages in order. First, snow, sand, ice or water is placed, depending on the
 * weather type. Second, in a strong sandstorm or blizzard, loose surface blocks can be lifted into
 * falling entities. Third, water is dried or frozen, or ice and snow are melted, depending on
 * temperature. The static tick counter is the only shared state; each player has a separate
 * placement budget, so nearby players can both change the same area.
 */
package com.allavel.aeronauticswinds.weather;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ConcretePowderBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.joml.Vector3d;

/**
 * Applies block-level weather effects during active weather.
 * Processes player areas every 100 ticks with a per-player cap.
 */
public final class WeatherBlockEffects {

    /**
     * Counts every post-tick since registration; only multiples of INTERVAL trigger any work.
     */
    private static int tickCounter = 0;
    /**
     * 100 ticks is five seconds at the standard 20 ticks per second.
     */
    private static final int INTERVAL = 100;
    /**
     * Caps successful changes in the placement stage; the later temperature stage continues from
     * the same count up to this value plus four.
     */
    private static final int MAX_PLACEMENTS_PER_PLAYER = 8;
    /**
     * Offsets are nextInt(64) minus 32, so -32 to 31 blocks on each axis; the lifting stage uses
     * its own range of -32 to 32.
     */
    private static final int PLACEMENT_RADIUS = 32;

    private WeatherBlockEffects() {}

    public static void init() {
        NeoForge.EVENT_BUS.register(WeatherBlockEffects.class);
        AeronauticsWinds.LOGGER.info("Weather block effects registered");
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The counter is incremented before the test, so the first pass happens on the 100th tick,
        // not the first.
        tickCounter++;
        if (tickCounter % INTERVAL != 0) return;
        if (event.getServer() == null) return;

        // Each player is handled separately, so two players standing close together both edit the
        // shared area in the same pass.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            WindsSim.Simulation sim = WindsSim.forLevel(level);
            for (ServerPlayer player : level.players()) {
                processPlayerArea(level, sim, player);
            }
        }
    }

    private static void processPlayerArea(ServerLevel level, WindsSim.Simulation sim, ServerPlayer player) {
        int px = player.blockPosition().getX();
        int pz = player.blockPosition().getZ();
        // Weather is sampled once at the player's column and applied to every target column, even
        // ones up to 32 blocks away that may lie in another region.
        WeatherRegions.WeatherState ws = sim.weather.sample(px, pz, level.getGameTime());
        // Seeding with game time XOR entity id repeats the choices for the same player and tick,
        // yet gives different choices to different players on the same tick.
        Random rng = new Random(level.getGameTime() ^ player.getId());

        int placed = 0;
        // Up to 20 tries; a try counts toward the cap only when a helper reports a block change,
        // so an unsuitable column uses up a try but not the budget.
        for (int i = 0; i < 20 && placed < MAX_PLACEMENTS_PER_PLAYER; i++) {
            int dx = rng.nextInt(PLACEMENT_RADIUS * 2) - PLACEMENT_RADIUS;
            int dz = rng.nextInt(PLACEMENT_RADIUS * 2) - PLACEMENT_RADIUS;
            int x = px + dx, z = pz + dz;

            switch (ws.type) {
                case BLIZZARD, SNOW -> {
                    if (placeSnow(level, x, z, ws.intensity)) placed++;
                }
                case SANDSTORM -> {
                    if (placeSand(level, x, z, ws.intensity)) placed++;
                }
                case HAIL -> {
                    if (placeIce(level, x, z, ws.intensity)) placed++;
                }
                case THUNDERSTORM, STORM, MONSOON -> {
                    // Rain-type weather places water on only a share of tries: at intensity 0.8
                    // the chance is 0.15 × 0.8 = 0.12 per try.
                    if (rng.nextDouble() < 0.15 * ws.intensity) {
                        if (placeWater(level, x, z, ws.intensity)) placed++;
                    }
                }
                default -> {
                }
            }
        }

        // Lifting needs the config switch plus a sandstorm of intensity at least 0.50 or a
        // blizzard of at least 0.58; lifted blocks do not add to placed.
        if (WindsConfig.COMMON.enableStormBlockMovement.get()
                && ((ws.type == WeatherType.SANDSTORM && ws.intensity >= 0.50)
                    || (ws.type == WeatherType.BLIZZARD && ws.intensity >= 0.58))) {
            liftLooseBlocks(level, sim, player, ws, rng);
        }

        // Continues from the first stage's count: if eight changes were made already, at most four
        // more happen here; if none were, only the ten tries limit it.
        for (int i = 0; i < 10 && placed < MAX_PLACEMENTS_PER_PLAYER + 4; i++) {
            int dx = rng.nextInt(PLACEMENT_RADIUS * 2) - PLACEMENT_RADIUS;
            int dz = rng.nextInt(PLACEMENT_RADIUS * 2) - PLACEMENT_RADIUS;
            int x = px + dx, z = pz + dz;
            // Temperature is read at a fixed height of 70, not at the target column's surface.
            double temp = sim.temperatureC(level, x, 70.0, z);

            // Branches are tried in order: a heatwave above 0.5 only dries; a blizzard or hail
            // above 0.5 freezes only below 0 °C and otherwise can still reach the melt branch; any
            // other weather at, say, 12 °C melts.
            if (ws.type == WeatherType.HEATWAVE && ws.intensity > 0.5) {
                if (dryWater(level, x, z)) placed++;
            } else if ((ws.type == WeatherType.BLIZZARD || ws.type == WeatherType.HAIL)
                    && ws.intensity > 0.5 && temp < 0) {
                if (freezeWater(level, x, z)) placed++;
            } else if (temp > 5 && temp < 30) {
                if (meltIce(level, x, z)) placed++;
            }
        }
    }

    /**
     * Turns up to the configured number of exposed loose blocks into falling entities pushed along
     * the local wind, over at most 24 tries.
     */
    private static void liftLooseBlocks(ServerLevel level, WindsSim.Simulation sim, ServerPlayer player,
            WeatherRegions.WeatherState weather, Random rng) {
        int limit = WindsConfig.COMMON.stormBlockMoveLimit.get();
        // A zero or negative limit turns lifting off.
        if (limit <= 0) return;

        int moved = 0;
        for (int attempt = 0; attempt < 24 && moved < limit; attempt++) {
            int x = player.blockPosition().getX() + rng.nextInt(65) - 32;
            int z = player.blockPosition().getZ() + rng.nextInt(65) - 32;
            BlockPos column = new BlockPos(x, player.blockPosition().getY(), z);
            // Columns in unloaded chunks are skipped before the heightmap or the block is read.
            if (!level.hasChunkAt(column)) continue;
            // The cell just under the motion-blocking height is the topmost solid or fluid block
            // of the column.
            BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, column).below();
            BlockState state = level.getBlockState(pos);
            // Blocks that have a block entity stay in place, so their stored data is kept.
            if (!isLooseStormBlock(state, weather.type) || level.getBlockEntity(pos) != null) continue;

            Vector3d wind = sim.sample(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5).wind();
            double horizontal = Math.sqrt(wind.x * wind.x + wind.z * wind.z);
            // Wind weaker than 0.5 is skipped, which also keeps the normalisation below from
            // dividing by zero.
            if (horizontal < 0.5) continue;

            // Speed grows with intensity: at 0.5, drift is 0.10 + 0.07 = 0.17 along the unit wind
            // direction, and upward speed is 0.16 + 0.06 = 0.22.
            double drift = 0.10 + weather.intensity * 0.14;
            // fall removes the block from the level and spawns the falling entity in its place.
            FallingBlockEntity falling = FallingBlockEntity.fall(level, pos, state);
            falling.setDeltaMovement(new Vec3(
                    wind.x / horizontal * drift,
                    0.16 + weather.intensity * 0.12,
                    wind.z / horizontal * drift));
            if (weather.type == WeatherType.SANDSTORM) {
                // Sandstorm debris deals 0.5 damage per block fallen, capped at 4.
                falling.setHurtsEntities(0.5F, 4);
            }
            moved++;
        }
    }

    /**
     * A sandstorm lifts any sand-tagged block, gravel or concrete powder; any other weather, which
     * here means a blizzard, lifts snow layers, snow blocks and powder snow.
     */
    private static boolean isLooseStormBlock(BlockState state, WeatherType weather) {
        if (weather == WeatherType.SANDSTORM) {
            return state.is(BlockTags.SAND) || state.is(Blocks.GRAVEL)
                    || state.getBlock() instanceof ConcretePowderBlock;
        }
        return state.is(Blocks.SNOW) || state.is(Blocks.SNOW_BLOCK) || state.is(Blocks.POWDER_SNOW);
    }

    // ─── Block placement helpers ─────────────────────────────────────

    private static boolean placeSnow(ServerLevel level, int x, int z, double intensity) {
        // Takes the top motion-blocking block of the column; a result at or below the minimum
        // build height is rejected.
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z)).below();
        if (pos.getY() <= level.getMinBuildHeight()) return false;

        BlockState existing = level.getBlockState(pos);
        // Existing snow skips both the sturdiness test and the biome test; each call adds a new
        // single-layer snow block above it rather than thickening the one below.
        if (existing.is(Blocks.SNOW) || existing.is(Blocks.SNOW_BLOCK)) {
            // Stack snow on top of existing snow
            BlockPos above = pos.above();
            BlockState aboveState = level.getBlockState(above);
            if (aboveState.isAir() && pos.getY() < level.getMaxBuildHeight()) {
                // Flag 3 updates neighbours and sends the change to clients; every helper here
                // uses it.
                level.setBlock(above, Blocks.SNOW.defaultBlockState(), 3);
                return true;
            }
            return false;
        }

        if (!existing.isFaceSturdy(level, pos, Direction.UP)) return false;

        // Check if cold enough
        Holder<Biome> biome = level.getBiome(pos);
        // Only biomes with a base temperature of at most 0.15 get fresh snow; warmer biomes refuse
        // it whatever the weather.
        if (biome.value().getBaseTemperature() > 0.15F) return false;

        BlockPos above = pos.above();
        BlockState aboveState = level.getBlockState(above);
        if (aboveState.isAir() && pos.getY() < level.getMaxBuildHeight()) {
            level.setBlock(above, Blocks.SNOW.defaultBlockState(), 3);
            return true;
        }
        return false;
    }

    private static boolean placeSand(ServerLevel level, int x, int z, double intensity) {
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z)).below();
        if (pos.getY() <= level.getMinBuildHeight()) return false;

        BlockPos above = pos.above();
        BlockState aboveState = level.getBlockState(above);
        // Unlike snow, sand needs no biome check, only air above and a sturdy top face below.
        if (aboveState.isAir() && pos.getY() < level.getMaxBuildHeight()) {
            BlockState below = level.getBlockState(pos);
            if (!below.isFaceSturdy(level, pos, Direction.UP)) return false;

            level.setBlock(above, Blocks.SAND.defaultBlockState(), 3);
            return true;
        }
        return false;
    }

    private static boolean placeIce(ServerLevel level, int x, int z, double intensity) {
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z)).below();
        if (pos.getY() <= level.getMinBuildHeight()) return false;

        Holder<Biome> biome = level.getBiome(pos);
        if (biome.value().getBaseTemperature() > 0.15F) return false;

        BlockState existing = level.getBlockState(pos);
        // Water counts for the motion-blocking heightmap, so a lake surface is found here and
        // frozen in place; on any other surface, a snow layer is laid on a sturdy top instead.
        if (existing.is(Blocks.WATER)) {
            level.setBlock(pos, Blocks.ICE.defaultBlockState(), 3);
            return true;
        }

        BlockPos above = pos.above();
        BlockState aboveState = level.getBlockState(above);
        if (aboveState.isAir() && existing.isFaceSturdy(level, pos, Direction.UP)) {
            level.setBlock(above, Blocks.SNOW.defaultBlockState(), 3);
            return true;
        }
        return false;
    }

    private static boolean placeWater(ServerLevel level, int x, int z, double intensity) {
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z)).below();
        if (pos.getY() <= level.getMinBuildHeight()) return false;

        BlockPos above = pos.above();
        BlockState aboveState = level.getBlockState(above);
        BlockState existing = level.getBlockState(pos);

        if (aboveState.isAir() && existing.isFaceSturdy(level, pos, Direction.UP)) {
            // Don't place water on snow, ice, or sand
            if (existing.is(Blocks.SNOW) || existing.is(Blocks.ICE) || existing.is(Blocks.SAND)) return false;
            // A new water source is placed above the surface block, not in it.
            level.setBlock(above, Blocks.WATER.defaultBlockState(), 3);
            return true;
        }
        return false;
    }

    private static boolean dryWater(ServerLevel level, int x, int z) {
        // Without below(), the search starts at the first cell above the surface and goes down two
        // more cells, stopping at the first water source.
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
        for (int dy = 0; dy < 3; dy++) {
            BlockPos check = pos.below(dy);
            BlockState state = level.getBlockState(check);
            // Only source blocks are removed; flowing water is ignored.
            if (state.is(Blocks.WATER) && state.getFluidState().isSource()) {
                level.setBlock(check, Blocks.AIR.defaultBlockState(), 3);
                return true;
            }
        }
        return false;
    }

    private static boolean freezeWater(ServerLevel level, int x, int z) {
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
        for (int dy = 0; dy < 3; dy++) {
            BlockPos check = pos.below(dy);
            BlockState state = level.getBlockState(check);
            // Same three-cell search as drying; the first water source found becomes ice.
            if (state.is(Blocks.WATER) && state.getFluidState().isSource()) {
                level.setBlock(check, Blocks.ICE.defaultBlockState(), 3);
                return true;
            }
        }
        return false;
    }

    private static boolean meltIce(ServerLevel level, int x, int z) {
        BlockPos pos = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, new BlockPos(x, 0, z));
        for (int dy = 0; dy < 3; dy++) {
            BlockPos check = pos.below(dy);
            BlockState state = level.getBlockState(check);
            // Ice becomes water and a snow layer becomes air; only the first match from the top is
            // changed.
            if (state.is(Blocks.ICE)) {
                level.setBlock(check, Blocks.WATER.defaultBlockState(), 3);
                return true;
            }
            if (state.is(Blocks.SNOW)) {
                level.setBlock(check, Blocks.AIR.defaultBlockState(), 3);
                return true;
            }
        }
        return false;
    }

}
