// Stand-in for org.lwjgl.opengl.EXTTextureFilterAnisotropic.
package org.lwjgl.opengl;

public class EXTTextureFilterAnisotropic {
}
