// Stand-in for com.mojang.blaze3d.platform.Lighting.
package com.mojang.blaze3d.platform;

public class Lighting {
}
