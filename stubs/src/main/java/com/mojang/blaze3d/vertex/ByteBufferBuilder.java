// Stand-in for com.mojang.blaze3d.vertex.ByteBufferBuilder: a growing little-endian byte buffer on the heap.
package com.mojang.blaze3d.vertex;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteBufferBuilder implements AutoCloseable {
    private ByteBuffer buffer;

    public ByteBufferBuilder(int capacity) {
        buffer = ByteBuffer.allocate(Math.max(capacity, 16)).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Make room for this many bytes at the end; returns where they start. */
    int reserve(int bytes) {
        if (buffer == null) throw new IllegalStateException("Buffer has been freed");
        int at = buffer.position();
        if (at + bytes > buffer.capacity()) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, at + bytes))
                .order(ByteOrder.LITTLE_ENDIAN);
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        buffer.position(at + bytes);
        return at;
    }

    ByteBuffer buffer() {
        return buffer;
    }

    /** The bytes written so far, copied out; the builder starts over empty. */
    ByteBuffer take() {
        ByteBuffer out = ByteBuffer.allocate(buffer.position()).order(ByteOrder.LITTLE_ENDIAN);
        out.put(buffer.duplicate().flip()).flip();
        buffer.clear();
        return out;
    }

    @Override
    public void close() {
        buffer = null;
    }
}
