// Stand-in for org.lwjgl.opengl.GL30: mipmap generation, recorded on the bound texture, and the later-GL constants used here.
package org.lwjgl.opengl;

public class GL30 {
    public static final int GL_CLAMP_TO_EDGE = 0x812F;
    public static final int GL_TEXTURE_MAX_LEVEL = 0x813D;
    /** Kept on a texture once its mipmaps are generated (the name of the old automatic-mipmap parameter). */
    public static final int GL_GENERATE_MIPMAP = 0x8191;

    public static void glGenerateMipmap(int target) {
        GL11.state().put(GL_GENERATE_MIPMAP, 1);
    }
}
