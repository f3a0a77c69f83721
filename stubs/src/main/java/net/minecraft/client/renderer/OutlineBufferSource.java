// Stand-in for net.minecraft.client.renderer.OutlineBufferSource: the buffers for glowing outlines, passed on to a BufferSource.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public class OutlineBufferSource implements MultiBufferSource {
    private final MultiBufferSource.BufferSource buffers;

    public OutlineBufferSource(MultiBufferSource.BufferSource buffers) {
        this.buffers = buffers;
    }

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        return buffers.getBuffer(type);
    }
}
