package dev.zenlara.arsenal.vehicle;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Shared driving model for everything that rolls: grip-based acceleration and braking, a speed-dependent
 *  steering lock, a rear body swing through turns, and an optional afloat mode in which the hull is held
 *  at its draught and turns like a boat. */
public abstract class WheeledVehicleEntity extends GroundVehicleEntity {
    /** Per-vehicle driving characteristics; subclasses hand over a {@link Drive}. */
    protected record Drive(double topSpeed, double backingSpeed, double pull, double brakes, double rolling,
            float lock, float fastLock, float steering, double wheelbase, double rear) {}

    /** Floating parameters: keel depth, cruise speed, rudder authority. */
    protected record Swim(double draught, double speed, float turn) {}

    /** This vehicle's physics tuning. */
    protected abstract Drive drive();

    /** Non-null gives the vehicle a floating mode: on water it sails like a boat. Default: land only. */
    @Nullable
    protected Swim swim() {
        return null;
    }

    private boolean afloat;

    public boolean afloat() {
        return afloat;
    }

    @Override
    public float maxUpStep() {
        // While afloat the vehicle can step up 1.25 blocks.
        return afloat ? 1.25f : super.maxUpStep();
    }

    @Override
    protected double afloatAt(double wx, double wz) {
        Swim swim = swim();
        double surface = swim == null ? Double.NaN : waterSurface(wx, wz, 4.0);
        // Returns -1.6 when there is no swim mode or no water. Otherwise it returns the draught
        // line's height relative to the vehicle's Y.
        return Double.isNaN(surface) ? -1.6 : surface - swim.draught() - getY();
    }

    /** Floats on water when airborne, or when grounded no higher than just above the draught line. */
    private boolean floats(@Nullable Swim swim, double surface) {
        // A grounded vehicle counts as floating only if it sits no more than 0.02 above the
        // draught line.
        return swim != null && !Double.isNaN(surface) && (!onGround() || !(getY() > surface - swim.draught() + 0.02));
    }

    protected WheeledVehicleEntity(EntityType<? extends WheeledVehicleEntity> type, Level level) {
        super(type, level);
    }

    private float steer;
    private float wheelTurn;
    private float wheelTurnO;
    private double rolled;
    private double rolledO;

    /** Eased wheel yaw for the render hook. */
    public float wheelTurn(float partialTick) {
        return Mth.lerp(partialTick, wheelTurnO, wheelTurn);
    }

    /** Blocks rolled so far, for wheel spin. */
    public double rolled(float partialTick) {
        return Mth.lerp(partialTick, rolledO, rolled);
    }

    @Override
    public float enginePitch() {
        // Pitch runs from 0.7 at rest to 1.4 at full throttle and top speed.
        return 0.7f + 0.35f * throttle + (float) Mth.clamp(speed / drive().topSpeed(), 0, 1) * 0.35f;
    }

    @Override
    protected void simulate(@Nullable Controls c) {
        Drive d = drive();
        boolean driven = c != null;
        boolean grounded = onGround();
        boolean wet = isInWater();
        float accelerator = driven ? c.forward() : 0f;
        float turning = driven ? c.strafe() : 0f;
        // While driven the throttle idles at 0.3. It moves 0.04 a tick, so 0 to 1 takes 25 ticks.
        throttle = Mth.approach(throttle, driven ? 0.3f + 0.7f * Math.abs(accelerator) : 0f, 0.04f);

        Swim swim = swim();
        double surface = swim == null ? Double.NaN : waterSurface(4.0);
        if (floats(swim, surface)) {
            // Afloat: sail and turn like a boat, holding the hull at its draught instead of sinking.
            Vec3 way = heading();
            double speed = getDeltaMovement().x * way.x + getDeltaMovement().z * way.z;
            if (accelerator == 0f) {
                speed *= 0.96; // gentle coast-down
            } else {
                // Reverse afloat targets 60% of cruise speed. Speed changes by at most 0.008 a
                // tick.
                speed += Mth.clamp(swim.speed() * accelerator * (accelerator < 0 ? 0.6 : 1.0) - speed, -0.008, 0.008);
            }
            // The wheels still steer at full lock while afloat, so the steer value stays current
            // for landing.
            steer += Mth.clamp(turning * d.lock() - steer, -d.steering(), d.steering());
            // A floor of 0.35 lets the hull turn while stopped in the water.
            float bite = 0.35f + 0.65f * (float) Mth.clamp(Math.abs(speed) / swim.speed(), 0, 1);
            setYRot(getYRot() + turning * swim.turn() * bite * (speed < -0.01 ? -1f : 1f)); // reversing flips the helm
            way = heading();
            // The hull closes 30% of the gap to the draught line each tick, capped at 0.2 a tick.
            setDeltaMovement(way.x * speed, Mth.clamp((surface - swim.draught() - getY()) * 0.3, -0.2, 0.2), way.z * speed);
            setXRot(getXRot() * 0.85f);
            roll *= 0.85f;
            setOnGround(true);
            return;
        }

        Vec3 v = getDeltaMovement();
        Vec3 ahead = heading();
        double going = v.x * ahead.x + v.z * ahead.z;

        // Steering lock eases from the full lock at a crawl to the fast lock at top speed.
        float lock = Mth.lerp((float) Mth.clamp(Math.abs(going) / d.topSpeed(), 0, 1), d.lock(), d.fastLock());
        steer += Mth.clamp(turning * lock - steer, -d.steering(), d.steering());

        Vec3 swing = Vec3.ZERO;
        if (grounded || wet) { // wheels bite on ground and in water alike
            // Wheels in water without floating get 40% of the target speed.
            double want = (accelerator > 0 ? d.topSpeed() : d.backingSpeed()) * accelerator * (wet ? 0.4 : 1.0);
            if (accelerator == 0f) {
                // The clamp brings speed to exactly zero and never reverses it.
                going -= Mth.clamp(going, -d.rolling(), d.rolling());  // coast to a stop
            } else {
                // Input opposing the current motion uses the brake rate instead of pull.
                boolean braking = want * going < 0;
                going += Mth.clamp(want - going, braking ? -d.brakes() : -d.pull(), braking ? d.brakes() : d.pull());
            }
            // Yaw change is distance over wheelbase times tan(steer). With going 1.0, wheelbase
            // 2.5 and steer 10°: 1/2.5 × 0.176 = 0.07 rad, about 4° a tick.
            setYRot(getYRot() + (float) (going / d.wheelbase() * Math.tan(steer * Mth.DEG_TO_RAD)) * Mth.RAD_TO_DEG);

            // Part of the heading change swings the body sideways, scaled by the rear factor.
            Vec3 turned = heading();
            // A rear factor of 0 keeps the body on its track; larger values swing it wider through
            // turns.
            swing = turned.subtract(ahead).scale(d.rear());
            ahead = turned;
        }
        // Grounded vehicles get a fixed -0.08 to hold contact. Airborne ones add gravity each
        // tick.
        setDeltaMovement(ahead.x * going + swing.x, grounded ? -GRAVITY : v.y - GRAVITY, ahead.z * going + swing.z);
        if (grounded) {
            settle();
        }
    }

    @Override
    protected void animate() {
        Drive d = drive();
        ride();
        Swim swim = swim();
        afloat = swim != null && floats(swim, waterSurface(4.0));

        rolledO = rolled;
        wheelTurnO = wheelTurn;
        Vec3 ahead = heading();
        // Signed forward distance since the last tick, so reversing spins the wheels backwards.
        double went = (getX() - xo) * ahead.x + (getZ() - zo) * ahead.z;
        rolled += went;
        // The local driver shows the steering input; other instances derive the wheel angle from the
        // body's yaw rate and the distance moved.
        float shown = wheelTurn;
        if (isControlledByLocalInstance()) {
            shown = steer;
        } else if (Math.abs(went) > 0.02) {
            float swung = Mth.wrapDegrees(getYRot() - yRotO) * Mth.DEG_TO_RAD;
            // This inverts the yaw formula: steer = atan(yaw change × wheelbase / distance),
            // clamped to the full lock.
            shown = Mth.clamp((float) Math.atan(swung * d.wheelbase() / went) * Mth.RAD_TO_DEG, -d.lock(), d.lock());
        }
        // The shown angle covers half the gap each tick.
        wheelTurn += (shown - wheelTurn) * 0.5f;
    }
}
