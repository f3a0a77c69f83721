// Stand-in for net.minecraft.client.renderer.LightTexture.
package net.minecraft.client.renderer;

public class LightTexture {
}
