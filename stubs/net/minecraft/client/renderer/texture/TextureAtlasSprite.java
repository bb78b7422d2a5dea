// Stand-in for Minecraft's TextureAtlasSprite: a named sprite covering the whole unit UV square.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlasSprite {
    private final ResourceLocation name;

    public TextureAtlasSprite(ResourceLocation name) { this.name = name; }

    /**
     * Fixed corners; Minecraft's lie within the atlas.
     */
    public float getU0() { return 0.0F; }

    public float getU1() { return 1.0F; }

    public float getV0() { return 0.0F; }

    public float getV1() { return 1.0F; }

    @Override public String toString() { return name.toString(); }
}
