// Stand-in for Blaze3D's DefaultVertexFormat: the game's standard vertex layouts, by name.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_COLOR = new VertexFormat("position_color");
    public static final VertexFormat PARTICLE = new VertexFormat("particle");

    private DefaultVertexFormat() {}
}
