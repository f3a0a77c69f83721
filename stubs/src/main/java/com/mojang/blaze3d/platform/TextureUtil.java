// Stand-in for com.mojang.blaze3d.platform.TextureUtil: texture ids and storage, through the GL state recorder.
package com.mojang.blaze3d.platform;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public class TextureUtil {
    public static int generateTextureId() {
        return GL11.glGenTextures();
    }

    public static void releaseTextureId(int id) {
        GL11.glDeleteTextures(id);
    }

    /** Binds the texture and gives it storage for levels 0 to maxLevel, each half the size of the one before. */
    public static void prepareImage(int id, int maxLevel, int width, int height) {
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        if (maxLevel >= 0) GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL30.GL_TEXTURE_MAX_LEVEL, maxLevel);
        for (int level = 0; level <= maxLevel; level++) {
            GL11.glTexImage2D(GL11.GL_TEXTURE_2D, level, GL11.GL_RGBA, Math.max(1, width >> level),
                Math.max(1, height >> level), 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
        }
    }
}
