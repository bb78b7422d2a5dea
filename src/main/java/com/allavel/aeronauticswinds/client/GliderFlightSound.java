/*
 * A looping tickable sound that follows a gliding player. It starts almost silent and stops itself
 * once the player is removed, stops gliding or turns wind audio off in the client config. On each
 * tick it moves to the player and works out a target volume and pitch from horizontal and vertical
 * speed. It then eases 20% of the way toward those targets.
 */
package com.allavel.aeronauticswinds.client;

import com.allavel.aeronauticswinds.AWSounds;
import com.allavel.aeronauticswinds.config.WindsConfig;
import com.allavel.aeronauticswinds.sky.WindGliderManager;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class GliderFlightSound extends AbstractTickableSoundInstance {
    private final Player player;
    private int fadeInTicks = 0;

    public GliderFlightSound(Player player) {
        super(AWSounds.WIND_RIDER_GLIDE.get(), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.player = player;
        this.looping = true;
        this.delay = 0;
        this.volume = 0.01f;
        this.pitch = 1.0f;
        this.x = player.getX();
        this.y = player.getY();
        this.z = player.getZ();
    }

    public void stopSound() {
        this.stop();
    }

    @Override
    public void tick() {
        if (player.isRemoved() || !WindGliderManager.isGliding(player) || !WindsConfig.CLIENT.enableWindAudio.get()) {
            this.stop();
            return;
        }

        this.x = player.getX();
        this.y = player.getY();
        this.z = player.getZ();

        Vec3 vel = player.getDeltaMovement();
        double speed = Math.sqrt(vel.x * vel.x + vel.z * vel.z);
        double vertical = Math.abs(vel.y);

        // Fade in over 15 ticks
        if (fadeInTicks < 15) {
            fadeInTicks++;
        }
        // The ramp climbs from 1/15 to 1 over the first 15 ticks and then stays at 1, fading the
        // sound in.
        float ramp = fadeInTicks / 15.0f;
        
        // The volume target is horizontal speed ×1.5 plus vertical speed ×0.8, clamped to 0.25–1
        // and then scaled by this config volume and the ramp; for example, speeds of 0.4 and 0.1
        // give 0.68.
        float baseVol = WindsConfig.CLIENT.gliderAudioVolume.get().floatValue();

        // Scale volume with airspeed
        float targetVol = (float) Mth.clamp(speed * 1.5 + (vertical * 0.8), 0.25, 1.0) * baseVol * ramp;
        
        // Scale pitch with glide dynamics
        float targetPitch = (float) Mth.clamp(0.85 + (speed * 0.6) + (vertical * 0.4), 0.75, 1.5);

        // Smoothly ease to target
        volume = Mth.lerp(0.2f, volume, targetVol);
        // The pitch target is 0.85 + 0.6×horizontal + 0.4×vertical, clamped to 0.75–1.5, so speeds
        // of 0.4 and 0.1 give 1.13; each tick closes one fifth of the remaining gap.
        pitch = Mth.lerp(0.2f, pitch, targetPitch);
    }
}
