package dev.zenlara.arsenal.client;

import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * The current frame's view-projection, captured after entities render, for projecting world points onto the GUI.
 */
public final class Projection {
    private static final Matrix4f VIEW_PROJECTION = new Matrix4f();
    private static Vec3 camera = Vec3.ZERO;

    static void capture(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        // Projection times model-view, so points go in camera-relative.
        VIEW_PROJECTION.set(event.getProjectionMatrix()).mul(event.getModelViewMatrix());
        camera = event.getCamera().getPosition();
    }

    /** The camera position at capture time. */
    static Vec3 camera() {
        return camera;
    }

    /** {@code {x, y, w}} in GUI pixels (y down), or null when the point is behind the eye. */
    @Nullable
    static Vector3f toScreen(Vec3 world, int guiWidth, int guiHeight) {
        // Subtracting the camera in doubles before narrowing to float keeps precision far from the
        // world origin.
        Vector4f v = new Vector4f((float) (world.x - camera.x), (float) (world.y - camera.y), (float) (world.z - camera.z), 1f)
                .mul(VIEW_PROJECTION);
        // A w at or below 0.05 means the point is behind or nearly level with the eye, where the
        // divide would blow up.
        if (v.w <= 0.05f) return null;
        // NDC −1..1 maps to 0..width and, flipped, 0..height. An NDC x of 0 lands at guiWidth / 2.
        return new Vector3f((v.x / v.w * 0.5f + 0.5f) * guiWidth, (0.5f - v.y / v.w * 0.5f) * guiHeight, v.w);
    }

    private Projection() {}
}
