/*
 * Client-side wind streak particle whose size, fading and on-screen orientation all come from the
 * velocity it was spawned with. The constructor derives lifetime and peak size from horizontal
 * speed and keeps the velocity as a fixed wind vector. Each tick grows, pulses and shrinks the
 * quad. Each render rolls the quad toward that wind vector as seen from the camera. The nested
 * provider builds instances from one shared sprite set.
 */
package com.allavel.aeronauticswinds.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;

import org.joml.Vector3f;

public final class WindStreakParticle extends TextureSheetParticle {

    private final float baseSize;
    private final float phase;
    private final double windX;
    private final double windY;
    private final double windZ;

    private WindStreakParticle(final ClientLevel level, final double x, final double y, final double z,
            final double xd, final double yd, final double zd, final SpriteSet sprites) {
        super(level, x, y, z, xd, yd, zd);
        this.hasPhysics = false;
        this.gravity = 0.0F;
        this.friction = 0.992F;

        // Horizontal speed is scaled by 1/0.032 and mapped to a 0..1 strength that saturates at
        // 28; e.g. xd=0.448, zd=0 gives speed 14, strength 0.5, lifetime 29 plus 0..8 ticks and
        // baseSize 0.27 plus up to 0.05.
        final double speed = Math.sqrt(xd * xd + zd * zd) / 0.032;
        final float strength = (float) Math.min(1.0, speed / 28.0);
        this.lifetime = Math.max(16, 38 - (int) (strength * 18.0F)) + this.random.nextInt(9);
        this.baseSize = 0.16F + strength * 0.22F + this.random.nextFloat() * 0.05F;
        // The quad starts almost invisible and tick scales it up toward baseSize.
        this.quadSize = 0.01F;
        this.alpha = 1.0F;
        this.phase = this.random.nextFloat() * (float) (Math.PI * 2.0);
        this.windX = xd;
        this.windY = yd;
        this.windZ = zd;
        this.roll = 0.0F;
        this.oRoll = 0.0F;

        this.pickSprite(sprites);
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick removes the particle once its age passes its lifetime, so there is nothing
        // left to resize.
        if (this.removed) {
            return;
        }

        // Over normalized life the streak reaches full size within the first eighth, shrinks to
        // zero over the last seventh, and pulses by up to 6% with a per-particle phase; Math.max
        // avoids dividing by a zero lifetime.
        final float age = (float) this.age / Math.max(1, this.lifetime);
        final float fadeIn = Math.min(1.0F, age * 8.0F);
        final float fadeOut = Math.min(1.0F, (1.0F - age) * 7.0F);
        final float flow = 0.94F + 0.06F * (float) Math.sin(this.phase + this.age * 0.55F);
        this.quadSize = this.baseSize * fadeIn * fadeOut * flow;
        this.alpha = 1.0F;
    }

    @Override
    public void render(final VertexConsumer consumer, final Camera camera, final float partialTicks) {
        final Vector3f left = camera.getLeftVector();
        final Vector3f up = camera.getUpVector();
        // Wind is projected onto the camera's left and up axes, with left negated so that positive
        // screenX means rightward; atan2 of the result becomes the roll.
        final double screenX = -(this.windX * left.x + this.windY * left.y + this.windZ * left.z);
        final double screenY = this.windX * up.x + this.windY * up.y + this.windZ * up.z;
        // When the wind points almost straight along the view direction, the projection is too
        // small to give an angle, so the previous roll is kept.
        if (screenX * screenX + screenY * screenY > 1.0E-8) {
            final float direction = (float) Math.atan2(screenY, screenX);
            // Setting oRoll as well stops the roll from being interpolated between frames.
            this.roll = direction;
            this.oRoll = direction;
        }
        super.render(consumer, camera, partialTicks);
    }

    @Override
    public ParticleRenderType getRenderType() {
        return ParticleRenderType.PARTICLE_SHEET_OPAQUE;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(final SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Override
        public Particle createParticle(final SimpleParticleType type, final ClientLevel level, final double x,
                final double y, final double z, final double xd, final double yd, final double zd) {
            return new WindStreakParticle(level, x, y, z, xd, yd, zd, this.sprites);
        }
    }
}
