package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.zenlara.arsenal.vehicle.ShipEntity;

import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BannerRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

/**
 * Nameplate, flagstaff flag and emblems drawn on ships. The
 * flag and emblems use the ship's banner colour and patterns.
 */
final class ShipDressing {

	/**
	 * Packed ARGB colour of the nameplate text.
	 */
	private static final int WHITE = -1907230;

	/**
	 * Text height in font units that the name is fitted to. A plate 0.35 tall and 1.6 wide with a
	 * name 40 wide gives min(0.05, 0.04) = 0.04.
	 */
	private static final float CAPITAL = 7.0F;
	/**
	 * Flag width in model units. A staff width of 2.5 scales the cloth by 2.
	 */
	private static final float CLOTH = 1.25F;

	/** How far emblems stand off the hull. */
	private static final float PANEL_GAP = 0.0625F;

	/** Depth squash applied to emblems. */
	private static final float EMBLEM_DEPTH = 0.3F;

	private ShipDressing() {
	}

	/** The flag part of the banner model. */
	static ModelPart cloth(EntityRendererProvider.Context context) {
		return context.bakeLayer(ModelLayers.BANNER).getChild("flag");
	}

	static void draw(ShipEntity ship, Font font, ModelPart cloth,
			float partialTicks, PoseStack pose, MultiBufferSource buffers,
			int light) {
		ShipEntity.Nameplate plate = ship.nameplate();
		String name = ship.shipName();
		float nameWidth = font.width(name);
		// An empty name has width 0 and is skipped, which also keeps wide() / nameWidth from
		// dividing by zero.
		if (nameWidth > 0.0F) {
			pose.pushPose();
			pose.translate(plate.x(), plate.y(), plate.z());
			pose.mulPose(Axis.YP.rotationDegrees(180.0F));
			// Fit the name within the plate's height and width.
			float scale = (float) Math.min(
					plate.tall() / CAPITAL, plate.wide() / nameWidth);
			// Negative Y because font glyphs are laid out downward.
			pose.scale(scale, -scale, scale);
			// -nameWidth / 2 centres the text across the plate, and -3.5 (half of CAPITAL) centres
			// it vertically. The polygon offset keeps the text from z-fighting with the plate face.
			font.drawInBatch(name, -nameWidth / 2.0F, -3.5F, WHITE, false,
					pose.last().pose(), buffers,
					Font.DisplayMode.POLYGON_OFFSET, 0, light);
			pose.popPose();
		}

		ShipEntity.Flagstaff staff = ship.flagstaff();
		ItemStack flag = ship.flag();
		// Anything but a banner flies a plain red flag.
		DyeColor ground = flag.getItem() instanceof BannerItem item
				? item.getColor() : DyeColor.RED;
		BannerPatternLayers patterns = flag.getOrDefault(
				DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY);
		float scale = (float) staff.width() / CLOTH;
		// A slow sway plus a shudder that grows with speed.
		float time = ship.tickCount + partialTicks;
		// Sway is ±5 degrees. The shudder amplitude is speed × 20 capped at 6, so speed 0.15 adds
		// up to ±3 degrees, for at most ±11 in all.
		float flap = Mth.sin(time * 0.11F) * 5.0F
				+ (float) Mth.clamp(ship.speed() * 20.0, 0.0, 6.0)
						* Mth.sin(time * 0.7F);
		pose.pushPose();
		pose.translate(staff.x(), staff.y(), staff.z());
		pose.mulPose(Axis.YP.rotationDegrees(90.0F + flap));
		pose.scale(scale, -scale, -scale);
		pose.translate(0.625F, 0.0F, 0.09375F);
		// Put the flag part back at rest before each draw so it hangs straight from the staff.
		cloth.xRot = 0.0F;
		cloth.y = 0.0F;
		BannerRenderer.renderPatterns(pose, buffers, light,
				OverlayTexture.NO_OVERLAY, cloth,
				ModelBakery.BANNER_BASE, true, ground, patterns);
		pose.popPose();

		// Emblems reuse the flag's ground colour and patterns, so they change whenever the flag
		// item does.
		for (ShipEntity.Emblem emblem : ship.emblems()) {
			float across = (float) emblem.width() / CLOTH;
			pose.pushPose();
			pose.translate(emblem.x(), emblem.y(), emblem.z());
			pose.mulPose(Axis.YP.rotationDegrees(emblem.facing()));
			pose.scale(across, -across, -across * EMBLEM_DEPTH);
			// This gap is applied after scaling, so it scales too. Width 2.5 gives 0.0625 × 2 ×
			// 0.3 = 0.0375 blocks.
			pose.translate(0.0F, 0.0F, PANEL_GAP);
			BannerRenderer.renderPatterns(pose, buffers, light,
					OverlayTexture.NO_OVERLAY, cloth,
					ModelBakery.BANNER_BASE, true, ground, patterns);
			pose.popPose();
		}
	}
}
