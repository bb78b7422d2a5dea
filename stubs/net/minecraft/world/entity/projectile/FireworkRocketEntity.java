// Stand-in for Minecraft's FireworkRocketEntity: a rocket that flies up and pops, or, attached to a fall-flying entity, boosts it along its look.
package net.minecraft.world.entity.projectile;

import java.util.OptionalInt;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FireworkRocketEntity extends Projectile {
    private static final EntityDataAccessor<ItemStack> DATA_ID_FIREWORKS_ITEM = SynchedEntityData.defineId(FireworkRocketEntity.class, EntityDataSerializers.ITEM_STACK);
    private static final EntityDataAccessor<OptionalInt> DATA_ATTACHED_TO_TARGET = SynchedEntityData.defineId(FireworkRocketEntity.class, EntityDataSerializers.OPTIONAL_UNSIGNED_INT);
    private static final EntityDataAccessor<Boolean> DATA_SHOT_AT_ANGLE = SynchedEntityData.defineId(FireworkRocketEntity.class, EntityDataSerializers.BOOLEAN);

    private int life;
    private int lifetime;
    private LivingEntity attachedToEntity;

    public FireworkRocketEntity(EntityType<? extends FireworkRocketEntity> type, Level level) { super(type, level); }

    public FireworkRocketEntity(Level level, Entity owner, double x, double y, double z, ItemStack stack) {
        this(EntityType.FIREWORK_ROCKET, level);
        setPos(x, y, z);
        entityData.set(DATA_ID_FIREWORKS_ITEM, stack.copy());
        setDeltaMovement(0.0, 0.05, 0.0);
        // This stub always uses one 10-tick step, while Minecraft multiplies 10 by one plus the
        // flight duration from the stack.
        this.lifetime = 10 + level.getRandom().nextInt(6) + level.getRandom().nextInt(7);
    }

    /** A rocket attached to (boosting) the entity that used it. */
    public FireworkRocketEntity(Level level, ItemStack stack, LivingEntity attachedTo) {
        this(level, attachedTo, attachedTo.getX(), attachedTo.getY(), attachedTo.getZ(), stack);
        entityData.set(DATA_ATTACHED_TO_TARGET, OptionalInt.of(attachedTo.getId()));
        this.attachedToEntity = attachedTo;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ID_FIREWORKS_ITEM, ItemStack.EMPTY);
        builder.define(DATA_ATTACHED_TO_TARGET, OptionalInt.empty());
        builder.define(DATA_SHOT_AT_ANGLE, false);
    }

    public boolean isAttachedToEntity() { return entityData.get(DATA_ATTACHED_TO_TARGET).isPresent(); }

    @Override
    public void tick() {
        if (isAttachedToEntity()) {
            if (attachedToEntity == null) {
                Entity target = level().getEntity(entityData.get(DATA_ATTACHED_TO_TARGET).getAsInt());
                if (target instanceof LivingEntity living) attachedToEntity = living;
            }
            if (attachedToEntity != null) {
                if (attachedToEntity.isFallFlying()) {
                    Vec3 look = attachedToEntity.getLookAngle();
                    Vec3 motion = attachedToEntity.getDeltaMovement();
                    attachedToEntity.setDeltaMovement(motion.add(
                            look.x * 0.1 + (look.x * 1.5 - motion.x) * 0.5,
                            look.y * 0.1 + (look.y * 1.5 - motion.y) * 0.5,
                            look.z * 0.1 + (look.z * 1.5 - motion.z) * 0.5));
                }
                setPos(attachedToEntity.position());
                setDeltaMovement(attachedToEntity.getDeltaMovement());
            }
        } else {
            setDeltaMovement(getDeltaMovement().multiply(1.15, 1.0, 1.15).add(0.0, 0.04, 0.0));
            // The rocket moves by a plain position update with no collision, unlike Minecraft's
            // move().
            setPos(position().add(getDeltaMovement()));
        }
        tickCount++;
        // At the end of its life the rocket is only discarded here, while Minecraft makes it
        // explode first.
        if (++life > lifetime && !level().isClientSide()) discard();
    }
}
