package dev.zenlara.arsenal.vehicle;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/// What a craft that keeps its feet on the ground has in common: it tilts to the
/// terrain under its feet, eases its ride height over bumps, and only takes crash
/// damage from a hard drop.
public abstract class GroundVehicleEntity extends VehicleEntity {
    /// Downward acceleration per tick.
    protected static final double GRAVITY = 0.08;

    /// Ride height offset from the ground samples, and its last-tick value.
    private double lift;
    private double liftO;

    protected GroundVehicleEntity(EntityType<? extends GroundVehicleEntity> type, Level level) {
        super(type, level);
    }

    /// Ground sample points, local: x to either side, then the front and back z.
    protected abstract double[] feet();

    @Override
    public boolean liftable() {
        return true;
    }

    @Override
    public double[] reach() {
        double[] feet = feet();
        // The front and back sample z, in that order.
        return new double[]{feet[1], feet[2]};
    }

    /// Climbs a full block.
    public float maxUpStep() {
        return 1.0F;
    }

    /// Steered by the keys, not by where the driver looks.
    @Override
    public boolean steeredByLook() {
        return false;
    }

    /// A fall hurts only from a real height.
    @Override
    protected void crash(double lost) {
        // Smaller losses are ignored entirely, so bumps and steps never hurt.
        if (lost > 1.5) {
            super.crash(lost);
        }
    }

    @Override
    public double rideHeight(float partialTick) {
        return Mth.lerp(partialTick, liftO, lift);
    }

    /// Ground level at one local point, relative to the vehicle's height.
    protected double ground(double x, double z) {
        float yaw = getYRot() * Mth.DEG_TO_RAD;
        // Turns the local offset by yaw. At 90°, for example, wx = X − z and wz = Z + x.
        double wx = getX() + x * Mth.cos(yaw) - z * Mth.sin(yaw);
        double wz = getZ() + x * Mth.sin(yaw) + z * Mth.cos(yaw);
        // The column's solid floor, or the lowest reading when there is none
        // within reach; `afloatAt` can raise it.
        Vec3 top = new Vec3(wx, getY() + 1.45, wz);
        Vec3 bottom = new Vec3(wx, getY() - 1.6, wz);
        BlockHitResult hit = level().clip(new ClipContext(top, bottom,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        double floor = hit.getType() == HitResult.Type.MISS ? -1.6 : hit.getLocation().y - getY();
        return Math.max(floor, afloatAt(wx, wz));
    }

    /// Lowest rest height at a column; subclasses may raise it.
    protected double afloatAt(double wx, double wz) {
        return -1.6;
    }

    /// Eases nose and roll toward the terrain under the four feet.
    protected void settle() {
        double[] feet = feet();
        double x = feet[0], front = feet[1], back = feet[2];
        double frontLeft = ground(x, front);
        double frontRight = ground(-x, front);
        double backLeft = ground(x, back);
        double backRight = ground(-x, back);
        // Negated so that higher ground ahead lifts the nose. A front 0.5 higher over a 4-block
        // wheelbase gives atan2(0.5, 4) ≈ 7.1°, a pitch of -7.1.
        float wantPitch = (float) (-Mth.atan2((frontLeft + frontRight - backLeft - backRight) / 2, front - back) * Mth.RAD_TO_DEG);
        // Left minus right, over the full track width `2 * x`.
        float wantRoll = (float) (Mth.atan2((frontLeft + backLeft - frontRight - backRight) / 2, 2 * x) * Mth.RAD_TO_DEG);
        // Closes a quarter of the gap each tick, at most 3° a tick, toward a target held to ±32°.
        setXRot(getXRot() + Mth.clamp((Mth.clamp(wantPitch, -32, 32) - getXRot()) * 0.25F, -3, 3));
        roll += Mth.clamp((Mth.clamp(wantRoll, -25, 25) - roll) * 0.25F, -3, 3);
    }

    /// Eases the ride height to the ground height at the vehicle's origin.
    protected void ride() {
        // The old value is saved first so `rideHeight` can blend the two.
        liftO = lift;
        double under = 0;
        if (onGround() && !isPassenger()) {
            double[] feet = feet();
            double x = feet[0], front = feet[1], back = feet[2];
            double ahead = (ground(x, front) + ground(-x, front)) / 2;
            double behind = (ground(x, back) + ground(-x, back)) / 2;
            // Interpolates between the back and front averages to z = 0. With front 2 and back -2,
            // for example, the weight is 0.5.
            under = behind + (ahead - behind) * (-back / (front - back));
        }
        // In the air or while carried the target is 0. At 0.12 a tick, a full 0.6 takes 5 ticks.
        lift += Mth.clamp(Mth.clamp(under, -0.6, 0.6) - lift, -0.12, 0.12);
    }
}
