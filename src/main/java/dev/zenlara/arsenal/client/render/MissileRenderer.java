/*
 * Draws missiles, rockets and torpedoes. Each render call picks one of three meshes from the
 * entity's flags, turns it to the interpolated yaw and pitch, and tints faces of the kind material
 * with a band colour. The band is a fixed per-body colour for NORMAL warheads and the warhead
 * kind's own colour otherwise. No mesh pose is passed, so the mesh draws as stored.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Missiles, rockets and torpedoes on one renderer, each with its own mesh. The band wears
 * the warhead's {@link Ammo.Kind} colour wherever the mesh carries a face of that material.
 */
public class MissileRenderer extends EntityRenderer<MissileEntity> {

    private static final ResourceLocation MESH = Meshes.id("projectile", "missile");
    private static final ResourceLocation ROCKET = Meshes.id("projectile", "rocket");
    private static final ResourceLocation TORPEDO = Meshes.id("projectile", "torpedo");
    private static final ResourceLocation TEXTURE =
            ArsenalOfVehicles.id("textures/mesh/plain.png");

    /**
     * Leaves shadowRadius at the EntityRenderer default, unlike the vehicle renderers.
     */
    public MissileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public void render(MissileEntity missile, float entityYaw, float partialTick, PoseStack stack,
                       MultiBufferSource bufferSource, int packedLight) {
        // Torpedo is tested first, so an entity flagged as both torpedo and rocket gets the
        // torpedo mesh; with neither flag set it gets the missile mesh.
        Mesh mesh = Meshes.get(missile.isTorpedo() ? TORPEDO
                : missile.isRocket() ? ROCKET : MESH);
        if (mesh == null) {
            return;
        }
        stack.pushPose();
        // Lift to the mesh's centre, then face along the interpolated flight direction.
        stack.translate(0.0f, 0.2f, 0.0f);
        // rotLerp interpolates yaw the short way round: from 170 to -170 it passes through 180,
        // not 0.
        stack.mulPose(Axis.YP.rotationDegrees(Mth.rotLerp(partialTick, missile.yRotO, missile.getYRot())));
        // Pitch is interpolated linearly and negated before the rotation about +X.
        stack.mulPose(Axis.XP.rotationDegrees(-Mth.lerp(partialTick, missile.xRotO, missile.getXRot())));
        // Plain warheads keep the body's default band colour.
        int band = missile.warhead() == Ammo.Kind.NORMAL
                ? (missile.isTorpedo() ? 0xFF3F5A45 : missile.isRocket() ? 0xFF5B6650 : 0xFFDFE3E6)
                : missile.warhead().colour;
        int overlay = OverlayTexture.NO_OVERLAY;
        // Only faces of the kind material receive the band; every other material gets -1. The
        // NORMAL body colours follow the same torpedo-before-rocket order as the mesh lookup.
        MeshRenderer.draw(mesh, null, stack, bufferSource, packedLight, overlay,
                material -> material.name().equals("kind") ? band : -1);
        // The pose is popped before super.render, so the base rendering isn't turned with the
        // missile.
        stack.popPose();
        super.render(missile, entityYaw, partialTick, stack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation getTextureLocation(MissileEntity entity) {
        return TEXTURE;
    }
}
