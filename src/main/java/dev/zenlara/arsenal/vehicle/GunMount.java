package dev.zenlara.arsenal.vehicle;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// A weapon fixed to a vehicle: it tracks its own bearing within its limits,
/// shares its angles through the vehicle's synced data, and paces its shots.
public final class GunMount {
    /// Where a weapon sits, points, and swings, in the vehicle's coordinates.
    ///
    /// @param centre          the centre the pivot circles
    /// @param ring            how far yaw carries the pivot round the centre
    /// @param barrel          the muzzle's reach from the pivot
    /// @param rest            the yaw the gun returns to with nothing to aim at
    /// @param swing           the swing arc to either side of `rest`; 180 or more turns freely
    /// @param up              highest elevation
    /// @param down            steepest depression
    /// @param slew            slew rate, degrees per tick
    /// @param fouled          half-angle of a sector around `rest` where depression is limited
    /// @param downFouled      depression allowed inside `fouled`
    public record Shape(Vec3 centre, double ring, double barrel, float rest, float swing, float up, float down,
                        float slew, float fouled, float downFouled) {
        private static final float EASE = 18.0F;

        public Shape(Vec3 centre, double ring, double barrel, float rest, float swing, float up, float down, float slew) {
            // A `fouled` of 0 switches the sector off, and `downFouled` then equals `down`.
            this(centre, ring, barrel, rest, swing, up, down, slew, 0, down);
        }

        /// Depression limit at `yaw`, easing from `downFouled` to `down` over 18°
        /// outside the fouled sector.
        public float down(float yaw) {
            if (fouled <= 0) {
                return down;
            }
            float off = Math.abs(Mth.wrapDegrees(yaw - rest));
            // With `fouled` 30, an offset of 39° is 9/18 of the way, so the limit is halfway
            // between `downFouled` and `down`.
            return Mth.lerp(Mth.clamp((off - fouled) / EASE, 0, 1), downFouled, down);
        }
    }

    private final VehicleEntity vehicle;
    private final Shape shape;
    private final EntityDataAccessor<Float> yawData;
    private final EntityDataAccessor<Float> pitchData;

    /// Current and last-tick angles.
    private float yaw;
    private float pitch;
    private float yawO;
    private float pitchO;

    /// Ticks until the next shot; counts down each tick.
    public int cooldown;

    public GunMount(VehicleEntity vehicle, Shape shape, EntityDataAccessor<Float> yawData, EntityDataAccessor<Float> pitchData) {
        this.vehicle = vehicle;
        this.shape = shape;
        this.yawData = yawData;
        this.pitchData = pitchData;
        // It starts at rest, with pitch 0.
        yaw = yawO = shape.rest;
    }

    /// Counts down the shot clock and slews toward `aim` within the limits, or,
    /// when not aiming here, eases toward the synced angles. The server publishes
    /// the result through the vehicle's synced data.
    public void tick(boolean manned, @Nullable Vec3 aim) {
        yawO = yaw;
        pitchO = pitch;
        if (cooldown > 0) {
            cooldown--;
        }
        SynchedEntityData data = vehicle.getEntityData();
        if (!manned) {
            // When unmanned it closes 60% of the gap to the synced angles each tick. Yaw goes
            // through `wrapDegrees`, so it turns the short way across ±180.
            yaw += Mth.wrapDegrees(data.get(yawData) - yaw) * 0.6f;
            pitch += (data.get(pitchData) - pitch) * 0.6f;
            return;
        }
        // Bearing of the aim point from the centre; without one the gun returns
        // to rest and level.
        float[] local = aim == null ? null : vehicle.bearing(shape.centre, aim);
        if (shape.swing >= 180) {
            // Free-turning: it slews the short way toward the target. Yaw itself is never wrapped.
            yaw += Mth.clamp(Mth.wrapDegrees((local == null ? shape.rest : local[0]) - yaw),
                    -shape.slew, shape.slew);
        } else {
            // Works in offsets from `rest`, so the ±`swing` clamp never meets the ±180 seam. A gun
            // that starts inside the arc stays inside it.
            float off = Mth.wrapDegrees(yaw - shape.rest);
            float want = local == null ? 0 : Mth.clamp(
                    Mth.wrapDegrees(local[0] - shape.rest), -shape.swing, shape.swing);
            yaw = shape.rest + off + Mth.clamp(want - off, -shape.slew, shape.slew);
        }
        float low = shape.down(yaw);
        // Pitch is stored negated: negative is elevation, positive is depression up to `low`.
        float pitchTarget = local == null ? 0 : -Mth.clamp(local[1], -low, shape.up);
        pitch += Mth.clamp(pitchTarget - pitch, -shape.slew, shape.slew);
        // Caps depression at once, even when a yaw move into the fouled sector has just lowered
        // the limit.
        pitch = Math.min(pitch, low);
        // Only the server writes the synced angles. A manned client runs the same slew locally.
        if (!vehicle.level().isClientSide) {
            data.set(yawData, yaw);
            data.set(pitchData, pitch);
        }
    }

    /// Puts the gun at angles read back from a save, and publishes them.
    public void restore(float yaw, float pitch) {
        this.yaw = yawO = yaw;
        this.pitch = pitchO = pitch;
        vehicle.getEntityData().set(yawData, yaw);
        vehicle.getEntityData().set(pitchData, pitch);
    }

    /// Interpolated swivel angle for rendering.
    public float yaw(float partialTick) {
        return Mth.lerp(partialTick, yawO, yaw);
    }

    /// Interpolated elevation for rendering.
    public float pitch(float partialTick) {
        return Mth.lerp(partialTick, pitchO, pitch);
    }

    /// The barrel's vehicle-local pivot at `partialTick`, circling
    /// `shape.centre` by `shape.ring`.
    public Vec3 pivot(float partialTick) {
        float a = yaw(partialTick) * Mth.DEG_TO_RAD;
        return new Vec3(shape.centre.x + Mth.sin(a) * shape.ring, shape.centre.y, shape.centre.z + Mth.cos(a) * shape.ring);
    }

    /// Where the gun points at `partialTick`, in world space.
    public Vec3 direction(float partialTick) {
        return vehicle.pointing(yaw(partialTick), pitch(partialTick), partialTick);
    }

    /// The bore tip a shot leaves from.
    public Vec3 muzzle() {
        // Uses the current-tick pose (`partialTick` 1).
        return vehicle.toWorld(pivot(1)).add(direction(1).scale(shape.barrel));
    }

    /// The point along the bore at the distance of `target`.
    public Vec3 sight(Vec3 target, float partialTick) {
        Vec3 from = vehicle.toWorld(pivot(partialTick), partialTick);
        // The range is measured from the pivot, not the muzzle.
        return from.add(direction(partialTick).scale(from.distanceTo(target)));
    }
}
