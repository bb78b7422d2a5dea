package com.allavel.aeronauticswinds.blockentity;

import com.allavel.aeronauticswinds.block.RudderBlock;
import com.allavel.aeronauticswinds.registry.AWBlockEntities;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.lang.reflect.Method;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rudder block entity.
 *
 * <p>Tracks a steering angle taken from an angle controller (a wind vane or a
 * Simulated steering wheel) found at the kinetic source or further up the
 * shaft, or otherwise turned directly by the shaft speed. Rudders stacked in
 * the same column with the same facing follow the topmost one.
 *
 * <p>The steering wheel is detected and read by class name and reflection,
 * so there is no direct dependency on Simulated's classes.
 */
public final class RudderBlockEntity extends KineticBlockEntity {
    private static final int MAX_COLUMN_HEIGHT = 64;

    private static final String STEERING_WHEEL_BE =
            "dev.simulated_team.simulated.content.blocks.steering_wheel.SteeringWheelBlockEntity";
    /** Cached reflective handle, resolved once. {@code null} means the wheel class or method is absent. */
    private static Method GET_ANGLE_METHOD;
    private static boolean REFLECTION_INITIALIZED = false;

    private float steeringAngle;
    private float previousAngle;
    private float shaftSpeed;
    private float lastGearSign = 1.0F;
    private int syncCooldown;
    private boolean loadedSavedAngle;

    public RudderBlockEntity(BlockPos pos, BlockState state) {
        super(AWBlockEntities.RUDDER.get(), pos, state);
        if (state.hasProperty(RudderBlock.ANGLE)) {
            // ANGLE is an index where 2 means centred, each step being 12 degrees; for example, 0
            // gives -24 and 4 gives +24. previousAngle is set to the same value so the first
            // rendered frame does not swing in from zero.
            steeringAngle = (state.getValue(RudderBlock.ANGLE) - 2) * 12.0F;
            previousAngle = steeringAngle;
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // A saved angle from read() takes priority. Without a level there is no neighbour to copy,
        // so the constructor's angle stays.
        if (loadedSavedAngle || level == null) return;

        // Without a saved angle, adopt the angle of an adjacent rudder
        // with the same facing in this column.
        if (level.getBlockEntity(worldPosition.below()) instanceof RudderBlockEntity below && sameFacing(below)) {
            steeringAngle = below.steeringAngle;
            previousAngle = steeringAngle;
            setChanged();
        } else if (level.getBlockEntity(worldPosition.above()) instanceof RudderBlockEntity above && sameFacing(above)) {
            steeringAngle = above.steeringAngle;
            previousAngle = steeringAngle;
            setChanged();
        }
    }

    @Override
    public void tick() {
        super.tick();

        // Only the topmost rudder of a same-facing column drives the steering. Every rudder under
        // it copies the controller's angle and speed, so the column cannot drift apart.
        RudderBlockEntity controller = columnController();
        if (controller != this) {
            previousAngle = steeringAngle;
            shaftSpeed = controller.shaftSpeed;

            float target = controller.steeringAngle;
            float delta = Mth.wrapDegrees(target - steeringAngle);
            // The follower snaps straight to the controller's angle instead of easing toward it.
            // The controller's own easing already gives the column its smooth motion.
            if (Math.abs(delta) > 0.001F) {
                steeringAngle = target;
                setChanged();
                // The client is synced at most about once every 7 ticks while the angle keeps
                // changing. The post-decrement means the first change after a quiet period is sent
                // at once.
                if (level != null && !level.isClientSide && syncCooldown-- <= 0) {
                    syncCooldown = 6;
                    notifyUpdate();
                }
            }
            return;
        }

        previousAngle = steeringAngle;

        BlockEntity controllerBE = findControllerBE();
        if (controllerBE != null) {
            float controllerAngle = readControllerAngle(controllerBE);
            // Derive the gear direction between the controller and this rudder;
            // keep the last known sign while either of them is stopped.
            if (controllerBE instanceof KineticBlockEntity kbe) {
                float wheelSpeed = kbe.getSpeed();
                float currentSpeed = getSpeed();
                // A gear sign is only taken when both shafts are turning, since dividing by a
                // near-zero speed is meaningless. When either shaft stops, the previous sign is
                // kept, so the rudder does not flip while idle.
                if (Math.abs(currentSpeed) > 0.001F && Math.abs(wheelSpeed) > 0.001F) {
                    lastGearSign = Math.signum(currentSpeed / wheelSpeed);
                }
                shaftSpeed = wheelSpeed;
            }

            float target = Mth.wrapDegrees(controllerAngle * lastGearSign);

            float delta = Mth.wrapDegrees(target - steeringAngle);
            // Once within 0.05 degrees, the angle snaps to the target. Otherwise it moves by at
            // most 4.8 degrees per tick; for example, a 30 degree turn takes 7 ticks.
            if (Math.abs(delta) < 0.05F) {
                steeringAngle = target;
            } else {
                float step = Math.signum(delta) * Math.min(Math.abs(delta), 4.8F);
                steeringAngle = Mth.wrapDegrees(steeringAngle + step);
            }

            setChanged();
            // An update is also sent the moment the target is reached. This keeps clients from
            // being left at a mid-swing angle for up to the cooldown.
            if (level != null && !level.isClientSide && (syncCooldown-- <= 0 || Math.abs(delta) < 0.05F)) {
                syncCooldown = 6;
                notifyUpdate();
            }
            return;
        }

        shaftSpeed = getSpeed();
        // With no controller and no rotation, the angle stays where it is and no sync is sent.
        if (Math.abs(shaftSpeed) < 0.001F) return;

        // Without a controller, the shaft turns the rudder freely at 0.3 degrees per tick per unit
        // of speed. For example, a speed of 16 adds 4.8 degrees per tick.
        steeringAngle = Mth.wrapDegrees(steeringAngle + shaftSpeed * 0.30F);
        setChanged();
        if (level != null && !level.isClientSide && syncCooldown-- <= 0) {
            syncCooldown = 9;
            notifyUpdate();
        }
    }

    /**
     * Uses the kinetic source when it is an angle controller, otherwise walks
     * up through connected kinetic block entities looking for one.
     */
    private BlockEntity findControllerBE() {
        if (level == null) return null;

        // The kinetic source is tried first. If it is not a controller, the search only goes
        // straight up, for at most 32 blocks, and stops at the first non-kinetic block entity or
        // empty position.
        if (hasSource() && source != null) {
            BlockEntity sourceBE = level.getBlockEntity(source);
            if (isAngleController(sourceBE)) return sourceBE;
        }

        BlockPos.MutableBlockPos cursor = worldPosition.mutable();
        for (int i = 0; i < 32; i++) {
            cursor.move(Direction.UP);
            BlockEntity be = level.getBlockEntity(cursor);
            if (be == null) break;
            if (isAngleController(be)) return be;
            if (!(be instanceof KineticBlockEntity)) break;
        }
        return null;
    }

    private static boolean isAngleController(BlockEntity be) {
        if (be == null) return false;
        if (be instanceof WindVaneBlockEntity) return true;
        // The class name is matched exactly, so subclasses of the steering wheel are not
        // recognised.
        return be.getClass().getName().equals(STEERING_WHEEL_BE);
    }

    private static float readControllerAngle(BlockEntity be) {
        if (be instanceof WindVaneBlockEntity vane) return vane.getTargetAngle();
        return readSteeringWheelAngle(be);
    }

    /** Resolve the method once and cache it. Cheap no-op after the first call. */
    private static void initReflection() {
        if (REFLECTION_INITIALIZED) return;
        // The flag is set before the lookup so that a failed lookup is not retried on every tick.
        REFLECTION_INITIALIZED = true;
        try {
            Class<?> clazz = Class.forName(STEERING_WHEEL_BE);
            GET_ANGLE_METHOD = clazz.getMethod("getAngle");
        } catch (Throwable ignored) {
            GET_ANGLE_METHOD = null;
        }
    }

    /** @return the wheel's reported angle in degrees, or 0 when it cannot be read. */
    private static float readSteeringWheelAngle(BlockEntity steeringWheel) {
        initReflection();
        if (GET_ANGLE_METHOD != null) {
            try {
                // Any failure, including a non-Number result, counts as a centred wheel.
                return ((Number) GET_ANGLE_METHOD.invoke(steeringWheel)).floatValue();
            } catch (Throwable ignored) {
                // Fall through to the default angle.
            }
        }
        return 0.0F;
    }

    public float getSteeringAngle() { return steeringAngle; }
    public float getShaftSpeed() { return shaftSpeed; }

    public void setPreviewAngle(float angle) {
        previousAngle = steeringAngle;
        steeringAngle = Mth.wrapDegrees(angle);
        setChanged();
    }

    public float getRenderAngle(float partialTick) {
        return Mth.rotLerp(partialTick, previousAngle, steeringAngle);
    }

    /**
     * Centring always acts on the column's controller and pushes the value downward. Resetting
     * only this rudder would be overwritten by the controller on the next tick.
     */
    public void center() {
        RudderBlockEntity controller = columnController();
        controller.steeringAngle = 0.0F;
        controller.previousAngle = 0.0F;
        controller.syncColumn();
    }

    private RudderBlockEntity columnController() {
        if (level == null) return this;
        RudderBlockEntity controller = this;
        BlockPos.MutableBlockPos cursor = worldPosition.mutable();
        for (int i = 0; i < MAX_COLUMN_HEIGHT; i++) {
            cursor.move(Direction.UP);
            // Walking up stops at the first position that is not a same-facing rudder. The topmost
            // such rudder, within MAX_COLUMN_HEIGHT, becomes the controller.
            if (!(level.getBlockEntity(cursor) instanceof RudderBlockEntity candidate) || !sameFacing(candidate)) break;
            controller = candidate;
        }
        return controller;
    }

    private boolean sameFacing(RudderBlockEntity other) {
        return getBlockState().getValue(RudderBlock.FACING) == other.getBlockState().getValue(RudderBlock.FACING);
    }

    private void syncColumn() {
        if (level == null) return;
        BlockPos.MutableBlockPos cursor = worldPosition.mutable();
        for (int i = 0; i < MAX_COLUMN_HEIGHT; i++) {
            // The walk starts at this position, so the controller is included. It then goes
            // downward through the same run of rudders that columnController walks up.
            if (!(level.getBlockEntity(cursor) instanceof RudderBlockEntity member) || !sameFacing(member)) break;
            member.steeringAngle = steeringAngle;
            member.previousAngle = steeringAngle;
            member.setChanged();
            member.notifyUpdate();
            cursor.move(Direction.DOWN);
        }
    }

    @Override
    protected void write(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(tag, registries, clientPacket);
        tag.putFloat("SteeringAngle", steeringAngle);
        tag.putFloat("GearSign", lastGearSign);
    }

    @Override
    protected void read(CompoundTag tag, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(tag, registries, clientPacket);
        loadedSavedAngle = tag.contains("SteeringAngle");
        if (loadedSavedAngle) {
            float tagAngle = Mth.wrapDegrees(tag.getFloat("SteeringAngle"));
            if (clientPacket) {
                // On client updates keep interpolating from the current angle
                // unless the jump is large, in which case snap to the new value.
                if (Float.isNaN(steeringAngle) ||
                    Math.abs(Mth.wrapDegrees(tagAngle - steeringAngle)) > 45.0F)
                    previousAngle = tagAngle;
            } else {
                // Loading from disk snaps the rudder with no interpolation.
                previousAngle = tagAngle;
            }
            steeringAngle = tagAngle;
        }
        if (tag.contains("GearSign")) lastGearSign = tag.getFloat("GearSign");
    }
}
