// Stand-in for com.mojang.blaze3d.vertex.VertexBuffer: a vertex buffer "on the card"; keeps what was uploaded and counts draws.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class VertexBuffer implements AutoCloseable {
    @Nullable
    private static VertexBuffer bound;
    /** Indices drawn from every buffer so far, counted over all draws. */
    public static long indicesDrawn;

    private final Usage usage;
    @Nullable
    private VertexFormat format;
    private int indexCount;
    private int draws;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    public void bind() {
        bound = this;
    }

    public static void unbind() {
        bound = null;
    }

    /** Takes the mesh's format and counts; the mesh data is closed, as the game does once uploaded. */
    public void upload(MeshData data) {
        check();
        MeshData.DrawState state = data.drawState();
        data.vertexBuffer(); // throws if the data was already closed
        format = state.format();
        indexCount = state.indexCount();
        data.close();
    }

    /** Hands the matrices to the shader's uniforms and counts the draw; nothing is drawn. */
    public void drawWithShader(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        check();
        shader.safeGetUniform("ModelViewMat").set(modelView);
        shader.safeGetUniform("ProjMat").set(projection);
        draws++;
        indicesDrawn += indexCount;
    }

    @Nullable
    public VertexFormat getFormat() {
        return format;
    }

    @Override
    public void close() {
        closed = true;
        if (bound == this) bound = null;
    }

    @Override
    public String toString() {
        return "VertexBuffer[" + usage + ", " + format + ", " + indexCount + " indices, " + draws + " draws]";
    }

    private void check() {
        if (closed) throw new IllegalStateException("Vertex buffer is closed");
        if (bound != this) throw new IllegalStateException("Vertex buffer is not bound");
    }

    public enum Usage {
        STATIC
    }
}
