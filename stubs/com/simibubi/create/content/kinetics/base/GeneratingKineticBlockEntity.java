// Stand-in for Create's GeneratingKineticBlockEntity: a rotation source whose speed is its generated speed.
package com.simibubi.create.content.kinetics.base;

import com.simibubi.create.content.kinetics.RotationPropagator;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

public abstract class GeneratingKineticBlockEntity extends KineticBlockEntity {
    public GeneratingKineticBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) { super(type, pos, state); }

    /** The speed (RPM) this source drives its network at. */
    public float getGeneratedSpeed() { return 0.0F; }

    @Override
    public boolean isSource() { return true; }

    /**
     * Makes the speed the generated speed and hands it on to the connected kinetic blocks
     * (own network while turning, none while stopped), then recomputes the network's stress.
     */
    public void updateGeneratedRotation() {
        float generated = getGeneratedSpeed();
        source = null;
        setSpeed(generated);
        network = generated == 0.0F ? null : getBlockPos().asLong();
        if (level != null && !level.isClientSide()) RotationPropagator.propagateFrom(this);
        setChanged();
        sendData();
    }
}
