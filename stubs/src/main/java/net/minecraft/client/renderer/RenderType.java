// Stand-in for net.minecraft.client.renderer.RenderType: a named way of drawing: texture and state shards (its vertex format and primitive mode are not kept).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public abstract class RenderType extends RenderStateShard {
    private static final RenderType WATER_MASK = create("water_mask", DefaultVertexFormat.POSITION,
        VertexFormat.Mode.QUADS, 256, false, false, CompositeState.builder().createCompositeState(false));
    private static final RenderType DEBUG_QUADS = create("debug_quads", DefaultVertexFormat.POSITION_COLOR,
        VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
            .setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
    private static final RenderType LINES = create("lines", DefaultVertexFormat.POSITION_COLOR_NORMAL,
        VertexFormat.Mode.LINES, 1536, false, false, CompositeState.builder()
            .setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
    private static final Map<ResourceLocation, RenderType> ENTITY_SOLID = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> ENTITY_NO_OUTLINE = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TEXT = new HashMap<>();
    private static final Map<ResourceLocation, RenderType> TEXT_POLYGON_OFFSET = new HashMap<>();

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode,
                                             int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                             CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType waterMask() {
        return WATER_MASK;
    }

    public static RenderType debugQuads() {
        return DEBUG_QUADS;
    }

    public static RenderType lines() {
        return LINES;
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return ENTITY_SOLID.computeIfAbsent(texture, t -> create("entity_solid", DefaultVertexFormat.NEW_ENTITY,
            VertexFormat.Mode.QUADS, 1536, true, false, entity(t, RENDERTYPE_ENTITY_SOLID_SHADER, NO_TRANSPARENCY)));
    }

    public static RenderType entityNoOutline(ResourceLocation texture) {
        return ENTITY_NO_OUTLINE.computeIfAbsent(texture, t -> create("entity_no_outline",
            DefaultVertexFormat.NEW_ENTITY, VertexFormat.Mode.QUADS, 1536, false, true,
            entity(t, RENDERTYPE_ENTITY_TRANSLUCENT_SHADER, TRANSLUCENT_TRANSPARENCY)));
    }

    /** Glyphs from a font's glyph page. */
    public static RenderType text(ResourceLocation texture) {
        return TEXT.computeIfAbsent(texture, t -> create("text", DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP,
            VertexFormat.Mode.QUADS, 786432, false, false, glyphs(t)));
    }

    /** Glyphs drawn a little towards the camera, so text on a face does not fight with it. */
    public static RenderType textPolygonOffset(ResourceLocation texture) {
        return TEXT_POLYGON_OFFSET.computeIfAbsent(texture, t -> create("text_polygon_offset",
            DefaultVertexFormat.POSITION_COLOR_TEX_LIGHTMAP, VertexFormat.Mode.QUADS, 256, false, true, glyphs(t)));
    }

    /** The texture the type binds, if any. */
    public Optional<ResourceLocation> texture() {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name + texture().map(t -> "[" + t + "]").orElse("");
    }

    private static CompositeState glyphs(ResourceLocation texture) {
        return CompositeState.builder()
            .setTextureState(new TextureStateShard(texture, false, false))
            .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
            .setLightmapState(LIGHTMAP)
            .createCompositeState(false);
    }

    private static CompositeState entity(ResourceLocation texture, ShaderStateShard shader,
                                         TransparencyStateShard transparency) {
        return CompositeState.builder()
            .setShaderState(shader)
            .setTextureState(new TextureStateShard(texture, false, false))
            .setTransparencyState(transparency)
            .setLightmapState(LIGHTMAP)
            .setOverlayState(OVERLAY)
            .createCompositeState(true);
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override
        public Optional<ResourceLocation> texture() {
            return state.textureState == null ? Optional.empty() : state.textureState.cutoutTexture();
        }
    }

    public static final class CompositeState {
        @Nullable
        final TextureStateShard textureState;
        /** The shards that are set, in the order they are set up. */
        final List<RenderStateShard> states;

        private CompositeState(@Nullable TextureStateShard textureState, List<RenderStateShard> states) {
            this.textureState = textureState;
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            @Nullable
            private TextureStateShard textureState;
            @Nullable
            private ShaderStateShard shaderState;
            @Nullable
            private TransparencyStateShard transparencyState;
            @Nullable
            private LightmapStateShard lightmapState;
            @Nullable
            private OverlayStateShard overlayState;

            CompositeStateBuilder() { }

            public CompositeStateBuilder setTextureState(TextureStateShard state) {
                textureState = state;
                return this;
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                shaderState = state;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                transparencyState = state;
                return this;
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard state) {
                lightmapState = state;
                return this;
            }

            public CompositeStateBuilder setOverlayState(OverlayStateShard state) {
                overlayState = state;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                List<RenderStateShard> states = new ArrayList<>();
                for (RenderStateShard shard : new RenderStateShard[] {textureState, shaderState, transparencyState,
                        lightmapState, overlayState}) {
                    if (shard != null) states.add(shard);
                }
                return new CompositeState(textureState, List.copyOf(states));
            }
        }
    }
}
