/*
 * Draws the Scylla boat from its mesh, turned about its pivot height by the entity's orientation.
 * The gun mount, barrel and radar are posed from interpolated entity values. Unlike the rotor
 * renderers it passes no tint function to MeshRenderer.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.ScyllaEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class ScyllaRenderer extends EntityRenderer<ScyllaEntity> {

	private static final ResourceLocation TEXTURE =
			ArsenalOfVehicles.id("textures/mesh/plain.png");
	private static final ResourceLocation MESH =
			Meshes.id("vehicle", "scylla");

	public ScyllaRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.shadowRadius = 2.6F;
	}

	@Override
	public void render(ScyllaEntity boat, float yaw, float partialTicks,
			PoseStack pose, MultiBufferSource buffers, int light) {
		Mesh mesh = Meshes.get(MESH);
		// Returning before pushPose keeps the stack balanced; super.render is skipped as well.
		if (mesh == null) {
			return;
		}
		pose.pushPose();

		// Rotate the hull about its pivot height.
		float pivot = boat.pivotHeight();
		pose.translate(0.0F, pivot, 0.0F);
		pose.mulPose(boat.orientation(partialTicks));
		pose.translate(0.0F, -pivot, 0.0F);

		MeshPose set = new MeshPose(mesh)
				// Mount and barrel follow the gun; the radar
				// turns by its own sweep.
				.rotateY("mount", boat.gun().yaw(partialTicks))
				.rotateX("gun", boat.gun().pitch(partialTicks))
				.rotateY("radar", boat.sweep(partialTicks));

		int overlay = OverlayTexture.NO_OVERLAY;
		MeshRenderer.skin = boat.skin();
		// skin is a static field on MeshRenderer, shared by every renderer that draws through it,
		// so it must be set right before this draw call.
		MeshRenderer.draw(mesh, set, pose, buffers, light, overlay, null);

		pose.popPose();
		// super.render runs after popPose, outside the hull rotation.
		super.render(boat, yaw, partialTicks, pose, buffers, light);
	}

	@Override
	public ResourceLocation getTextureLocation(ScyllaEntity boat) {
		return TEXTURE;
	}
}
