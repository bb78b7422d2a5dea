// Stand-in for Minecraft's MobEffect: a status effect kind.
package net.minecraft.world.effect;

public class MobEffect {

    /**
     * Category and colour are dropped here, while the game keeps both.
     */
    protected MobEffect(MobEffectCategory category, int color) {
    }
}
