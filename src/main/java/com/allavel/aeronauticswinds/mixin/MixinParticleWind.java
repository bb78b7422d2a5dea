package com.allavel.aeronauticswinds.mixin;

import com.allavel.aeronauticswinds.WindsSim;
import com.allavel.aeronauticswinds.config.WindsConfig;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;

import org.joml.Vector3d;
import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Particle.class)
public abstract class MixinParticleWind {

    @Shadow @Final protected ClientLevel level;
    @Shadow protected double x;
    @Shadow protected double y;
    @Shadow protected double z;
    @Shadow protected double xd;
    @Shadow protected double yd;
    @Shadow protected double zd;
    @Shadow protected boolean onGround;

    @Unique
    private static ClientLevel aeronauticswinds$cachedLevel;

    @Unique
    private static long aeronauticswinds$cachedTick = Long.MIN_VALUE;

    @Unique
    private static final Vector3d aeronauticswinds$cachedWind = new Vector3d();

    // Cachea una muestra de viento por tick compartida entre todas las partículas; un cambio de
    // nivel invalida el caché. Se inyecta al final de tick() para que vanilla mueva la partícula
    // primero y el viento solo añada un empuje a su velocidad.
    @Inject(method = "tick", at = @At("TAIL"), require = 0)
    private void aeronauticswinds$driftWithWind(CallbackInfo ci) {
        if (!WindsConfig.CLIENT.enableParticleWind.get()) return;
        // Particles on the ground get no push, so settled particles don't slide along.
        if (this.onGround) return;

        double strength = WindsConfig.CLIENT.particleWindStrength.get();
        if (strength <= 0.0) return;

        // The first particle ticked in a game tick samples wind at its own position; all other
        // particles that tick reuse it, which trades spatial detail for one sample per tick.
        long tick = this.level.getGameTime();
        if (aeronauticswinds$cachedLevel != this.level
                || aeronauticswinds$cachedTick != tick) {
            aeronauticswinds$cachedLevel = this.level;
            aeronauticswinds$cachedTick = tick;
            WindsSim.forLevel(this.level).sampleWindTo(this.level, this.x, this.y, this.z,
                    aeronauticswinds$cachedWind);
        }

        // Componente vertical reducida al 5%.
        double scale = 0.00015 * strength;
        double addX = aeronauticswinds$cachedWind.x * scale;
        double addY = aeronauticswinds$cachedWind.y * scale * 0.05;
        double addZ = aeronauticswinds$cachedWind.z * scale;

        // Tope fijo del empuje horizontal por tick.
        double horizontal = Math.hypot(addX, addZ);
        // The horizontal push is rescaled to length 0.002 while keeping its direction; the
        // vertical part is not capped.
        if (horizontal > 0.002) {
            double cap = 0.002 / horizontal;
            addX *= cap;
            addZ *= cap;
        }

        this.xd += addX;
        this.yd += addY;
        this.zd += addZ;
    }

}
