package dev.zenlara.arsenal.client;

import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-only tracer shots: a quad ribbon that travels from the muzzle to the impact point,
 * with a muzzle flash at the start. Capped in number and cleared on request.
 */
public final class Tracers {

    /** Distance the tip travels per tick, in blocks. */
    private static final double SPEED = 16.0;
    /** Trail length behind the tip, in blocks. */
    private static final double LENGTH = 7.0;
    /** Ribbon half-width at width 1.0, in blocks. */
    private static final float WIDTH = 0.08f;
    /** Muzzle flash size at width 1.0, in blocks. */
    private static final double FLASH = 0.13;

    private static final class Tracer {
        final Vec3 from, direction;
        final double distance;
        final float width;
        final int colour;
        /**
         * The tip distance on the previous and current tick, so rendering can interpolate between
         * them.
         */
        double head; double headO; // distance of the tip from the muzzle, this and last tick

        Tracer(Vec3 from, Vec3 to, float width, int colour) {
            this.from = from;
            this.width = width;
            this.colour = colour;
            this.distance = from.distanceTo(to);
            // A zero-length shot would divide by zero, so it uses +Z instead.
            this.direction = distance < 0.0001 ? new Vec3(0, 0, 1)
                    : to.subtract(from).scale(1 / distance);
        }
    }

    private static final List<Tracer> LIVE = new ArrayList<>();

    /** Start a tracer from {@code from} to {@code to}; no-op once the client cap is reached. */
    public static void add(Vec3 from, Vec3 to, float width, int colour) {
        // Shots past 400 live tracers are dropped.
        if (LIVE.size() < 400) LIVE.add(new Tracer(from, to, width, colour));
    }

    static void tick() {
        for (var it = LIVE.iterator(); it.hasNext(); ) {
            var t = it.next();
            t.headO = t.head;
            t.head += SPEED;
            // Wide tracers have longer tails: width 5 gives 7 × 3 = 21 blocks. A 20-block shot of
            // width 1 is removed once the tip passes 27, on its second tick (tip at 32).
            if (t.head - LENGTH * Math.max(1f, t.width * 0.6f) > t.distance) it.remove(); // tail past the impact
        }
    }

    static void clear() { LIVE.clear(); }

    static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || LIVE.isEmpty()) return;
        var camera = event.getCamera().getPosition();
        var partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        var buffers = Minecraft.getInstance().renderBuffers().bufferSource();
        var out = buffers.getBuffer(RenderType.debugQuads());
        Vec3 left = new Vec3(event.getCamera().getLeftVector());
        Vec3 up = new Vec3(event.getCamera().getUpVector());
        for (var t : LIVE) {
            // the muzzle flash, shrinking during the first tick of flight
            if (t.head <= SPEED) {
                // Phase shrinks from 1 to 0.4 as the tip covers its first SPEED blocks.
                double phase = 1.0 - 0.6 * Mth.lerp(partial, t.headO, t.head) / SPEED;
                // Vertices are in camera-relative coordinates.
                var muzzle = t.from.subtract(camera);
                var across = left.scale(FLASH * phase * t.width);
                var overhead = up.scale(FLASH * phase * t.width);
                // The four flash vertices make one camera-facing diamond quad.
                flash(out, muzzle.add(across));
                flash(out, muzzle.add(overhead));
                flash(out, muzzle.subtract(across));
                flash(out, muzzle.subtract(overhead));
            }

            // tip travels muzzle -> impact; tail follows up to LENGTH behind it, longer for wide tracers
            double head = Math.min(Mth.lerp(partial, t.headO, t.head), t.distance);
            double tail = Math.max(head - LENGTH * Math.max(1f, t.width * 0.6f), 0.0);
            if (head - tail < 0.05) continue;

            var a = t.from.add(t.direction.scale(tail)).subtract(camera); // tail
            var b = t.from.add(t.direction.scale(head)).subtract(camera); // tip
            // Crossing with the camera-to-tip vector gives a width direction across the line of
            // sight, so the ribbon faces the camera.
            var across = t.direction.cross(b);
            if (across.lengthSqr() < 1e-8) continue;  // viewed end-on: no width direction
            // widen with distance from the camera
            Vec3 halfWidth = across.normalize().scale(WIDTH * t.width * (1 + b.length() * 0.012));
            vertex(out, a.add(halfWidth), 0, t.colour);                        // tail edge, transparent
            vertex(out, a.subtract(halfWidth), 0, t.colour);
            vertex(out, b.subtract(halfWidth), 255, t.colour);                 // tip edge, opaque
            vertex(out, b.add(halfWidth), 255, t.colour);
        }
        buffers.endBatch(RenderType.debugQuads());
    }

    private static void flash(VertexConsumer out, Vec3 p) {
        out.addVertex((float) p.x, (float) p.y, (float) p.z).setColor(255, 226, 150, 235);
    }

    private static void vertex(VertexConsumer out, Vec3 p, int alpha, int colour) {
        out.addVertex((float) p.x, (float) p.y, (float) p.z)
                .setColor((colour >> 16) & 255, (colour >> 8) & 255, colour & 255, alpha);
    }

    private Tracers() {}
}
