/*
 * Defines a wind vane as a Create kinetic block turning about the Y axis, with a shaft only on its
 * bottom face. Its outline is a narrow post under a wider head. On the client, animateTick now and
 * then emits a small gust particle that drifts along the direction taken from the
 * WindVaneBlockEntity's target angle, but only once the vane's measured speed reaches 1.25.
 */
package com.allavel.aeronauticswinds.block;

import com.allavel.aeronauticswinds.blockentity.WindVaneBlockEntity;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.mojang.serialization.MapCodec;
import com.simibubi.create.content.equipment.wrench.IWrenchable;
import com.simibubi.create.content.kinetics.base.KineticBlock;
import com.simibubi.create.foundation.block.IBE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class WindVaneBlock extends KineticBlock implements IBE<WindVaneBlockEntity>, IWrenchable {
	public static final MapCodec<WindVaneBlock> CODEC = simpleCodec(WindVaneBlock::new);

	/**
	 * A 4×8×4 post rising from the floor, and a 12×8×12 head from y=7 to 15 that overlaps the post
	 * by one pixel.
	 */
	private static final VoxelShape SHAPE = Shapes.or(
		Block.box(6.0, 0.0, 6.0, 10.0, 8.0, 10.0),
		Block.box(2.0, 7.0, 2.0, 14.0, 15.0, 14.0));

	public WindVaneBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends KineticBlock> codec() {
		return CODEC;
	}

	@Override
	public boolean hasShaftTowards(LevelReader level, BlockPos pos, BlockState state, Direction face) {
		// Unlike the rudder, only the bottom face accepts a shaft.
		return face == Direction.DOWN;
	}

	@Override
	public Direction.Axis getRotationAxis(BlockState state) {
		return Direction.Axis.Y;
	}

	@Override
	public boolean hideStressImpact() {
		return true;
	}

	@Override
	protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
		return SHAPE;
	}

	@Override
	public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
		// Roughly one call in 34 continues. The rest, and any call with no vane block entity or a
		// measured speed below 1.25, emit nothing.
		if (random.nextInt(34) != 0 || !(level.getBlockEntity(pos) instanceof WindVaneBlockEntity vane)
			|| vane.getMeasuredSpeed() < 1.25F) {
			return;
		}
		// Angle 0 gives a flow of (0, 1), pointing south (+Z) as the wind bearing does; 90 degrees gives (1, 0), east.
		double angle = Math.toRadians(vane.getTargetAngle());
		double flowX = Math.sin(angle);
		double flowZ = Math.cos(angle);
		level.addParticle(
			ParticleTypes.SMALL_GUST,
			pos.getX() + 0.5 - flowX * 0.32,
			pos.getY() + 0.66 + random.nextDouble() * 0.18,
			pos.getZ() + 0.5 - flowZ * 0.32,
			flowX * 0.018,
			0.0,
			flowZ * 0.018);
	}

	@Override
	public Class<WindVaneBlockEntity> getBlockEntityClass() {
		return WindVaneBlockEntity.class;
	}

	@Override
	public BlockEntityType<? extends WindVaneBlockEntity> getBlockEntityType() {
		return AWBlockEntities.WIND_VANE.get();
	}
}
