// Stand-in for com.mojang.blaze3d.platform.Lighting: the shader light directions for models drawn in a screen; no pixels are lit here.
package com.mojang.blaze3d.platform;

public class Lighting {
    public static void setupForEntityInInventory() {
    }

    public static void setupFor3DItems() {
    }
}
