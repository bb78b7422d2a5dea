/*
 * Samples the simulated wind above the block each tick and smooths its speed and bearing. The
 * smoothed speed drives a spinning render angle and, on the server, the rotation speed fed into
 * the Create kinetic network. The server also plays a periodic click sound and pushes its state to
 * clients every tick. Clients keep advancing their own angle, and only reseed their smoothing from
 * synced packets. The smoothed readings are exposed through getters and the goggle tooltip.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.util.AWMath;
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
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

public final class AnemometerBlockEntity extends GeneratingKineticBlockEntity {
	/**
	 * Render angles in degrees. previousAngle is kept one tick behind angle for interpolation.
	 */
	private float angle;
	private float previousAngle;
	private float measuredSpeed;
	private float measuredBearing;
	/**
	 * Accumulates degrees of spin between click sounds.
	 */
	private float soundRotation;
	private float smoothingSpeed;
	private float smoothingBearing;
	/**
	 * The speed the server last handed to the kinetic network, which is what getGeneratedSpeed
	 * returns.
	 */
	private float shaftSpeed;

	public AnemometerBlockEntity(BlockPos pos, BlockState state) {
		super(AWBlockEntities.ANEMOMETER.get(), pos, state);
	}

	@Override
	public void tick() {
		super.tick();
		if (this.level == null) {
			return;
		}

		// Sampled one block up from the base, at the centre of the block column.
		Vector3d wind = WindsSim.forLevel(this.level)
				.sampleWindWorld(this.level, this.worldPosition.getX() + 0.5, this.worldPosition.getY() + 1.0,
						this.worldPosition.getZ() + 0.5);
		float sampledSpeed = (float) wind.length();
		float sampledBearing = (float) AWMath.bearingFromXZ(wind.x, wind.z);
		// Exponential smoothing that closes a fifth of the gap each tick: from 0 toward a steady
		// 10, the speed goes 2, then 3.6, then 4.88.
		this.smoothingSpeed += (sampledSpeed - this.smoothingSpeed) * 0.2f;
		// The bearing gap goes through wrapDegrees before the 0.2 step, so the smoothed bearing
		// moves by a fifth of the wrapped gap each tick.
		double bearingDelta = AWMath.wrapDegrees(sampledBearing - this.smoothingBearing);
		this.smoothingBearing += (float) (bearingDelta * 0.2);
		this.measuredSpeed = this.smoothingSpeed;
		this.measuredBearing = this.smoothingBearing;
		this.previousAngle = this.angle;
		this.angle += this.measuredSpeed * 0.30f;
		// Both angles shift together so the interpolation never spans the wrap. With previousAngle
		// 350 and angle 362, they become -10 and 2, and a half-tick lerp gives -4, the same as
		// 356.
		while (this.angle >= 360.0f) {
			this.angle -= 360.0f;
			this.previousAngle -= 360.0f;
		}
		while (this.angle < 0.0f) {
			this.angle += 360.0f;
			this.previousAngle += 360.0f;
		}
		if (!this.level.isClientSide) {
			this.shaftSpeed = this.measuredSpeed;
			this.updateGeneratedRotation();
			this.notifyUpdate();
			if (this.measuredSpeed >= 0.5f) {
				// The spin is capped at speed 30, which adds 9 degrees per tick, so a click plays
				// about every 14 ticks at that speed or above.
				this.soundRotation += Math.min(this.measuredSpeed, 30.0f) * 0.30f;
				if (this.soundRotation >= 120.0f) {
					this.soundRotation %= 120.0f;
					// Pitch rises from 0.82 and reaches the 1.35 cap at a speed of about 23.85.
					float pitch = Math.min(1.35f, 0.82f + (this.measuredSpeed / 45.0f));
					this.level.playSound(null, this.worldPosition, SoundEvents.COPPER_GRATE_STEP,
							SoundSource.BLOCKS, 0.11f, pitch);
				}
			}
		} else if (!this.hasNetwork() || this.getSpeed() == 0.0f) {
			// A client with no network, or with zero network speed, shows its own measured speed
			// so the shaft still appears to turn.
			this.setSpeed(this.measuredSpeed);
		}
	}

	@Override
	public float getGeneratedSpeed() {
		return this.shaftSpeed;
	}

	@Override
	public float calculateAddedStressCapacity() {
		return 32.0f;
	}

	public float getRenderAngle(float partialTick) {
		return Mth.lerp(partialTick, this.previousAngle, this.angle);
	}

	public float getMeasuredSpeed() {
		return this.measuredSpeed;
	}

	public float getMeasuredBearing() {
		return this.measuredBearing;
	}

	@Override
	protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.write(tag, registries, clientPacket);
		tag.putFloat("MeasuredSpeed", this.measuredSpeed);
		tag.putFloat("MeasuredBearing", this.measuredBearing);
		tag.putFloat("ShaftSpeed", this.shaftSpeed);
		tag.putFloat("Angle", this.angle);
		tag.putFloat("PreviousAngle", this.previousAngle);
	}

	@Override
	protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
		super.read(tag, registries, clientPacket);
		this.measuredSpeed = tag.getFloat("MeasuredSpeed");
		this.measuredBearing = tag.getFloat("MeasuredBearing");
		this.shaftSpeed = tag.getFloat("ShaftSpeed");
		if (tag.contains("Angle")) {
			float tagAngle = tag.getFloat("Angle");
			// On client syncs, the locally advanced angle is kept and the synced one is only taken
			// when the local angle is NaN. This avoids jumps between packets.
			if (clientPacket) {
				if (Float.isNaN(this.angle)) {
					this.angle = tagAngle;
					this.previousAngle = tag.getFloat("PreviousAngle");
				}
			} else {
				this.angle = tagAngle;
				this.previousAngle = tag.getFloat("PreviousAngle");
			}
		}
		if (clientPacket) {
			// Client smoothing restarts from the server's readings, so the next tick smooths from
			// the synced values.
			this.smoothingSpeed = this.measuredSpeed;
			this.smoothingBearing = this.measuredBearing;
		}
	}

	@Override
	public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
		tooltip.add(Component.translatable("goggle.aeronauticswinds.anemometer.title")
				.withStyle(ChatFormatting.GRAY));
		tooltip.add(Component.translatable("goggle.aeronauticswinds.wind_speed",
				String.format(Locale.ROOT, "%.2f", this.measuredSpeed))
				.withStyle(ChatFormatting.AQUA));
		return true;
	}
}
