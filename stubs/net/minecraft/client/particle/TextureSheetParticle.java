// Stand-in for Minecraft's TextureSheetParticle: a quad particle showing one sprite of a sprite set.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class TextureSheetParticle extends SingleQuadParticle {
    protected TextureAtlasSprite sprite;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) { super(level, x, y, z); }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    protected void setSprite(TextureAtlasSprite sprite) { this.sprite = sprite; }

    public void pickSprite(SpriteSet sprites) { setSprite(sprites.get(random)); }

    /**
     * With no sprite, the UVs span the whole texture (0 to 1) here; the game's getters throw
     * instead.
     */
    @Override protected float getU0() { return sprite == null ? 0.0F : sprite.getU0(); }

    @Override protected float getU1() { return sprite == null ? 1.0F : sprite.getU1(); }

    @Override protected float getV0() { return sprite == null ? 0.0F : sprite.getV0(); }

    @Override protected float getV1() { return sprite == null ? 1.0F : sprite.getV1(); }
}
