// Stand-in for Minecraft's MultiBufferSource: hands out a vertex consumer per RenderType; BufferSource counts the vertices under each and keeps their colours.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> vertexCounts = new LinkedHashMap<>();
        private final Map<RenderType, Set<Integer>> colors = new LinkedHashMap<>();

        @Override public VertexConsumer getBuffer(RenderType renderType) {
            vertexCounts.putIfAbsent(renderType, 0);
            return new Counting(renderType);
        }

        /**
         * Draws nothing here and only keeps the counts; in Minecraft, endBatch draws the batched
         * vertices.
         */
        public void endBatch() {}

        /** Vertices added per render type since the last {@link #clearCounts()} (the stand-in game clears at the start of each frame). */
        public Map<RenderType, Integer> getVertexCounts() { return Map.copyOf(vertexCounts); }

        public int getTotalVertexCount() { return vertexCounts.values().stream().mapToInt(Integer::intValue).sum(); }

        /** The colours (ARGB) vertices under the render type were given since the last {@link #clearCounts()}. */
        public Set<Integer> getColors(RenderType renderType) { return Set.copyOf(colors.getOrDefault(renderType, Set.of())); }

        public void clearCounts() { vertexCounts.clear(); colors.clear(); }

        private final class Counting implements VertexConsumer {
            private final RenderType type;

            Counting(RenderType type) { this.type = type; }

            @Override public VertexConsumer addVertex(float x, float y, float z) {
                vertexCounts.merge(type, 1, Integer::sum);
                return this;
            }

            @Override public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                colors.computeIfAbsent(type, t -> new LinkedHashSet<>()).add(alpha << 24 | red << 16 | green << 8 | blue);
                return this;
            }

            @Override public VertexConsumer setUv(float u, float v) { return this; }

            @Override public VertexConsumer setUv1(int u, int v) { return this; }

            @Override public VertexConsumer setUv2(int u, int v) { return this; }

            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        }
    }
}
