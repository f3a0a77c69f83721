// Stand-in for com.mojang.blaze3d.systems.RenderSystem: the render thread, its queue of deferred calls, the matrices and the shader.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.pipeline.RenderCall;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Queue<RenderCall> QUEUE = new ConcurrentLinkedQueue<>();
    @Nullable
    private static Thread renderThread;
    private static final Matrix4f MODEL_VIEW = new Matrix4f();
    private static final Matrix4f PROJECTION = new Matrix4f();
    @Nullable
    private static Supplier<ShaderInstance> shader;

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

    // Blending only shapes pixels, and no pixels are drawn: nothing reads it back.
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }
}
