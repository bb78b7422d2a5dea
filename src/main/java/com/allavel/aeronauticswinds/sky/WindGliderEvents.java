/*
 * Connects glider logic to NeoForge events; init must be called once to register these static
 * handlers on the main event bus. Every living entity is passed to WindGliderManager.tickEntity on
 * the pre-tick event. While WindGliderManager.wasGlidingRecently holds, falls are suppressed
 * twice: the fall event is cancelled with zero distance and multiplier, and any incoming fall
 * damage is also set to zero.
 */
package com.allavel.aeronauticswinds.sky;

import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingFallEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class WindGliderEvents {

    private WindGliderEvents() {}

    public static void init() {
        NeoForge.EVENT_BUS.register(WindGliderEvents.class);
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        LivingEntity entity = event.getEntity();
        // If gliding or recently glided, zero-out fall distance and multiplier
        if (WindGliderManager.wasGlidingRecently(entity)) {
            event.setDistance(0.0F);
            event.setDamageMultiplier(0.0F);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingIncomingDamageEvent event) {
        LivingEntity entity = event.getEntity();
        // Negate fall damage if recently gliding
        if (event.getSource().is(DamageTypes.FALL) && WindGliderManager.wasGlidingRecently(entity)) {
            event.setAmount(0.0F);
        }
    }

    @SubscribeEvent
    public static void onEntityTick(EntityTickEvent.Pre event) {
        if (event.getEntity() instanceof LivingEntity living) {
            // The Pre event fires before the entity's own tick, so glider state is updated ahead
            // of its normal movement.
            WindGliderManager.tickEntity(living);
        }
    }
}
