/*
 * Draws the Pegasus from its shared mesh. The pose stack is turned about the entity's pivot
 * height. A MeshPose then gathers ramp, door and propeller angles and blur visibility from the
 * entity's interpolated values. MeshRenderer draws the result with a per-material tint that fades
 * in the blur discs.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.PegasusEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/** Ramp, crew-entry door, four engines spinning up into motion blur. */
public class PegasusRenderer extends EntityRenderer<PegasusEntity> {

	private static final ResourceLocation MESH =
			Meshes.id("vehicle", "pegasus");
	private static final ResourceLocation TEXTURE =
			ArsenalOfVehicles.id("textures/mesh/plain.png");

	/**
	 * Full-open angles in degrees that ramp() scales: a half-open value of 0.5 gives -20.35 for
	 * the ramp and -18.5 for the door.
	 */
	private static final float RAMP_DOWN = -40.7F;
	private static final float DOOR_UP   = -37.0F;

	public PegasusRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 5.0F;
	}

	@Override
	public void render(PegasusEntity plane, float yaw, float partialTicks,
			PoseStack pose, MultiBufferSource buffers, int light) {
		Mesh mesh = Meshes.get(MESH);
		// Returning before pushPose keeps the stack balanced; super.render is skipped too, so
		// nothing at all is drawn.
		if (mesh == null) {
			return;
		}
		pose.pushPose();

		float pivot = plane.pivotHeight();
		// Translate up, rotate, translate back, so the orientation turns the hull about a point
		// pivot height above its origin rather than about its base.
		pose.translate(0.0F, pivot, 0.0F);
		pose.mulPose(plane.orientation(partialTicks));
		pose.translate(0.0F, -pivot, 0.0F);

		float angle = plane.propAngle(partialTicks);
		float speed = plane.propSpeed();
		float ramp  = plane.ramp(partialTicks);

		MeshPose set = new MeshPose(mesh)
				.rotateX("ramp", RAMP_DOWN * ramp)
				.rotateX("door", DOOR_UP * ramp)
				.rotateZ("crew_door", 134.0F * ramp);
		// Blur discs stay hidden until the props spin up.
		for (int i = 0; i < 4; i++) {
			// Each prop is offset by 23 degrees per index, so prop_3 sits 69 degrees ahead of
			// prop_0.
			set.rotateZ("prop_" + i, angle + 23.0F * i);
			set.hide("blur_" + i, speed < 0.2F);
		}
		// Fade the blur in as the props gain speed.
		float blur = Mth.clamp((speed - 0.2F) / 0.5F, 0.0F, 1.0F);
		// Example: speed 0.45 gives (0.45 - 0.2) / 0.5 = 0.5, alpha 127; from 0.7 up alpha is 255,
		// and at exactly 0.2 the discs are shown but fully transparent.
		int blurTint = FastColor.ARGB32.color(
				(int) (255.0F * blur), 255, 255, 255);

		int overlay = OverlayTexture.NO_OVERLAY;
		MeshRenderer.skin = plane.skin();
		MeshRenderer.draw(mesh, set, pose, buffers, light, overlay,
				material -> material.name().equals("blur")
						? blurTint
						: 0xFFFFFFFF);

		pose.popPose();
		super.render(plane, yaw, partialTicks, pose, buffers, light);
	}

	@Override
	public ResourceLocation getTextureLocation(PegasusEntity plane) {
		return TEXTURE;
	}
}
