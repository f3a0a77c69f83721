/*
 * Draws the Hydra jet from one shared mesh, tilted about its pivot height, with movable parts
 * posed each frame from the entity's values at the current partial tick. The nozzle lever and the
 * gear lever each drive a group of parts. Missiles are hidden when their rail reports empty. A
 * grey tint that follows throttle is handed to MeshRenderer for the glow material, and the skin
 * reaches MeshRenderer through its static skin field, assigned right before the draw that uses it.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.HydraEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;

public class HydraRenderer extends EntityRenderer<HydraEntity> {

    private static final ResourceLocation MESH = Meshes.id("vehicle", "hydra");
    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    public HydraRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 2.6f;
    }

    @Override
    public void render(HydraEntity jet, float entityYaw, float partialTick, PoseStack stack,
                       MultiBufferSource bufferSource, int packedLight) {
        // When the mesh lookup returns null, render returns before pushing a pose, so nothing is
        // drawn and super.render is skipped too.
        Mesh mesh = Meshes.get(MESH);
        if (mesh == null) {
            return;
        }
        stack.pushPose();
        // Tilt about the pivot height rather than the feet.
        float pivot = jet.pivotHeight();
        stack.translate(0.0f, pivot, 0.0f);
        stack.mulPose(jet.orientation(partialTick));
        // Translating back after the rotation makes the pivot the fixed point: the model stays
        // anchored at the entity's origin but turns about a point pivot blocks above it.
        stack.translate(0.0f, -pivot, 0.0f);

        // Nozzles share one lever; the undercarriage shares another. Retracted legs are hidden.
        float down = jet.nozzle(partialTick);     // 0 parked, 1 down
        float gear = jet.gear(partialTick);       // 0 up, 1 down
        // Gear angles scale with 1 - gear: at gear 0 the nose leg sits at -90 degrees and the main
        // and wing legs at +90, folding opposite ways, and at gear 1 all are at 0. Below 0.02 the
        // legs are hidden as well, so they vanish just before full retraction.
        MeshPose pose = new MeshPose(mesh)
                .rotateX("nozzle_front", -90.0f * down)
                .rotateX("nozzle_rear", -90.0f * down)
                .rotateX("gear_nose", -90.0f * (1.0f - gear))
                .rotateX("gear_main", 90.0f * (1.0f - gear))
                .rotateX("gear_wing", 90.0f * (1.0f - gear))
                .rotateX("elevator", jet.elevator(partialTick))
                .hide("gear_nose", gear < 0.02f)
                .hide("gear_main", gear < 0.02f)
                .hide("gear_wing", gear < 0.02f)
                .hide("missile_l", !jet.railLoaded(0))
                .hide("missile_r", !jet.railLoaded(1));

        // Engine glow brightens with throttle, from a quarter at idle to full at full throttle.
        int shade = (int) (255 * (0.25f + 0.75f * jet.throttle()));
        // Worked values: throttle 0 gives shade 63 (255 × 0.25 = 63.75, truncated), 0.5 gives 159
        // and 1 gives 255, always with alpha 255 and equal colour channels.
        int heat = FastColor.ARGB32.color(255, shade, shade, shade);
        int overlay = OverlayTexture.NO_OVERLAY;
        MeshRenderer.skin = jet.skin();
        // The tint callback returns the heat colour only for the material named glow, and -1 for
        // every other material.
        MeshRenderer.draw(mesh, pose, stack, bufferSource, packedLight, overlay,
                material -> material.name().equals("glow") ? heat : -1);
        // Popping before super.render keeps the base entity rendering, such as the name tag, out
        // of the jet's tilt.
        stack.popPose();
        super.render(jet, entityYaw, partialTick, stack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(HydraEntity entity) {
        return TEXTURE;
    }
}
