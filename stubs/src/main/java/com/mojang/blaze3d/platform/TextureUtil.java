// Stand-in for com.mojang.blaze3d.platform.TextureUtil.
package com.mojang.blaze3d.platform;

public class TextureUtil {
}
