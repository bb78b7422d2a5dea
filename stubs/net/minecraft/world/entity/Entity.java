// Stand-in for Minecraft's Entity: position, motion, ground and water contact, simple gravity and drag.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    /**
     * The UUID is derived from the numeric id, so it repeats between runs, unlike Minecraft, which
     * gives each entity a random UUID.
     */
    private final UUID uuid = UUID.nameUUIDFromBytes(("entity-" + id).getBytes(java.nio.charset.StandardCharsets.UTF_8));
    protected final SynchedEntityData entityData;
    private boolean shiftKeyDown;
    private boolean swimming;
    private boolean invisible;
    private int ticksFrozen;
    protected Level level;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private boolean noGravity;
    public float fallDistance;
    /** The position at the start of the tick (for interpolation). */
    public double xo, yo, zo;
    public float yRotO, xRotO;
    /** Set when the motion was changed from outside the entity's own physics (sent to clients). */
    public boolean hasImpulse;
    public int tickCount;
    private Entity vehicle;
    protected final List<Entity> passengers = new ArrayList<>();

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    /** Declares the entity's synced values (subclasses add theirs). */
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    public SynchedEntityData getEntityData() { return entityData; }

    public UUID getUUID() { return uuid; }

    public int getId() { return id; }

    /** The client gives its copy of an entity the server's id. */
    public void setId(int id) { this.id = id; }

    public Level level() { return level; }

    // ---- position ----

    public Vec3 position() { return position; }

    public double getX() { return position.x; }

    public double getY() { return position.y; }

    public double getZ() { return position.z; }

    public BlockPos blockPosition() { return BlockPos.containing(position); }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    /** The position interpolated between the start of the tick and now. */
    public Vec3 getPosition(float partialTick) {
        return new Vec3(xo + (position.x - xo) * partialTick, yo + (position.y - yo) * partialTick, zo + (position.z - zo) * partialTick);
    }

    public void setPos(Vec3 pos) { this.position = pos; }

    public void moveTo(double x, double y, double z) { setPos(x, y, z); }

    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public double distanceToSqr(double x, double y, double z) { return position.distanceToSqr(x, y, z); }

    public float getBbWidth() { return type.getWidth(); }

    public float getBbHeight() { return type.getHeight(); }

    public AABB getBoundingBox() {
        double hw = getBbWidth() / 2.0;
        return new AABB(position.x - hw, position.y, position.z - hw, position.x + hw, position.y + getBbHeight(), position.z + hw);
    }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public Vec3 getLookAngle() { return Vec3.directionFromRotation(xRot, yRot); }

    /** The horizontal direction the entity faces. */
    public Direction getDirection() { return Direction.fromYRot(yRot); }

    public float getEyeHeight() { return getBbHeight() * 0.85F; }

    public double getEyeY() { return position.y + getEyeHeight(); }

    public Vec3 getEyePosition() { return new Vec3(position.x, getEyeY(), position.z); }

    // ---- controls and states ----

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /**
     * Nothing here ever sets swimming or invisible, so both always stay false.
     */
    public boolean isSwimming() { return swimming; }

    public boolean isInvisible() { return invisible; }

    public int getTicksFrozen() { return ticksFrozen; }

    public void setTicksFrozen(int ticks) { this.ticksFrozen = ticks; }

    public int getTicksRequiredToFreeze() { return 140; }

    // ---- damage ----

    public DamageSources damageSources() { return level.damageSources(); }

    /** Plain entities take no damage; living entities override. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    // ---- motion ----

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    public boolean onGround() { return onGround; }

    public void setOnGround(boolean onGround) { this.onGround = onGround; }

    public void setNoGravity(boolean noGravity) { this.noGravity = noGravity; }

    protected double getDefaultGravity() { return 0.08; }

    /**
     * Only the fluid at the single block position counts here, while Minecraft checks fluid height
     * across the bounding box.
     */
    public boolean isInWater() { return level.getFluidState(blockPosition()).is(FluidTags.WATER); }

    public boolean isInFluidType() { return !level.getFluidState(blockPosition()).isEmpty(); }

    public boolean isInLava() { return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.LAVA); }

    public boolean isInWaterOrBubble() { return isInWater(); }

    /** Whether the eyes are in water. */
    public boolean isUnderWater() { return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(FluidTags.WATER); }

    /** Moves by the delta movement, stops on solid blocks below, then applies gravity and drag. */
    public void tick() {
        // Minecraft's Entity.tick neither moves the entity nor applies gravity; here every entity
        // moves, lands only on the block at its new feet, snaps to that block's top, never
        // collides sideways and falls with 0.08 gravity.
        xo = position.x;
        yo = position.y;
        zo = position.z;
        yRotO = yRot;
        xRotO = xRot;
        tickCount++;
        Vec3 motion = deltaMovement;
        Vec3 next = position.add(motion);
        BlockPos feet = BlockPos.containing(next.x, next.y, next.z);
        boolean landed = motion.y <= 0 && level.getBlockState(feet).blocksMotion();
        if (landed) {
            next = new Vec3(next.x, feet.getY() + 1.0, next.z);
            if (!onGround) onLand();
            motion = new Vec3(motion.x * 0.6, 0, motion.z * 0.6);
        } else if (motion.y < 0) {
            fallDistance -= (float) motion.y;
        }
        onGround = landed || level.getBlockState(BlockPos.containing(next.x, next.y - 0.01, next.z)).blocksMotion();
        position = next;
        if (!noGravity && !onGround) motion = motion.add(0, -getDefaultGravity(), 0);
        double drag = isInWater() ? 0.8 : 0.98;
        deltaMovement = new Vec3(motion.x * drag, motion.y * 0.98, motion.z * drag);
    }

    /** Called when the entity touches down; the fall distance is reset here. */
    protected void onLand() { fallDistance = 0; }

    // ---- riding ----

    public boolean isVehicle() { return !passengers.isEmpty(); }

    public boolean isPassenger() { return vehicle != null; }

    public Entity getVehicle() { return vehicle; }

    /**
     * Always succeeds, without Minecraft's checks on whether the rider may mount or the vehicle
     * can take another passenger.
     */
    public boolean startRiding(Entity other) {
        if (vehicle != null) stopRiding();
        vehicle = other;
        other.passengers.add(this);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ---- life ----

    public boolean isAlive() { return !removed; }

    public boolean isRemoved() { return removed; }

    public void discard() { removed = true; }

    public boolean isSpectator() { return false; }

    @Override public String toString() {
        return getClass().getSimpleName() + "#" + id + String.format("[%.2f, %.2f, %.2f]", getX(), getY(), getZ());
    }
}
