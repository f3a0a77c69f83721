// Stand-in for net.minecraft.client.renderer.RenderType.
package net.minecraft.client.renderer;

public class RenderType {
}
