// Stand-in for Blaze3D's BufferUploader: "draws" immediate-mode batches by keeping them (shader, mode, format, vertex count).
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

public final class BufferUploader {
    private static final List<Draw> DRAWS = new ArrayList<>();

    private BufferUploader() {}

    public static void drawWithShader(MeshData mesh) {
        MeshData.DrawState s = mesh.drawState();
        String shader = RenderSystem.getShader() == null ? "none" : RenderSystem.getShader().getName();
        DRAWS.add(new Draw(shader, s.mode(), s.format(), s.vertexCount()));
        mesh.close();
    }

    /** The batches drawn since the last {@link #clearDraws()} (the stand-in game clears them at the start of each frame). */
    public static List<Draw> getDraws() { return List.copyOf(DRAWS); }

    public static void clearDraws() { DRAWS.clear(); }

    public record Draw(String shader, VertexFormat.Mode mode, VertexFormat format, int vertexCount) {}
}
