// Stand-in for net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type; BufferSource counts the vertices each type is given.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    class BufferSource implements MultiBufferSource {
        /** Vertices written per render type, in the order the types were first asked for. */
        private final Map<RenderType, Integer> counts = new LinkedHashMap<>();
        private final Map<RenderType, VertexConsumer> consumers = new HashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return consumers.computeIfAbsent(type, Counter::new);
        }

        /** The vertex counts so far; the caller may clear it. */
        public Map<RenderType, Integer> counts() {
            return counts;
        }

        public int total() {
            int total = 0;
            for (int count : counts.values()) total += count;
            return total;
        }

        // The game draws the pending vertices here; nothing is drawn, and the counts are kept.
        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }

        private final class Counter implements VertexConsumer {
            private final RenderType type;

            Counter(RenderType type) {
                this.type = type;
            }

            @Override
            public VertexConsumer addVertex(float x, float y, float z) {
                counts.merge(type, 1, Integer::sum);
                return this;
            }

            @Override
            public VertexConsumer setColor(int red, int green, int blue, int alpha) {
                return this;
            }

            @Override
            public VertexConsumer setUv(float u, float v) {
                return this;
            }

            @Override
            public VertexConsumer setUv1(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setUv2(int u, int v) {
                return this;
            }

            @Override
            public VertexConsumer setNormal(float x, float y, float z) {
                return this;
            }
        }
    }
}
