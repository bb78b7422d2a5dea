// Stand-in for Create's WindmillBearingBlockEntity: a bearing whose generated speed comes from the sail blocks of its assembled contraption.
package com.simibubi.create.content.contraptions.bearing;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public class WindmillBearingBlockEntity extends MechanicalBearingBlockEntity {
    /** Create's default: eight sail blocks give one RPM. */
    public static final int SAILS_PER_RPM = 8;

    protected RotationDirection movementDirection = RotationDirection.CLOCKWISE;
    protected float lastGeneratedSpeed;
    protected boolean queuedReassembly;

    public WindmillBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    @Override
    protected boolean isWindmill() { return true; }

    @Override
    public void updateGeneratedRotation() {
        super.updateGeneratedRotation();
        lastGeneratedSpeed = getGeneratedSpeed();
    }

    /** One RPM per SAILS_PER_RPM sail blocks, between 1 and 16, in the chosen direction; 0 while stopped. */
    @Override
    public float getGeneratedSpeed() {
        if (!running) return 0.0F;
        if (movedContraption == null) return lastGeneratedSpeed;
        int sails = ((BearingContraption) movedContraption.getContraption()).getSailBlocks() / SAILS_PER_RPM;
        return Mth.clamp(sails, 1, 16) * getAngleSpeedDirection();
    }

    protected float getAngleSpeedDirection() { return movementDirection == RotationDirection.CLOCKWISE ? 1.0F : -1.0F; }

    public RotationDirection getMovementDirection() { return movementDirection; }

    /** The direction setting (a scroll value on the bearing in the game). */
    public void setMovementDirection(RotationDirection direction) {
        this.movementDirection = direction;
        if (running) updateGeneratedRotation();
    }

    @Override
    public void tick() {
        super.tick();
        // One exit at the end: injections at the method's tail run every tick.
        if (level != null && !level.isClientSide() && queuedReassembly) {
            queuedReassembly = false;
            if (!running) assembleNextTick = true;
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putFloat("LastGenerated", lastGeneratedSpeed);
        tag.putBoolean("QueueAssembly", queuedReassembly);
        tag.putInt("Direction", movementDirection.ordinal());
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        lastGeneratedSpeed = tag.getFloat("LastGenerated");
        queuedReassembly = tag.getBoolean("QueueAssembly");
        movementDirection = RotationDirection.values()[Mth.clamp(tag.getInt("Direction"), 0, 1)];
        super.read(tag, registries, clientPacket);
    }

    public enum RotationDirection {
        CLOCKWISE,
        COUNTER_CLOCKWISE
    }
}
