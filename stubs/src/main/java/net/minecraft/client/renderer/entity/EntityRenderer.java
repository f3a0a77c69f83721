// Stand-in for net.minecraft.client.renderer.entity.EntityRenderer: the base of an entity's renderer; its render draws the name tag.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    private final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
        this.font = context.getFont();
    }

    public void render(T entity, float entityYaw, float partialTick, PoseStack pose, MultiBufferSource buffers,
                       int packedLight) {
        if (shouldShowName(entity)) {
            renderNameTag(entity, entity.getDisplayName(), pose, buffers, packedLight, partialTick);
        }
    }

    /** A custom name shows on what the crosshair is on. */
    protected boolean shouldShowName(T entity) {
        // The game also shows the name whenever the entity's own shouldShowName is true; this stub
        // needs a custom name under the crosshair.
        return entity.hasCustomName() && entity == entityRenderDispatcher.crosshairPickEntity;
    }

    /** The name above the entity's box, turned to the camera. */
    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffers,
                                 int packedLight, float partialTick) {
        // Unlike the game, there is no distance limit and no see-through pass.
        String text = name.getString();
        pose.pushPose();
        pose.translate(0.0f, entity.getBbHeight() + 0.5f, 0.0f);
        pose.mulPose(entityRenderDispatcher.cameraOrientation());
        pose.scale(0.025f, -0.025f, 0.025f);
        font.drawInBatch(text, -font.width(text) / 2.0f, 0.0f, -1, false, pose.last().pose(), buffers,
            Font.DisplayMode.NORMAL, 0x40000000, packedLight);
        pose.popPose();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    public Font getFont() {
        return font;
    }
}
