// Stand-in for net.minecraft.client.renderer.LightTexture: packed light values (block light in the low 16 bits, sky light in the high).
package net.minecraft.client.renderer;

public class LightTexture {
    public static final int FULL_BRIGHT = 0xF000F0;

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
