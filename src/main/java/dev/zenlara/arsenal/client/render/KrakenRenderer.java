package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.KrakenEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Renders the submarine. When it is ridden in first person, it also draws the interior and a water
 * mask around the camera.
 */
public class KrakenRenderer extends EntityRenderer<KrakenEntity> {

    private static final ResourceLocation MESH = Meshes.id("vehicle", "kraken");
    private static final ResourceLocation INSIDE =
            Meshes.id("vehicle", "kraken_interior");
    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    /** How far the periscope rises out of the hull. */
    private static final float SCOPE_TRAVEL = 1.7f;

    /** How far each hatch swings once opened, in degrees. */
    private static final float LID_SWING = 100.0f;

    /** Full block light for the interior, independent of the surroundings. */
    private static final int LAMPLIGHT = LightTexture.pack(15, 0);

    /** Half-width of the water mask box around the camera. */
    private static final float MASK = 0.3f;

    public KrakenRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 4.0f;
    }

    /** Is the camera riding this submarine in first person, not looking through the periscope? */
    public static boolean inside(KrakenEntity sub) {
        Minecraft mc = Minecraft.getInstance();
        Entity eye = mc.getCameraEntity();
        // The camera entity can be null. Looking through the periscope counts as outside, so the
        // interior and mask are not drawn then.
        return eye != null && eye.getVehicle() == sub
                && mc.options.getCameraType().isFirstPerson()
                && !sub.scoped();
    }

    /** Is the camera inside any submarine right now? */
    public static boolean cameraInside() {
        Entity eye = Minecraft.getInstance().getCameraEntity();
        // Finds the submarine through the camera's vehicle, so no submarine has to be passed in.
        return eye != null && eye.getVehicle() instanceof KrakenEntity sub && inside(sub);
    }

    @Override
    public void render(KrakenEntity sub, float entityYaw, float partialTick, PoseStack stack,
                       MultiBufferSource bufferSource, int packedLight) {
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }
        // Worked out once, before the pose is pushed, and used for both the interior and the mask.
        boolean fromInside = inside(sub);
        stack.pushPose();
        float pivot = sub.pivotHeight();
        stack.translate(0.0f, pivot, 0.0f);
        stack.mulPose(sub.orientation(partialTick));
        stack.translate(0.0f, -pivot, 0.0f);

        // Bow and stern planes turn opposite ways from one value. A scope of 0 sinks the periscope
        // the full 1.7 blocks, and 1 leaves it at its modelled height. A lid of 1 swings a hatch
        // 100°.
        float surface = sub.planes(partialTick);
        MeshPose pose = new MeshPose(mesh)
                .rotateZ("prop", sub.propAngle(partialTick))
                .rotateY("rudder", sub.rudder(partialTick))
                .rotateX("planes", surface)
                .rotateX("stern_planes", -surface)
                .rotateX("hatch_0", LID_SWING * sub.lid(0, partialTick))
                .rotateX("hatch_1", LID_SWING * sub.lid(1, partialTick))
                .shift("periscope", 0.0f, -SCOPE_TRAVEL
                        * (1.0f - sub.scope(partialTick)), 0.0f);
        int overlay = OverlayTexture.NO_OVERLAY;
        MeshRenderer.skin = sub.skin();
        MeshRenderer.draw(mesh, pose, stack, bufferSource, packedLight, overlay, null);

        // From inside, the interior is drawn too, at full light regardless of depth.
        Mesh room = fromInside ? Meshes.get(INSIDE) : null;
        if (room != null) {
            // Drawn inside the hull's pose, so the interior tilts with the hull. No pose is given,
            // so the room is drawn as modelled.
            MeshRenderer.draw(room, null, stack, bufferSource, LAMPLIGHT, overlay, null);
        }
        stack.popPose();
        // Keep water surfaces from rendering around the camera inside the hull.
        if (fromInside) {
            mask(sub, partialTick, stack, bufferSource);
        }
        super.render(sub, entityYaw, partialTick, stack, bufferSource, packedLight);
    }

    /**
     * Draws a small box around the camera into the water mask, so no water is drawn right
     * in front of a viewer sitting inside the hull.
     */
    private void mask(KrakenEntity sub, float partialTick, PoseStack stack,
                      MultiBufferSource bufferSource) {
        Vec3 camera = this.entityRenderDispatcher.camera.getPosition();
        // The stack's origin is the submarine's interpolated position. Subtracting it places the
        // box at the camera relative to that origin.
        float cx = (float) (camera.x - Mth.lerp(partialTick, sub.xOld, sub.getX()));
        float cy = (float) (camera.y - Mth.lerp(partialTick, sub.yOld, sub.getY()));
        float cz = (float) (camera.z - Mth.lerp(partialTick, sub.zOld, sub.getZ()));
        // Only positions are written, matching the water mask's vertex format.
        VertexConsumer out = bufferSource.getBuffer(RenderType.waterMask());
        Matrix4f at = stack.last().pose();
        // Six faces: axis picks the face's normal axis and sign picks the side. Each face writes 8
        // vertices, 48 per call.
        for (int axis = 0; axis < 3; axis++) {
            for (int sign = -1; sign <= 1; sign += 2) {
                // The four corners of this face of the box.
                float[][] ring = new float[4][];
                // Corners go (-,-), (+,-), (+,+), (-,+), in order around the face as a quad needs,
                // each 0.3 from the centre.
                for (int k = 0; k < 4; k++) {
                    float u = (k == 0 || k == 3) ? -MASK : MASK;
                    float v = (k < 2) ? -MASK : MASK;
                    float w = sign * MASK;
                    // w is the coordinate along the face's normal axis, and u and v fill the other
                    // two axes in order.
                    ring[k] = axis == 0 ? new float[]{w, u, v}
                            : axis == 1 ? new float[]{u, w, v}
                            : new float[]{u, v, w};
                }
                // Both windings, so the face is drawn whichever side it is seen from.
                for (int k = 0; k < 4; k++) {
                    out.addVertex(at, cx + ring[k][0], cy + ring[k][1], cz + ring[k][2]);
                }
                for (int k = 3; k >= 0; k--) {
                    out.addVertex(at, cx + ring[k][0], cy + ring[k][1], cz + ring[k][2]);
                }
            }
        }
    }

    @Override
    public ResourceLocation getTextureLocation(KrakenEntity entity) {
        return TEXTURE;
    }
}
