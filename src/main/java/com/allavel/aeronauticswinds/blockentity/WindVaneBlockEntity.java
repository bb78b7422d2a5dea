/*
 * Turns a simulated wind reading into a vane heading and a generated kinetic speed. Each tick
 * samples the apparent local wind one block above the vane to set the target heading, and the
 * world wind to set the bearing shown on goggles. A damped spring then steps the angle toward that
 * target. On the server, the turn rate drives generated rotation, copper sounds and block updates;
 * on the client it sets the speed directly when there is no network or the network speed is zero.
 * write and read carry the heading state so getRenderAngle can interpolate it.
 */
package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.allavel.aeronauticswinds.util.AWMath;
import com.allavel.aeronauticswinds.wind.WindSample;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Vector3d;

public final class WindVaneBlockEntity extends GeneratingKineticBlockEntity {
    private float angle;
    private float previousAngle;
    private float targetAngle;
    private float turnSpeed;
    private float generatedSpeed;
    private float measuredSpeed;
    private float measuredBearing;
    private int turnSoundCooldown;
    private boolean wasTurning;

    public WindVaneBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.WIND_VANE.get(), pos, state);
    }

    @Override
    public void tick() {
        super.tick();
        if (level == null) {
            return;
        }
        // Saved before the angle moves so getRenderAngle can blend from last tick's angle to this
        // one.
        previousAngle = angle;
        Vector3d wind = WindsSim.forLevel(level)
            .sampleApparentLocalWind(
                level,
                worldPosition.getX() + 0.5,
                worldPosition.getY() + 1.0,
                worldPosition.getZ() + 0.5);
        measuredSpeed = (float) wind.length();
        // Below 0.05 the target heading is left unchanged, so in a calm the vane keeps its last
        // heading.
        if (measuredSpeed >= 0.05F) {
            targetAngle = (float) AWMath.bearingFromXZ(wind.x, wind.z);
        }
        WindSample worldSample = WindsSim.forLevel(level).sampleWorld(
            level,
            worldPosition.getX() + 0.5,
            worldPosition.getY() + 1.0,
            worldPosition.getZ() + 0.5);
        // The goggle bearing prefers the world wind; if that is calm it falls back to the
        // apparent-wind heading, and if both are calm it keeps its last value.
        if (worldSample.windSpeed() >= 0.05) {
            measuredBearing = (float) AWMath.bearingFromXZ(worldSample.wind().x, worldSample.wind().z);
        } else if (measuredSpeed >= 0.05F) {
            measuredBearing = targetAngle;
        }

        // Shortest signed turn in degrees: target 10 and angle 350 give 20, not -340.
        float error = Mth.wrapDegrees(targetAngle - angle);
        // The turn-rate cap grows with wind speed: at speed 20 it is 14 + 4.4 = 18.4 degrees per
        // tick, always kept within 14 to 21.
        float maximumSpeed = Mth.clamp(14.0F + measuredSpeed * 0.22F, 14.0F, 21.0F);
        float desired = Mth.clamp(error * 0.36F, -maximumSpeed, maximumSpeed);
        // Speed moves 42% of the way to the desired rate each tick, so the vane accelerates and
        // brakes gradually; with error 20 the desired rate is 7.2, and from rest turnSpeed becomes
        // about 3.02.
        turnSpeed += (desired - turnSpeed) * 0.42F;
        // Snaps onto the target once both error and speed are tiny, so the vane comes to rest
        // instead of creeping toward it.
        if (Math.abs(error) < 0.12F && Math.abs(turnSpeed) < 0.16F) {
            angle = targetAngle;
            turnSpeed = 0.0F;
        } else {
            angle = Mth.wrapDegrees(angle + turnSpeed);
        }

        // Turns faster than 0.2 degrees per tick map to a generated speed of turnSpeed / 0.3, so 3
        // gives 10; slower turns generate nothing.
        float targetGenSpeed = Math.abs(turnSpeed) > 0.2F ? turnSpeed / 0.3F : 0.0F;
        if (!level.isClientSide) {
            boolean turning = Math.abs(turnSpeed) > 0.35F;
            if (turnSoundCooldown > 0) {
                turnSoundCooldown--;
            }
            // The step sound repeats at most every 7 ticks while turning faster than 1.4, with
            // pitch rising with speed up to 1.12.
            if (turning && Math.abs(turnSpeed) > 1.4F && turnSoundCooldown <= 0) {
                turnSoundCooldown = 7;
                level.playSound(null, worldPosition, SoundEvents.COPPER_GRATE_STEP, SoundSource.BLOCKS, 0.13F, 0.76F + Math.min(0.36F, Math.abs(turnSpeed) / 45.0F));
            } else if (wasTurning && !turning) {
                level.playSound(null, worldPosition, SoundEvents.COPPER_BULB_TURN_ON, SoundSource.BLOCKS, 0.2F, 1.18F);
            }
            wasTurning = turning;
            // Only a start, a stop, a sign flip or a change of at least 2 pushes a new generated
            // speed, so small drift does not call updateGeneratedRotation every tick.
            boolean speedChanged = (generatedSpeed == 0F && targetGenSpeed != 0F) ||
                (generatedSpeed != 0F && targetGenSpeed == 0F) ||
                Math.abs(targetGenSpeed - generatedSpeed) >= 2F ||
                Math.signum(targetGenSpeed) != Math.signum(generatedSpeed) && targetGenSpeed != 0F;
            if (speedChanged) {
                generatedSpeed = targetGenSpeed;
                updateGeneratedRotation();
            }
            // While the vane is turning, resync the kinetic block entity directly below.
            if (Math.abs(turnSpeed) > 0.05F) {
                BlockPos belowPos = worldPosition.below();
                if (level.getBlockEntity(belowPos) instanceof KineticBlockEntity kbe) {
                    kbe.notifyUpdate();
                }
            }
            notifyUpdate();
        } else if (!hasNetwork() || this.getSpeed() == 0.0F) {
            this.setSpeed(targetGenSpeed);
        }
    }

    public float getGeneratedSpeed() {
        return generatedSpeed;
    }

    @Override
    public float calculateAddedStressCapacity() {
        // Fixed stress capacity of 32, whatever the turn speed.
        return 32.0F;
    }

    public float getRenderAngle(float partialTick) {
        // Uses rotLerp so the blend crosses the 180/-180 seam the short way.
        return Mth.rotLerp(partialTick, previousAngle, angle);
    }

    public float getAngle() {
        return angle;
    }

    public float getTargetAngle() {
        return targetAngle;
    }

    public float getMeasuredBearing() {
        return measuredBearing;
    }

    public float getMeasuredSpeed() {
        return measuredSpeed;
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("Angle", angle);
        tag.putFloat("PreviousAngle", previousAngle);
        tag.putFloat("TargetAngle", targetAngle);
        tag.putFloat("TurnSpeed", turnSpeed);
        tag.putFloat("GeneratedSpeed", generatedSpeed);
        tag.putFloat("MeasuredSpeed", measuredSpeed);
        tag.putFloat("MeasuredBearing", measuredBearing);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        float tagAngle = tag.getFloat("Angle");
        // Client packets overwrite the locally simulated angle only when it is NaN or more than 45
        // degrees off, so small differences from the server leave the client's own rotation alone.
        if (clientPacket) {
            if (Float.isNaN(angle) || Math.abs(Mth.wrapDegrees(tagAngle - angle)) > 45.0F) {
                angle = tagAngle;
                previousAngle = tag.getFloat("PreviousAngle");
            }
        } else {
            angle = tagAngle;
            previousAngle = tag.getFloat("PreviousAngle");
        }
        targetAngle = tag.getFloat("TargetAngle");
        turnSpeed = tag.getFloat("TurnSpeed");
        // A tag without GeneratedSpeed leaves the current value in place.
        if (tag.contains("GeneratedSpeed")) {
            generatedSpeed = tag.getFloat("GeneratedSpeed");
        }
        measuredSpeed = tag.getFloat("MeasuredSpeed");
        measuredBearing = tag.getFloat("MeasuredBearing");
    }

    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        tooltip.add(Component.translatable("goggle.aeronauticswinds.wind_vane.title").withStyle(ChatFormatting.GRAY));
        // The bearing is rounded to whole degrees for display.
        tooltip.add(Component.translatable("goggle.aeronauticswinds.wind_bearing", Math.round(measuredBearing))
            .withStyle(ChatFormatting.GOLD));
        return true;
    }
}
