// Stand-in for Minecraft's ParticleRenderType: a particle batch kind; begin() sets the particle shader and opens a quad batch.
package net.minecraft.client.particle;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;

public interface ParticleRenderType {
    ParticleRenderType PARTICLE_SHEET_OPAQUE = new Sheet("PARTICLE_SHEET_OPAQUE");
    ParticleRenderType PARTICLE_SHEET_TRANSLUCENT = new Sheet("PARTICLE_SHEET_TRANSLUCENT");
    ParticleRenderType PARTICLE_SHEET_LIT = new Sheet("PARTICLE_SHEET_LIT");

    BufferBuilder begin(Tesselator tesselator);

    final class Sheet implements ParticleRenderType {
        private final String name;

        Sheet(String name) { this.name = name; }

        /**
         * All sheets begin alike here and bind no atlas; the game's translucent sheet also enables
         * blending.
         */
        @Override public BufferBuilder begin(Tesselator tesselator) {
            RenderSystem.setShader(GameRenderer::getParticleShader);
            return tesselator.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.PARTICLE);
        }

        @Override public String toString() { return name; }
    }
}
