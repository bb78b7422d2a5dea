/*
 * Block entity for the windcatcher, created with the WINDCATCHER type; it adds no behaviours and
 * holds no state of its own, so it has only what SmartBlockEntity provides.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public final class WindcatcherBlockEntity extends SmartBlockEntity {
    public WindcatcherBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.WINDCATCHER.get(), pos, state);
    }

    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }
}
