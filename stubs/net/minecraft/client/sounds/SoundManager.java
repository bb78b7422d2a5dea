// Stand-in for Minecraft's SoundManager: keeps the sounds playing (no audio); tickable sounds tick each client tick until they stop.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<SoundInstance> played = new ArrayList<>();

    /**
     * Starts the sound. Like the game, a sound at volume 0 starts only if it may start silent. With no audio files to
     * end them, a sound plays until it is stopped (or, if tickable, stops itself).
     */
    public void play(SoundInstance sound) {
        if (!sound.canPlaySound()) return;
        if (sound.getVolume() <= 0.0F && !sound.canStartSilent()) return;
        if (sound instanceof TickableSoundInstance t && t.isStopped()) return;
        played.add(sound);
        if (!playing.contains(sound)) playing.add(sound);
    }

    public void stop(SoundInstance sound) { playing.remove(sound); }

    public void stop() { playing.clear(); }

    public boolean isActive(SoundInstance sound) { return playing.contains(sound); }

    /** One client tick: tickable sounds tick (unless paused); those that stopped themselves leave. */
    public void tick(boolean paused) {
        if (paused) return;
        for (SoundInstance s : List.copyOf(playing)) {
            if (s instanceof TickableSoundInstance t) {
                if (!t.isStopped()) t.tick();
                if (t.isStopped()) playing.remove(s);
            }
        }
    }

    /** The sounds playing now. */
    public List<SoundInstance> getPlaying() { return List.copyOf(playing); }

    /** Every sound started so far. */
    public List<SoundInstance> getPlayed() { return List.copyOf(played); }

}
