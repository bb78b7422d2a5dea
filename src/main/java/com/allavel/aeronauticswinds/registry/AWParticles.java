/*
 * Registers the mod's one wind streak particle type under the "aeronauticswinds" namespace. It
 * does this through a deferred register, which register must attach to the mod event bus before
 * the type can be resolved.
 */
package com.allavel.aeronauticswinds.registry;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class AWParticles {
    public static final DeferredRegister<ParticleType<?>> PARTICLES =
            DeferredRegister.create(Registries.PARTICLE_TYPE, "aeronauticswinds");

    public static final DeferredHolder<ParticleType<?>, SimpleParticleType> WIND_STREAK =
            PARTICLES.register("wind_streak", () -> new SimpleParticleType(false));

    public static void register(final IEventBus modEventBus) {
        PARTICLES.register(modEventBus);
    }

    private AWParticles() {
    }
}
