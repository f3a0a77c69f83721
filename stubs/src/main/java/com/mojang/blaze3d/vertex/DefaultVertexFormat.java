// Stand-in for com.mojang.blaze3d.vertex.DefaultVertexFormat: the vertex formats the render types here use.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION = new VertexFormat("POSITION", 0, VertexFormatElement.POSITION);
    public static final VertexFormat POSITION_COLOR = new VertexFormat("POSITION_COLOR", 0,
        VertexFormatElement.POSITION, VertexFormatElement.COLOR);
    public static final VertexFormat POSITION_COLOR_NORMAL = new VertexFormat("POSITION_COLOR_NORMAL", 1,
        VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.NORMAL);
    public static final VertexFormat POSITION_COLOR_TEX_LIGHTMAP = new VertexFormat("POSITION_COLOR_TEX_LIGHTMAP", 0,
        VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.UV0, VertexFormatElement.UV2);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("NEW_ENTITY", 1,
        VertexFormatElement.POSITION, VertexFormatElement.COLOR, VertexFormatElement.UV0,
        VertexFormatElement.UV1, VertexFormatElement.UV2, VertexFormatElement.NORMAL);
}
