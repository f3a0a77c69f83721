// Stand-in for org.lwjgl.opengl.EXTTextureFilterAnisotropic: the extension's constants.
package org.lwjgl.opengl;

public final class EXTTextureFilterAnisotropic {
    public static final int GL_TEXTURE_MAX_ANISOTROPY_EXT = 0x84FE;
    public static final int GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT = 0x84FF;

    private EXTTextureFilterAnisotropic() { }
}
