/*
 * Makes a sail cloth variant that carries a SailTackBlockEntity and listens for sub-level assembly
 * moves. After such a move it looks up the tack's block entity at the new position in the
 * resulting level. When it finds one, it marks it changed and pushes an update, so the tack's
 * saved and client-side data follow the block to its new place.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.SailTackBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.sail.SailMaterial;
import com.simibubi.create.foundation.block.IBE;

import dev.ryanhcode.sable.api.block.BlockSubLevelAssemblyListener;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class SailTackBlock extends SailClothBlock implements IBE<SailTackBlockEntity>, BlockSubLevelAssemblyListener {
	public SailTackBlock(SailMaterial material, BlockBehaviour.Properties properties) {
		super(material, properties);
	}

	@Override
	public Class<SailTackBlockEntity> getBlockEntityClass() {
		return SailTackBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends SailTackBlockEntity> getBlockEntityType() {
		return AWBlockEntities.SAIL_TACK.get();
	}

	@Override
	public void afterMove(
		ServerLevel originLevel,
		ServerLevel resultingLevel,
		BlockState newState,
		BlockPos oldPos,
		BlockPos newPos) {
		// If no tack block entity exists at the new position, the move is ignored.
		if (resultingLevel.getBlockEntity(newPos) instanceof SailTackBlockEntity tack) {
			// Mark the moved tack dirty and resend its data from the new position.
			tack.setChanged();
			tack.notifyUpdate();
		}
	}
}
