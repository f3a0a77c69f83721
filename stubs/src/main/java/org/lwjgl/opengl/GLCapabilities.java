// Stand-in for org.lwjgl.opengl.GLCapabilities: which extensions the stand-in driver claims to offer.
package org.lwjgl.opengl;

public final class GLCapabilities {
    public final boolean GL_EXT_texture_filter_anisotropic = true;

    GLCapabilities() { }
}
