/*
 * Each tick samples the season and temperature at the block's centre from the level's WindsSim
 * simulation, adds any greenhouse heat bonus, and turns the result into a target dial angle, a
 * comparator level and cached readings. The dial eases toward the angle for the year's progress at
 * a capped rate, and getRenderAngle interpolates between the previous and current angle. The
 * cached readings feed the chat report and the goggle tooltip, while the block also generates a
 * constant kinetic speed and capacity. Angles, signal and temperature are saved and synced, but
 * the sampled season data is not, so reports stay empty until a tick samples it again.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.season.GreenhouseDetector;
import com.allavel.aeronauticswinds.season.Season;
import com.allavel.aeronauticswinds.season.SeasonData;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public final class SeasonalDialBlockEntity extends GeneratingKineticBlockEntity {
    private float angle;
    private float previousAngle;
    private float targetAngle;
    /**
     * Starts at 1, the value that season ordinal 0 with phase ordinal 0 gives, so neighbours are
     * only notified once a sample differs.
     */
    private int cachedComparatorSignal = 1;

    // Cached seasonal data & greenhouse checks (updated on tick)
    private SeasonData lastSampledData = null;
    /**
     * Defaults used until the first sample; the last values are kept while no simulation is
     * available.
     */
    private double lastMeasuredTempC = 20.0;
    private boolean isGreenhouse = false;
    private int soundCooldown = 0;

    public SeasonalDialBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.SEASONAL_DIAL.get(), pos, state);
    }

    @Override
    public void tick() {
        super.tick();

        if (level == null) return;

        // Recording the old angle before any change lets getRenderAngle interpolate this tick's
        // movement.
        previousAngle = angle;

        // Fetch seasonal data from the simulation
        WindsSim.Simulation sim = WindsSim.forLevel(level);
        // With no simulation for this level, the readings keep their last values and the dial
        // still eases toward the old target.
        if (sim != null) {
            long time = level.getGameTime();
            lastSampledData = sim.seasons.sample(
                    level,
                    worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.5,
                    worldPosition.getZ() + 0.5,
                    time
            );

            // Check enclosed greenhouse climate
            GreenhouseDetector.GreenhouseInfo greenhouseInfo = GreenhouseDetector.checkGreenhouse(level, worldPosition);
            isGreenhouse = greenhouseInfo.isGreenhouse();
            // Simulated temperature plus the greenhouse heat bonus, so an enclosed dial reads
            // warmer than open air.
            lastMeasuredTempC = sim.temperatureC(
                    level,
                    worldPosition.getX() + 0.5,
                    worldPosition.getY() + 0.5,
                    worldPosition.getZ() + 0.5
            ) + greenhouseInfo.heatBonusC();

            // Rotate the dial based on the year progress
            targetAngle = (float) (lastSampledData.yearProgress() * 360.0);

            // Update the redstone signal representation of the season
            int seasonOrdinal = lastSampledData.season().ordinal();
            int phaseOrdinal = lastSampledData.phase().ordinal();
            // Three phase steps per season are packed into one level: season ordinal 1 with phase
            // ordinal 2 gives 1*3+2+1 = 6.
            int signal = (seasonOrdinal * 3) + phaseOrdinal + 1;
            // Only the server changes the cached signal and updates comparators; clients receive
            // it through notifyUpdate and read.
            if (signal != cachedComparatorSignal && !level.isClientSide) {
                cachedComparatorSignal = signal;
                level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
                notifyUpdate(); // Sync signal to clients
            }
        }

        // Smoothly rotate toward the target angle
        float error = Mth.wrapDegrees(targetAngle - angle);
        // The error is wrapped so the dial takes the short way round: angle 350 and target 10 give
        // error 20, so the dial moves 2.5 to 352.5.
        float step = Math.min(Math.abs(error), 2.5f); // max rotation speed
        if (Math.abs(error) > 0.05f) {
            angle = Mth.wrapDegrees(angle + Math.signum(error) * step);
        } else {
            angle = targetAngle;
        }

        // Play a soft bell resonation once every 24000 game ticks
        if (!level.isClientSide) {
            if (soundCooldown > 0) soundCooldown--;
            // The sound needs both an expired cooldown and a game time that is a multiple of
            // 24000; after it plays, the 200-tick cooldown blocks repeats.
            if (soundCooldown <= 0) {
                if (level.getGameTime() % 24000L == 0L) {
                    soundCooldown = 200;
                    level.playSound(null, worldPosition, SoundEvents.BELL_RESONATE, SoundSource.BLOCKS, 0.4f, 1.2f);
                }
            }
        }
    }

    @Override
    public float getGeneratedSpeed() {
        return 4.0f; // generate a slow steady 4 RPM Create shaft speed
    }

    @Override
    public float calculateAddedStressCapacity() {
        return 16.0f; // generate 16 SU
    }

    /**
     * rotLerp interpolates across the ±180 wrap, so a dial moving from 179 to -179 turns 2 degrees
     * rather than 358.
     */
    public float getRenderAngle(float partialTick) {
        return Mth.rotLerp(partialTick, previousAngle, angle);
    }

    public int getComparatorSignal() {
        return cachedComparatorSignal;
    }

    public SeasonData getLastSampledData() {
        return lastSampledData;
    }

    public double getLastMeasuredTempC() {
        return lastMeasuredTempC;
    }

    public boolean isGreenhouseProtected() {
        return isGreenhouse;
    }

    public void displayChatReport(Player player) {
        // Nothing is sent until a tick has sampled season data.
        if (lastSampledData == null) return;
        double tempC = lastMeasuredTempC;
        // Celsius to Fahrenheit: 20 °C gives 20*9/5+32 = 68 °F.
        double tempF = tempC * 9.0 / 5.0 + 32.0;

        player.sendSystemMessage(Component.literal("§6=== §eAeronautics: Seasonal Observatory §6==="));
        player.sendSystemMessage(Component.literal("§7Season: ").append(lastSampledData.getFormattedDescription())
                .append(Component.literal(" §8(Day " + lastSampledData.dayOfSeason() + " of " + lastSampledData.daysInSeason() + ")")));
        player.sendSystemMessage(Component.literal("§7Region: §b" + lastSampledData.hemisphere().getDisplayName()));
        player.sendSystemMessage(Component.literal("§7Temperature: §e" + String.format(Locale.ROOT, "%.1f°C / %.1f°F", tempC, tempF)));

        if (isGreenhouse) {
            player.sendSystemMessage(Component.literal("§a\ud83c\udf31 Greenhouse Protection: Active (Heated micro-climate)"));
        } else {
            player.sendSystemMessage(Component.literal("§7Agricultural Status: ").append(getAgriculturalSummary(lastSampledData, tempC)));
        }
    }

    /**
     * Freezing is checked first, so a warm season below 0 °C still reports frost.
     */
    private static Component getAgriculturalSummary(SeasonData data, double tempC) {
        if (tempC < 0) {
            return Component.literal("§c\u2744\ufe0f Freezing Frost \u2014 Crops Dormant (Requires Greenhouse)").withStyle(ChatFormatting.RED);
        }
        if (data.season().isWarm()) {
            return Component.literal("§a\ud83c\udf3f Peak Growing Season (+50% crop growth)").withStyle(ChatFormatting.GREEN);
        }
        if (data.season() == Season.AUTUMN) {
            return Component.literal("§6\ud83c\udf42 Autumn Harvest Season (Root & grain bonus)").withStyle(ChatFormatting.GOLD);
        }
        return Component.literal("§b\ud83c\udf31 Early Thaw").withStyle(ChatFormatting.AQUA);
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.translatable("goggle.aeronauticswinds.seasonal_dial.title").withStyle(ChatFormatting.GOLD));

        if (lastSampledData != null) {
            tooltip.add(Component.literal(" ").append(lastSampledData.getFormattedDescription())
                    .append(Component.literal(" §7(" + lastSampledData.getCalendarString() + ")")));

            tooltip.add(Component.translatable("goggle.aeronauticswinds.seasonal_dial.hemisphere", lastSampledData.hemisphere().getDisplayName())
                    .withStyle(ChatFormatting.GRAY));

            double tempC = lastMeasuredTempC;
            double tempF = tempC * 9.0 / 5.0 + 32.0;
            tooltip.add(Component.translatable("goggle.aeronauticswinds.seasonal_dial.temperature",
                    String.format(Locale.ROOT, "%.1f°C", tempC), String.format(Locale.ROOT, "%.1f°F", tempF))
                    .withStyle(ChatFormatting.AQUA));

            if (isGreenhouse) {
                tooltip.add(Component.translatable("goggle.aeronauticswinds.seasonal_dial.greenhouse").withStyle(ChatFormatting.GREEN));
            }
        }
        // Returning true even without data keeps the title line in the tooltip.
        return true;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Angle", angle);
        tag.putFloat("PreviousAngle", previousAngle);
        tag.putFloat("TargetAngle", targetAngle);
        tag.putInt("ComparatorSignal", cachedComparatorSignal);
        tag.putDouble("MeasuredTempC", lastMeasuredTempC);
        tag.putBoolean("IsGreenhouse", isGreenhouse);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        // Absent keys read as 0 or false, so a tag without them starts the dial at angle 0 with
        // comparator signal 0.
        angle = tag.getFloat("Angle");
        previousAngle = tag.getFloat("PreviousAngle");
        targetAngle = tag.getFloat("TargetAngle");
        cachedComparatorSignal = tag.getInt("ComparatorSignal");
        lastMeasuredTempC = tag.getDouble("MeasuredTempC");
        isGreenhouse = tag.getBoolean("IsGreenhouse");
    }
}
