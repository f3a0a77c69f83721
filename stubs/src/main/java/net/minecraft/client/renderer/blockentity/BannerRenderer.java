// Stand-in for net.minecraft.client.renderer.blockentity.BannerRenderer.
package net.minecraft.client.renderer.blockentity;

public class BannerRenderer {
}
