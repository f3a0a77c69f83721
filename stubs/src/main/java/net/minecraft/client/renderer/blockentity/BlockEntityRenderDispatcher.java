// Stand-in for net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher: holds the renderer per block entity type and draws a block entity in place.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class BlockEntityRenderDispatcher {
    /** The stand-in level has no light engine: full sky light, no block light. */
    private static final int LIGHT = LightTexture.pack(0, 15);

    public Camera camera;
    private Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = Map.of();

    public void prepare(Camera camera) {
        this.camera = camera;
    }

    /** Builds the renderers anew from the registered providers. */
    public void onResourceManagerReload(ResourceManager manager) {
        renderers = BlockEntityRenderers.createBlockEntityRenderers(new BlockEntityRendererProvider.Context());
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <E extends BlockEntity> BlockEntityRenderer<E> getRenderer(E blockEntity) {
        return (BlockEntityRenderer<E>) renderers.get(blockEntity.getType());
    }

    /** Draws the block entity at its block, relative to the camera. */
    public <E extends BlockEntity> void render(E blockEntity, float partialTick, PoseStack pose,
                                              MultiBufferSource buffers) {
        BlockEntityRenderer<E> renderer = getRenderer(blockEntity);
        if (renderer == null) return;
        BlockPos at = blockEntity.getBlockPos();
        Vec3 eye = camera.getPosition();
        pose.pushPose();
        pose.translate(at.getX() - eye.x, at.getY() - eye.y, at.getZ() - eye.z);
        renderer.render(blockEntity, partialTick, pose, buffers, LIGHT, OverlayTexture.NO_OVERLAY);
        pose.popPose();
    }
}
