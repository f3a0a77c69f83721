// Stand-in for com.mojang.blaze3d.vertex.MeshData: built vertex bytes and how to draw them.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

public class MeshData implements AutoCloseable {
    /**
     * Holds heap bytes; the game's MeshData wraps native memory that close releases.
     */
    private ByteBuffer vertices;
    private final DrawState drawState;

    MeshData(ByteBuffer vertices, DrawState drawState) {
        this.vertices = vertices;
        this.drawState = drawState;
    }

    public ByteBuffer vertexBuffer() {
        if (vertices == null) throw new IllegalStateException("Mesh data has been closed");
        return vertices;
    }

    public DrawState drawState() {
        return drawState;
    }

    @Override
    public void close() {
        vertices = null;
    }

    public record DrawState(VertexFormat format, int indexCount) { }
}
