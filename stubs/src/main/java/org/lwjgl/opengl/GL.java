// Stand-in for org.lwjgl.opengl.GL.
package org.lwjgl.opengl;

public class GL {
}
