// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture.
package net.minecraft.client.renderer.texture;

public class AbstractTexture {
}
