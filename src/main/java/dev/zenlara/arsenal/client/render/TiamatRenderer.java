/*
 * Draws the Tiamat ship. The mesh is turned about its pivot height, the radar spins with entity
 * age and two lifts slide by their lift values. ShipDressing then adds the nameplate, flag and
 * emblems inside the same rotated pose, and shouldShowName returns false.
 */
package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshPose;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;
import dev.zenlara.arsenal.vehicle.TiamatEntity;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Continuous radar sweep, moving lifts, and ship dressing. */
public class TiamatRenderer extends EntityRenderer<TiamatEntity> {

	private static final ResourceLocation MESH =
			Meshes.id("vehicle", "tiamat");
	private static final ResourceLocation TEXTURE =
			ArsenalOfVehicles.id("textures/mesh/plain.png");

	/** Radar sweep in degrees per tick. */
	private static final float SWEEP = 4.5F;

	private final ModelPart cloth;

	public TiamatRenderer(EntityRendererProvider.Context context) {
		super(context);
		// The banner flag part is baked once here and reused for every frame's dressing.
		this.cloth = ShipDressing.cloth(context);
		this.shadowRadius = 0.0F;
	}

	@Override
	public void render(TiamatEntity ship, float yaw, float partialTicks,
			PoseStack pose, MultiBufferSource buffers, int light) {
		Mesh mesh = Meshes.get(MESH);
		if (mesh == null) {
			return;
		}
		pose.pushPose();

		float pivot = ship.pivotHeight();
		pose.translate(0.0F, pivot, 0.0F);
		pose.mulPose(ship.orientation(partialTicks));
		pose.translate(0.0F, -pivot, 0.0F);

		// Java's % keeps the sign, so the angle stays in (-360, 0]: at tick 100 with partialTicks
		// 0.5, -452.25 % 360 gives -92.25.
		float dish = -((ship.tickCount + partialTicks) * SWEEP)
				% 360.0F;

		float travel = 7.4F;
		// lift_1 rises from its mesh position by 7.4 × lift(1), while lift_2 sits 7.4 below its
		// mesh position at lift(2) = 0 and reaches it at 1.
		MeshPose set = new MeshPose(mesh)
				.rotateY("radar", dish)
				.shift("lift_1", 0.0F,
						travel * ship.lift(1, partialTicks), 0.0F)
				.shift("lift_2", 0.0F,
						travel * (ship.lift(2, partialTicks) - 1.0F), 0.0F);

		int overlay = OverlayTexture.NO_OVERLAY;
		MeshRenderer.skin = ship.skin();
		MeshRenderer.draw(mesh, set, pose, buffers, light, overlay, null);
		// Called before popPose so the dressing follows the hull's orientation.
		ShipDressing.draw(ship, getFont(), cloth, partialTicks, pose,
				buffers, light);

		pose.popPose();
		super.render(ship, yaw, partialTicks, pose, buffers, light);
	}

	// The name is shown on the hull's nameplate instead.
	@Override
	protected boolean shouldShowName(TiamatEntity ship) {
		return false;
	}

	@Override
	public ResourceLocation getTextureLocation(TiamatEntity ship) {
		return TEXTURE;
	}
}
