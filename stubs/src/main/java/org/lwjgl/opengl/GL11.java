// Stand-in for org.lwjgl.opengl.GL11: no GPU; texture names, binding and the parameters set on each texture are recorded, pixels go nowhere.
package org.lwjgl.opengl;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class GL11 {
    public static final int GL_TEXTURE_2D = 0x0DE1;
    public static final int GL_TEXTURE_WIDTH = 0x1000;
    public static final int GL_TEXTURE_HEIGHT = 0x1001;
    public static final int GL_UNSIGNED_BYTE = 0x1401;
    public static final int GL_RGBA = 0x1908;
    public static final int GL_NEAREST = 0x2600;
    public static final int GL_LINEAR = 0x2601;
    public static final int GL_NEAREST_MIPMAP_LINEAR = 0x2702;
    public static final int GL_LINEAR_MIPMAP_LINEAR = 0x2703;
    public static final int GL_TEXTURE_MAG_FILTER = 0x2800;
    public static final int GL_TEXTURE_MIN_FILTER = 0x2801;
    public static final int GL_TEXTURE_WRAP_S = 0x2802;
    public static final int GL_TEXTURE_WRAP_T = 0x2803;
    public static final int GL_REPEAT = 0x2901;

    /** Texture name to the parameters set on it (and its level 0 size), as given. */
    public static final Map<Integer, Map<Integer, Number>> TEXTURES = new HashMap<>();
    /** Texture name to the pixels last sent to its level 0 (packed as the caller packed them). */
    public static final Map<Integer, int[]> PIXELS = new HashMap<>();
    private static int next = 1;
    private static int bound;

    public static synchronized int glGenTextures() {
        TEXTURES.put(next, new HashMap<>());
        return next++;
    }

    public static synchronized void glDeleteTextures(int texture) {
        TEXTURES.remove(texture);
        PIXELS.remove(texture);
        if (bound == texture) bound = 0;
    }

    public static void glBindTexture(int target, int texture) {
        bound = texture;
    }

    public static void glTexParameteri(int target, int name, int value) {
        state().put(name, value);
    }

    public static void glTexParameterf(int target, int name, float value) {
        state().put(name, value);
    }

    /** What the stand-in driver reports: 16x anisotropy at most, 0 for anything else. */
    public static float glGetFloat(int name) {
        return name == EXTTextureFilterAnisotropic.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT ? 16.0f : 0.0f;
    }

    public static void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border,
                                    int format, int type, @Nullable ByteBuffer pixels) {
        if (level == 0) {
            state().put(GL_TEXTURE_WIDTH, width);
            state().put(GL_TEXTURE_HEIGHT, height);
        }
    }

    public static void glTexSubImage2D(int target, int level, int x, int y, int width, int height, int format,
                                       int type, int[] pixels) {
        state();
        if (level == 0) PIXELS.put(bound, pixels.clone());
    }

    /** The bound texture's record; binding no texture, or a deleted one, is an error. */
    static synchronized Map<Integer, Number> state() {
        Map<Integer, Number> state = TEXTURES.get(bound);
        if (state == null) throw new IllegalStateException("No texture bound (GL_INVALID_OPERATION)");
        return state;
    }
}
