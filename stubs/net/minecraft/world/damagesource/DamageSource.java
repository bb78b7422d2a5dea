// Stand-in for Minecraft's DamageSource: a damage type with the entities that dealt it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    public DamageType type() { return type.value(); }

    public boolean is(ResourceKey<DamageType> key) { return type.is(key); }

    /** The entity that caused the damage (the shooter of a projectile). */
    public Entity getEntity() { return causingEntity; }

    /** The entity that touched the victim (the projectile itself). */
    public Entity getDirectEntity() { return directEntity; }

    public String getMsgId() { return type().msgId(); }

    @Override public String toString() { return "DamageSource (" + getMsgId() + ")"; }
}
