// Stand-in for Minecraft's SoundInstance: one sound to play (id, category, volume, pitch, position, looping).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {
    static RandomSource createUnseededRandom() { return RandomSource.create(); }

    ResourceLocation getLocation();

    float getVolume();

    float getPitch();

    default boolean canStartSilent() { return false; }

    default boolean canPlaySound() { return true; }

    enum Attenuation {
        NONE, LINEAR
    }
}
