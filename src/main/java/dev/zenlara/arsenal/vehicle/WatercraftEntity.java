package dev.zenlara.arsenal.vehicle;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Shared sailing model for everything that floats: keeps a draught below the local surface, accelerates and
 *  turns like a boat, and pitches over waves. */
public abstract class WatercraftEntity extends VehicleEntity {
    /** Per-hull sailing characteristics; subclasses hand over a {@link Sailing}. */
    protected record Sailing(double topSpeed, double backingSpeed, double pull, double drag, float turn,
            double draught, double lift, float planing, float heel) {}

    /** Downward pull when not floating. */
    protected static final double GRAVITY = 0.08;

    /** The hull's physics tuning. */
    protected abstract Sailing sailing();

    /**
     * Each "O" field holds the previous tick's value, so the render hooks can interpolate.
     */
    private float yawRate;
    private float helm;
    private float helmO;
    private float propAngle;
    private float propAngleO;
    private boolean afloat;

    protected WatercraftEntity(EntityType<? extends WatercraftEntity> type, Level level) {
        super(type, level);
    }

    public boolean afloat() {
        return afloat;
    }

    /** Eased rudder travel for the render hook. */
    public float helm(float partialTick) {
        return Mth.lerp(partialTick, helmO, helm);
    }

    /** Prop rotation for the render hook. */
    public float propAngle(float partialTick) {
        return Mth.lerp(partialTick, propAngleO, propAngle);
    }

    @Override
    public boolean steeredByLook() {
        return false;
    }

    @Override
    public boolean armed(Entity rider) {
        return false;
    }

    @Override
    public boolean liftable() {
        return true;
    }

    @Override
    protected void crash(double lost) {
        super.crash(lost * 0.5); // hulls take half the crash damage
    }

    @Override
    public float engineLoudness() {
        // The engine is silent below 0.02 throttle. At the helmed idle of 0.18 the loudness is
        // 0.25 + 0.75 × 0.18 = 0.385.
        return throttle < 0.02f ? 0f : 0.25f + 0.75f * throttle;
    }

    @Override
    public Vec3 setDownAt(Vec3 at, float yaw, boolean onWater) {
        float rad = yaw * Mth.DEG_TO_RAD;
        double ahead = setDownAhead();
        // On water the hull sinks to its draught; on land it keeps the given height.
        return at.add(-Mth.sin(rad) * ahead, onWater ? -sailing().draught() : 0.0, Mth.cos(rad) * ahead);
    }

    /** How far forward (metres) a hull rests from the transport's point as it sets down. */
    protected double setDownAhead() {
        return 0.0;
    }

    /** Steady hulls skip the wave-rhythm bob and nose nod. */
    protected boolean steady() {
        return false;
    }

    /** Amplitude in degrees of the nose nod on the wave rhythm while helmed. */
    protected float nod() {
        return 1f;
    }

    /** Whether the hull floats or answers to gravity, given the local water surface. */
    protected boolean floats(double surface) {
        // NaN means no water surface was found. With draught 0.5, the surface must be more than
        // 0.2 above the hull's Y for it to float.
        return !Double.isNaN(surface) && surface - getY() > sailing().draught() * 0.4;
    }

    @Override
    protected void simulate(@Nullable Controls c) {
        Sailing s = sailing();
        boolean helmed = c != null;
        float accelerator = helmed ? c.forward() : 0f;
        float turning = helmed ? c.strafe() : 0f;
        // While helmed the throttle idles at 0.18 and reaches 1 at full input. It moves 0.05 a
        // tick, so 0 to 1 takes 20 ticks.
        throttle = Mth.approach(throttle, helmed ? 0.18f + 0.82f * Math.abs(accelerator) : 0f, 0.05f);

        double surface = waterSurface(3.0);
        Vec3 v = getDeltaMovement();
        Vec3 ahead = heading();
        // Velocity is split into forward and sideways parts so each can be damped on its own. Both
        // are then recombined along the new heading, which carries forward speed through a turn.
        double going = v.x * ahead.x + v.z * ahead.z; // +forward
        double drift = v.z * ahead.x - v.x * ahead.z; // sideways

        double rise;
        if (floats(surface)) {
            // Going astern gives a plane of 0, so only forward speed lifts and pitches the hull.
            double plane = Mth.clamp(going / s.topSpeed, 0, 1);
            if (accelerator != 0f) {
                double want = (accelerator > 0 ? s.topSpeed : s.backingSpeed) * accelerator;
                // Negative input times backingSpeed gives a negative target. Either way the speed
                // changes by at most pull per tick.
                going += Mth.clamp(want - going, -s.pull, s.pull);
            } else {
                going *= 1.0 - s.drag; // wallow to a stop
            }
            drift *= 0.8; // the keel bleeds off sideways drift

            // Rudder authority grows with speed and is full at 35% of top speed. With throttle
            // applied it never drops below 0.3, so the hull can turn from rest.
            float bite = (float) Mth.clamp(Math.abs(going) / (0.35 * s.topSpeed), accelerator != 0f ? 0.3 : 0, 1);
            // The rudder acts on water flow; reverse flips the sense, as it does on a boat.
            float wantRate = turning * s.turn * bite * (going < -0.01 ? -1f : 1f);
            yawRate += (wantRate - yawRate) * 0.25f;    // turn rate eases in
            setYRot(getYRot() + yawRate);

            // Sit at the draught, lifted by planing; non-steady hulls bob gently and nod while helmed,
            // and planing pitches the nose up.
            boolean nods = !steady();
            // Lift rises with the square of the planing fraction. Adding the entity id puts each
            // hull's bob out of phase with the others.
            double level = surface - s.draught() + s.lift() * plane * plane
                    + (nods ? 0.02 * Math.sin((tickCount + getId() * 7) * 0.11) : 0);
            // The hull closes 35% of the gap to its target level each tick, capped at 0.25 blocks
            // per tick.
            rise = Mth.clamp((level - getY()) * 0.35, -0.25, 0.25);
            float nod = nods && helmed ? nod() * Mth.sin((tickCount + getId() * 3) * 0.09f) : 0f;
            float wantPitch = (float) (-s.planing() * plane) + nod;
            setXRot(getXRot() + (wantPitch - getXRot()) * 0.15f);
            // Heel follows the share of full turn rate in use, scaled by planing, so a slow hull
            // stays upright.
            roll += (s.heel() * (yawRate / s.turn()) * (float) plane - roll) * 0.15f;
        } else {
            // Clearing the yaw rate means a hull re-entering water eases into its turn from zero.
            yawRate = 0f;
            if (onGround()) { // beached hull crawls
                // On land the target is 0.06 per tick at full input, and speed changes by at most
                // 0.01 a tick. With no input it loses 40% a tick.
                going = accelerator != 0f ? going + Mth.clamp(0.06 * accelerator - going, -0.01, 0.01) : going * 0.6;
                drift *= 0.5;
            }
            // When grounded a constant downward pull keeps contact. In the air, gravity
            // accumulates onto the fall speed.
            rise = onGround() ? -GRAVITY : v.y - GRAVITY;
            setXRot(getXRot() * 0.8f);
            roll *= 0.8f;
        }

        // The heading is re-read after setYRot so the velocity follows the new yaw.
        ahead = heading();
        setDeltaMovement(ahead.x * going - ahead.z * drift, rise, ahead.z * going + ahead.x * drift);
    }

    @Override
    protected void animate() {
        helmO = helm;
        propAngleO = propAngle;
        afloat = floats(waterSurface(3.0));
        float turn = controls != null ? controls.strafe()
                : Mth.clamp(Mth.wrapDegrees(getYRot() - yRotO) / sailing().turn(), -1f, 1f);
        helm += (turn - helm) * 0.3f;
        propAngle += throttle * 58f;
        // The previous angle is shifted by the same 360° so the interpolation does not spin the
        // prop backwards.
        if (propAngle > 360f) {
            propAngle -= 360f;
            propAngleO -= 360f;
        }
    }

    /** Shared wash visuals: a stern wake sized by speed, bow spray at higher speed.
     *  {@code bow}/{@code stern} are the hull's emitter offsets. */
    protected void wake(Vec3 bow, Vec3 stern) {
        // There is no wake below 0.12 blocks per tick or when not afloat.
        if (!afloat || speed < 0.12) {
            return;
        }
        double fast = Mth.clamp(speed / sailing().topSpeed, 0, 1);
        Vec3 back = heading().scale(-0.12 - 0.2 * fast);
        // From 1 splash per tick up to 5 at top speed.
        for (int i = 0; i < 1 + (int) (fast * 4); i++) {
            Vec3 at = toWorld(stern.add(random.triangle(0.0, 0.35), 0, random.triangle(0.0, 0.25)));
            level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z, back.x, 0.12 + 0.2 * fast, back.z);
            if (random.nextInt(3) == 0) {
                level().addParticle(ParticleTypes.BUBBLE_POP, at.x, at.y, at.z, back.x * 0.3, 0.02, back.z * 0.3);
            }
        }
        // Bow spray starts above 35% of top speed. The bow offset's X is mirrored for the port and
        // starboard sides.
        if (fast > 0.35) {
            for (int side = -1; side <= 1; side += 2) {
                Vec3 at = toWorld(bow.multiply(side, 1, 1));
                Vec3 out = direction(new Vec3(side * 0.14, 0, -0.05));
                level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z, out.x, 0.1 + 0.15 * fast, out.z);
            }
        }
    }
}
