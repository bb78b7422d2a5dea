/*
 * At the start of each rocket tick, when the config flag is on, this finds the entity the rocket
 * is attached to, from the shadowed field or else the synced target id. If that entity wears Wind
 * Rider gear, both links are cleared, so the rest of the tick runs with no attached target.
 */
package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.sky.WindRiderFlight;

import java.util.OptionalInt;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Con {@code preventWindRiderFireworks}, una entidad con el equipo de Wind Rider no recibe el
 * impulso del cohete: al inicio de {@code tick()} se desacopla el cohete cuando su objetivo es un
 * {@link LivingEntity} equipado.
 */
@Mixin(FireworkRocketEntity.class)
public abstract class MixinFireworkRocketEntity {

    @Shadow private LivingEntity attachedToEntity;
    @Shadow @Final private static EntityDataAccessor<OptionalInt> DATA_ATTACHED_TO_TARGET;

    @Inject(method = "tick", at = @At("HEAD"))
    private void aeronauticswinds$preventWindRiderFireworkBoost(CallbackInfo ci) {
        if (!WindsConfig.COMMON.preventWindRiderFireworks.get()) {
            return;
        }

        FireworkRocketEntity self = (FireworkRocketEntity) (Object) this;
        Entity target = this.attachedToEntity;
        // When the field is null the synced id is resolved through the level; an id with no loaded
        // entity yields null and nothing is cleared.
        if (target == null) {
            OptionalInt optId = self.getEntityData().get(DATA_ATTACHED_TO_TARGET);
            if (optId.isPresent()) {
                target = self.level().getEntity(optId.getAsInt());
            }
        }

        if (target instanceof LivingEntity living
                && WindRiderFlight.isEquipped(living)) {
            // Both the field and the synced entity data are cleared, because either one alone
            // would still tie the rocket to the entity.
            this.attachedToEntity = null;
            self.getEntityData().set(DATA_ATTACHED_TO_TARGET, OptionalInt.empty());
        }
    }

}
