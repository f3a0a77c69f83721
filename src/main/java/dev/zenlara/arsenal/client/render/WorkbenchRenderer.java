package dev.zenlara.arsenal.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.zenlara.arsenal.block.WorkbenchBlock;
import dev.zenlara.arsenal.block.WorkbenchBlockEntity;
import dev.zenlara.arsenal.client.mesh.Mesh;
import dev.zenlara.arsenal.client.mesh.MeshRenderer;
import dev.zenlara.arsenal.client.mesh.Meshes;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the workbench mesh turned to the block's facing; the
 * nested renderer draws the same mesh for the item.
 */
public class WorkbenchRenderer implements BlockEntityRenderer<WorkbenchBlockEntity> {

	@Override
	public void render(WorkbenchBlockEntity bench, float partialTick,
			PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
		// Fall back to south if the state has no facing.
		Direction front = bench.getBlockState().hasProperty(WorkbenchBlock.FACING)
				? bench.getBlockState().getValue(WorkbenchBlock.FACING)
				: Direction.SOUTH;
		// toYRot gives south 0, west 90, north 180 and east 270.
		WorkbenchRenderer.draw(front.toYRot(), pose, buffers, light, overlay);
	}

	/** Draws the mesh centred in the block, turned to the bearing. */
	static void draw(float bearing, PoseStack pose, MultiBufferSource buffers,
			int light, int overlay) {
		// The mesh is looked up on every call, and nothing is drawn until it is loaded.
		Mesh mesh = Meshes.get(Meshes.id("block", "workbench"));
		if (mesh == null) {
			return;
		}
		pose.pushPose();
		// Centre the mesh in the block on X and Z. Y stays at the floor.
		pose.translate(0.5F, 0.0F, 0.5F);
		pose.mulPose(Axis.YP.rotationDegrees(-bearing));
		// Cleared so no vehicle skin left from an earlier draw applies to the bench.
		MeshRenderer.skin = null;
		MeshRenderer.draw(mesh, null, pose, buffers, light, overlay, null);
		pose.popPose();
	}

	/** Item renderer: the mesh drawn without rotation. */
	public static final class InHand extends BlockEntityWithoutLevelRenderer {

		private static InHand instance;

		/**
		 * Created on first use, after the client instance exists.
		 */
		public static InHand get() {
			if (instance == null) {
				instance = new InHand(Minecraft.getInstance());
			}
			return instance;
		}

		private InHand(Minecraft mc) {
			super(mc.getBlockEntityRenderDispatcher(), mc.getEntityModels());
		}

		@Override
		public void renderByItem(ItemStack stack, ItemDisplayContext context,
				PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
			// Bearing 0 draws the item unturned, as the block would face south.
			WorkbenchRenderer.draw(0.0F, pose, buffers, light, overlay);
		}
	}
}
