// Stand-in for com.mojang.blaze3d.systems.RenderSystem: the render thread, its queue of deferred calls, and the GL state it is given.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class RenderSystem {
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();
    @Nullable
    private static Thread renderThread;
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    @Nullable
    private static Supplier<ShaderInstance> shader;
    private static final ResourceLocation[] SHADER_TEXTURES = new ResourceLocation[12];
    private static final Vector3f[] SHADER_LIGHTS = {new Vector3f(), new Vector3f()};
    private static boolean blend;
    /** Source and destination factors for colour, then for alpha. */
    private static final int[] BLEND_FUNC = new int[4];

    private RenderSystem() { }

    /** The game calls this once, on the thread that renders. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /** Before the render thread is set up the game is still starting, when any thread may make GL calls. */
    public static boolean isOnRenderThreadOrInit() {
        return renderThread == null || isOnRenderThread();
    }

    public static void recordRenderCall(RenderCall call) {
        QUEUE.add(call);
    }

    /** Runs the queued calls; the game does this on the render thread each frame. */
    public static void replayQueue() {
        RenderCall call;
        while ((call = QUEUE.poll()) != null) call.execute();
    }

    public static Matrix4f getModelViewMatrix() {
        return MODEL_VIEW;
    }

    public static Matrix4f getProjectionMatrix() {
        return PROJECTION;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    @Nullable
    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static void setShaderLights(Vector3f first, Vector3f second) {
        SHADER_LIGHTS[0].set(first);
        SHADER_LIGHTS[1].set(second);
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /** Source alpha over one minus source alpha, for colour and alpha alike. */
    public static void defaultBlendFunc() {
        BLEND_FUNC[0] = 0x0302;
        BLEND_FUNC[1] = 0x0303;
        BLEND_FUNC[2] = 1;
        BLEND_FUNC[3] = 0x0303;
    }
}
