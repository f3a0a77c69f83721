// Stand-in for com.mojang.blaze3d.vertex.BufferBuilder: writes vertices in their format's layout into a ByteBufferBuilder.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;

import org.jetbrains.annotations.Nullable;

public class BufferBuilder implements VertexConsumer {
    private final ByteBufferBuilder bytes;
    private final VertexFormat.Mode mode;
    private final VertexFormat format;
    private int vertices;
    /** Where the vertex being written starts. */
    private int at = -1;

    public BufferBuilder(ByteBufferBuilder bytes, VertexFormat.Mode mode, VertexFormat format) {
        this.bytes = bytes;
        this.mode = mode;
        this.format = format;
    }

    /**
     * Starts the next vertex without checking that the last one got all its elements; the game's
     * BufferBuilder throws when a vertex is left with elements missing.
     */
    @Override
    public VertexConsumer addVertex(float x, float y, float z) {
        at = bytes.reserve(format.getVertexSize());
        vertices++;
        int off = slot(VertexFormatElement.POSITION);
        if (off >= 0) bytes.buffer().putFloat(off, x).putFloat(off + 4, y).putFloat(off + 8, z);
        return this;
    }

    @Override
    public VertexConsumer setColor(int red, int green, int blue, int alpha) {
        int off = slot(VertexFormatElement.COLOR);
        if (off >= 0) {
            bytes.buffer().put(off, (byte) red).put(off + 1, (byte) green).put(off + 2, (byte) blue)
                .put(off + 3, (byte) alpha);
        }
        return this;
    }

    @Override
    public VertexConsumer setUv(float u, float v) {
        int off = slot(VertexFormatElement.UV0);
        if (off >= 0) bytes.buffer().putFloat(off, u).putFloat(off + 4, v);
        return this;
    }

    @Override
    public VertexConsumer setUv1(int u, int v) {
        return shorts(VertexFormatElement.UV1, u, v);
    }

    @Override
    public VertexConsumer setUv2(int u, int v) {
        return shorts(VertexFormatElement.UV2, u, v);
    }

    @Override
    public VertexConsumer setNormal(float x, float y, float z) {
        int off = slot(VertexFormatElement.NORMAL);
        if (off >= 0) {
            ByteBuffer out = bytes.buffer();
            // Scales without clamping to -1..1 first, unlike the game, which clamps each component
            // before packing it to a byte.
            out.put(off, (byte) (x * 127.0f)).put(off + 1, (byte) (y * 127.0f)).put(off + 2, (byte) (z * 127.0f));
        }
        return this;
    }

    /** Null when no vertex was written. */
    @Nullable
    public MeshData build() {
        if (vertices == 0) return null;
        MeshData data = new MeshData(bytes.take(),
            new MeshData.DrawState(format, mode.indexCount(vertices)));
        vertices = 0;
        at = -1;
        return data;
    }

    public MeshData buildOrThrow() {
        MeshData data = build();
        if (data == null) throw new IllegalStateException("BufferBuilder was empty");
        return data;
    }

    private VertexConsumer shorts(VertexFormatElement element, int u, int v) {
        int off = slot(element);
        if (off >= 0) bytes.buffer().putShort(off, (short) u).putShort(off + 2, (short) v);
        return this;
    }

    /** The byte position of the element in the current vertex, or -1 when the format lacks it. */
    private int slot(VertexFormatElement element) {
        if (at < 0) throw new IllegalStateException("Not building a vertex");
        int off = format.getOffset(element);
        return off < 0 ? -1 : at + off;
    }
}
