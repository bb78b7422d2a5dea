/*
 * Plays a looping ambient sound that is relative to the listener, has no distance attenuation and
 * starts silent. Callers set target volume and pitch, each tick eases the current values toward
 * those targets, and the sound stops itself once it has faded to near zero.
 */
package com.allavel.aeronauticswinds.client;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

final class LoopingWindSound extends AbstractTickableSoundInstance {

    private float targetVolume;
    private float targetPitch = 1.0F;

    LoopingWindSound(final SoundEvent sound) {
        super(sound, SoundSource.AMBIENT, SoundInstance.createUnseededRandom());
        this.looping = true;
        this.relative = true;
        this.attenuation = SoundInstance.Attenuation.NONE;
        this.volume = 0.0F;
        this.pitch = 1.0F;
    }

    void setTarget(final float volume, final float pitch) {
        this.targetVolume = Math.max(0.0F, volume);
        // Pitch is clamped to [0.75, 1.25]. Volume is only floored at 0.
        this.targetPitch = Math.max(0.75F, Math.min(1.25F, pitch));
    }

    void fadeOut() {
        this.targetVolume = 0.0F;
    }

    float targetVolume() {
        return targetVolume;
    }

    void stopImmediately() {
        this.stop();
    }

    @Override
    public boolean canStartSilent() {
        return true;
    }

    @Override
    public void tick() {
        // Each tick moves volume 7.5% and pitch 4.5% of the way to the target; from 0 toward
        // volume 1, the first tick gives 0.075.
        this.volume += (this.targetVolume - this.volume) * 0.075F;
        this.pitch += (this.targetPitch - this.pitch) * 0.045F;
        // The sound stops only when both the target and the current volume are near zero, so after
        // fadeOut it stops once the volume has decayed.
        if (this.targetVolume <= 0.001F && this.volume <= 0.003F) {
            this.stop();
        }
    }
}
