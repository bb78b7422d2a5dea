// Stand-in for Create's KineticBlockEntity: a rotating block entity with its speed, source, network and stress state.
package com.simibubi.create.content.kinetics.base;

import java.util.List;

import com.simibubi.create.api.equipment.goggles.IHaveGoggleInformation;
import com.simibubi.create.api.stress.BlockStressValues;
import com.simibubi.create.content.kinetics.RotationPropagator;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class KineticBlockEntity extends SmartBlockEntity implements IHaveGoggleInformation {
    /** The network id (the generating source's position as a long), or null when not connected. */
    public Long network;
    /** The neighbour this block takes its rotation from, or null. */
    public BlockPos source;
    public boolean networkDirty;
    protected float speed;
    protected float capacity;
    protected float stress;
    protected boolean overStressed;
    protected float lastStressApplied;
    protected float lastCapacityProvided;

    public KineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    /** On the first tick a block placed next to a turning network joins it. */
    @Override
    public void initialize() {
        super.initialize();
        if (level != null && !level.isClientSide() && !hasSource() && !isSource()) RotationPropagator.handleAdded(this);
    }

    @Override
    public void tick() { super.tick(); }

    // ---- speed ----

    /** The speed the block turns at; zero while the network is overstressed. */
    public float getSpeed() { return overStressed ? 0.0F : getTheoreticalSpeed(); }

    public float getTheoreticalSpeed() { return speed; }

    public void setSpeed(float speed) {
        float previous = this.speed;
        this.speed = speed;
        if (previous != speed) onSpeedChanged(previous);
    }

    public void onSpeedChanged(float previousSpeed) {
    }

    public boolean isSource() { return false; }

    public boolean hasSource() { return source != null; }

    public void setSource(BlockPos source) { this.source = source; }

    public boolean hasNetwork() { return network != null; }

    public void setNetwork(Long network) { this.network = network; }

    // ---- stress ----

    /** Stress impact in SU per RPM (from BlockStressValues). */
    public float calculateStressApplied() {
        float impact = (float) BlockStressValues.getImpact(getBlockState().getBlock());
        this.lastStressApplied = impact;
        return impact;
    }

    /** Stress capacity in SU per RPM (from BlockStressValues). */
    public float calculateAddedStressCapacity() {
        float capacity = (float) BlockStressValues.getCapacity(getBlockState().getBlock());
        this.lastCapacityProvided = capacity;
        return capacity;
    }

    /** The network's totals in SU; the network is overstressed when the stress is above the capacity. */
    public void updateFromNetwork(float maxStress, float currentStress, int networkSize) {
        networkDirty = false;
        this.capacity = maxStress;
        this.stress = currentStress;
        boolean wasOverStressed = overStressed;
        // networkSize is ignored, and unlike Create this does not check the config switch that can
        // turn stress off.
        this.overStressed = maxStress < currentStress;
        setChanged();
        if (wasOverStressed != overStressed) sendData();
    }

    public boolean isOverStressed() { return overStressed; }

    public float getNetworkStress() { return stress; }

    /**
     * Changes the block's state while keeping its block entity and rotation, then lets the
     * network pass its speed on again (the new state may connect differently).
     */
    public static void switchToBlockState(net.minecraft.world.level.Level level, BlockPos pos, BlockState state) {
        if (level.isClientSide()) return;
        BlockState current = level.getBlockState(pos);
        if (current == state) return;
        level.setBlock(pos, state, 3);
        if (level.getBlockEntity(pos) instanceof KineticBlockEntity kbe) {
            if (kbe instanceof com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity generator) generator.updateGeneratedRotation();
            else RotationPropagator.handleAdded(kbe);
        }
    }

    // ---- rendering ----

    /** Degrees added to this block's rendered rotation about the axis (e.g. to line up with neighbours). */
    public int getRotationAngleOffset(Direction.Axis axis) { return 0; }

    // ---- data ----

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("Speed", speed);
        if (network != null) tag.putLong("Network", network);
        if (source != null) tag.putLong("Source", source.asLong());
        tag.putFloat("Stress", stress);
        tag.putFloat("Capacity", capacity);
        tag.putBoolean("Overstressed", overStressed);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        speed = tag.getFloat("Speed");
        network = tag.contains("Network") ? tag.getLong("Network") : null;
        source = tag.contains("Source") ? BlockPos.of(tag.getLong("Source")) : null;
        stress = tag.getFloat("Stress");
        capacity = tag.getFloat("Capacity");
        overStressed = tag.getBoolean("Overstressed");
        super.read(tag, registries, clientPacket);
    }

    /**
     * Always false and adds nothing; Create's version can add an overstress warning here while
     * overstressed.
     */
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) { return false; }
}
