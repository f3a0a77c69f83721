/*
 * Draws the Charon vehicle from its .gmesh each frame: it fetches the mesh from Meshes and draws
 * nothing when that is null, tilts the pose stack about the craft's pivot height, turns the "ramp"
 * part by the craft's ramp angle and hands mesh, pose and skin to MeshRenderer. The skin goes
 * through the static MeshRenderer.skin, which every renderer assigns just before its own draw, so
 * this assignment has to stay ahead of the draw call.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.CharonEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class CharonRenderer extends EntityRenderer<CharonEntity> {

    // Fallback only: the mesh renders with the textures its own .gmesh names.
    private static final ResourceLocation TEXTURE =
                ArsenalOfVehicles.id("textures/mesh/plain.png");

    private static final ResourceLocation MESH = Meshes.id("vehicle", "charon");

    public CharonRenderer(EntityRendererProvider.Context context) {
        super(context);
        shadowRadius = 4f;
    }

    @Override
    public void render(CharonEntity craft, float yaw, float partialTick, PoseStack poses,
                       MultiBufferSource buffers, int light) {
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }
        poses.pushPose();

        float pivot = craft.pivotHeight();
        // Lift to the pivot, rotate, then drop back, so the orientation turns the hull about a
        // point pivotHeight above its feet; unlike the tank there is no ride-height offset.
        poses.translate(0, pivot, 0);
        poses.mulPose(craft.orientation(partialTick));
        poses.translate(0, -pivot, 0);

        MeshPose pose = new MeshPose(mesh).rotateX("ramp", craft.rampTurn(partialTick));

        int overlay = OverlayTexture.NO_OVERLAY;

        MeshRenderer.skin = craft.skin();
        MeshRenderer.draw(mesh, pose, poses, buffers, light, overlay, null);

        // Popping first leaves the base render (such as the name tag) on the untilted stack.
        poses.popPose();
        super.render(craft, yaw, partialTick, poses, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(CharonEntity craft) {
        return TEXTURE;
    }
}
