// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat: the entity vertex format meshes are written in.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY", 1,
        VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.UV0,
        VertexFormatElement.UV1, VertexFormatElement.UV2, VertexFormatElement.NORMAL);
}
