// Stand-in for Minecraft's Camera: placed on an entity's eyes each frame, pulled back behind it in third person.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * setup is the only method that sets level and entity, so until it has run once, tick does nothing
 * and getMaxZoom returns the full distance.
 */
public class Camera {
    private boolean initialized;
    private BlockGetter level;
    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.ZERO;
    private final Vector3f forwards = new Vector3f(0.0F, 0.0F, 1.0F);
    private final Vector3f up = new Vector3f(0.0F, 1.0F, 0.0F);
    private final Vector3f left = new Vector3f(1.0F, 0.0F, 0.0F);
    private float xRot;
    private float yRot;
    private final Quaternionf rotation = new Quaternionf();
    private boolean detached;
    private float eyeHeight;
    private float eyeHeightOld;
    private float partialTickTime;

    public void setup(BlockGetter level, Entity entity, boolean detached, boolean thirdPersonReverse, float partialTick) {
        this.initialized = true;
        this.level = level;
        this.entity = entity;
        this.detached = detached;
        this.partialTickTime = partialTick;
        if (eyeHeight == 0 && eyeHeightOld == 0) {
            eyeHeight = entity.getEyeHeight();
            eyeHeightOld = eyeHeight;
        }
        // Uses the entity's current yaw and pitch without blending by partialTick, unlike
        // Minecraft, which takes the interpolated view rotation.
        setRotation(entity.getYRot(), entity.getXRot());
        setPosition(Mth.lerp(partialTick, entity.xo, entity.getX()),
                Mth.lerp(partialTick, entity.yo, entity.getY()) + Mth.lerp(partialTick, eyeHeightOld, eyeHeight),
                Mth.lerp(partialTick, entity.zo, entity.getZ()));
        if (detached) {
            if (thirdPersonReverse) setRotation(yRot + 180.0F, -xRot);
            move(-getMaxZoom(4.0F), 0.0F, 0.0F);
        }
    }

    /** Once per client tick: the eye height eases toward the entity's. */
    public void tick() {
        if (entity == null) return;
        eyeHeightOld = eyeHeight;
        eyeHeight += (entity.getEyeHeight() - eyeHeight) * 0.5F;
    }

    /** How far the camera can back away (up to the wanted distance) before a solid block is in the way. */
    protected float getMaxZoom(float desiredCameraDistance) {
        if (level == null) return desiredCameraDistance;
        // Checks block cells in 0.1 steps along the view line, unlike Minecraft, which clips rays
        // from eight corner offsets against block shapes.
        for (float d = 0.0F; d <= desiredCameraDistance; d += 0.1F) {
            BlockPos at = BlockPos.containing(position.x - forwards.x * d, position.y - forwards.y * d, position.z - forwards.z * d);
            if (level.getBlockState(at).blocksMotion()) return Math.max(0.0F, d - 0.1F);
        }
        return desiredCameraDistance;
    }

    /** Moves along the camera's own forwards, up and left axes. */
    protected void move(float forwardsOffset, float verticalOffset, float horizontalOffset) {
        setPosition(position.x + forwards.x * forwardsOffset + up.x * verticalOffset + left.x * horizontalOffset,
                position.y + forwards.y * forwardsOffset + up.y * verticalOffset + left.y * horizontalOffset,
                position.z + forwards.z * forwardsOffset + up.z * verticalOffset + left.z * horizontalOffset);
    }

    protected void setRotation(float yRot, float xRot) {
        this.xRot = xRot;
        this.yRot = yRot;
        rotation.rotationYXZ((float) Math.PI - yRot * Mth.DEG_TO_RAD, -xRot * Mth.DEG_TO_RAD, 0.0F);
        forwards.set(0.0F, 0.0F, -1.0F).rotate(rotation);
        up.set(0.0F, 1.0F, 0.0F).rotate(rotation);
        left.set(-1.0F, 0.0F, 0.0F).rotate(rotation);
    }

    protected void setPosition(double x, double y, double z) { setPosition(new Vec3(x, y, z)); }

    protected void setPosition(Vec3 pos) {
        this.position = pos;
        this.blockPosition = BlockPos.containing(pos);
    }

    /** NeoForge's hook: the angles after ViewportEvent.ComputeCameraAngles. */
    public void setAnglesInternal(float yaw, float pitch) { setRotation(yaw, pitch); }

    public Vec3 getPosition() { return position; }

    public BlockPos getBlockPosition() { return blockPosition; }

    public float getXRot() { return xRot; }

    public float getYRot() { return yRot; }

    public Quaternionf rotation() { return rotation; }

    public Vector3f getUpVector() { return up; }

    public Vector3f getLeftVector() { return left; }

    public Entity getEntity() { return entity; }

    public boolean isDetached() { return detached; }
}
