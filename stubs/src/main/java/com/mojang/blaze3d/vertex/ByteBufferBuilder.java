// Stand-in for com.mojang.blaze3d.vertex.ByteBufferBuilder.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder {
}
