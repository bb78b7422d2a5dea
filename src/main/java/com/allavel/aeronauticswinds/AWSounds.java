/*
 * Declares a deferred register for sound events in the mod's namespace and puts seven wind sound
 * entries on it. Each entry is a holder whose sound event is built only once the register is
 * attached to the mod event bus, which the AeronauticsWinds constructor does. Code elsewhere reads
 * a sound by calling get on its holder.
 */
package com.allavel.aeronauticswinds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The mod's wind sound events.
 */
public final class AWSounds {

    /**
     * Holders created from this register have no value until it is registered on the mod event
     * bus, so a holder must not be read before registration has run.
     */
    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(Registries.SOUND_EVENT, AeronauticsWinds.MOD_ID);

    /**
     * The registry path and the sound event's location use the same string, so the event's id
     * matches the name it is registered under. A variable-range event has no fixed range: how far
     * it carries grows with the volume it is played at.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_CALM = SOUNDS.register(
            "wind_calm",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_calm"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_BREEZE = SOUNDS.register(
            "wind_breeze",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_breeze"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_GENTLE = SOUNDS.register(
            "wind_gentle",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_gentle"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_STRONG = SOUNDS.register(
            "wind_strong",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_strong"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_WHOOSH_LOOP = SOUNDS.register(
            "wind_whoosh_loop",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_whoosh_loop"))
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_STORM = SOUNDS.register(
            "wind_storm",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_storm"))
    );

    /**
     * Registered like the other entries, so it also has no value before the register is attached.
     */
    public static final DeferredHolder<SoundEvent, SoundEvent> WIND_RIDER_GLIDE = SOUNDS.register(
            "wind_rider_glide",
            () -> SoundEvent.createVariableRangeEvent(
                    ResourceLocation.fromNamespaceAndPath(AeronauticsWinds.MOD_ID, "wind_rider_glide"))
    );

    /**
     * Only static holders; no instances.
     */
    private AWSounds() {}
}
