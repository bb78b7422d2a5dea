// Stand-in for Blaze3D's MeshData: a finished batch of vertices ready to draw (only its draw state is kept).
package com.mojang.blaze3d.vertex;

public final class MeshData implements AutoCloseable {
    private final DrawState drawState;

    public MeshData(DrawState drawState) { this.drawState = drawState; }

    public DrawState drawState() { return drawState; }

    /**
     * This frees nothing, where the game's version releases the batch's buffers.
     */
    @Override public void close() {}

    public record DrawState(VertexFormat format, int vertexCount, int indexCount, VertexFormat.Mode mode) {}
}
