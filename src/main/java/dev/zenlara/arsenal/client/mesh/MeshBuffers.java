package dev.zenlara.arsenal.client.mesh;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.ClientConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.Util;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.OutlineBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Mesh groups kept as vertex buffers on the graphics card, so opaque, untinted groups are not
 * re-sent every frame. Groups are queued while a mesh is drawn and drawn from their copies on
 * {@link #flush}; whatever cannot be kept there is handed back to be drawn the plain way.
 */
public final class MeshBuffers {
    /** How long a copy may go unused before it is closed, in milliseconds. */
    private static final long LET_GO_AFTER = 30_000;

    /** What one copy is: a group built for a given shader vertex format. */
    private record Key(Mesh.Group group, boolean pack, int light, int overlay, VertexFormat format) { }

    private static final class Copy {
        final VertexBuffer buffer;
        long used;

        Copy(VertexBuffer buffer) {
            this.buffer = buffer;
        }
    }

    /** One group waiting to go out this frame. */
    record Draw(Mesh.Group group, Mesh.Material material, ResourceLocation texture,
                Matrix4f place, Matrix3f face) { }

    private static final Map<Key, Copy> COPIES = new HashMap<>();
    /**
     * This is an identity set, so a refused group is skipped without retrying the upload until
     * clear() empties it.
     */
    private static final Set<Mesh.Group> REFUSED = Collections.newSetFromMap(new IdentityHashMap<>());
    private static final List<Draw> QUEUE = new ArrayList<>();
    /**
     * LEFT is the list flush returns. It is cleared at the start of every flush, so callers must
     * finish with it before flushing again.
     */
    private static final List<Draw> LEFT = new ArrayList<>();

    /** Our own mesh shader, once the game has loaded it. */
    @Nullable
    private static ShaderInstance shader;
    private static long swept;

    private static boolean irisLooked;
    @Nullable
    private static Object iris;
    @Nullable
    private static Method packInUse;

    private MeshBuffers() { }

    public static void loaded(ShaderInstance instance) {
        shader = instance;
    }

    /** Whether an Iris shader pack is in use; Iris is looked up once, by reflection. */
    static boolean shaderPack() {
        // The flag is set before the lookup, so a missing or broken Iris is looked up only once.
        if (!irisLooked) {
            irisLooked = true;
            try {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                iris = api.getMethod("getInstance").invoke(null);
                packInUse = api.getMethod("isShaderPackInUse");
            } catch (ReflectiveOperationException | LinkageError e) {
                iris = null;
            }
        }
        if (iris == null) return false;
        try {
            return (boolean) packInUse.invoke(iris);
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    /** Whether groups drawn into these buffers may go through copies on the card right now. */
    static boolean usable(MultiBufferSource buffers) {
        // The option is read only once the config spec has loaded.
        if (!ClientConfig.SPEC.isLoaded() || !ClientConfig.MESHES_ON_GRAPHICS_CARD.get()) return false;
        if (buffers instanceof OutlineBufferSource) return false;
        // Uploads and draws make GL calls, which belong on the render thread.
        if (!RenderSystem.isOnRenderThread()) return false;
        // Without our shader or a pack's there is nothing to draw the copies with.
        return shader != null || shaderPack();
    }

    /**
     * Keep a group for {@link #flush}. Returns whether it took it; empty groups and groups the
     * card refused before are left to be drawn the plain way.
     */
    static boolean queue(Mesh.Group group, Mesh.Material material, ResourceLocation texture,
                         Matrix4f place, Matrix3f face) {
        // An empty group has no triangles to build a copy from.
        if (REFUSED.contains(group) || group.index.length == 0) return false;
        QUEUE.add(new Draw(group, material, texture, place, face));
        return true;
    }

    /**
     * Draw everything queued since the last flush, grouped by texture, and return the draws that
     * could not be kept on the card. The returned list is reused by the next call.
     */
    static List<Draw> flush(int packLight, int packOverlay) {
        LEFT.clear();
        if (QUEUE.isEmpty()) return LEFT;
        boolean pack = shaderPack();
        long now = Util.getMillis();
        // Sorting by texture makes equal textures adjacent. Each run then sets up and clears its
        // render state once. The outer loop advances i only inside the inner while.
        QUEUE.sort((Draw a, Draw b) -> a.texture().compareTo(b.texture()));

        Matrix4f modelView = RenderSystem.getModelViewMatrix();
        Matrix4f projection = RenderSystem.getProjectionMatrix();
        for (int i = 0; i < QUEUE.size();) {
            ResourceLocation texture = QUEUE.get(i).texture();
            RenderType type = MeshRenderTypes.solid(texture);
            type.setupRenderState();
            // With a pack in use, draw with whatever shader the pack has bound.
            ShaderInstance program = pack ? RenderSystem.getShader() : shader;
            try {
                while (i < QUEUE.size() && QUEUE.get(i).texture().equals(texture)) {
                    Draw draw = QUEUE.get(i++);
                    boolean glow = draw.material().emissive();
                    int light = glow ? LightTexture.FULL_BRIGHT : packLight;
                    // Without a program, every draw is handed back.
                    VertexBuffer buffer = program == null ? null
                        : copy(draw.group(), glow, pack, light, packOverlay, program.getVertexFormat(), now);
                    if (buffer == null) {
                        LEFT.add(draw);
                        continue;
                    }
                    buffer.bind();
                    if (pack) {
                        // The pack's shader knows nothing of our uniforms, so the part's placement
                        // is folded into the model-view matrix.
                        buffer.drawWithShader(new Matrix4f(modelView).mul(draw.place()), projection, program);
                    } else {
                        program.safeGetUniform("MeshMat").set(draw.place());
                        // Packed light keeps block light in the low 16 bits and sky light in the
                        // high 16. FULL_BRIGHT, 0xF000F0, splits into (240, 240).
                        program.safeGetUniform("MeshLight").set(light & 0xffff, (light >> 16) & 0xffff);
                        program.safeGetUniform("MeshOverlay").set(packOverlay & 0xffff,
                            (packOverlay >> 16) & 0xffff);
                        program.safeGetUniform("MeshGlow").set(glow ? 1 : 0);
                        buffer.drawWithShader(modelView, projection, program);
                    }
                }
            } finally {
                VertexBuffer.unbind();
                type.clearRenderState();
            }
        }
        QUEUE.clear();

        // Sweeping runs at most once every 5 seconds. It closes copies unused for more than
        // LET_GO_AFTER. swept starts at 0, so the first flush sweeps.
        if (now - swept > 5_000) sweep(now);
        return LEFT;
    }

    @Nullable
    private static VertexBuffer copy(Mesh.Group group, boolean emissive, boolean pack,
                                     int light, int overlay,
                                     VertexFormat wanted, long now) {
        // Our shader takes light and overlay as uniforms, so one copy serves every place; a pack's
        // copy has them built in, so each light and overlay needs its own. The format is part of
        // the key so a copy is never drawn by a shader that wants another.
        Key key = pack ? new Key(group, true, light, overlay, wanted)
            : new Key(group, false, 0, 0, wanted);
        Copy copy = COPIES.get(key);
        if (copy == null) {
            VertexBuffer buffer = upload(group, emissive, light, overlay);
            // Copies are always built as NEW_ENTITY and compared by reference. A group whose
            // shader wants any other format is refused until clear(), and is drawn the plain way
            // from then on.
            if (buffer.getFormat() != wanted) {
                ArsenalOfVehicles.LOG.warn("A mesh could not be kept on the graphics card (its shader"
                    + " wants {}, it was built as {}); drawing it the plain way", wanted, buffer.getFormat());
                buffer.close();
                REFUSED.add(group);
                return null;
            }
            copy = new Copy(buffer);
            COPIES.put(key, copy);
        }
        // Marking the copy as used keeps it from the next sweep.
        copy.used = now;
        return copy.buffer;
    }

    private static VertexBuffer upload(Mesh.Group group, boolean emissive, int light, int overlay) {
        float[] position = group.position;
        float[] normal = group.normal;
        float[] uv = group.uv;
        int[] argb = group.color;
        // Triangles are unrolled, so the buffer needs one vertex slot per index, not per vertex.
        try (ByteBufferBuilder bytes = new ByteBufferBuilder(group.index.length * DefaultVertexFormat.NEW_ENTITY.getVertexSize())) {
            BufferBuilder out = new BufferBuilder(bytes, VertexFormat.Mode.TRIANGLES,
                DefaultVertexFormat.NEW_ENTITY);
            // Triangles are unrolled from the index list, one vertex per index.
            for (int index : group.index) {
                int point = index * 3;
                if (emissive) {
                    // Emissive vertices get an up-facing normal, matching what emit writes for the
                    // plain path.
                    out.addVertex(position[point], position[point + 1], position[point + 2], argb[index],
                        uv[index * 2], uv[index * 2 + 1], overlay, light,
                        0.0f, 1.0f, 0.0f);
                } else {
                    out.addVertex(position[point], position[point + 1], position[point + 2], argb[index],
                        uv[index * 2], uv[index * 2 + 1], overlay, light,
                        normal[point], normal[point + 1], normal[point + 2]);
                }
            }
            MeshData data = out.buildOrThrow();
            VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
            buffer.bind();
            buffer.upload(data);
            VertexBuffer.unbind();
            return buffer;
        }
    }

    private static void sweep(long now) {
        swept = now;
        Iterator<Copy> all = COPIES.values().iterator();
        while (all.hasNext()) {
            Copy copy = all.next();
            if (now - copy.used > LET_GO_AFTER) {
                copy.buffer.close();
                all.remove();
            }
        }
    }

    /** Drop everything, back on the render thread. */
    public static void clear() {
        // Buffers are closed on the render thread. Emptying REFUSED lets refused groups try the
        // card again.
        RenderSystem.recordRenderCall(() -> {
            for (Copy copy : COPIES.values()) copy.buffer.close();
            COPIES.clear();
            REFUSED.clear();
            QUEUE.clear();
        });
    }

    public static String census() {
        return COPIES.size() + " copies on the card, " + REFUSED.size() + " groups refused";
    }
}
