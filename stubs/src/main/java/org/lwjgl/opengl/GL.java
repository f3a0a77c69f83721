// Stand-in for org.lwjgl.opengl.GL: the capabilities of the (absent) GL context.
package org.lwjgl.opengl;

public final class GL {
    private static final GLCapabilities CAPABILITIES = new GLCapabilities();

    private GL() { }

    public static GLCapabilities getCapabilities() {
        return CAPABILITIES;
    }
}
