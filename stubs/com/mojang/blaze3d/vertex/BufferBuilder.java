// Stand-in for Blaze3D's BufferBuilder: counts the vertices added for one batch and builds its MeshData.
package com.mojang.blaze3d.vertex;

/**
 * Only counts vertices, and the colour, uv, light and normal setters do nothing, unlike Blaze3D,
 * which writes each vertex element into a byte buffer.
 */
public class BufferBuilder implements VertexConsumer {
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    private boolean building = true;

    public BufferBuilder(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
    }

    @Override public VertexConsumer addVertex(float x, float y, float z) {
        if (!building) throw new IllegalStateException("Not building!");
        vertices++;
        return this;
    }

    @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) { return this; }

    @Override public VertexConsumer setUv(float u, float v) { return this; }

    @Override public VertexConsumer setUv1(int u, int v) { return this; }

    @Override public VertexConsumer setUv2(int u, int v) { return this; }

    @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }

    /** The batch, or null when no vertex was added. */
    public MeshData build() {
        building = false;
        if (vertices == 0) return null;
        int indices = mode == VertexFormat.Mode.QUADS ? vertices / 4 * 6 : vertices;
        return new MeshData(new MeshData.DrawState(format, vertices, indices, mode));
    }

    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) throw new IllegalStateException("BufferBuilder was empty");
        return data;
    }
}
