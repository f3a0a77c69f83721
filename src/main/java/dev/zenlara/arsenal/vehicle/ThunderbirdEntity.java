/*
 * Flies, lands and arms a gunship entity. Each tick, simulate turns the pilot's controls into
 * throttle, turn rates and a new velocity, using a lift share that grows with airspeed against
 * STALL. animate stores last-tick copies of the gear, elevator and barrel spin so the partial-tick
 * getters can blend them. serverTick counts down cooldowns, publishes rail, stock and firing state
 * through synched data, then fires the cannon on primary and a missile or rocket on secondary.
 * clientTick and the public getters read that synched state back for smoke, flames and rendering.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Thunderbird gunship: a cannon in the nose, rocket pods under the wings
 * and four missile rails that fire at a locked target.
 */
public class ThunderbirdEntity extends VehicleEntity {

    @Override
    public Set<Ammo.Family> families() {
        // Cannon in the nose, rockets in the pods, missiles on the rails.
        return EnumSet.of(Ammo.Family.CANNON, Ammo.Family.MISSILE, Ammo.Family.ROCKET);
    }
    /**
     * Bitmask of rails that show a missile, bit i for RAILS[i]; rebuilt every server tick and read
     * through railLoaded.
     */
    private static final EntityDataAccessor<Byte> DATA_RAILS =
            SynchedEntityData.defineId(ThunderbirdEntity.class, EntityDataSerializers.BYTE);
    /**
     * Missile stock mirrored by serverTick so missiles() gives the same count on the client.
     */
    private static final EntityDataAccessor<Integer> DATA_MISSILES =
            SynchedEntityData.defineId(ThunderbirdEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ROCKETS =
            SynchedEntityData.defineId(ThunderbirdEntity.class, EntityDataSerializers.INT);
    /**
     * True while a pilot holds primary fire; it drives the barrel spin in animate and the muzzle
     * smoke in clientTick.
     */
    private static final EntityDataAccessor<Boolean> DATA_FIRING =
            SynchedEntityData.defineId(ThunderbirdEntity.class, EntityDataSerializers.BOOLEAN);

    // --- physics constants, per tick ------------------------------------------
    /** Airspeed at which the wings carry full lift. */
    public static final double STALL = 0.8;
    /**
     * Per-tick amounts: THRUST along the nose at full throttle in flight, GRAVITY downward, DRAG
     * as a share of flight velocity lost, ROLL as ground acceleration at full throttle, and BRAKES
     * or COASTING as ground speed lost when braking or below 0.03 throttle.
     */
    private static final double THRUST = 0.03, GRAVITY = 0.04, DRAG = 0.016,
            ROLL = 0.012, BRAKES = 0.020, COASTING = 0.004;

    // --- geometry, model space --------------------------------------------------
    /** Pilot seat. */
    private static final Vec3 SEAT = new Vec3(0.0, 1.84, 4.10);
    /** Cannon muzzle. */
    private static final Vec3 MUZZLE = new Vec3(0.10, 1.72, 7.80);
    /** Rocket pods under the wings. */
    private static final Vec3[] PODS = {
            new Vec3(4.3, 1.21, 1.05), new Vec3(-4.3, 1.21, 1.05) };
    /** Missile rails: the outer pair, then the inner pair. */
    private static final Vec3[] RAILS = {
            new Vec3(6.6, 1.78, 0.25), new Vec3(-6.6, 1.78, 0.25),
            new Vec3(5.5, 1.64, 0.25), new Vec3(-5.5, 1.64, 0.25) };
    /** Engine exhaust pipes on the tail. */
    private static final Vec3[] PIPES = { new Vec3(1.3, 3.05, -5.0), new Vec3(-1.3, 3.05, -5.0) };
    /**
     * Model-space +X axis, the side of rails 0 and 2; fireMissile turns it into world space to
     * tell which side of the fuselage the target is on.
     */
    private static final Vec3 LEFT = new Vec3(1.0, 0, 0);

    /** Hit boxes in model space. */
    private static final VehiclePart.Box[] HITBOXES = {
            // fuselage, centre to nose, then centre to tail
            new VehiclePart.Box(new Vec3(0, 2.1, 1.6), 1.4f, 1.7f),
            new VehiclePart.Box(new Vec3(0, 2.1, 2.4), 1.4f, 1.7f),
            new VehiclePart.Box(new Vec3(0, 2.3, 4.0), 1.3f, 2.1f),
            new VehiclePart.Box(new Vec3(0, 2.25, 5.2), 1.2f, 1.8f),
            new VehiclePart.Box(new Vec3(0, 2.05, 6.3), 1.0f, 1.2f),
            new VehiclePart.Box(new Vec3(0, 1.95, 7.2), 0.7f, 0.8f),
            new VehiclePart.Box(new Vec3(-0.05, 1.95, 7.6), 0.5f, 0.6f),
            new VehiclePart.Box(new Vec3(0, 2.1, -1.5), 1.3f, 1.6f),
            new VehiclePart.Box(new Vec3(0, 2.1, -2.3), 1.3f, 1.6f),
            new VehiclePart.Box(new Vec3(0, 2.15, -3.6), 1.3f, 1.5f),
            new VehiclePart.Box(new Vec3(0, 2.2, -4.7), 1.1f, 1.2f),
            new VehiclePart.Box(new Vec3(0, 2.25, -5.3), 0.9f, 1.0f),
            new VehiclePart.Box(new Vec3(0, 2.27, -6.2), 0.9f, 0.95f),
            new VehiclePart.Box(new Vec3(0, 2.3, -7.0), 0.9f, 0.8f),
            // engines leading back to the exhaust pipes
            new VehiclePart.Box(new Vec3(1.3, 3.05, -2.1), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-1.3, 3.05, -2.1), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(1.3, 3.05, -3.3), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-1.3, 3.05, -3.3), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(1.3, 3.05, -4.4), 1.1f, 1.1f),
            new VehiclePart.Box(new Vec3(-1.3, 3.05, -4.4), 1.1f, 1.1f),
            // wing roots and the structure beside the fuselage
            new VehiclePart.Box(new Vec3(1.9, 1.62, 1.1), 1.5f, 0.4f),
            new VehiclePart.Box(new Vec3(-1.9, 1.62, 1.1), 1.5f, 0.4f),
            new VehiclePart.Box(new Vec3(1.9, 1.62, -0.45), 1.5f, 0.4f),
            new VehiclePart.Box(new Vec3(-1.9, 1.62, -0.45), 1.5f, 0.4f),
            new VehiclePart.Box(new Vec3(3.0, 1.4, 2.7), 0.5f, 0.5f),
            new VehiclePart.Box(new Vec3(-3.0, 1.4, 2.7), 0.5f, 0.5f),
            new VehiclePart.Box(new Vec3(3.0, 1.35, 2.1), 0.8f, 0.8f),
            new VehiclePart.Box(new Vec3(-3.0, 1.35, 2.1), 0.8f, 0.8f),
            new VehiclePart.Box(new Vec3(3.0, 1.45, 1.1), 1.0f, 0.9f),
            new VehiclePart.Box(new Vec3(-3.0, 1.45, 1.1), 1.0f, 0.9f),
            new VehiclePart.Box(new Vec3(3.0, 1.5, -0.1), 1.0f, 0.7f),
            new VehiclePart.Box(new Vec3(-3.0, 1.5, -0.1), 1.0f, 0.7f),
            new VehiclePart.Box(new Vec3(3.0, 1.62, -0.9), 0.9f, 0.4f),
            new VehiclePart.Box(new Vec3(-3.0, 1.62, -0.9), 0.9f, 0.4f),
            // wings, inboard to tip
            new VehiclePart.Box(new Vec3(4.2, 1.72, 1.05), 1.5f, 0.5f),
            new VehiclePart.Box(new Vec3(-4.2, 1.72, 1.05), 1.5f, 0.5f),
            new VehiclePart.Box(new Vec3(4.2, 1.72, -0.45), 1.5f, 0.5f),
            new VehiclePart.Box(new Vec3(-4.2, 1.72, -0.45), 1.5f, 0.5f),
            new VehiclePart.Box(new Vec3(5.5, 1.78, 0.95), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(-5.5, 1.78, 0.95), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(5.5, 1.78, -0.30), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(-5.5, 1.78, -0.30), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(6.8, 1.92, 0.80), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(-6.8, 1.92, 0.80), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(6.8, 1.92, -0.10), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(-6.8, 1.92, -0.10), 1.3f, 0.7f),
            new VehiclePart.Box(new Vec3(7.5, 2.15, 0.85), 0.9f, 0.45f),
            new VehiclePart.Box(new Vec3(-7.5, 2.15, 0.85), 0.9f, 0.45f),
            new VehiclePart.Box(new Vec3(7.5, 2.15, -0.05), 0.9f, 0.45f),
            new VehiclePart.Box(new Vec3(-7.5, 2.15, -0.05), 0.9f, 0.45f),
            // under the wings, around the rocket pods
            new VehiclePart.Box(new Vec3(4.5, 1.20, 0.5), 1.1f, 0.6f),
            new VehiclePart.Box(new Vec3(-4.5, 1.20, 0.5), 1.1f, 0.6f),
            new VehiclePart.Box(new Vec3(4.5, 1.20, -0.55), 1.1f, 0.6f),
            new VehiclePart.Box(new Vec3(-4.5, 1.20, -0.55), 1.1f, 0.6f),
            // tailplane
            new VehiclePart.Box(new Vec3(1.0, 2.34, -6.57), 1.4f, 0.35f),
            new VehiclePart.Box(new Vec3(-1.0, 2.34, -6.57), 1.4f, 0.35f),
            new VehiclePart.Box(new Vec3(2.2, 2.34, -6.57), 1.4f, 0.35f),
            new VehiclePart.Box(new Vec3(-2.2, 2.34, -6.57), 1.4f, 0.35f),
            // tail fins, lower and upper
            new VehiclePart.Box(new Vec3(2.95, 2.45, -6.25), 0.9f, 1.3f),
            new VehiclePart.Box(new Vec3(-2.95, 2.45, -6.25), 0.9f, 1.3f),
            new VehiclePart.Box(new Vec3(2.95, 2.45, -7.00), 0.9f, 1.3f),
            new VehiclePart.Box(new Vec3(-2.95, 2.45, -7.00), 0.9f, 1.3f),
            new VehiclePart.Box(new Vec3(2.95, 3.7, -6.55), 0.8f, 1.3f),
            new VehiclePart.Box(new Vec3(-2.95, 3.7, -6.55), 0.8f, 1.3f),
            new VehiclePart.Box(new Vec3(2.95, 3.7, -7.10), 0.8f, 1.3f),
            new VehiclePart.Box(new Vec3(-2.95, 3.7, -7.10), 0.8f, 1.3f),
            // landing gear
            new VehiclePart.Box(new Vec3(3.15, 0.5, 0.75), 0.9f, 1.0f, false),
            new VehiclePart.Box(new Vec3(-3.15, 0.5, 0.75), 0.9f, 1.0f, false),
            new VehiclePart.Box(new Vec3(-0.22, 0.65, 5.5), 0.6f, 1.3f, false),
    };
    /** Boxes centred at or below this height are the landing gear. */
    private static final double WHEELS = 0.8;
    /**
     * CANNON_RANGE is passed to fireShell; GUN_CONE is both the aim cone given to aimFrom and the
     * value gunCone reports.
     */
    private static final double CANNON_RANGE = 150.0, GUN_CONE = 6.0;
    private static final double LOCK_RANGE = 170.0, LOCK_HOLD = 14.0;
    /**
     * Aim cones for rockets and missiles, wider than the cannon's.
     */
    private static final double ROCKET_CONE = 20.0, MISSILE_CONE = 25.0;

    /**
     * Moves toward 0 or 1 by 1/24 per tick in animate, so full travel takes 24 ticks; bears treats
     * values above 0.5 as down.
     */
    private float gear = 1, gearO = 1;          // 1 = legs down
    private float elevator, elevatorO;          // elevator deflection, degrees
    /**
     * Barrel angle in degrees, kept below 360; spinRate is the degrees added per tick.
     */
    private float spin, spinO, spinRate;        // spins up while firing
    /**
     * Kept between ticks so each tick moves them only 30% of the way to their target, which
     * smooths turns.
     */
    private float yawRate, pitchRate;           // degrees per tick
    /**
     * shots is shared: its low bit picks the blast shell for the cannon and the pod for rockets,
     * so firing one changes the other's alternation.
     */
    private int rocketCooldown, launchGap, shots;
    private int gunSound;
    /**
     * Per-rail reload countdown; a rail can be counted as loaded only once its entry reaches zero.
     */
    private final int[] railCooldown = new int[RAILS.length];

    public ThunderbirdEntity(EntityType<? extends ThunderbirdEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The base entries are defined first by super; these four start empty until the first
        // server tick writes them.
        builder.define(DATA_RAILS, (byte) 0);
        builder.define(DATA_MISSILES, 0);
        builder.define(DATA_ROCKETS, 0);
        builder.define(DATA_FIRING, false);
    }

    @Override
    public float maxHull() {
        // Read from config on every call, so a changed setting applies at once.
        return Config.THUNDERBIRD_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.THUNDERBIRD_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        // There is a single seat, so every index gets the same position.
        return SEAT;
    }

    @Override
    public float pivotHeight() {
        return 2.0f;
    }

    @Override
    public float cameraDistance() {
        return 18.0f;
    }

    @Override
    public float cameraHeight() {
        return 6.8f;
    }

    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    /** The landing gear only bears weight while it is down. */
    @Override
    public boolean bears(VehiclePart.Box box) {
        // Boxes above WHEELS always bear weight; the gear boxes stop bearing once gear drops below
        // 0.5, which is 12 ticks after retraction starts from fully down.
        return box.centre().y > WHEELS || gear > 0.5f;
    }

    @Override
    protected int cargoSlots() {
        return 18;
    }

    @Override
    protected boolean loadsByHand(ItemStack stack) {
        return super.loadsByHand(stack);
    }

    /** Missiles in stock. */
    public int missiles() {
        return entityData.get(DATA_MISSILES);
    }

    public int rockets() {
        return entityData.get(DATA_ROCKETS);
    }

    public boolean railLoaded(int rail) {
        // Shifts the rail's bit to the bottom; e.g. mask 0b0101 and rail 2 give (5 >> 2) & 1 = 1,
        // so the rail is loaded.
        return ((entityData.get(DATA_RAILS) >> rail) & 1) != 0;
    }

    public boolean firing() {
        return entityData.get(DATA_FIRING);
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.THUNDERBIRD_ENGINE.get();
    }

    @Override
    public float enginePitch() {
        // Ranges from 0.7 at idle and standstill to 0.7 + 0.4 + 2 * 0.08 = 1.26 at full throttle
        // and speed 2 or more.
        return 0.7f + 0.4f * throttle + (float) Mth.clamp(speed, 0, 2) * 0.08f;
    }

    @Override
    public double gunCone(Entity rider) {
        return GUN_CONE;
    }

    @Override
    public double lockRange() {
        return LOCK_RANGE;
    }

    @Override
    public double lockHold() {
        return LOCK_HOLD;
    }

    public float maxUpStep() {
        return 0.6f;
    }

    /**
     * Blend last tick's value with this tick's by the partial tick, so the renderer moves smoothly
     * between server ticks.
     */
    public float gear(float partialTick) { return Mth.lerp(partialTick, gearO, gear); }
    public float elevator(float partialTick) { return Mth.lerp(partialTick, elevatorO, elevator); }
    public float spin(float partialTick) { return Mth.lerp(partialTick, spinO, spin); }

    // --- physics ----------------------------------------------------------------

    @Override
    protected void simulate(@Nullable Controls controls) {
        // With no controls, every input is zero and the look targets fall back to the current
        // angles, so the aircraft holds its attitude.
        boolean piloted = controls != null;
        boolean grounded = onGround(), wet = isInWater();
        float forward = piloted ? controls.forward() : 0;
        float strafe = piloted ? controls.strafe() : 0;

        Vec3 velocity = getDeltaMovement();
        float yaw = getYRot(), pitch = getXRot();
        Vec3 nose = calculateViewVector(pitch, yaw);
        // Forward speed, and the share of lift the wings are making.
        double airspeed = Math.max(0.0, velocity.dot(nose));
        // Lift is the square of airspeed over STALL, capped at 1; e.g. airspeed 0.4 gives (0.5)^2
        // = 0.25, and moving backward gives no lift because airspeed is clamped at 0.
        float lift = (float) Math.min(1.0, Mth.square(airspeed / STALL));

        if (piloted) {
            // Full forward input raises throttle by 0.025 a tick, so going from idle to full takes
            // 40 ticks.
            throttle = Mth.clamp(throttle + forward * 0.025f, 0.0f, 1.0f);
        } else {
            // Without a pilot the throttle runs down over 100 ticks from full.
            throttle = Math.max(0.0f, throttle - 0.010f);
        }
        // Water takes a further 0.10 off each tick, on top of the change above.
        if (wet) throttle = Math.max(0.0f, throttle - 0.10f);

        // Control authority: grows with ground speed on the ground and with
        // airspeed in flight, and is weak in water.
        float bite = (grounded
                ? (float) Mth.clamp(velocity.horizontalDistance() / 0.30, 0, 1)
                : (float) Mth.clamp(airspeed / STALL, 0.3, 1)) * (wet ? 0.2f : 1);

        // Pitch follows the pilot's look.
        float wantPitch = piloted ? controls.lookPitch() : pitch;
        // Negative pitch is nose up: on the ground the nose can rise at most 14 degrees at full
        // lift and can never point down.
        if (grounded) {
            // On the ground the nose may only rise as far as the wings' lift allows.
            wantPitch = Mth.clamp(wantPitch, -14f * lift, 0f);
        } else {
            // Adds nose-down pitch as lift fades; e.g. lift 0.25 adds 18.75 degrees.
            wantPitch += (1 - lift) * 25; // without lift the nose drops
        }
        wantPitch = Mth.clamp(wantPitch, -75f, 75f);
        float wantYaw = piloted ? controls.lookYaw() : yaw;
        // Turn rates ease toward the look direction, capped by control authority.
        float yawLimit = 3.4f * bite;
        // wrapDegrees takes the short way round; 20% of the error is used, capped by authority,
        // e.g. a 30 degree error at full bite gives 6, clamped to 3.4, and strafe adds up to 1.2
        // more.
        float wantYawRate = Mth.clamp(Mth.wrapDegrees(wantYaw - yaw) * 0.2f,
                -yawLimit, yawLimit) + strafe * 1.2f * bite;
        yawRate += (wantYawRate - yawRate) * 0.3f;
        // Pitch keeps at least 30% authority, about 0.84 degrees a tick, even when bite is near
        // zero.
        float pitchLimit = 2.8f * Math.max(bite, 0.3f);
        float wantPitchRate = Mth.clamp((wantPitch - pitch) * 0.2f, -pitchLimit, pitchLimit);
        pitchRate += (wantPitchRate - pitchRate) * 0.3f;
        yaw += yawRate;
        pitch = Mth.clamp(pitch + pitchRate, -85f, 85f);

        setYRot(yaw);
        setXRot(pitch);

        // Cosmetic bank into turns, level on the ground, changed at most 4 degrees a tick.
        float wantRoll = grounded ? 0f : Mth.clamp(yawRate * 20f, -65f, 65f);
        // A yaw rate of 2 degrees a tick asks for a 40 degree bank, reached at most 4 degrees per
        // tick.
        roll += Mth.clamp((wantRoll - roll) * 0.2f, -4f, 4f);

        // Recomputed from the new angles so this tick's velocity follows the attitude just set.
        nose = calculateViewVector(pitch, yaw);
        Vec3 heading = heading();
        // Brakes with no pilot, or when reversing at idle throttle.
        boolean braking = !piloted || forward < 0 && throttle <= 0.001f;

        Vec3 next;
        if (grounded) {
            // Roll along the heading with brakes and rolling friction.
            double along = velocity.x * heading.x + velocity.z * heading.z;
            along += throttle * ROLL * (wet ? 0 : 1);
            double held = braking ? BRAKES : throttle < 0.03f ? COASTING : 0;
            // Friction moves speed toward zero from either side but never past it.
            along = along > 0 ? Math.max(0, along - held) : Math.min(0, along + held);
            // Forward ground speed is capped at 1.6 * STALL = 1.28; reverse has no cap.
            along = Math.min(along, 1.6 * STALL);
            // Gravity, partly carried by the wings.
            double sink = -GRAVITY + GRAVITY * lift * calculateUpVector(pitch, yaw).y;
            // Lift blends from falling under gravity toward climbing along the nose, up to 12% a
            // tick at full lift.
            double rise = Mth.lerp(0.12 * lift, velocity.y + sink, along * nose.y);
            if (lift < 0.95f || pitch > -3) rise = Math.min(rise, -0.03); // stays down until near full lift with the nose up
            next = new Vec3(heading.x * along, rise, heading.z * along);
        } else {
            next = velocity;
            // Thrust acts along the nose, and none is applied in water.
            if (!wet) next = next.add(nose.scale(throttle * THRUST));
            next = next.add(0, -GRAVITY, 0).add(calculateUpVector(pitch, yaw).scale(GRAVITY * lift));
            // When moving forward, velocity turns toward the nose at its current speed, by up to
            // 14% at full lift, so the aircraft follows where it points.
            if (next.dot(nose) > 0) next = next.lerp(nose.scale(next.length()), 0.14 * lift);
            // Normally keeps 98.4% of velocity; a piloted braking tick keeps 95.9%.
            next = next.scale(1 - DRAG - (braking && piloted ? 0.025 : 0));
        }
        // Water slows both branches by a further 10%.
        if (wet) next = next.scale(0.9);
        setDeltaMovement(next);
    }

    @Override
    protected void animate() {
        // Save the current values before updating so the partial-tick getters blend last tick with
        // this one.
        gearO = gear;
        elevatorO = elevator;
        spinO = spin;
        // Gear comes down on the ground, or when slow and close above the terrain.
        boolean landing = onGround() || speed < 1.5 * STALL && getY()
                - level().getHeight(Heightmap.Types.MOTION_BLOCKING, getBlockX(), getBlockZ()) < 8;
        gear = Mth.approach(gear, landing ? 1f : 0f, 1f / 24f);
        // Six times the pitch change this tick, flipped in sign and capped at 18; e.g. the nose
        // rising 2 degrees a tick gives 12.
        float deflect = Mth.clamp(-(getXRot() - xRotO) * 6, -18, 18);
        elevator += (deflect - elevator) * 0.4f;
        // Spin up while firing, coast down otherwise.
        spinRate = Mth.approach(spinRate, firing() ? 47f : 0f, firing() ? 12f : 2.5f);
        spin += spinRate;
        if (spin > 360) {
            // Both values drop by 360 together so the blend between them does not jump a full
            // turn.
            spin -= 360;
            spinO -= 360;
        }
    }

    @Override
    protected void serverTick() {
        if (rocketCooldown > 0) rocketCooldown--;
        if (launchGap > 0) launchGap--;
        if (gunSound > 0) gunSound--;
        LivingEntity pilot = getControllingPassenger();
        int stock = rounds(Ammo.Family.MISSILE, kindAt(0));
        // With unlimited ammo all four rails can show a missile; otherwise no more rails show one
        // than there are missiles in stock.
        int toHang = unlimited(pilot) ? RAILS.length : stock;
        byte loaded = 0;
        for (int rail = 0; rail < RAILS.length; rail++) {
            if (railCooldown[rail] > 0) railCooldown[rail]--;
            // The count is only used up when the rail's reload is finished, because && skips the
            // decrement; e.g. stock 2 with rails 0 and 2 reloading loads rails 1 and 3, mask
            // 0b1010.
            if (railCooldown[rail] == 0 && toHang-- > 0) loaded |= 1 << rail;
        }
        entityData.set(DATA_RAILS, loaded);
        entityData.set(DATA_MISSILES, stock);
        entityData.set(DATA_ROCKETS, rounds(Ammo.Family.ROCKET, kindAt(0)));

        boolean firing = pilot != null && firePrimary;
        // Written even with no pilot, as false, so clients stop the barrel spin and smoke.
        entityData.set(DATA_FIRING, firing);
        // With no pilot nothing fires, but the cooldowns and the published state above still
        // update.
        if (pilot == null) return;

        if (firing && load(Ammo.Family.CANNON, pilot)) {
            Vec3 muzzle = toWorld(MUZZLE);
            fireShell(pilot, muzzle, aimFrom(muzzle, GUN_CONE), CANNON_RANGE, null,
                    Config.THUNDERBIRD_GUN_DAMAGE.get().floatValue(),
                    (shots++ & 1) == 0 ? Config.THUNDERBIRD_GUN_BLAST.get().floatValue() : 0f,
                    Config.CANNON_BREAKS_BLOCKS.get(), 0.012);
            if (gunSound == 0) { // one report every few ticks
                // The countdown runs at the start of each tick, so after setting it to 4 the
                // report plays again four ticks later.
                gunSound = 4;
                level().playSound(null, muzzle.x, muzzle.y, muzzle.z,
                        ModRegistry.THUNDERBIRD_CANNON.get(), SoundSource.PLAYERS,
                        1.4f, 0.96f + random.nextFloat() * 0.08f);
            }
        }
        if (fireSecondary) {
            // Missiles when locked on with a rail ready, rockets otherwise.
            Entity target = lockedTarget(toWorld(MUZZLE), lockTarget);
            // fireMissile returns false only when no rail is loaded, so rockets fire only then or
            // when nothing is locked.
            if (target == null || !fireMissile(pilot, aim, target)) fireRocket(pilot);
        }
    }

    /**
     * A locked-on missile from the target's side, outer rail before inner.
     * Returns false only when no rail is loaded.
     */
    private boolean fireMissile(LivingEntity pilot, Vec3 at, Entity target) {
        // A target on the -X side gives near 1; rails 0 and 2 sit at +X and 1 and 3 at -X, so the
        // order tries the target's outer rail, its inner rail, then the far outer and far inner.
        int near = target.position().subtract(position()).dot(direction(LEFT)) < 0 ? 1 : 0;
        int rail = -1;
        for (int choice : new int[]{ near, near + 2, 1 - near, 3 - near }) {
            if (railLoaded(choice)) {
                rail = choice;
                break;
            }
        }
        if (rail < 0) return false;
        // Returns true while waiting between launches, so the caller does not fall back to
        // rockets.
        if (launchGap > 0) return true; // salvo spacing
        // A failed load also returns true, so that tick fires neither a missile nor a rocket.
        if (!load(Ammo.Family.MISSILE, pilot)) return true;
        // The rail's loaded bit clears on the next server tick and returns once this reload runs
        // out.
        railCooldown[rail] = Config.MISSILE_RELOAD_TICKS.get();
        launchGap = 10;
        Vec3 from = toWorld(RAILS[rail]);
        // The missile takes the vehicle's velocity and the locked target; rockets pass the
        // opposite flag and no target.
        level().addFreshEntity(MissileEntity.launch(level(), this, pilot, from,
                aimFrom(from, MISSILE_CONE, at), getDeltaMovement(), target, at, false)
                .arm(charge()));
        level().playSound(null, from.x, from.y, from.z, ModRegistry.MISSILE_LAUNCH.get(),
                SoundSource.PLAYERS, 1.0f, 0.95f + random.nextFloat() * 0.1f);
        return true;
    }

    private void fireRocket(LivingEntity pilot) {
        if (rocketCooldown > 0) return;
        if (!load(Ammo.Family.ROCKET, pilot)) {
            // After a failed load, wait 10 ticks before trying again.
            rocketCooldown = 10;
            return;
        }
        // Three ticks between rockets, alternating pods through the shared shots counter.
        rocketCooldown = 3;
        Vec3 from = toWorld(PODS[shots++ & 1]);
        level().addFreshEntity(MissileEntity.launch(level(), this, pilot, from,
                aimFrom(from, ROCKET_CONE), getDeltaMovement(), null, aim, true).arm(charge()));
        level().playSound(null, from.x, from.y, from.z, ModRegistry.MISSILE_LAUNCH.get(),
                SoundSource.PLAYERS, 0.7f, 1.25f + random.nextFloat() * 0.15f);
    }

    // --- client -----------------------------------------------------------------

    @Override
    protected void clientTick() {
        // Smoke starts above 60% damage, with a chance per tick equal to the damage share, e.g.
        // 70% damage gives a 70% chance; above 85% it is large smoke, with flame one time in
        // three.
        float hurt = 1.0f - hullFraction();
        if (hurt > 0.6f && random.nextFloat() < hurt) {
            // One of the two engines, picked at random, just ahead of the exhaust pipes.
            Vec3 at = toWorld(new Vec3(random.nextBoolean() ? 1.3 : -1.3, 3.1, -4.0));
            level().addAlwaysVisibleParticle(hurt > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, at.x, at.y, at.z, 0.0, 0.03, 0.0);
            if (hurt > 0.85f && random.nextInt(3) == 0) {
                level().addParticle(ParticleTypes.FLAME, at.x, at.y, at.z, 0.0, 0.02, 0.0);
            }
        }
        Vec3 drift = getDeltaMovement();
        // For instances not driven locally, the drift is taken from the position change since last
        // tick.
        if (!isControlledByLocalInstance()) {
            drift = new Vec3(getX() - xo, getY() - yo, getZ() - zo);
        }
        if (firing()) {
            Vec3 at = toWorld(MUZZLE);
            for (int i = 0; i < 2; i++) {
                // Two puffs per tick that drift with 60% of the vehicle's motion and rise
                // slightly.
                level().addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, drift.x * 0.6,
                        drift.y * 0.6 + 0.02, drift.z * 0.6);
            }
        }
        // No exhaust below 20% throttle; above it, each pipe puffs with a chance of throttle *
        // 0.4, e.g. 40% at full throttle.
        if (throttle < 0.2f) return;
        Vec3 back = direction(new Vec3(0, 0, -1));
        for (Vec3 pipe : PIPES) {
            if (random.nextFloat() > throttle * 0.4f) continue;
            Vec3 at = toWorld(pipe);
            // Smoke keeps the vehicle's drift plus a backward push of 0.3 to 0.6, rising with
            // throttle.
            Vec3 push = drift.add(back.scale(0.30 + throttle * 0.3));
            level().addParticle(ParticleTypes.SMOKE, at.x, at.y, at.z, push.x, push.y, push.z);
        }
    }

}
