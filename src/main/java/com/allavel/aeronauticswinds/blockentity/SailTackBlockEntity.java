/*
 * Stores where a rope attaches on a sail tack, as an offset from the tack's own block, and gives
 * ropes the world-space point to use. selectRopeAttachment sets the offset, but only when a sail
 * rig controller is found through SailRigBlockEntity.findController. While that rig is active, its
 * sheet attachment point replaces the stored offset. The offset is saved and synced through write
 * and read.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class SailTackBlockEntity extends SmartBlockEntity {
    /**
     * Offsets are in blocks relative to worldPosition, so they can be negative or above 1 when the
     * chosen panel is a different block of the rig.
     */
    private double attachmentX = 0.5;
    private double attachmentY = 0.515625;
    private double attachmentZ = 0.5;

    public SailTackBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.SAIL_TACK.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {}

    public SailRigBlockEntity controller() {
        return level == null ? null : SailRigBlockEntity.findController(level, worldPosition);
    }

    public void selectRopeAttachment(BlockPos clickedPanel, Vec3 hitLocation) {
        SailRigBlockEntity rig = controller();
        if (rig == null) return;
        // Clamping keeps the point 0.06 inside the clicked panel's edges: a hit at x=10.01 on a
        // panel at x=10 becomes 10.06.
        double x = Mth.clamp(hitLocation.x, clickedPanel.getX() + 0.06, clickedPanel.getX() + 0.94);
        double z = Mth.clamp(hitLocation.z, clickedPanel.getZ() + 0.06, clickedPanel.getZ() + 0.94);
        // The coordinate along the rig's facing axis is centred on the panel, so only the sideways
        // position comes from the hit.
        if (rig.facing().getAxis() == Direction.Axis.X) {
            x = clickedPanel.getX() + 0.5;
        } else {
            z = clickedPanel.getZ() + 0.5;
        }
        attachmentX = x - worldPosition.getX();
        // Height comes from the rig's lowest block rather than the clicked panel, so every panel
        // gives the same rope height.
        attachmentY = rig.min().getY() + 0.515625 - worldPosition.getY();
        attachmentZ = z - worldPosition.getZ();
        setChanged();
        if (level != null && !level.isClientSide) notifyUpdate();
    }

    public Vec3 ropeAttachmentPoint(BlockPos pos, BlockState state) {
        SailRigBlockEntity rig = controller();
        if (rig != null && rig.active()) return rig.sheetAttachmentPoint();
        return new Vec3(pos.getX() + attachmentX, pos.getY() + attachmentY, pos.getZ() + attachmentZ);
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putDouble("RopeAttachmentX", attachmentX);
        tag.putDouble("RopeAttachmentY", attachmentY);
        tag.putDouble("RopeAttachmentZ", attachmentZ);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        attachmentX = tag.contains("RopeAttachmentX") ? tag.getDouble("RopeAttachmentX") : 0.5;
        attachmentY = tag.contains("RopeAttachmentY") ? tag.getDouble("RopeAttachmentY") : 0.515625;
        attachmentZ = tag.contains("RopeAttachmentZ") ? tag.getDouble("RopeAttachmentZ") : 0.5;
    }
}
