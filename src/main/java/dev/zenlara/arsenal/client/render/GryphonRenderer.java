/*
 * Draws the Gryphon helicopter and, when it carries something, its lifting cables. The mesh is
 * tilted about the pivot height, the main and tail rotors turn from the entity's rotor angle, and
 * a blur part fades in with rotor speed through a per-material colour callback passed to
 * MeshRenderer. After the tilted pose is popped, four straight lines run from the hook to the
 * corners of the load's roof; their endpoints are offsets from the helicopter's interpolated
 * position, which is where the untilted stack sits.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.GryphonEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

public class GryphonRenderer extends EntityRenderer<GryphonEntity> {

    private static final ResourceLocation MESH = Meshes.id("vehicle", "gryphon");

    // Fallback only: the mesh renders with the textures its own .gmesh names.
    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    public GryphonRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 2.6f;
    }

    @Override
    public void render(GryphonEntity heli, float yaw, float partialTick, PoseStack poses,
                       MultiBufferSource buffers, int light) {
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }
        poses.pushPose();
        // Tilt around the pivot height, not the origin.
        float pivot = heli.pivotHeight();
        poses.translate(0, pivot, 0);
        poses.mulPose(heli.orientation(partialTick));
        poses.translate(0, -pivot, 0);

        float turn = heli.rotorAngle(partialTick);
        float spin = heli.rotorSpeed();
        // The tail rotor spins about X at three times the main rotor's angle.
        MeshPose pose = new MeshPose(mesh)
                .rotateY("rotor_main", turn)
                .rotateX("rotor_tail", turn * 3.0f)
                // The motion blur fades in as the main rotor reaches flying speed.
                .hide("rotor_blur", spin < 0.25f);
        // Blur alpha rises linearly from 0 at speed 0.25 to 255 at 0.85 and above; at speed 0.55
        // the ratio is 0.5, giving 127 after the int cast. The callback tints only the "blur"
        // material with it and leaves every other one opaque white.
        int blur = FastColor.ARGB32.color(
                (int) (255 * Mth.clamp((spin - 0.25f) / 0.6f, 0.0f, 1.0f)), 255, 255, 255);

        int overlay = OverlayTexture.NO_OVERLAY;
        MeshRenderer.skin = heli.skin();
        MeshRenderer.draw(mesh, pose, poses, buffers, light, overlay,
                material -> material.name().equals("blur") ? blur : 0xFFFFFFFF);
        poses.popPose();

        // With nothing slung, no cables are drawn.
        VehicleEntity load = heli.load();
        if (load != null) {
            cables(heli, load, partialTick, poses, buffers);
        }
        super.render(heli, yaw, partialTick, poses, buffers, light);
    }

    /**
     * The four lifting cables, hook to the corners of the load's roof.
     */
    private static void cables(GryphonEntity heli, VehicleEntity load, float partialTick,
                               PoseStack poses, MultiBufferSource buffers) {
        Vec3 origin = heli.getPosition(partialTick);
        // Subtracting the interpolated origin turns world points into offsets from where this
        // entity is being rendered.
        Vec3 hook = heli.toWorld(GryphonEntity.HOOK, partialTick).subtract(origin);
        Vec3 roof = load.getPosition(partialTick).add(0, load.getBbHeight(), 0).subtract(origin);
        // Each corner sits 0.4 of the load's width from its centre on both axes, so a load 3
        // blocks wide gets corners 1.2 blocks out.
        double reach = load.getBbWidth() * 0.4;
        // rotLerp interpolates the yaw across the 360-degree wrap; it is negated and converted to
        // radians for the rotation below.
        float turn = -Mth.rotLerp(partialTick, load.yRotO, load.getYRot()) * Mth.DEG_TO_RAD;

        VertexConsumer lines = buffers.getBuffer(RenderType.lines());
        PoseStack.Pose pose = poses.last();
        // Bit 0 of the index picks the sign of x and bit 1 the sign of z, so corners 0 to 3 cover
        // all four sign pairs.
        for (int corner = 0; corner < 4; corner++) {
            double x = (corner & 1) == 0 ? reach : -reach;
            double z = (corner & 2) == 0 ? reach : -reach;
            // The corners turn with the load's yaw.
            Vec3 end = roof.add(x * Mth.cos(turn) + z * Mth.sin(turn), 0,
                    -x * Mth.sin(turn) + z * Mth.cos(turn));
            // Both vertices share one unit direction as their normal.
            Vec3 along = end.subtract(hook).normalize();
            // RenderType.lines() takes a colour and a normal along the line.
            lines.addVertex(pose, (float) hook.x, (float) hook.y, (float) hook.z)
                    .setColor(0xFF1A1C18).setNormal(pose, (float) along.x, (float) along.y, (float) along.z);
            lines.addVertex(pose, (float) end.x, (float) end.y, (float) end.z)
                    .setColor(0xFF1A1C18).setNormal(pose, (float) along.x, (float) along.y, (float) along.z);
        }
    }

    @Override
    public ResourceLocation getTextureLocation(GryphonEntity heli) {
        return TEXTURE;
    }
}
