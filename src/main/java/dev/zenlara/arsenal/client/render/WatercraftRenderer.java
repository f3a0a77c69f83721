package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.WatercraftEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

/**
 * Shared renderer for watercraft: a named mesh rotated about
 * the pivot, with a steerable motor and spinning prop. While
 * the craft is above water a flat water mask is drawn over the
 * hull's footprint, fanned out from the first outline point.
 */
public class WatercraftRenderer<T extends WatercraftEntity> extends EntityRenderer<T> {

	private static final ResourceLocation TEXTURE =
			ArsenalOfVehicles.id("textures/mesh/plain.png");

	/**
	 * Motor turn in degrees per unit of helm, so a helm of 0.5 turns the motor 14 degrees.
	 */
	private static final float HELM = 28.0F;

	private final ResourceLocation mesh;
	/** Height of the mask plane. */
	private final float maskHeight;
	/** Mask outline points as {x, z}. */
	private final float[][] mask;

	/**
	 * mask must hold at least three {x, z} points for any mask to be drawn.
	 */
	public WatercraftRenderer(EntityRendererProvider.Context context,
			String name, float shadow, float maskHeight,
			float[][] mask) {
		super(context);
		this.shadowRadius = shadow;
		this.mesh = Meshes.id("vehicle", name);
		this.maskHeight = maskHeight;
		this.mask = mask;
	}

	@Override
	public void render(T boat, float yaw, float partialTicks,
			PoseStack pose, MultiBufferSource buffers, int light) {
		Mesh model = Meshes.get(mesh);
		if (model == null) {
			return;
		}
		pose.pushPose();

		// Rotate the craft about its pivot height.
		float pivot = boat.pivotHeight();
		pose.translate(0.0F, pivot, 0.0F);
		pose.mulPose(boat.orientation(partialTicks));
		pose.translate(0.0F, -pivot, 0.0F);

		MeshPose set = new MeshPose(model)
				.rotateY("motor", HELM * boat.helm(partialTicks))
				.rotateZ("prop", boat.propAngle(partialTicks));

		int overlay = OverlayTexture.NO_OVERLAY;
		MeshRenderer.skin = boat.skin();
		MeshRenderer.draw(model, set, pose, buffers, light, overlay, null);

		// Drawn in the hull's rotated pose, so the mask follows pitch and roll.
		if (!boat.isUnderWater()) {
			VertexConsumer out = buffers.getBuffer(RenderType.waterMask());
			Matrix4f at = pose.last().pose();
			// Quads fanned out from the first outline point.
			for (int i = 1; i + 1 < mask.length; i += 2) {
				float[] a = mask[0];
				float[] b = mask[i];
				float[] c = mask[i + 1];
				float[] d = mask[Math.min(i + 2, mask.length - 1)];
				// Both windings, so the quad shows from either side.
				corner(out, at, a);
				corner(out, at, b);
				corner(out, at, c);
				corner(out, at, d);
				corner(out, at, d);
				corner(out, at, c);
				corner(out, at, b);
				corner(out, at, a);
			}
		}

		pose.popPose();
		super.render(boat, yaw, partialTicks, pose, buffers, light);
	}

	/**
	 * The water-mask buffer takes positions only, all at maskHeight.
	 */
	private void corner(VertexConsumer out, Matrix4f at, float[] xz) {
		out.addVertex(at, xz[0], this.maskHeight, xz[1]);
	}

	@Override
	public ResourceLocation getTextureLocation(T boat) {
		return TEXTURE;
	}
}
