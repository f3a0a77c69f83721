package dev.zenlara.arsenal.client.mesh;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.zenlara.arsenal.skin.Skin;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws a {@link Mesh}: part transforms accumulate down the hierarchy, and each group is either
 * handed to {@link MeshBuffers} or emitted as triangles into the buffers.
 */
public final class MeshRenderer {
    /**
     * When non-zero, meshes are drawn translucent and full-bright with this colour multiplied in.
     */
    public static int ghost = 0;

    /** A skin for the next draw only; the draw clears it. */
    @Nullable
    public static Skin skin;

    /** A colour per material, multiplied into the vertex colours. */
    @FunctionalInterface
    public interface Tint {
        /** The colour this material is drawn in. -1 for untouched. */
        int of(Mesh.Material material);
    }

    /** A texture scroll per material, added to each vertex's v coordinate. */
    @FunctionalInterface
    public interface Slide {
        float of(Mesh.Material material);
    }

    /** Scratch for transformed positions and normals, grown to the largest group drawn so far. */
    private static float[] positions = new float[0];
    private static float[] normals = new float[0];
    private static final Vector3f scratch = new Vector3f();

    private MeshRenderer() { }

    /** Draw the mesh at the given pose. */
    public static void draw(Mesh mesh, @Nullable MeshPose pose, PoseStack stack, MultiBufferSource buffers,
                            int packedLight, int packedOverlay, @Nullable Tint tint) {
        draw(mesh, pose, stack, buffers, packedLight, packedOverlay, tint, null);
    }

    /** As above, with a per-material texture scroll. */
    public static void draw(Mesh mesh, @Nullable MeshPose pose, PoseStack stack, MultiBufferSource buffers,
                            int packedLight, int packedOverlay, @Nullable Tint tint, @Nullable Slide slide) {
        // accumulate world matrices, parents first
        final int n = mesh.parts.length;
        final Matrix4f[] m4 = new Matrix4f[n];
        final Matrix3f[] m3 = new Matrix3f[n];
        final boolean[] off = new boolean[n];
        for (int i = 0; i < n; i++) {
            Mesh.Part part = mesh.parts[i];
            // Mesh.read rejects parents that are not earlier, so m4 and m3 for the parent are
            // always set by now.
            Matrix4f world = new Matrix4f(part.parent < 0 ? stack.last().pose() : m4[part.parent]);
            Matrix3f normal = new Matrix3f(part.parent < 0 ? stack.last().normal() : m3[part.parent]);
            // The offset first, then the turn about the part's pivot.
            if (pose != null && pose.move[i] != null) {
                world.translate(pose.move[i][0], pose.move[i][1], pose.move[i][2]);
            }
            if (pose != null && pose.turn[i] != null) {
                // Moving to the pivot, turning, then moving back turns the part about its pivot.
                // Normals take only the turn, since offsets do not change directions.
                world.translate(part.pivotX, part.pivotY, part.pivotZ)
                    .rotate(pose.turn[i])
                    .translate(-part.pivotX, -part.pivotY, -part.pivotZ);
                normal.rotate(pose.turn[i]);
            }
            m4[i] = world;
            m3[i] = normal;
            // A parent's flag is already final, so hiding passes down to every descendant.
            off[i] = (pose != null && pose.hidden[i]) || (part.parent >= 0 && off[part.parent]);
        }

        // The scratch only grows and is shared by every draw, so draws must not run concurrently.
        // Normals use the same length as positions.
        if (positions.length < mesh.largestGroup * 3) {
            positions = new float[mesh.largestGroup * 3];
            normals = new float[mesh.largestGroup * 3];
        }
        boolean toCard = ghost == 0 && MeshBuffers.usable(buffers);
        Skin paint = skin;
        // The skin is cleared before anything is drawn, so it applies to this call only.
        skin = null;
        SkinTextures.Plain plain = paint == null ? SkinTextures.Plain.NONE : SkinTextures.plain(mesh);
        // Pass 0 draws opaque materials and pass 1 translucent ones. In ghost mode everything is
        // drawn translucent in pass 1.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < n; i++) {
                if (off[i]) continue;
                Matrix4f world = m4[i];
                Matrix3f normal = m3[i];
                for (Mesh.Group group : mesh.parts[i].groups) {
                    Mesh.Material material = mesh.materials[group.material];
                    if (ghost != 0) {
                        if (pass == 1) {
                            emit(group, material, world, normal,
                                buffers.getBuffer(MeshRenderTypes.translucent(material.texture())),
                                LightTexture.FULL_BRIGHT, packedOverlay, ghost, 0.0f);
                        }
                        continue;
                    }
                    if (material.translucent() != (pass == 1)) continue;
                    int argb = tint == null ? -1 : tint.of(material);
                    float scrolled = slide == null ? 0.0f : slide.of(material);
                    ResourceLocation texture = SkinTextures.texture(material.texture(), paint);
                    int repaintRgb = plain.materials().contains(material.name()) ? paint.first() : -1;
                    // Only opaque groups without tint, scroll or repaint go to the card.
                    if (toCard && pass == 0
                            && argb == -1 && scrolled == 0.0f
                            && repaintRgb < 0
                            && MeshBuffers.queue(group, material, texture, world, normal)) {
                        continue;
                    }
                    VertexConsumer consumer = buffers.getBuffer(
                        pass == 1 ? MeshRenderTypes.translucent(texture) : MeshRenderTypes.solid(texture));
                    emit(group, material, world, normal, consumer, packedLight, packedOverlay, argb, scrolled, repaintRgb, plain.brightness());
                }
            }
        }
        // What the card could not take is drawn the plain way.
        if (toCard) {
            // Flush runs after all parts are queued, so every queued group is drawn in one batch.
            // Leftovers met the queue conditions, so -1 tint and zero scroll reproduce them
            // exactly.
            for (MeshBuffers.Draw stayed : MeshBuffers.flush(packedLight, packedOverlay)) {
                emit(stayed.group(), stayed.material(), stayed.place(), stayed.face(),
                    buffers.getBuffer(MeshRenderTypes.solid(stayed.texture())),
                    packedLight, packedOverlay, -1, 0.0f);
            }
        }
    }

    private static void emit(Mesh.Group group, Mesh.Material material, Matrix4f world, Matrix3f normal,
                             VertexConsumer consumer, int packedLight, int packedOverlay, int argb, float scrolled) {
        emit(group, material, world, normal, consumer, packedLight, packedOverlay, argb, scrolled, -1, 1.0f);
    }

    private static void emit(Mesh.Group group, Mesh.Material material, Matrix4f world, Matrix3f normal,
                             VertexConsumer consumer, int packedLight, int packedOverlay, int argb, float scrolled,
                             int repaintRgb, float defaultBrightness) {
        int count = group.color.length;
        float[] position = group.position;
        float[] vertexNormal = group.normal;
        // Transform each vertex once into scratch, then emit the indexed triangles from it.
        boolean glowing = material.emissive();
        // Each vertex is transformed once, however many triangles share it.
        for (int vertex = 0, v3 = 0; vertex < count; vertex++, v3 += 3) {
            world.transformPosition(position[v3], position[v3 + 1], position[v3 + 2], scratch);
            positions[v3] = scratch.x;
            positions[v3 + 1] = scratch.y;
            positions[v3 + 2] = scratch.z;
            if (glowing) {
                normals[v3] = 0.0f;
                normals[v3 + 1] = 1.0f;
                normals[v3 + 2] = 0.0f;
            } else {
                normal.transform(vertexNormal[v3], vertexNormal[v3 + 1], vertexNormal[v3 + 2], scratch);
                normals[v3] = scratch.x;
                normals[v3 + 1] = scratch.y;
                normals[v3 + 2] = scratch.z;
            }
        }
        // Emissive materials ignore the given light and draw full-bright.
        int packed = glowing ? LightTexture.FULL_BRIGHT : packedLight;
        int[] color = group.color;
        float[] uv = group.uv;
        for (int index : group.index) {
            int v3 = index * 3;
            // A repaint colour takes precedence over a tint. A tint of -1 leaves the vertex colour
            // as stored.
            int tint = repaintRgb >= 0 ? SkinTextures.repaint(color[index], repaintRgb, defaultBrightness)
                : (argb == -1 ? color[index] : FastColor.ARGB32.multiply(color[index], argb));
            consumer.addVertex(positions[v3], positions[v3 + 1], positions[v3 + 2],
                tint, uv[index * 2], uv[index * 2 + 1] + scrolled, packedOverlay, packed,
                normals[v3], normals[v3 + 1], normals[v3 + 2]);
        }
    }
}
