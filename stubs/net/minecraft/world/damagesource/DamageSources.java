// Stand-in for Minecraft's DamageSources: the damage sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;

public class DamageSources {
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(holder(key)); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(holder(key), direct, causing);
    }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource fireworks(Entity firework, Entity owner) { return source(DamageTypes.FIREWORKS, firework, owner); }

    private static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        // Builds a fresh holder on each call instead of reading the damage-type registry.
        return new Holder.Reference<>(key, new DamageType(key.location().getPath()));
    }
}
