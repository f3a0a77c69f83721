package dev.zenlara.arsenal.vehicle;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// Single-rotor helicopter: the nose turns toward the look direction,
/// forward/back and strafe set horizontal speed, vertical input sets the
/// climb rate, and the airframe tilts with its motion.
public abstract class HelicopterEntity extends VehicleEntity {

    /// Rotor spool at which the rotor gives lift.
    public static final float FLYING_RPM = 0.92f;

    /**
     * Downward speed added each unpowered tick.
     */
    private static final double GRAVITY = 0.04;

    /// Flight coefficients, per class.
    protected record Handling(
            double topSpeed,     // forward target speed
            double backingSpeed, // reverse target speed
            double sideSpeed,    // strafe target speed
            double climb,        // vertical speed target
            int spinUpTicks,     // rotor spool time
            float turn,          // max yaw rate, °/tick
            double agility,      // accel multiplier
            float lean,          // tilt multiplier
            float rotorTurn      // rotor angle, °/tick
    ) {
    }

    /**
     * Carried between ticks so turns build up and die away smoothly.
     */
    private float yawRate;

    /// Rotor angle, degrees, for renderers.
    private float rotorAngle;
    private float rotorAngleO;

    protected HelicopterEntity(EntityType<? extends HelicopterEntity> type, Level level) {
        super(type, level);
    }

    /// The class's flight coefficients.
    protected abstract Handling handling();

    /// Rotor spool, 0–1.
    public float rotorSpeed() {
        return this.throttle;
    }

    /// Rotor angle, degrees, for renderers.
    public float rotorAngle(float partialTick) {
        return Mth.lerp(partialTick, this.rotorAngleO, this.rotorAngle);
    }

    @Override
    public float engineLoudness() {
        return this.throttle < 0.02f ? 0f : 0.2f + 0.8f * this.throttle;
    }

    @Override
    public float enginePitch() {
        return 0.55f + 0.45f * this.throttle;
    }

    @Override
    protected void simulate(@Nullable Controls c) {
        Handling h = handling();
        boolean driving = c != null;
        boolean ground = onGround();
        boolean water = isInWater();
        float move = driving ? c.forward() : 0f; // forward/back
        float slide = driving ? c.strafe() : 0f; // strafe
        // An unpiloted airframe with spooled rotors descends under power instead of hovering.
        float climb = driving ? c.vertical() : -0.4f; // up/down; idle sinks
        // rotors spin while piloted or airborne, never in water
        boolean spooling = (driving || !ground) && !water;
        // spinUpTicks must be positive. With 50, throttle moves 0.02 per tick and reaches
        // FLYING_RPM after 46 ticks.
        this.throttle = Mth.approach(this.throttle, spooling ? 1f : 0f, 1f / h.spinUpTicks);
        boolean live = this.throttle >= FLYING_RPM && !water
                && !(ground && climb <= 0f); // on the ground it lifts only when climbing
        float yaw = getYRot();
        float heldPitch = getXRot();
        // -- yaw: turns toward the look direction, rate limited
        float wantYaw = driving ? c.lookYaw() : yaw;
        // Turn rate is 20% of the heading error, capped at turn. A 50° error asks for 10°/tick.
        // Not live, the rate decays to zero.
        float wantRate = live ? Mth.clamp(Mth.wrapDegrees(wantYaw - yaw) * 0.2f, -h.turn, h.turn) : 0f;
        this.yawRate += (wantRate - this.yawRate) * 0.3f;
        yaw += this.yawRate;
        setYRot(yaw);
        Vec3 heading = heading();
        // Horizontal perpendicular of heading; speed and lateral are the velocity's parts along
        // heading and along this.
        Vec3 port = new Vec3(-heading.z, 0d, heading.x);
        Vec3 v = getDeltaMovement();
        double speed = v.x * heading.x + v.z * heading.z;
        double lateral = v.x * port.x + v.z * port.z;
        double verticalSpeed = v.y;
        if (live) {
            // -- horizontal: speeds ease toward their targets
            double speedTarget = move > 0f ? move * h.topSpeed : h.backingSpeed * move;
            double lateralTarget = slide * h.sideSpeed;
            double coastStep = 0.014 * h.agility; // easing while coasting
            double brakeStep = 0.03 * h.agility;
            double gainStep = 0.034 * h.agility;
            // Speed changes by at most ±0.014·agility per tick while coasting, or 0.03 braking and
            // 0.034 gaining under input. At agility 1, reaching 0.6 from rest takes about 18
            // ticks.
            speed += Mth.clamp(speedTarget - speed, move == 0f ? -coastStep : -brakeStep,
                    move == 0f ? coastStep : gainStep);
            double strafePull = 0.035 * h.agility;
            // Strafing against the current sideways motion gets the larger step, so reversals are
            // quicker.
            double strafePush = (slide * lateral < 0d ? 0.075 : 0.052) * h.agility;
            lateral += Mth.clamp(lateralTarget - lateral, slide == 0f ? -strafePull : -strafePush,
                    slide == 0f ? strafePull : strafePush);
            // -- vertical: speed eases toward the climb target
            double climbTarget = climb * h.climb;
            // Climb rate changes by at most 0.035 per tick, regardless of agility.
            verticalSpeed += Mth.clamp(climbTarget - verticalSpeed, -0.035, 0.035);
            v = new Vec3(heading.x * speed + port.x * lateral, verticalSpeed,
                    heading.z * speed + port.z * lateral);
        } else {
            // -- unpowered: the airframe falls and slows to rest
            v = new Vec3(v.x * 0.8, v.y - GRAVITY, v.z * 0.8);
        }
        if (water) {
            // Applies in both branches, so water also damps the fall.
            v = v.scale(0.9);
        }
        setDeltaMovement(v);
        // -- the airframe tilts with its speed and turn
        float pitchTarget = live
                ? (float) Mth.clamp(speed / h.topSpeed * 9d + move * 3d, -10d, 12d) * h.lean
                : 0f;
        // Yaw rate adds roll only in proportion to forward speed, none when reversing or hovering.
        float rollTarget = live ? (float) Mth.clamp(lateral / h.sideSpeed * 7d + slide * 4d
                        + this.yawRate * 3.5 * Mth.clamp(speed / h.topSpeed, 0d, 1d), -24d, 24d)
                * h.lean : 0f;
        // Eases 15% of the gap, at most 1.6° per tick.
        setXRot(heldPitch + Mth.clamp((pitchTarget - heldPitch) * 0.15f, -1.6f, 1.6f));
        this.roll += Mth.clamp((rollTarget - this.roll) * 0.15f, -2f, 2f);
    }

    @Override
    protected void animate() {
        this.rotorAngleO = this.rotorAngle;
        this.rotorAngle += this.throttle * handling().rotorTurn;
        if (this.rotorAngle > 360f) {
            // Both angles drop together, so interpolation does not sweep backward across the wrap.
            this.rotorAngle -= 360f;
            this.rotorAngleO -= 360f;
        }
    }

    /// Rotor wash beating the ground — dust kicked outward around the pad.
    protected void rotorWash(double reach) {
        if (this.throttle <= 0.6f) {
            return;
        }
        double ground = this.level().getHeight(Heightmap.Types.MOTION_BLOCKING, getBlockX(),
                getBlockZ());
        double alt = getY() - ground;
        // Only within 8 blocks above the heightmap top.
        if (alt < 0d || alt >= 8d) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            float a = this.random.nextFloat() * Mth.TWO_PI;
            double r = reach * (0.33 + this.random.nextDouble() * 0.67);
            // Outward push fades linearly to zero at 8 blocks: throttle 1 at 4 blocks gives 0.15.
            double out = 0.3 * this.throttle * (1d - alt / 8d);
            this.level().addParticle(ParticleTypes.POOF, getX() + Mth.cos(a) * r, ground + 0.15,
                    getZ() + Mth.sin(a) * r, Mth.cos(a) * out, 0.02, Mth.sin(a) * out);
        }
    }
}
