// Stand-in for com.mojang.blaze3d.vertex.MeshData.
package com.mojang.blaze3d.vertex;

public class MeshData {
}
