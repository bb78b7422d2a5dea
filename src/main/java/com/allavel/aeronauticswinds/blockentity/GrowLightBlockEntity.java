/*
 * Runs a grow-light panel in one of two power modes set by the block's KINETIC_ADAPTED property:
 * kinetic panels are lit by unstressed rotation, and electric panels by draining an internal FE
 * buffer. Each tick it rescans the horizontal cluster of adjacent panels every 40 ticks and works
 * out whether it is powered and at what light level. It writes LIT and LIGHT_LEVEL to the block
 * state when they change, and while powered on the server it fires a growth pulse every 60 ticks
 * over the area below. The cluster size sets the kinetic stress, and the buffer fills only through
 * receiveEnergy.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.IEnergyStorage;

/**
 * ==============================================================================
 * GROW LIGHT PANEL BLOCK ENTITY
 * ==============================================================================
 * Maintains electrical buffer mechanics, cluster scanning,
 * and periodic photosynthetic crop growth pulses.
 * ==============================================================================
 */
public class GrowLightBlockEntity extends KineticBlockEntity implements IEnergyStorage {

    /**
     * At 10 FE a tick, a full buffer lights the panel for 500 ticks, or 25 seconds.
     */
    public static final int MAX_ENERGY = 5000;
    public static final int FE_PER_TICK = 10;
    /**
     * Stress per panel in the cluster; four connected panels give 8.
     */
    public static final float SU_PER_PANEL = 2.0f;

    private int energyStored = 0;
    /**
     * Panels reached by the last flood fill, at least 1 and at most 36.
     */
    private int clusterSize = 1;
    /**
     * Counts down only on powered server ticks, so the pulse timer pauses while the panel is
     * unpowered.
     */
    private int cropPulseCooldown = 0;
    private int clusterScanCooldown = 0;
    private boolean isLit = false;
    private int currentLightLevel = 0;

    public GrowLightBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.GROW_LIGHT.get(), pos, state);
    }

    public GrowLightBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override
    public float calculateStressApplied() {
        // Each panel scans its own cluster, so this uses the count that panel found.
        return SU_PER_PANEL * Math.max(1, clusterSize);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) return;

        // Connected panel cluster scan
        if (--clusterScanCooldown <= 0) {
            clusterScanCooldown = 40;
            clusterSize = scanConnectedClusterSize();
        }

        // Evaluate electrical state & light-level mapping
        boolean kineticMode = getBlockState().getValue(com.allavel.aeronauticswinds.block.GrowLightBlock.KINETIC_ADAPTED);
        boolean powered = false;
        int targetLight = 0;

        if (kineticMode) {
            float rpm = Math.abs(getSpeed());
            if (rpm > 0 && !this.isOverStressed()) {
                powered = true;
                // Example: 32 RPM gives 4, raised to 6; 96 RPM gives 12; 120 RPM or more reaches
                // 15.
                targetLight = Math.min(15, Math.max(6, (int)(rpm / 8.0f)));
            }
        } else {
            // Only the server drains the buffer, and the client decides its lit state from the
            // synced energy value.
            if (energyStored >= FE_PER_TICK) {
                if (!level.isClientSide) {
                    energyStored -= FE_PER_TICK;
                    setChanged();
                }
                powered = true;
                targetLight = 15; // Fixed high intensity for electrical panels
            }
        }

        // State synchronization
        if (this.isLit != powered || this.currentLightLevel != targetLight) {
            this.isLit = powered;
            this.currentLightLevel = targetLight;
            BlockState current = getBlockState();
            if (current.hasProperty(com.allavel.aeronauticswinds.block.GrowLightBlock.LIT) && current.hasProperty(com.allavel.aeronauticswinds.block.GrowLightBlock.LIGHT_LEVEL)) {
                level.setBlock(worldPosition, current
                    .setValue(com.allavel.aeronauticswinds.block.GrowLightBlock.LIT, powered)
                    .setValue(com.allavel.aeronauticswinds.block.GrowLightBlock.LIGHT_LEVEL, targetLight), 3);
            }
        }

        // Periodically fire crop growth pulsing cycles under powered sources
        if (powered && !level.isClientSide) {
            // The cooldown starts at 0, so the first powered server tick pulses at once.
            if (--cropPulseCooldown <= 0) {
                cropPulseCooldown = 60; // Fire growth pulse every 3.0 seconds
                pulsePhotosyntheticGrowth();
            }
        }
    }

    /**
     * Flood fill over horizontal neighbours that are also grow lights; vertical neighbours never
     * join.
     */
    private int scanConnectedClusterSize() {
        if (level == null) return 1;
        Set<BlockPos> visited = new HashSet<>();
        Set<BlockPos> queue = new HashSet<>();
        queue.add(worldPosition);

        // The size is checked before each removal, so visited never passes 36, and a set-based
        // queue cannot hold one position twice.
        while (!queue.isEmpty() && visited.size() < 36) {
            BlockPos curr = queue.iterator().next();
            queue.remove(curr);
            visited.add(curr);

            for (Direction dir : Direction.Plane.HORIZONTAL) {
                BlockPos neighbor = curr.relative(dir);
                if (!visited.contains(neighbor)) {
                    // This is an instanceof check, so subclasses of GrowLightBlock join the
                    // cluster too.
                    if (level.getBlockState(neighbor).getBlock() instanceof com.allavel.aeronauticswinds.block.GrowLightBlock) {
                        queue.add(neighbor);
                    }
                }
            }
        }
        return Math.max(1, visited.size());
    }

    /**
     * Visits 5 × 5 × 7 = 175 positions per pulse and gives each crop or bonemealable block a 25%
     * chance.
     */
    private void pulsePhotosyntheticGrowth() {
        if (level == null || !(level instanceof ServerLevel serverLevel)) return;

        // Scan 5 by 5 by 7 volume directly below fixture
        BlockPos.MutableBlockPos mut = new BlockPos.MutableBlockPos();
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                for (int dy = -1; dy >= -7; dy--) {
                    mut.set(worldPosition.getX() + dx, worldPosition.getY() + dy, worldPosition.getZ() + dz);
                    BlockState st = serverLevel.getBlockState(mut);

                    // Bonemealable blocks get bonemeal when they accept it, and crops that are not
                    // bonemealable get a random tick instead.
                    if (st.is(BlockTags.CROPS) || st.getBlock() instanceof net.minecraft.world.level.block.BonemealableBlock) {
                        if (serverLevel.random.nextFloat() < 0.25f) {
                            if (st.getBlock() instanceof net.minecraft.world.level.block.BonemealableBlock bonemealable) {
                                if (bonemealable.isValidBonemealTarget(serverLevel, mut, st)) {
                                    bonemealable.performBonemeal(serverLevel, serverLevel.random, mut, st);
                                }
                            } else {
                                st.randomTick(serverLevel, mut, serverLevel.random);
                            }
                        }
                    }
                }
            }
        }
    }

    public boolean isLit() {
        return isLit;
    }

    /**
     * The infrared variant overrides this; the base panel emits no heat.
     */
    public double getThermalBonus() {
        return 0.0; // Base grow light does NOT emit thermal warming
    }

    @Override
    public boolean addToGoggleTooltip(java.util.List<Component> tooltip, boolean isPlayerSneaking) {
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        tooltip.add(Component.translatable("goggle.aeronauticswinds.grow_light.title").withStyle(ChatFormatting.GOLD));
        boolean kinetic = getBlockState().getValue(com.allavel.aeronauticswinds.block.GrowLightBlock.KINETIC_ADAPTED);

        if (kinetic) {
            tooltip.add(Component.literal("Power Mode: Kinetic Inverter Dynamo").withStyle(ChatFormatting.AQUA));
            tooltip.add(Component.literal("Cluster: " + clusterSize + " connected light panels").withStyle(ChatFormatting.GRAY));
            // Shows the cluster-scaled value, for example 8.0 for four panels.
            tooltip.add(Component.literal("Stress Impact: " + String.format(Locale.ROOT, "%.1f SU/RPM", calculateStressApplied())).withStyle(ChatFormatting.YELLOW));
        } else {
            tooltip.add(Component.literal("Power Mode: Forge Energy (FE/Electricity)").withStyle(ChatFormatting.GREEN));
            tooltip.add(Component.literal("Buffer: " + energyStored + " / " + MAX_ENERGY + " FE").withStyle(ChatFormatting.YELLOW));
        }

        if (isLit) {
            tooltip.add(Component.literal("✓ Photosynthesis Active (24/7 Day & Night Growth)").withStyle(ChatFormatting.GREEN));
        } else {
            tooltip.add(Component.literal("⚠️ Unpowered (Provide FE or connect Kinetic Shaft)").withStyle(ChatFormatting.RED));
        }
        return true;
    }

    @Override
    public int receiveEnergy(int maxReceive, boolean simulate) {
        // Example: with 4990 stored, an offer of 100 accepts 10; simulate reports that amount
        // without storing it.
        int accepted = Math.min(maxReceive, MAX_ENERGY - energyStored);
        if (!simulate) {
            energyStored += accepted;
            setChanged();
        }
        return accepted;
    }

    @Override
    public int extractEnergy(int maxExtract, boolean simulate) {
        // Energy can never be drawn back out, and canExtract agrees.
        return 0;
    }

    @Override
    public int getEnergyStored() {
        return energyStored;
    }

    @Override
    public int getMaxEnergyStored() {
        return MAX_ENERGY;
    }

    @Override
    public boolean canExtract() {
        return false;
    }

    @Override
    public boolean canReceive() {
        // Only an electric-mode panel reports that it can receive.
        return !getBlockState().getValue(com.allavel.aeronauticswinds.block.GrowLightBlock.KINETIC_ADAPTED);
    }

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        compound.putInt("EnergyStored", energyStored);
        compound.putInt("ClusterSize", clusterSize);
        compound.putBoolean("IsLit", isLit);
        compound.putInt("LightLevel", currentLightLevel);
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        energyStored = compound.getInt("EnergyStored");
        clusterSize = compound.getInt("ClusterSize");
        isLit = compound.getBoolean("IsLit");
        currentLightLevel = compound.getInt("LightLevel");
    }
}
