// Stand-in for Minecraft's Particle: a client-only moving point with velocity, gravity, friction and a lifetime.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;

public abstract class Particle {
    protected final ClientLevel level;
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    protected boolean onGround;
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected final RandomSource random = RandomSource.create();
    protected int age;
    protected int lifetime;
    protected float gravity;
    protected float friction = 0.98F;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    protected float roll;
    protected float oRoll;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        this.lifetime = 20 + random.nextInt(20);
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Motion is kept exactly as given here; the game's constructor adds a random spread to it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /** One client tick: ages the particle, then gravity, movement and friction (ground contact slows it further). */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= 0.04 * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
        if (onGround) {
            xd *= 0.7F;
            zd *= 0.7F;
        }
    }

    /** Moves by the offset; with physics, a solid block below stops the fall and sets onGround. */
    public void move(double dx, double dy, double dz) {
        // Only the block under the point is checked here, and only when falling; the game collides
        // the particle's box in every direction.
        if (hasPhysics && dy < 0.0) {
            BlockPos below = BlockPos.containing(x, y + dy, z);
            if (level.getBlockState(below).blocksMotion()) {
                dy = below.getY() + 1.0 - y;
                yd = 0.0;
                onGround = true;
            } else {
                onGround = false;
            }
        } else if (dy > 0.0) {
            onGround = false;
        }
        setPos(x + dx, y + dy, z + dz);
    }

    public abstract void render(VertexConsumer consumer, Camera camera, float partialTicks);

    public abstract ParticleRenderType getRenderType();

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Always full-bright here; the game reads the level's light at the particle's position.
     */
    protected int getLightColor(float partialTick) { return LightTexture.FULL_BRIGHT; }

    public void remove() { removed = true; }

    public boolean isAlive() { return !removed; }

    public int getLifetime() { return lifetime; }

    public int getAge() { return age; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public double getXd() { return xd; }

    public double getYd() { return yd; }

    public double getZd() { return zd; }

    @Override public String toString() {
        return getClass().getSimpleName() + String.format("[pos=%.2f, %.2f, %.2f, vel=%.4f, %.4f, %.4f, age=%d/%d]", x, y, z, xd, yd, zd, age, lifetime);
    }
}
