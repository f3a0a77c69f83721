// Stand-in for com.mojang.blaze3d.vertex.VertexFormat: the elements of a vertex, their offsets and the vertex size.
package com.mojang.blaze3d.vertex;

import java.util.HashMap;
import java.util.Map;

public class VertexFormat {
    private final String name;
    private final Map<VertexFormatElement, Integer> offsets = new HashMap<>();
    private final int vertexSize;

    VertexFormat(String name, int padding, VertexFormatElement... elements) {
        this.name = name;
        int at = 0;
        for (VertexFormatElement element : elements) {
            offsets.put(element, at);
            at += element.byteSize();
        }
        this.vertexSize = at + padding;
    }

    /** Where the element starts within a vertex, or -1 when the format lacks it. */
    public int getOffset(VertexFormatElement element) {
        return offsets.getOrDefault(element, -1);
    }

    public int getVertexSize() {
        return vertexSize;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        TRIANGLES;

        /** Indices drawn for this many vertices: one each, for triangles. */
        public int indexCount(int vertices) {
            return vertices;
        }
    }
}
