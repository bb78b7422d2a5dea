// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing quad (4 vertices), turned by its roll.
package net.minecraft.client.particle;

import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public abstract class SingleQuadParticle extends Particle {
    /**
     * Fixed here; the game starts each particle at a random size from 0.1 to 0.2.
     */
    protected float quadSize = 0.1F;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    @Override public void render(VertexConsumer consumer, Camera camera, float partialTicks) {
        Vec3 cam = camera.getPosition();
        float px = (float) (Mth.lerp(partialTicks, xo, x) - cam.x);
        float py = (float) (Mth.lerp(partialTicks, yo, y) - cam.y);
        float pz = (float) (Mth.lerp(partialTicks, zo, z) - cam.z);
        Quaternionf facing = new Quaternionf(camera.rotation());
        float spin = Mth.lerp(partialTicks, oRoll, roll);
        if (spin != 0.0F) facing.rotateZ(spin);
        float size = getQuadSize(partialTicks);
        int light = getLightColor(partialTicks);
        corner(consumer, facing, px, py, pz, 1.0F, -1.0F, size, getU1(), getV1(), light);
        corner(consumer, facing, px, py, pz, 1.0F, 1.0F, size, getU1(), getV0(), light);
        corner(consumer, facing, px, py, pz, -1.0F, 1.0F, size, getU0(), getV0(), light);
        corner(consumer, facing, px, py, pz, -1.0F, -1.0F, size, getU0(), getV1(), light);
    }

    private void corner(VertexConsumer consumer, Quaternionf facing, float px, float py, float pz,
                        float cx, float cy, float size, float u, float v, int light) {
        Vector3f c = new Vector3f(cx, cy, 0.0F).rotate(facing).mul(size).add(px, py, pz);
        consumer.addVertex(c.x, c.y, c.z).setUv(u, v).setColor(rCol, gCol, bCol, alpha).setLight(light);
    }

    public float getQuadSize(float partialTick) { return quadSize; }

    protected abstract float getU0();

    protected abstract float getU1();

    protected abstract float getV0();

    protected abstract float getV1();
}
