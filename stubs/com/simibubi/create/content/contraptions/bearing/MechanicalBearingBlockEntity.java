// Stand-in for Create's MechanicalBearingBlockEntity: a bearing that assembles the structure in front of it into a contraption and turns it.
package com.simibubi.create.content.contraptions.bearing;

import com.simibubi.create.content.contraptions.ControlledContraptionEntity;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class MechanicalBearingBlockEntity extends GeneratingKineticBlockEntity {
    protected ControlledContraptionEntity movedContraption;
    protected float angle;
    protected boolean running;
    protected boolean assembleNextTick;

    public MechanicalBearingBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    protected boolean isWindmill() { return false; }

    public boolean isRunning() { return running; }

    /** The assembled contraption, or null while disassembled. */
    public ControlledContraptionEntity getMovedContraption() { return movedContraption; }

    public float getAngle() { return angle; }

    /** Turn rate in degrees per tick for the current speed (RPM). */
    public float getAngularSpeed() { return getSpeed() * 3.0F / 10.0F; }

    protected Direction facing() {
        BlockState state = getBlockState();
        return state.hasProperty(BlockStateProperties.FACING) ? state.getValue(BlockStateProperties.FACING) : Direction.UP;
    }

    /** Assembles on the next tick (as a right-click or redstone pulse asks the bearing to). */
    public void setAssembleNextTick(boolean assemble) { this.assembleNextTick = assemble; }

    /**
     * Collects the blocks attached to the bearing's front face from the level, takes them out of
     * the level and starts turning them. Does nothing when there is nothing to move or it is too big.
     */
    public void assemble() {
        if (level == null) return;
        BearingContraption contraption = new BearingContraption(isWindmill(), facing());
        // Failure is silent here; Create keeps the assembly error to show the player.
        if (!contraption.assemble(level, worldPosition)) return;
        contraption.removeBlocksFromWorld(level, BlockPos.ZERO);
        start(contraption);
    }

    protected void start(BearingContraption contraption) {
        // The entity is never added to the level; Create spawns it with addFreshEntity.
        movedContraption = ControlledContraptionEntity.create(level, worldPosition, contraption);
        movedContraption.setRotationAxis(facing().getAxis());
        running = true;
        angle = 0;
        sendData();
        updateGeneratedRotation();
    }

    /** Puts the contraption's blocks back in front of the bearing and stops. */
    public void disassemble() {
        if (!running && movedContraption == null) return;
        angle = 0;
        if (movedContraption != null && level != null) {
            // Blocks return unrotated; Create places them turned by the angle's nearest quarter
            // turn.
            movedContraption.getContraption().addBlocksToWorld(level, movedContraption.getContraption().anchor);
        }
        movedContraption = null;
        running = false;
        updateGeneratedRotation();
        sendData();
    }

    @Override
    public void tick() {
        super.tick();
        if (level != null && !level.isClientSide() && assembleNextTick) {
            assembleNextTick = false;
            if (running) disassemble();
            else assemble();
        }
        if (!running) return;
        angle = (angle + getAngularSpeed()) % 360.0F;
        if (movedContraption != null) movedContraption.setAngle(angle);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        tag.putBoolean("Running", running);
        tag.putFloat("Angle", angle);
        super.write(tag, registries, clientPacket);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        running = tag.getBoolean("Running");
        angle = tag.getFloat("Angle");
        super.read(tag, registries, clientPacket);
    }
}
