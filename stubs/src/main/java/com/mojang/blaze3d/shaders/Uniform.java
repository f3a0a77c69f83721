// Stand-in for com.mojang.blaze3d.shaders.Uniform: a uniform the shader declares; keeps the last value set.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

import org.joml.Matrix4f;

/**
 * Keeps only the last value set and sends nothing to GL; the game's Uniform uploads its values to
 * the shader program.
 */
public class Uniform extends AbstractUniform {
    private final String name;
    private Object value = "unset";

    public Uniform(String name) {
        this.name = name;
    }

    @Override
    public void set(int x) {
        value = new int[] {x};
    }

    @Override
    public void set(int x, int y) {
        value = new int[] {x, y};
    }

    @Override
    public void set(Matrix4f matrix) {
        value = new Matrix4f(matrix);
    }

    @Override
    public String toString() {
        return name + "=" + (value instanceof int[] ints ? Arrays.toString(ints) : value);
    }
}
