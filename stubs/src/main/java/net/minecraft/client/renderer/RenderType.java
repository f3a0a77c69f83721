// Stand-in for net.minecraft.client.renderer.RenderType: a named way of drawing: texture and state shards (its vertex format and primitive mode are not kept).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType extends RenderStateShard {
    /**
     * Empty here; the game's water mask sets a shader, no texture and depth-only writes.
     */
    private static final RenderType WATER_MASK = new CompositeRenderType("water_mask",
        CompositeState.builder().createCompositeState(false));
    private static final RenderType DEBUG_QUADS = new CompositeRenderType("debug_quads",
        CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
    private static final RenderType LINES = new CompositeRenderType("lines",
        CompositeState.builder().setTransparencyState(TRANSLUCENT_TRANSPARENCY).createCompositeState(false));
    /** The types made per texture, by name and texture. */
    private static final Map<String, RenderType> TEXTURED = new HashMap<>();

    /**
     * Format, mode, buffer size, crumbling and sorting flags are dropped here; the game's render
     * type keeps them.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
    }

    public static CompositeRenderType create(String name, VertexFormat format, VertexFormat.Mode mode,
                                             int bufferSize, boolean affectsCrumbling, boolean sortOnUpload,
                                             CompositeState state) {
        return new CompositeRenderType(name, state);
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
        return textured("entity_solid", texture, NO_TRANSPARENCY);
    }

    public static RenderType entityNoOutline(ResourceLocation texture) {
        return textured("entity_no_outline", texture, TRANSLUCENT_TRANSPARENCY);
    }

    /** Glyphs from a font's glyph page. */
    public static RenderType text(ResourceLocation texture) {
        return textured("text", texture, TRANSLUCENT_TRANSPARENCY);
    }

    /** Glyphs drawn a little towards the camera, so text on a face does not fight with it. */
    public static RenderType textPolygonOffset(ResourceLocation texture) {
        return textured("text_polygon_offset", texture, TRANSLUCENT_TRANSPARENCY);
    }

    /** The texture the type binds, if any. */
    public Optional<ResourceLocation> texture() {
        return Optional.empty();
    }

    @Override
    public String toString() {
        return name + texture().map(t -> "[" + t + "]").orElse("");
    }

    // One type per name and texture, so the same texture always gives the same type.
    private static RenderType textured(String name, ResourceLocation texture, TransparencyStateShard transparency) {
        // Unlike the game's types, these set no shader; the entity ones also lack overlay, and the
        // polygon-offset one lacks layering.
        return TEXTURED.computeIfAbsent(name + "[" + texture + "]", key -> new CompositeRenderType(name,
            CompositeState.builder()
                .setTextureState(new TextureStateShard(texture, false, false))
                .setTransparencyState(transparency)
                .setLightmapState(LIGHTMAP)
                .createCompositeState(false)));
    }

    public static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, CompositeState state) {
            super(name, null, null, 0, false, false,
                () -> state.states.forEach(RenderStateShard::setupRenderState),
                () -> state.states.forEach(RenderStateShard::clearRenderState));
            this.state = state;
        }

        @Override
        public Optional<ResourceLocation> texture() {
            for (RenderStateShard shard : state.states) {
                if (shard instanceof TextureStateShard texture) return texture.cutoutTexture();
            }
            return Optional.empty();
        }
    }

    public static final class CompositeState {
        /** The shards that are set, in the order they are set up. */
        final List<RenderStateShard> states;

        private CompositeState(List<RenderStateShard> states) {
            this.states = states;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private final List<RenderStateShard> states = new ArrayList<>();

            CompositeStateBuilder() { }

            public CompositeStateBuilder setTextureState(TextureStateShard state) {
                return add(state);
            }

            public CompositeStateBuilder setShaderState(ShaderStateShard state) {
                return add(state);
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard state) {
                return add(state);
            }

            public CompositeStateBuilder setLightmapState(LightmapStateShard state) {
                return add(state);
            }

            public CompositeStateBuilder setOverlayState(OverlayStateShard state) {
                return add(state);
            }

            /**
             * The outline flag is ignored; the game records it.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(List.copyOf(states));
            }

            /**
             * Shards keep call order, repeats are added again and unset ones are absent; the game
             * holds one per slot in fixed order with defaults.
             */
            private CompositeStateBuilder add(RenderStateShard state) {
                states.add(state);
                return this;
            }
        }
    }
}
