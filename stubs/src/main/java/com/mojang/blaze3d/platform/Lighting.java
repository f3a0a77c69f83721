// Stand-in for com.mojang.blaze3d.platform.Lighting: hands the two shader light directions to RenderSystem.
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.systems.RenderSystem;

import org.joml.Vector3f;

public class Lighting {
    /** Lit from the front, above, for a model facing the viewer in a screen. */
    public static void setupForEntityInInventory() {
        RenderSystem.setShaderLights(new Vector3f(0.2f, -1.0f, -1.0f).normalize(),
            new Vector3f(-0.2f, -1.0f, 0.0f).normalize());
    }

    /** Lit from above on both sides, for items drawn in slots. */
    public static void setupFor3DItems() {
        RenderSystem.setShaderLights(new Vector3f(0.2f, 1.0f, -0.7f).normalize(),
            new Vector3f(-0.2f, 1.0f, 0.7f).normalize());
    }
}
