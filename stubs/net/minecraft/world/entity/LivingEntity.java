// Stand-in for Minecraft's LivingEntity: health and elytra flight.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private boolean fallFlying;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) { super(type, level); }

    public float getHealth() { return health; }

    public void setHealth(float health) { this.health = health; }

    public boolean isFallFlying() { return fallFlying; }

    /** The stand-in's switch for elytra flight (the game sets this from the elytra and jump key). */
    public void setFallFlying(boolean fallFlying) { this.fallFlying = fallFlying; }

    @Override public boolean isAlive() { return super.isAlive() && health > 0; }
}
