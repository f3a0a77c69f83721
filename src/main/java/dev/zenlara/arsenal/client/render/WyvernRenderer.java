/*
 * Draws the Wyvern from a loaded mesh, turning the whole model by the entity's interpolated
 * orientation about its pivot height, then rotating or hiding single parts from rotor, gun and
 * missile-rail state. Nothing is drawn while the mesh is unavailable.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.WyvernEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/** Renders the Wyvern helicopter with animated rotors, gun turret and missile rails. */
public class WyvernRenderer extends EntityRenderer<WyvernEntity> {

    private static final ResourceLocation MESH = Meshes.id("vehicle", "wyvern");
    private static final ResourceLocation TEXTURE = ArsenalOfVehicles.id("textures/mesh/plain.png");

    public WyvernRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 2.4f;
    }

    @Override
    public void render(WyvernEntity heli, float yaw, float partialTick, PoseStack stack,
            MultiBufferSource buffers, int light) {
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }

        stack.pushPose();
        float pivot = heli.pivotHeight();
        // Move up, rotate, move back: the orientation turns the model about the pivot height
        // instead of about its base.
        stack.translate(0, pivot, 0);
        stack.mulPose(heli.orientation(partialTick));
        stack.translate(0, -pivot, 0);

        float angle = heli.rotorAngle(partialTick);
        float speed = heli.rotorSpeed();

        // The tail rotor turns three times per main-rotor turn, the blur part hides below speed
        // 0.25, and missile_l follows rail 0 while missile_r follows rail 1.
        MeshPose pose = new MeshPose(mesh)
                .rotateY("rotor_main", angle)
                .rotateX("rotor_tail", angle * 3.0f)
                .rotateY("gun_turret", heli.gunYaw(partialTick))
                .rotateX("gun", heli.gunPitch(partialTick))
                    .hide("rotor_blur", speed < 0.25f)
                    .hide("missile_l", !heli.railLoaded(0))
                    .hide("missile_r", !heli.railLoaded(1));

        // Fade the rotor blur in as the rotor spins up.
        int blur = FastColor.ARGB32.color(
                (int) (255 * Mth.clamp((speed - 0.25f) / 0.6f, 0f, 1f)), 255, 255, 255);

        MeshRenderer.skin = heli.skin();
        // Materials named blur get the fade colour and all others -1 (opaque white). The alpha
        // rises linearly from 0 at speed 0.25 to 255 at 0.85, so speed 0.55 gives 255 × 0.5 = 127.
        MeshRenderer.draw(mesh, pose, stack, buffers, light, OverlayTexture.NO_OVERLAY,
                mat -> mat.name().equals("blur") ? blur : -1);
        // Popped first so the base renderer's drawing is not rotated with the helicopter.
        stack.popPose();

        super.render(heli, yaw, partialTick, stack, buffers, light);
    }

    @Override
    public ResourceLocation getTextureLocation(WyvernEntity heli) {
        return TEXTURE;
    }
}
