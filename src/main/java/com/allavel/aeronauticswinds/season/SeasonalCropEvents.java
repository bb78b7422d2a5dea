package com.allavel.aeronauticswinds.season;

import com.allavel.aeronauticswinds.AeronauticsWinds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.BonemealEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

/**
 * NeoForge event handlers for seasonal crop growth modification and greenhouse detection.
 *
 * Applies {@link CropSeasonality#computeGrowthMultiplier} to crop growth events and
 * {@link GreenhouseDetector} to determine whether crops are in protected environments.
 */
public final class SeasonalCropEvents {

    private SeasonalCropEvents() {}

    /**
     * Register this class as an event listener on the NeoForge event bus.
     */
    public static void init() {
        NeoForge.EVENT_BUS.register(SeasonalCropEvents.class);
        AeronauticsWinds.LOGGER.info("Seasonal crop events registered.");
    }

    /**
     * Hook into crop growth. On each growth attempt, roll against the season-computed
     * multiplier — if the roll fails, the growth advance is skipped; high multipliers
     * may force growth.
     */
    @SubscribeEvent
    public static void onCropGrow(CropGrowEvent.Pre event) {
        // This event can fire on a LevelAccessor that is not a Level, and the season and
        // temperature lookups need a full Level.
        if (!(event.getLevel() instanceof Level level)) return;
        // When the config is not loaded, crop effects stay enabled.
        if (WindsConfig.COMMON != null && !WindsConfig.COMMON.enableSeasonalCropEffects.get()) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        // Resolve the level's simulation
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return;

        SeasonData seasonData = sim.seasons.sample(
            level, pos.getX(), pos.getY(), pos.getZ(), level.getGameTime());

        GreenhouseDetector.GreenhouseInfo greenhouse = GreenhouseDetector.checkGreenhouse(level, pos);

        // The greenhouse heat bonus is added before the multiplier is computed, so a greenhouse
        // can lift a crop above its cold limits.
        double ambientTempC = sim.temperatureC(level, pos.getX(), pos.getY(), pos.getZ())
            + greenhouse.heatBonusC();

        double multiplier = CropSeasonality.computeGrowthMultiplier(
            level, pos, state, seasonData, ambientTempC, greenhouse.isGreenhouse());

        // Multipliers at or below 0.001 block growth outright, with no random roll.
        if (multiplier <= 0.001) {
            // Season stops this crop entirely — cancel growth
            event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
        } else if (multiplier < 0.999) {
            // Partial growth — smooth rolls: mean growth rate = multiplier
            RandomSource random = level.getRandom();
            // Growth is let through with probability equal to the multiplier, so the average rate
            // scales with it. For example, 0.4 allows about 40% of attempts.
            if (random.nextDouble() > multiplier) {
                event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
            }
        } else if (multiplier > 1.25) {
            // Seasonal boost — chance of forcing growth
            RandomSource random = level.getRandom();
            // The forced-growth chance is 0.4 per unit above 1.0, e.g. a multiplier of 2.0 gives a
            // 40% chance. The chance reaches 100% at 3.5.
            double bonusChance = (multiplier - 1.0) * 0.4;
            if (random.nextDouble() < bonusChance) {
                event.setResult(CropGrowEvent.Pre.Result.GROW);
            }
        }
        // Growth at 0.999-1.25: no modification (vanilla rate applies)
    }

    /**
     * Bonemeal is blocked on crops that are frozen outside a greenhouse.
     */
    @SubscribeEvent
    public static void onBonemeal(BonemealEvent event) {
        Level level = event.getLevel();
        // Season state comes from the server simulation, so the client side never decides bonemeal
        // outcomes.
        if (level.isClientSide) return;
        if (WindsConfig.COMMON != null && !WindsConfig.COMMON.enableSeasonalCropEffects.get()) return;

        BlockPos pos = event.getPos();
        BlockState state = event.getState();

        WindsSim.Simulation sim = WindsSim.forLevel(level);
        if (sim == null) return;

        SeasonData seasonData = sim.seasons.sample(
            level, pos.getX(), pos.getY(), pos.getZ(), level.getGameTime());

        GreenhouseDetector.GreenhouseInfo greenhouse = GreenhouseDetector.checkGreenhouse(level, pos);
        double ambientTempC = sim.temperatureC(level, pos.getX(), pos.getY(), pos.getZ())
            + greenhouse.heatBonusC();

        double multiplier = CropSeasonality.computeGrowthMultiplier(
            level, pos, state, seasonData, ambientTempC, greenhouse.isGreenhouse());

        // Frozen crop outside a greenhouse: show a "cold spot" feedback and refuse the bonemeal
        if (multiplier <= 0.001 && !greenhouse.isGreenhouse() && ambientTempC < 0.0) {
            // Visual feedback: frost-burst
            if (level instanceof ServerLevel serverLevel) {
                // Particles are spawned on the server so that nearby clients see them.
                serverLevel.sendParticles(
                    ParticleTypes.SNOWFLAKE,
                    pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                    6, 0.25, 0.25, 0.25, 0.02);
            }
            // A null player sends the sound to every nearby player, including the one using the
            // bonemeal.
            level.playSound(null, pos, SoundEvents.GLASS_BREAK,
                SoundSource.BLOCKS, 0.25f, 1.8f);
            // Cancel bonemeal so crop doesn't jump forward
            event.setCanceled(true);
        }
    }
}
