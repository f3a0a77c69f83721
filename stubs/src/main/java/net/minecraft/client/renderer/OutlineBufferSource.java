// Stand-in for net.minecraft.client.renderer.OutlineBufferSource.
package net.minecraft.client.renderer;

public class OutlineBufferSource {
}
