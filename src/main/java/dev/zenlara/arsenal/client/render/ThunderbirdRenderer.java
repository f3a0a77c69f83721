/*
 * Draws the Thunderbird jet from its mesh, with the pose turned about the pivot height. Gear,
 * elevator and gun angles come from the entity's interpolated values. Each missile is shown only
 * while its rail is loaded, and MeshRenderer draws the result with no tint.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.ThunderbirdEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Orientation, gear, control surfaces, guns, and live weapon loadout. */
public class ThunderbirdRenderer extends EntityRenderer<ThunderbirdEntity> {

	private static final ResourceLocation MESH =
			Meshes.id("vehicle", "thunderbird");
	private static final ResourceLocation TEXTURE =
			ArsenalOfVehicles.id("textures/mesh/plain.png");

	public ThunderbirdRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 3.2F;
	}

	@Override
	public void render(ThunderbirdEntity jet, float yaw, float partialTicks,
			PoseStack pose, MultiBufferSource buffers, int light) {
		Mesh mesh = Meshes.get(MESH);
		if (mesh == null) {
			return;
		}
		pose.pushPose();

		float pivot = jet.pivotHeight();
		pose.translate(0.0F, pivot, 0.0F);
		pose.mulPose(jet.orientation(partialTicks));
		pose.translate(0.0F, -pivot, 0.0F);

		// 1 with the gear down, 0 with it retracted.
		float gear = jet.gear(partialTicks);

		// Gear angles scale with 1 - gear: at gear 0.5 the nose gear sits at -47.5 degrees and the
		// main gear at -40, and fully retracted they reach -95 and -80. Only the nose gear is
		// hidden below 0.02; the main gear stays visible.
		MeshPose set = new MeshPose(mesh)
				.rotateX("gear_nose", -95.0F * (1.0F - gear))
				.rotateX("gear_main", -80.0F * (1.0F - gear))
				.rotateX("elevator", jet.elevator(partialTicks))
				.rotateZ("gun", jet.spin(partialTicks))
				// The nose gear is hidden once fully retracted.
				.hide("gear_nose", gear < 0.02F);
		// Missiles show only on loaded rails.
		for (int i = 0; i < 4; i++) {
			// railLoaded is asked for rails 0 through 3, and an empty rail hides the matching
			// missile_i part.
			set.hide("missile_" + i, !jet.railLoaded(i));
		}

		int overlay = OverlayTexture.NO_OVERLAY;
		MeshRenderer.skin = jet.skin();
		MeshRenderer.draw(mesh, set, pose, buffers, light, overlay, null);

		pose.popPose();
		// super.render comes after popPose, so it draws outside the jet's rotation.
		super.render(jet, yaw, partialTicks, pose, buffers, light);
	}

	@Override
	public ResourceLocation getTextureLocation(ThunderbirdEntity jet) {
		return TEXTURE;
	}
}
