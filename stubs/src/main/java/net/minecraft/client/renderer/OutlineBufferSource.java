// Stand-in for net.minecraft.client.renderer.OutlineBufferSource: the kind of buffers glowing outlines are drawn into.
package net.minecraft.client.renderer;

// Only the type is needed: no glowing outlines are drawn here, so none is made.
public abstract class OutlineBufferSource implements MultiBufferSource {
}
