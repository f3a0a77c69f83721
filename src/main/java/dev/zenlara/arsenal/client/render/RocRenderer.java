/*
 * Draws the Roc helicopter from its mesh, turned about the entity's pivot height by its
 * orientation. One MeshPose chain gathers the counter-rotating rotors, blur disc visibility, ramp
 * and door angles and the yaw and pitch of both guns. MeshRenderer then draws it with blur
 * materials tinted by rotor speed. A null mesh skips drawing entirely.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.RocEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FastColor;
import net.minecraft.util.Mth;

/** Orientation, spinning front and rear rotors, open ramp, and guns. */
public class RocRenderer extends EntityRenderer<RocEntity> {

	private static final ResourceLocation MESH =
			Meshes.id("vehicle", "roc");
	private static final ResourceLocation TEXTURE =
			ArsenalOfVehicles.id("textures/mesh/plain.png");

	/**
	 * Full-open angles: at ramp 1 the ramp drops to -44 degrees and the door swings to -90.
	 */
	private static final float RAMP_DOWN = -44.0F;
	private static final float DOOR_UP   = -90.0F;

	public RocRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 3.2F;
	}

	@Override
	public void render(RocEntity heli, float yaw, float partialTicks,
			PoseStack pose, MultiBufferSource buffers, int light) {
		Mesh mesh = Meshes.get(MESH);
		if (mesh == null) {
			return;
		}
		pose.pushPose();

		float pivot = heli.pivotHeight();
		pose.translate(0.0F, pivot, 0.0F);
		pose.mulPose(heli.orientation(partialTicks));
		pose.translate(0.0F, -pivot, 0.0F);

		// Front and rear rotors spin opposite ways; the blur
		// discs appear once they are up to speed.
		float angle = heli.rotorAngle(partialTicks);
		// Speed drives both the hide test and the fade below, so both use the same 0.25 threshold.
		float speed = heli.rotorSpeed();

		// Gun 0 drives the left mount and barrel and gun 1 the right; each mount turns about Y by
		// its gun's yaw, each barrel about X by its pitch.
		MeshPose set = new MeshPose(mesh)
				.rotateY("rotor_front", angle)
				.rotateY("rotor_rear", -angle)
				.hide("blur_front", speed < 0.25F)
				.hide("blur_rear", speed < 0.25F)
				.rotateX("ramp", RAMP_DOWN * heli.ramp(partialTicks))
				.rotateX("door", DOOR_UP * heli.ramp(partialTicks))
				.rotateY("gun_l_mount", heli.gun(0).yaw(partialTicks))
				.rotateX("gun_l", heli.gun(0).pitch(partialTicks))
				.rotateY("gun_r_mount", heli.gun(1).yaw(partialTicks))
				.rotateX("gun_r", heli.gun(1).pitch(partialTicks));

		// The blur fades in rather than popping.
		float blur = Mth.clamp((speed - 0.25F) / 0.60F, 0.0F, 1.0F);
		// Example: speed 0.55 gives (0.55 - 0.25) / 0.60 = 0.5, alpha 127; alpha reaches 255 at
		// speed 0.85.
		int blurTint = FastColor.ARGB32.color(
				(int) (255.0F * blur), 255, 255, 255);

		int overlay = OverlayTexture.NO_OVERLAY;
		MeshRenderer.skin = heli.skin();
		// Materials named blur get the fading tint and every other material gets opaque white;
		// skin is a static field, so it is set just before each draw.
		MeshRenderer.draw(mesh, set, pose, buffers, light, overlay,
				material -> material.name().equals("blur")
						? blurTint
						: 0xFFFFFFFF);

		pose.popPose();
		super.render(heli, yaw, partialTicks, pose, buffers, light);
	}

	@Override
	public ResourceLocation getTextureLocation(RocEntity heli) {
		return TEXTURE;
	}
}
