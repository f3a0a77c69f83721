/*
 * Tracks one lock target for the local player's seat. Each call to tick scans rendered entities
 * for the candidate closest to the look ray and decides whether the current target stays. It then
 * advances acquisition progress and plays the alarm beep. All state is static and shared by the
 * accessors. target, locked and lockedId read a lock as held only while the target is alive and
 * progress has reached LOCK_TICKS. reset clears the target and progress but not the beep
 * countdown.
 */
package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The local FCS lock tracker: acquisition, tenacity, and the lock-on alarm.
 */
public final class LockOn {
    /** Acquisition prefers what the sights are already on. */
    private static final double ACQUIRE_CONE = 8.0;
    /**
     * Ticks of steady tracking needed for a lock; progress() divides by it, so 12 ticks reads as
     * 0.5.
     */
    private static final int LOCK_TICKS = 24;

    @Nullable private static Entity target;
    private static int progress;
    /**
     * Countdown to the next alarm beep; tick decrements it after each check.
     */
    private static int untilBeep;

    /** Drops the current selection. */
    static void reset() {
        target = null;
        progress = 0;
    }

    @Nullable static Entity target() {
        // A dead target reads as none, so a lock drops without a reset.
        return target != null && target.isAlive() ? target : null;
    }

    static boolean locked() {
        return target() != null && progress >= LOCK_TICKS;
    }

    /** 0..1 while acquiring, pinned at 1 once held. */
    static float progress() {
        return Math.min(1f, progress / (float) LOCK_TICKS);
    }

    /** The entity id shipped to the server this tick, or -1 when not held. */
    static int lockedId() {
        // locked() already checked that target is non-null and alive.
        return locked() ? target.getId() : -1;
    }

    /** Once per client tick while the player's seat seeks targets. */
    static void tick(Minecraft mc, VehicleEntity vehicle, Vec3 eye, Vec3 look) {
        double range = vehicle.lockRange();
        if (range <= 0D || mc.level == null) {
            reset();
            return;
        }
        // Distance and line of sight are measured from the vehicle's pivot, while angles are
        // measured from the eye.
        Vec3 from = vehicle.position().add(0D, vehicle.pivotHeight(), 0D);
        Entity best = null;
        // Seeding with the cone means only candidates scoring under 8 qualify; a non-threat's
        // angle is scaled by 1.6, so it must sit within 5 degrees.
        double bestScore = ACQUIRE_CONE;
        for (Entity entity : mc.level.entitiesForRendering()) {
            if (!vehicle.lockable(entity)) continue;
            Vec3 centre = entity.getBoundingBox().getCenter();
            double distance = centre.distanceTo(from);
            if (distance < 6.0 || distance > range) continue;
            boolean threat = entity instanceof Enemy || entity instanceof Player || entity instanceof VehicleEntity;
            double score = angle(eye, look, centre) * (threat ? 1D : 1.6D);
            // The score test comes first, so the block raycast runs only for candidates that would
            // beat the best.
            if (score >= bestScore || !inSight(vehicle, from, centre)) continue;
            bestScore = score;
            best = entity;
        }
        Entity current = target();
        if (current != null) {
            Vec3 centre = current.getBoundingBox().getCenter();
            double off = angle(eye, look, centre);
            // Keeping a target allows 10 extra blocks past the acquisition range.
            boolean fair = vehicle.lockable(current)
                    && centre.distanceTo(from) <= range + 10.0
                    && inSight(vehicle, from, centre);
            if (!fair) {
                current = null;
            } else if (off > 11.2) {
                boolean rival = best != null && best != current;
                if (rival || progress < LOCK_TICKS || off > vehicle.lockHold()) {
                    // A rival already visible wins now; with nothing else on scope a lock is only held up to the
                    // vehicle's own tenacity.
                    current = null;
                }
            }
        }
        // Switching targets restarts progress and makes the next beep sound on this tick.
        if (current == null) {
            target = best;
            progress = 0;
            untilBeep = 0;
            if (best == null) return;
        }
        if (progress < LOCK_TICKS && ++progress == LOCK_TICKS) {
            untilBeep = 0;// the locked tone sounds right away
        }
        boolean locked = progress >= LOCK_TICKS;
        // Post-decrement means a countdown of 3 beeps every 4th tick while locked, and 6 beeps
        // every 7th tick while acquiring.
        if (untilBeep-- <= 0) {
            mc.getSoundManager().play(
                    SimpleSoundInstance.forUI(ModRegistry.LOCK_BEEP.get(), locked ? 1.5f : 1f, 0.3f));
            untilBeep = locked ? 3 : 6;
        }
    }

    private static double angle(Vec3 eye, Vec3 look, Vec3 point) {
        Vec3 to = point.subtract(eye);
        double length = to.length();
        // Only the offset vector is normalised, so look must be unit length; the clamp keeps
        // rounding from pushing acos out of range, and a point at the eye counts as 0 degrees.
        return length < 1.0e-6 ? 0D : Math.toDegrees(Math.acos(Mth.clamp(to.dot(look) / length, -1D, 1D)));
    }

    private static boolean inSight(VehicleEntity vehicle, Vec3 from, Vec3 to) {
        // Checks block colliders only and ignores fluids; a MISS means the path is clear.
        return vehicle.level().clip(
                new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, vehicle)).getType()
                == HitResult.Type.MISS;
    }

    private LockOn() {
    }
}
