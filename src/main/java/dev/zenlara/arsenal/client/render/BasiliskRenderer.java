package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.BasiliskEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class BasiliskRenderer extends EntityRenderer<BasiliskEntity> {

    private static final ResourceLocation MESH = Meshes.id("vehicle", "basilisk");
    // Fallback only: the mesh renders with the textures its own .gmesh names.
    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    // Slide the tracks one tread link every 20 centimetres of travel.
    private static final double LINKS_TO_THE_BLOCK = 5.0;

    /** How far the gun slides back at full recoil, in blocks. */
    private static final float RECOIL = 0.45f;

    // Wheels of 0.33 block radius: the turn is the travel over the radius.
    private static final String[] LEFT_WHEELS =
            {"wheel_l0", "wheel_l1", "wheel_l2", "wheel_l3", "wheel_l4", "wheel_l5", "wheel_l6", "sprocket_l", "idler_l"};
    private static final String[] RIGHT_WHEELS =
            {"wheel_r0", "wheel_r1", "wheel_r2", "wheel_r3", "wheel_r4", "wheel_r5", "wheel_r6", "sprocket_r", "idler_r"};

    public BasiliskRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 2.6f;
    }

    @Override
    public void render(BasiliskEntity tank, float yaw, float partialTick, PoseStack poses,
                       MultiBufferSource buffers, int light) {
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }
        poses.pushPose();

        // Tilt around the pivot height (see BasiliskEntity.pivotHeight), not the origin.
        float pivot = tank.pivotHeight();
        // Applied to vertices in reverse order: the mesh is lowered by pivot, rotated, then raised
        // by ride height plus pivot, so it turns about the pivot point.
        poses.translate(0, tank.rideHeight(partialTick) + pivot, 0);
        poses.mulPose(tank.orientation(partialTick));
        poses.translate(0, -pivot, 0);

        double left = tank.tread(true, partialTick);
        double right = tank.tread(false, partialTick);

        MeshPose pose = new MeshPose(mesh)
                .rotateY("turret", tank.turretYaw(partialTick))
                .rotateX("gun", tank.gunPitch(partialTick))
                // The ring sits on the turret, so its yaw is relative to the turret's.
                .rotateY("mg_ring", tank.roofYaw(partialTick) - tank.turretYaw(partialTick))
                .rotateX("mg", tank.roofPitch(partialTick))
                // The gun slides back as it recoils.
                .shift("gun", 0, 0, -RECOIL * tank.recoil(partialTick));

        // Angle is travel over radius, wrapped to one turn before converting to degrees. E.g. 1
        // block gives 3.03 rad, about 174 degrees.
        float l = (float) (left / 0.33 % (2 * Mth.PI)) * Mth.RAD_TO_DEG;
        float r = (float) (right / 0.33 % (2 * Mth.PI)) * Mth.RAD_TO_DEG;
        for (String name : LEFT_WHEELS) {
            pose.rotateX(name, l);
        }
        for (String name : RIGHT_WHEELS) {
            pose.rotateX(name, r);
        }

        // Fraction of a tread link each side has slid.
        float pl = (float) (left * LINKS_TO_THE_BLOCK % 1.0);
        float pr = (float) (right * LINKS_TO_THE_BLOCK % 1.0);
        int overlay = OverlayTexture.NO_OVERLAY;
        // A static field shared by every renderer, so it is set before each draw.
        MeshRenderer.skin = tank.skin();
        // Each tread material slides by its own side's fraction, reversed on the _n faces.
        MeshRenderer.draw(mesh, pose, poses, buffers, light, overlay, null, material -> switch (material.name()) {
            case "tread_lp" -> pl;
            case "tread_ln" -> -pl;
            case "tread_rp" -> pr;
            case "tread_rn" -> -pr;
            default -> 0f;
        });

        poses.popPose();
        // Called after popPose so the base rendering uses the untilted stack.
        super.render(tank, yaw, partialTick, poses, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(BasiliskEntity tank) {
        return TEXTURE;
    }
}
