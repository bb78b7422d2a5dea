/*
 * Plays ambient wind sounds for the local player. Each tenth call to tick samples the wind
 * simulation at the player, picks one primary sound from the weather and wind speed, and adds a
 * whoosh layer in stormy weather. The active map is the shared state: refresh starts a sound and
 * records it, stopExcept stops and drops the sounds that were not chosen, and stopAll empties it
 * when the level, player or simulation is missing.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AWSounds;
import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.weather.WeatherType;
import com.allavel.aeronauticswinds.wind.WindSample;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Client-side wind audio: picks ambient sound based on wind at player position and
 * weather conditions, plays sounds via {@link SimpleSoundInstance#forLocalAmbience}.
 */
@OnlyIn(Dist.CLIENT)
public final class WindAudio {

    public static SoundEvent soundCalm()   { return AWSounds.WIND_CALM.get(); }
    public static SoundEvent soundBreeze() { return AWSounds.WIND_BREEZE.get(); }
    public static SoundEvent soundGentle() { return AWSounds.WIND_GENTLE.get(); }
    public static SoundEvent soundStrong() { return AWSounds.WIND_STRONG.get(); }
    public static SoundEvent soundWhoosh() { return AWSounds.WIND_WHOOSH_LOOP.get(); }
    public static SoundEvent soundStorm()  { return AWSounds.WIND_STORM.get(); }

    /**
     * Holds the played instance so the sound manager can later be asked whether it is still
     * running.
     */
    private static final class ActiveSound {
        final SoundInstance handle;
        ActiveSound(SoundInstance h) { handle = h; }
    }

    /**
     * Keyed by sound event, so at most one tracked instance exists per event.
     */
    private final Map<SoundEvent, ActiveSound> active = new HashMap<>();
    private int tickSkip = 0;

    public void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) { stopAll(); return; }
        // tickSkip starts at 0, so the first call evaluates at once; after that, nine calls in a
        // row return here.
        if (--tickSkip > 0) return;
        tickSkip = 10; // Re-evaluate sound every 10 ticks

        ClientLevel level = mc.level;
        LocalPlayer player = mc.player;
        BlockPos pos = player.blockPosition();

        WindsSim.Simulation sim = WindsSim.getOrNull(level);
        if (sim == null) { stopAll(); return; }

        SoundManager sm = mc.getSoundManager();
        // Samples at the centre of the player's block, 1.5 blocks above its base.
        WindSample s = sim.sample(level, pos.getX() + 0.5, pos.getY() + 1.5, pos.getZ() + 0.5);
        double speed = s.windSpeed();
        WeatherType w = s.weather();

        SoundEvent primary;
        float vol;

        // Storm-class weather wins whatever the speed; otherwise speed bands choose. For example,
        // speed 10 gives the gentle sound at 0.4 + 10/18 ≈ 0.96, and speed 5 gives the breeze at
        // 1.025, clamped to 1.
        if (w == WeatherType.STORM || w == WeatherType.THUNDERSTORM || w == WeatherType.BLIZZARD || w == WeatherType.MONSOON) {
            primary = soundStorm();
            vol = clamp((float) (0.5 + speed / 30.0));
        } else if (speed > 18) {
            primary = soundStrong();
            vol = clamp((float) (0.4 + speed / 25.0));
        } else if (speed > 8) {
            primary = soundGentle();
            vol = clamp((float) (0.4 + speed / 18.0));
        } else if (speed > 2) {
            primary = soundBreeze();
            vol = clamp((float) (0.4 + speed / 8.0));
        } else {
            primary = soundCalm();
            vol = 0.5f;
        }

        if (primary == null) return;

        // Whoosh layer for stormy weather
        SoundEvent storm = w.isStormy() ? soundWhoosh() : null;
        // For example, intensity 0.5 and speed 24 give 0.5 × 24 / 30 = 0.4.
        float stormVol = w.isStormy() ? clamp((float) (s.intensity() * speed / 30.0)) : 0;

        // Pitch rises with speed: 0.6 when still, 0.8 at speed 20.
        refresh(sm, primary, vol, 0.6f + (float) (speed * 0.01f), level, pos);
        if (storm != null) refresh(sm, storm, stormVol, 1.0f, level, pos);
        stopExcept(sm, primary, storm);
    }

    private void refresh(SoundManager sm, SoundEvent event, float volume, float pitch, ClientLevel level, BlockPos pos) {
        // Below this volume no new sound starts, but an instance already tracked for this event
        // stays, because stopExcept keeps the event.
        if (volume < 0.02f) return;
        ActiveSound a = active.get(event);
        // A sound that is still playing keeps its first volume and pitch. New values only take
        // effect once it ends and is started again.
        if (a != null && sm.isActive(a.handle)) return; // Already playing
        SimpleSoundInstance handle = SimpleSoundInstance.forLocalAmbience(event, volume, pitch);
        sm.play(handle);
        active.put(event, new ActiveSound(handle));
    }

    private void stopExcept(SoundManager sm, SoundEvent keep1, SoundEvent keep2) {
        active.entrySet().removeIf(e -> {
            if (e.getKey() != keep1 && e.getKey() != keep2) {
                sm.stop(e.getValue().handle); return true;
            }
            return false;
        });
    }

    /**
     * Stops every tracked instance and clears the map, so the next evaluation starts sounds
     * afresh.
     */
    public void stopAll() {
        Minecraft mc = Minecraft.getInstance();
        SoundManager sm = mc.getSoundManager();
        for (ActiveSound a : active.values()) sm.stop(a.handle);
        active.clear();
    }

    private static float clamp(float v) { return Math.max(0, Math.min(1, v)); }
}
