// Stand-in for net.minecraft.client.model.geom.ModelPart: a posed part of a model (in 1/16 block units) with boxes and named children; emits each box face as a quad.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

public final class ModelPart {
    public float y;
    public float xRot;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart getChild(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void render(PoseStack pose, VertexConsumer out, int packedLight, int packedOverlay) {
        render(pose, out, packedLight, packedOverlay, -1);
    }

    public void render(PoseStack pose, VertexConsumer out, int packedLight, int packedOverlay, int color) {
        pose.pushPose();
        // Only the y offset and the x rotation are applied here, and the part is always drawn;
        // Minecraft's ModelPart also applies x and z offsets, y and z rotations and scale, and
        // skips a part whose visible flag is off.
        pose.translate(0.0f, y / 16.0f, 0.0f);
        if (xRot != 0.0f) pose.mulPose(new Quaternionf().rotationX(xRot));
        for (Cube cube : cubes) cube.emit(pose.last(), out, packedLight, packedOverlay, color);
        for (ModelPart child : children.values()) child.render(pose, out, packedLight, packedOverlay, color);
        pose.popPose();
    }

    /** A box from its low corner and size; each face maps the whole texture. */
    public static final class Cube {
        private final float[] min;
        private final float[] max;

        public Cube(float x, float y, float z, float width, float height, float depth) {
            this.min = new float[] {x / 16.0f, y / 16.0f, z / 16.0f};
            this.max = new float[] {(x + width) / 16.0f, (y + height) / 16.0f, (z + depth) / 16.0f};
        }

        void emit(PoseStack.Pose pose, VertexConsumer out, int packedLight, int packedOverlay, int color) {
            float[] at = new float[3];
            float[] normal = new float[3];
            // One face per axis and side; the two other axes run round the face's four corners.
            for (int axis = 0; axis < 3; axis++) {
                for (int side = 0; side < 2; side++) {
                    normal[0] = normal[1] = normal[2] = 0.0f;
                    normal[axis] = side == 0 ? -1.0f : 1.0f;
                    int across = (axis + 1) % 3;
                    int up = (axis + 2) % 3;
                    for (int corner = 0; corner < 4; corner++) {
                        int u = corner == 1 || corner == 2 ? 1 : 0;
                        int v = corner >= 2 ? 1 : 0;
                        at[axis] = side == 0 ? min[axis] : max[axis];
                        at[across] = u == 0 ? min[across] : max[across];
                        at[up] = v == 0 ? min[up] : max[up];
                        out.addVertex(pose, at[0], at[1], at[2])
                            .setColor(color)
                            .setUv(u, v)
                            .setOverlay(packedOverlay)
                            .setLight(packedLight)
                            .setNormal(pose, normal[0], normal[1], normal[2]);
                    }
                }
            }
        }
    }
}
