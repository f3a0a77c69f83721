// Stand-in for net.minecraft.client.renderer.entity.EntityRenderDispatcher: holds the renderer per entity type and draws an entity through it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Map;

import net.minecraft.client.Camera;
import net.minecraft.client.gui.Font;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    public Camera camera;
    @Nullable
    public Entity crosshairPickEntity;
    private final Font font;
    private final EntityModelSet models;
    private Map<EntityType<?>, EntityRenderer<?>> renderers = Map.of();

    public EntityRenderDispatcher(Font font, EntityModelSet models) {
        this.font = font;
        this.models = models;
    }

    /** Before a frame: the camera and what the crosshair is on. */
    public void prepare(Camera camera, @Nullable Entity crosshairPickEntity) {
        this.camera = camera;
        this.crosshairPickEntity = crosshairPickEntity;
    }

    public Quaternionf cameraOrientation() {
        return camera.rotation();
    }

    /** Builds the renderers anew from the registered providers. */
    public void onResourceManagerReload(ResourceManager manager) {
        renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context(this, models, font));
    }

    /** Null for a type with no registered renderer (the game's own entities have none here). */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    /** Draws the entity at (x, y, z) relative to the pose's origin, usually the camera. */
    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                         PoseStack pose, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return;
        pose.pushPose();
        pose.translate(x, y, z);
        renderer.render(entity, yaw, partialTick, pose, buffers, packedLight);
        pose.popPose();
    }
}
