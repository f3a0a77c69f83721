// Stand-in for com.mojang.blaze3d.platform.NativeImage.
package com.mojang.blaze3d.platform;

public class NativeImage {
}
