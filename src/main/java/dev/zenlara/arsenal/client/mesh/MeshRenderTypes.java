package dev.zenlara.arsenal.client.mesh;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * Render types for meshes: triangle lists in the entity vertex format with the mesh's texture
 * bound, one type per texture. Translucent ones are blended and sorted.
 */
public final class MeshRenderTypes extends RenderType {
    /** Room for some 2,400 triangles of 36-byte vertices before the buffer has to grow. */
    private static final int BUFFER_SIZE = 1 << 18;

    // Kept per texture so the same texture always gives the same type, which the buffers batch on.
    private static final Map<ResourceLocation, RenderType> SOLID = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TRANSLUCENT = new HashMap<>();

    /** Never built: extending RenderType only gives access to its state shards. */
    private MeshRenderTypes() {
        super("arsenal_mesh", DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.TRIANGLES, 0, false, false,
            () -> { }, () -> { });
    }

    public static RenderType solid(ResourceLocation texture) {
        return SOLID.computeIfAbsent(texture, t -> create("arsenal_mesh_solid", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.TRIANGLES, BUFFER_SIZE, true, false,
            state(t, RENDERTYPE_ENTITY_SOLID_SHADER, NO_TRANSPARENCY)));
    }

    public static RenderType translucent(ResourceLocation texture) {
        return TRANSLUCENT.computeIfAbsent(texture, t -> create("arsenal_mesh_translucent",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.TRIANGLES, BUFFER_SIZE, true, true,
            state(t, RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, TRANSLUCENT_TRANSPARENCY)));
    }

    private static CompositeState state(ResourceLocation texture, ShaderStateShard shader,
                                        TransparencyStateShard transparency) {
        // Mipmapped, to match the chain MeshTexture uploads.
        return CompositeState.builder()
            .setShaderState(shader)
            .setTextureState(new TextureStateShard(texture, false, true))
            .setTransparencyState(transparency)
            .setLightmapState(LIGHTMAP)
            .setOverlayState(OVERLAY)
            .createCompositeState(true);
    }
}
