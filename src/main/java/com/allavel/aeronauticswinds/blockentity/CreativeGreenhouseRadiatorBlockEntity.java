/*
 * Drives a creative greenhouse radiator that always generates rotation at 256 for the Create
 * network and spins 96 degrees per tick for rendering. The player cycles through four climate
 * modes, each with a fixed temperature offset. The offset, radius and source name are exposed to
 * callers through getters. Every 20 ticks the server counts crop and sapling blocks on a sparse
 * grid around the block, and syncs the count only when it changes. The mode, radius and count are
 * saved to and loaded from NBT.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;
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
import net.minecraft.tags.BlockTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

public class CreativeGreenhouseRadiatorBlockEntity extends GeneratingKineticBlockEntity {

    public enum ClimateMode {
        SUMMER("☀️ Summer Microclimate (+30°C)", 30.0),
        TROPICAL("🌴 Tropical Microclimate (+45°C)", 45.0),
        SPRING("🌱 Spring Microclimate (+20°C)", 20.0),
        FROST("❄️ Cryogenic Frost (-25°C)", -25.0);

        private final String displayName;
        private final double temperatureOffset;

        ClimateMode(String displayName, double temperatureOffset) {
            this.displayName = displayName;
            this.temperatureOffset = temperatureOffset;
        }

        public String getDisplayName() { return displayName; }
        public double getTemperatureOffset() { return temperatureOffset; }

        public ClimateMode next() {
            // Wraps after the last constant: FROST (ordinal 3) gives (3 + 1) % 4 = 0, which is
            // SUMMER.
            int idx = (this.ordinal() + 1) % ClimateMode.values().length;
            return ClimateMode.values()[idx];
        }
    }

    private ClimateMode mode = ClimateMode.SUMMER;
    /**
     * The scan reaches this many blocks in X and Z, rounded up.
     */
    private double effectiveRadius = 32.0D;
    private int protectedCropsCount = 0;
    private int scanCooldown = 0;

    private float angle = 0.0F;
    private float prevAngle = 0.0F;

    public CreativeGreenhouseRadiatorBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.CREATIVE_GREENHOUSE_RADIATOR.get(), pos, state);
    }

    @Override
    public float getGeneratedSpeed() {
        // This is a constant, whatever mode is set.
        return 256.0F; // High signal rotation speed
    }

    @Override
    public void tick() {
        super.tick();

        if (level == null) return;

        // Spin visually and update angles
        prevAngle = angle;
        angle += 96.0F;

        // The cooldown starts at 0, so the first tick scans at once. It counts down on both sides,
        // but only the server counts crops.
        if (--scanCooldown <= 0) {
            scanCooldown = 20;
            if (!level.isClientSide()) {
                int crops = countEnclosedCrops();
                // A packet is only sent when the count changes, so a steady field of crops causes
                // no traffic.
                if (crops != protectedCropsCount) { protectedCropsCount = crops; sendData(); }
            }
        }
    }

    public float getRenderAngle(float partialTicks) {
        return Mth.lerp(partialTicks, prevAngle, angle);
    }

    public void cycleMode(Player player) {
        this.mode = mode.next();
        if (level != null) {
            // Passing a null player plays the sound for every nearby player.
            level.playSound(null, worldPosition, SoundEvents.NOTE_BLOCK_CHIME.value(), SoundSource.BLOCKS, 1.0F, 1.4F);
        }
        // The true flag shows the message in the action bar instead of in chat.
        player.displayClientMessage(
                Component.literal("§d[Creative Radiator] §fSwitched climate to: §e" + mode.getDisplayName()),
                true
        );
    }

    public void displayChatReport(Player player) {
        player.sendSystemMessage(Component.literal("§5=== §dCreative Greenhouse Radiator §5==="));
        player.sendSystemMessage(Component.literal("§7Active Mode: §e" + mode.getDisplayName()));
        // The %+.1f format always shows a sign: 30 prints as "+30.0°C" and -25 prints as
        // "-25.0°C".
        player.sendSystemMessage(Component.literal("§7Thermal Boost: §a" + String.format(Locale.ROOT, "%+.1f°C", mode.getTemperatureOffset())));
        player.sendSystemMessage(Component.literal("§7Coverage Radius: §b32 blocks (Infinite Creative Field)"));
        player.sendSystemMessage(Component.literal("§7Protected Crops: §a" + protectedCropsCount + " enclosed crops"));
        player.sendSystemMessage(Component.literal("§8(Sneak + Right-Click to cycle climate modes)"));
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.literal("Creative Greenhouse Radiator").withStyle(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.literal("Mode: " + mode.getDisplayName()).withStyle(ChatFormatting.GOLD));
        tooltip.add(Component.literal("Thermal Output: " + String.format(Locale.ROOT, "%+.1f°C", mode.getTemperatureOffset())).withStyle(ChatFormatting.GREEN));
        tooltip.add(Component.literal("Coverage: 32m (Infinite Creative Radius)").withStyle(ChatFormatting.AQUA));
        tooltip.add(Component.literal("Protected Crops: " + protectedCropsCount + " enclosed").withStyle(ChatFormatting.WHITE));
        return true;
    }

    private int countEnclosedCrops() {
        if (level == null) return 0;
        int count = 0;
        // Uses the stored radius, so a radius of 32 gives rad = 32.
        int rad = (int) Math.ceil(effectiveRadius);
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();

        // Only every fourth column is read. For rad 32, dx and dz each take 17 values and dy takes
        // 11, so a scan reads 17 × 17 × 11 = 3179 positions. The result counts sampled blocks, not
        // every crop in range.
        for (int dx = -rad; dx <= rad; dx += 4) {
            for (int dz = -rad; dz <= rad; dz += 4) {
                for (int dy = -4; dy <= 6; dy++) {
                    mut.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    BlockState st = level.getBlockState(mut);
                    // A block counts once whether it carries the crops tag, the saplings tag, or
                    // both.
                    if (st.is(BlockTags.CROPS) || st.is(BlockTags.SAPLINGS)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    public double getActiveHeatBonusC() {
        return mode.getTemperatureOffset();
    }

    public double getEffectiveRadius() {
        return effectiveRadius;
    }

    public String getHeatSourceName() {
        return "Creative Thermal Core (" + mode.name() + ")";
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        // Stored by constant name, which read turns back into the mode with valueOf.
        compound.putString("ClimateMode", mode.name());
        compound.putDouble("EffectiveRadius", effectiveRadius);
        compound.putInt("ProtectedCropsCount", protectedCropsCount);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // An unknown name makes valueOf throw, which is caught, so the current mode stays. A
        // missing tag also keeps the current mode.
        try {
            if (compound.contains("ClimateMode")) {
                mode = ClimateMode.valueOf(compound.getString("ClimateMode"));
            }
        } catch (Exception ignored) {}
        effectiveRadius = compound.getDouble("EffectiveRadius");
        protectedCropsCount = compound.getInt("ProtectedCropsCount");
    }
}
