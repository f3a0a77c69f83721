// Stand-in for com.mojang.blaze3d.shaders.AbstractUniform: a shader uniform that takes values and keeps none (a name the shader lacks).
package com.mojang.blaze3d.shaders;

import org.joml.Matrix4f;

public class AbstractUniform {
    public void set(int x) {
    }

    public void set(int x, int y) {
    }

    public void set(Matrix4f matrix) {
    }
}
