package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.GunTruckEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * One renderer for every gun truck: each truck brings its own mesh and its own set of
 * wheels to turn, and the lean, steering and gun turret work the same across all of them.
 */
public class GunTruckRenderer<T extends GunTruckEntity> extends EntityRenderer<T> {

    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    private final ResourceLocation mesh;
    /** Wheel radius, for turning road distance into wheel roll. */
    private final double wheelRadius;
    /** The wheel pivots this truck rolls together. */
    private final String[] wheels;

    /**
     * wheelRadius must be non-zero, since roll divides by it. The wheels array is kept as passed
     * and not copied, so a caller who passes its own array shares it.
     */
    public GunTruckRenderer(EntityRendererProvider.Context context, String meshId, float shadow,
                            double wheelRadius, String... wheels) {
        super(context);
        this.shadowRadius = shadow;
        this.mesh = Meshes.id("vehicle", meshId);
        this.wheelRadius = wheelRadius;
        this.wheels = wheels;
    }

    @Override
    public void render(T truck, float entityYaw, float partialTick, PoseStack stack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Returning before pushPose keeps the stack balanced. super.render is skipped too while
        // the mesh is missing.
        Mesh mesh = Meshes.get(this.mesh);
        if (mesh == null) {
            return;
        }
        stack.pushPose();
        // Lean with the ground, rotating about the pivot height.
        float pivot = truck.pivotHeight();
        // Ride height goes into the first translation, so it is applied outside the rotation and
        // never tilted.
        stack.translate(0.0, truck.rideHeight(partialTick) + pivot, 0.0);
        stack.mulPose(truck.orientation(partialTick));
        stack.translate(0.0f, -pivot, 0.0f);

        // Roll comes from accumulated road distance, not a clock: a stopped truck has still wheels.
        float roll = (float) ((truck.rolled(partialTick) / wheelRadius) % Mth.TWO_PI) * Mth.RAD_TO_DEG;
        // The second steering pair turns at a reduced angle.
        float steer = -truck.wheelTurn(partialTick);
        // Roll is reduced to one turn in radians before converting to degrees. For example, 10
        // blocks rolled on a 0.5 radius is 20 rad, which is 1.15 rad after the modulo, about
        // 65.9°. A steer of 20° turns the second pair 11°.
        MeshPose pose = new MeshPose(mesh)
                .rotateY("steer_l", steer)
                .rotateY("steer_r", steer)
                .rotateY("steer_l2", steer * 0.55f)
                .rotateY("steer_r2", steer * 0.55f)
                .rotateY("mg_ring", truck.gun().yaw(partialTick))
                .rotateX("mg", truck.gun().pitch(partialTick));
        for (String wheel : wheels) {
            pose.rotateX(wheel, roll);
        }
        int overlay = OverlayTexture.NO_OVERLAY;
        // The skin is a static on MeshRenderer, so it has to be set right before each draw.
        // Another renderer may have changed it since.
        MeshRenderer.skin = truck.skin();
        MeshRenderer.draw(mesh, pose, stack, bufferSource, packedLight, overlay, null);
        // Popped before super.render so the name tag does not lean with the body.
        stack.popPose();
        super.render(truck, entityYaw, partialTick, stack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) {
        return TEXTURE;
    }
}
