package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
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
 * The Hydra: a single-seat VTOL jet. With {@code mode} set ({@link #hovering()}) its nozzles point down
 * and it hovers; otherwise the nozzles swing aft and it flies as a plane.
 *
 * <p>Weapons: primary fires the two cannons alternately; secondary launches a missile from one of the
 * two rails, which reload from the missile stock in cargo.
 */
public class HydraEntity extends VehicleEntity {

    /** Ammo families the Hydra fires. */
    @Override
    public Set<Ammo.Family> families() {
        return EnumSet.of(Ammo.Family.CANNON, Ammo.Family.MISSILE);
    }

    /** Bit {@code i} = rail {@code i} has a missile mounted. Synced; set on the server by {@link #serverTick}. */
    private static final EntityDataAccessor<Byte> DATA_RAILS = SynchedEntityData
            .defineId(HydraEntity.class, EntityDataSerializers.BYTE);
    /** Missiles in stock for reloading the rails. Synced. */
    private static final EntityDataAccessor<Integer> DATA_MISSILES = SynchedEntityData
            .defineId(HydraEntity.class, EntityDataSerializers.INT);

    /** Forward airspeed at which the wings give full lift. */
    public static final double STALL = 0.75;
    private static final double THRUST = 0.04;        // engine force along the facing direction, per tick
    private static final double GRAVITY = 0.04;
    private static final double DRAG = 0.016;
    private static final double HOVER_CLIMB = 0.38;   // hover climb velocity per unit vertical input
    private static final int NOZZLE_TICKS = 30;          // ticks for the nozzles to swing fully
    /** Pilot seat in model space, in metres. */
    private static final Vec3 SEAT = new Vec3(0.0, 1.55, 3.1);
    /** The two cannon muzzles, model space in metres (see {@link #toWorld}). */
    private static final Vec3[] MUZZLES = {new Vec3(0.42, 0.9, 44.0 / 16.0), new Vec3(-0.42, 0.9, 44.0 / 16.0)};
    /** The two missile rails, one on each side. */
    private static final Vec3[] RAILS = {new Vec3(2.75, 1.74, -1.0), new Vec3(-2.75, 1.74, -1.0)};
    /** The four nozzle pivots, model space in metres. */
    private static final Vec3[] NOZZLE_PIVOTS = {
            new Vec3(1.56, 1.42, 0.95), new Vec3(-1.56, 1.42, 0.95),    // 0, 1: front-left/right
            new Vec3(1.56, 1.42, -1.05), new Vec3(-1.56, 1.42, -1.05)}; // 2, 3: rear-left/right

    /**
     * Hit-part boxes in model space, in metres. Side parts come in pairs mirrored across x.
     */
    private static final VehiclePart.Box[] HITBOXES = {
            new VehiclePart.Box(new Vec3(0, 1.85, 2.4), 1.8f, 2.0f),
            new VehiclePart.Box(new Vec3(1.28, 1.76, 1.74), 1.1f, 1.5f),
            new VehiclePart.Box(new Vec3(-1.28, 1.76, 1.74), 1.1f, 1.5f),
            new VehiclePart.Box(new Vec3(1.23, 1.76, 2.74), 0.7f, 1.5f),
            new VehiclePart.Box(new Vec3(-1.23, 1.76, 2.74), 0.7f, 1.5f),
            new VehiclePart.Box(new Vec3(0, 1.95, 4.0), 1.4f, 2.0f),
            new VehiclePart.Box(new Vec3(0, 1.55, 5.4), 1.0f, 0.9f),
            new VehiclePart.Box(new Vec3(0, 1.9, -2.5), 1.8f, 1.8f),
            new VehiclePart.Box(new Vec3(0, 2.05, -4.2), 1.3f, 1.2f),
            new VehiclePart.Box(new Vec3(0, 3.0, -4.6), 1.2f, 1.9f),
            new VehiclePart.Box(new Vec3(0, 2.0, -5.5), 1.2f, 1.9f),
            new VehiclePart.Box(new Vec3(0, 2.95, -6.4), 0.8f, 1.9f),
            new VehiclePart.Box(new Vec3(1.15, 1.8, -5.28), 1.0f, 0.4f),
            new VehiclePart.Box(new Vec3(-1.15, 1.8, -5.28), 1.0f, 0.4f),
            new VehiclePart.Box(new Vec3(2.1, 1.54, -5.5), 0.7f, 0.4f),
            new VehiclePart.Box(new Vec3(-2.1, 1.54, -5.5), 0.7f, 0.4f),
            new VehiclePart.Box(new Vec3(2.3, 2.2, -0.9), 1.8f, 0.5f),
            new VehiclePart.Box(new Vec3(-2.3, 2.2, -0.9), 1.8f, 0.5f),
            new VehiclePart.Box(new Vec3(3.6, 1.95, -1.6), 1.0f, 0.45f),
            new VehiclePart.Box(new Vec3(-3.6, 1.95, -1.6), 1.0f, 0.45f),
            new VehiclePart.Box(new Vec3(1.68, 1.74, 0.67), 1.1f, 1.4f),
            new VehiclePart.Box(new Vec3(-1.68, 1.74, 0.67), 1.1f, 1.4f),
            new VehiclePart.Box(new Vec3(1.68, 1.48, -0.68), 1.1f, 0.9f),
            new VehiclePart.Box(new Vec3(-1.68, 1.48, -0.68), 1.1f, 0.9f),
            new VehiclePart.Box(new Vec3(1.55, 1.75, -1.73), 1.0f, 1.3f),
            new VehiclePart.Box(new Vec3(-1.55, 1.75, -1.73), 1.0f, 1.3f),
            new VehiclePart.Box(new Vec3(2.35, 1.53, -0.61), 1.2f, 0.8f),
            new VehiclePart.Box(new Vec3(-2.35, 1.53, -0.61), 1.2f, 0.8f),
            new VehiclePart.Box(new Vec3(2.4, 1.76, -1.8), 1.2f, 1.1f),
            new VehiclePart.Box(new Vec3(-2.4, 1.76, -1.8), 1.2f, 1.1f),
            new VehiclePart.Box(new Vec3(3.6, 1.58, -1.78), 1.2f, 1.1f),
            new VehiclePart.Box(new Vec3(-3.6, 1.58, -1.78), 1.2f, 1.1f),
            new VehiclePart.Box(new Vec3(3.59, 1.91, -3.03), 1.2f, 0.4f),
            new VehiclePart.Box(new Vec3(-3.59, 1.91, -3.03), 1.2f, 0.4f),
    };

    /** Cannon shell range. */
    private static final double CANNON_RANGE = 130.0;
    private static final int CANNON_INTERVAL = 2;      // ticks between shells
    private static final double GUN_CONE = 9.0;
    /** Missile lock range. */
    private static final double LOCK_RANGE = 140.0;
    /** Aim cone for missile launches. */
    private static final double MISSILE_CONE = 25.0;

    /** Nozzle fraction (1 = nozzles down / hover, 0 = nozzles aft / fly) and its previous-tick value. */
    private float nozzle = 1f, nozzleO = 1f;
    /** Gear deploy fraction (1 = deployed, 0 = stowed) and its previous-tick value. */
    private float gear = 1f, gearO = 1f;
    /** Elevator deflection (deg), driven by the pitch rate, and its previous-tick value. */
    private float elevator, elevatorO;
    private float yawRate, pitchRate;       // smoothed turn rates (deg/tick)
    private int cannonCooldown;             // server-only cadence gates
    private int launchGap;
    private int shots;                      // alternation: cannon side and rail index
    private final int[] railCooldown = new int[2];

    public HydraEntity(EntityType<? extends HydraEntity> type, Level level) {
        super(type, level);
        mode = true;                        // starts in hover mode
        pushSynced();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_RAILS, (byte) 0);
        builder.define(DATA_MISSILES, 0);
    }

    @Override
    public float maxHull() {
        return Config.HYDRA_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.HYDRA_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        return SEAT;
    }



    /** Third-person camera placement. */
    @Override
    public float pivotHeight() { return 1.8f; }
    @Override
    public float cameraDistance() { return 15f; }
    @Override
    public float cameraHeight() { return 5.8f; }

    /** Hit-part boxes (see {@link #HITBOXES}). */
    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    @Override
    protected int cargoSlots() {
        return 9;
    }

    @Override
    protected boolean loadsByHand(ItemStack stack) {
        return super.loadsByHand(stack);
    }

    /** Missiles in stock for reloading the rails. */
    public int missiles() {
        return entityData.get(DATA_MISSILES);
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.HYDRA_ENGINE.get();
    }

    /** The engine pitch rises with throttle and airspeed. */
    @Override
    public float enginePitch() {
        // Full throttle at speed 3 gives 0.75 + 0.45 + 0.18 = 1.38.
        return 0.75f + 0.45f * throttle + (float) Mth.clamp(speed, 0, 3) * 0.06f;
    }

    @Override
    public double gunCone(Entity rider) {
        return GUN_CONE;
    }

    @Override
    public double lockRange() {
        return LOCK_RANGE;
    }

    /** Step height for climbing small ledges. */
    public float maxUpStep() {
        return 0.6f;
    }

    /** Hover mode (nozzles down) rather than plane mode (nozzles aft). */
    public boolean hovering() {
        return mode;
    }

    /** Interpolated nozzle fraction for rendering (1 = down / hover). */
    public float nozzle(float partialTick) {
        return Mth.lerp(partialTick, nozzleO, nozzle);
    }

    /** Interpolated gear deploy fraction for rendering (1 = deployed). */
    public float gear(float partialTick) {
        return Mth.lerp(partialTick, gearO, gear);
    }

    /** Interpolated elevator deflection (deg) for rendering. */
    public float elevator(float partialTick) {
        return Mth.lerp(partialTick, elevatorO, elevator);
    }

    /** Whether the missile rail at this index carries a mounted missile (synced). */
    public boolean railLoaded(int rail) {
        return ((entityData.get(DATA_RAILS) >> rail) & 1) != 0;
    }

    @Override
    protected void simulate(@Nullable Controls c) {
        boolean piloted = c != null;
        boolean ground = onGround();
        boolean inWater = isInWater();
        float fwd = piloted ? c.forward() : 0, str = piloted ? c.strafe() : 0;
        // An unpiloted jet that is airborne in hover mode eases toward a sink of 0.4 * HOVER_CLIMB
        // = 0.152 per tick.
        float vIn = piloted ? c.vertical() : -.4f;   // unpiloted, it settles with a gentle sink

        Vec3 v = getDeltaMovement();
        float yaw = getYRot(), pit = getXRot();
        float flyF = 1 - nozzle;            // 0 = hovering (nozzles down), 1 = flying (nozzles aft)
        Vec3 nose = calculateViewVector(pit, yaw);
        // Sideways or backward motion gives no forward speed and so no lift.
        double fwdSpeed = Math.max(0, v.dot(nose));
        // Lift grows with the square of forward speed. At 0.375 it is 0.25, and at STALL (0.75) or
        // more it is 1.
        float lift = (float) Math.min(1, Mth.square(fwdSpeed / STALL));

        // Hover lift is active in hover mode out of water, unless resting on the ground without climb input.
        boolean hovering = mode && !inWater && !(ground && vIn <= 0);
        if (mode) {
            // Full climb and forward input give 0.55 + 0.3 + 0.15 = 1.0, the most hover throttle.
            float target = hovering ? 0.55f + 0.3f * Math.max(vIn, 0) + 0.15f * Math.abs(fwd)
                    : piloted ? 0.1f : 0f;
            // Throttle moves at most 0.04 per tick, so spooling from 0 to 0.55 takes 14 ticks.
            throttle += Mth.clamp(target - throttle, -.04f, .04f);
        } else if (piloted) {
            throttle = Mth.clamp(throttle + fwd * .025f, 0, 1);
        } else {
            throttle = Math.max(0, throttle - .01f);
        }
        // Water cuts throttle by 0.1 per tick on top of the mode's own change.
        if (inWater) throttle = Math.max(0, throttle - .1f);

        // Control authority: blends from hover authority to wing authority as the nozzles swing aft.
        float hoverW = hovering ? 1 : 0;
        // On the ground, wing authority is full at 0.4 horizontal speed. In the air it never falls
        // below 0.25 and is full at 0.9 forward speed.
        float planeW = ground ? (float) Mth.clamp(v.horizontalDistance() / 0.4, 0, 1)
                : (float) Mth.clamp(fwdSpeed / 0.9, 0.25, 1);
        float bite = Mth.lerp(flyF, hoverW, planeW) * (inWater ? 0.2f : 1f);
        float viewPit = piloted ? c.lookPitch() : pit;
        // Negative pitch is nose-up, so on the ground the nose may only rise, and at most 14
        // degrees at full lift.
        if (ground) viewPit = Mth.clamp(viewPit, -14 * lift, 0);    // on the ground, no nose-down
        else viewPit += (1 - lift) * 25;    // below stall speed the nose drops
        // While hovering, the attitude follows forward input rather than the view pitch.
        float hoverPit = hovering ? fwd * 5f : 0;
        float wPit = Mth.clamp(Mth.lerp(flyF, hoverPit, viewPit), -80, 80);
        float wYaw = piloted ? c.lookYaw() : yaw;
        float yawMax = Mth.lerp(flyF, 4.5f, 3.2f) * bite;
        // A 30 degree yaw error asks for 6 deg/tick, clamped to 4.5 * bite in hover and 3.2 * bite
        // in plane mode.
        float wYR = Mth.clamp(Mth.wrapDegrees(wYaw - yaw) * .2f, -yawMax, yawMax)
                + str * 1.2f * flyF * bite;  // strafe turns only in plane mode
        // Each tick the turn rate closes 30% of the gap to its target, which damps control jitter.
        yawRate += (wYR - yawRate) * .3f;
        float pMax = Mth.lerp(flyF, 2f, 2.8f * Math.max(planeW, .3f));
        float wPR = Mth.clamp((wPit - pit) * .2f, -pMax, pMax);
        pitchRate += (wPR - pitchRate) * .3f;

        yaw += yawRate;
        pit = Mth.clamp(pit + pitchRate, -85, 85);
        setYRot(yaw);
        setXRot(pit);
        // Bank from strafe while hovering, from the turn rate while flying; level on the ground.
        float wRoll = ground ? 0 : Mth.lerp(flyF, hovering ? str * 10f : 0, Mth.clamp(yawRate * 20f, -65, 65));
        roll += Mth.clamp((wRoll - roll) * .2f, -4, 4);
        // Thrust, lift and wing steering below must use the pose just set, not the one from before
        // the turn.
        nose = calculateViewVector(pit, yaw);   // re-derive under the new pose

        // Plane motion: thrust, gravity and wing lift, then drag.
        Vec3 wing = v;
        if (!inWater) wing = wing.add(nose.scale(throttle * THRUST));
        // At full lift with the jet level, the up vector is straight up and cancels gravity
        // exactly.
        wing = wing.add(0, -GRAVITY, 0).add(calculateUpVector(pit, yaw).scale(GRAVITY * lift));
        boolean braking = !piloted || (fwd < 0 && throttle <= .001f);
        if (ground) {
            Vec3 heading = heading();
            double along = wing.x * heading.x + wing.z * heading.z;
            // Near-idle throttle rolls to a stop, faster when braking.
            if (throttle < .03f) along *= braking ? .9 : .97;
            // Wheels hold the jet down until lift builds. The climb rate then eases toward the
            // nose's slope at 12% * lift per tick.
            double rising = Mth.lerp(.12 * lift, wing.y, along * nose.y);
            wing = new Vec3(
                    Mth.lerp(.5, wing.x, heading.x * along),
                    rising, Mth.lerp(.5, wing.z, heading.z * along));
        } else if (wing.dot(nose) > 0) {
            // Turns the velocity toward the nose but keeps its magnitude. This applies only while
            // moving forward, so the wings never reverse a backward drift.
            wing = wing.lerp(nose.scale(wing.length()), .12 * lift);  // wings steer the flight path
        }
        // Keeps 98.4% of velocity each tick. A piloted brake removes another 2%.
        wing = wing.scale(.984 - (braking && piloted ? .02 : 0));
        // Hover motion.
        Vec3 hover = v;
        if (hovering) {
            Vec3 side = new Vec3(-heading().z, 0, heading().x);
            hover = hover.add(heading().scale(fwd * .03)).add(side.scale(str * .024));
            // Vertical speed eases toward vIn * HOVER_CLIMB at up to 0.035 per tick. Full climb
            // input reaches 0.38 in about 11 ticks.
            double climbV = hover.y + Mth.clamp(vIn * HOVER_CLIMB - hover.y, -.035, .035);
            hover = new Vec3(hover.x * .95, climbV, hover.z * .95);
        } else {
            hover = new Vec3(hover.x * .8, hover.y - GRAVITY, hover.z * .8);
        }

        // Hover and plane motion are blended by nozzle angle, so the 30-tick swing passes smoothly
        // between the two models.
        Vec3 next = hover.lerp(wing, flyF);
        if (inWater) next = next.scale(.9);
        setDeltaMovement(next);
    }

    @Override
    protected void animate() {
        nozzleO = nozzle;
        gearO = gear;
        elevatorO = elevator;
        // Moves 1/30 per tick, so a full swing takes NOZZLE_TICKS ticks.
        nozzle = Mth.approach(nozzle, mode ? 1f : 0f, 1f / NOZZLE_TICKS);
        // Gear deploys in hover mode, or when on the ground or slow and low over the heightmap.
        boolean nearGround = onGround() || (speed < 1.1 && getY()
                - level().getHeight(Heightmap.Types.MOTION_BLOCKING, getBlockX(), getBlockZ()) < 6);
        gear = Mth.approach(gear, (mode || nearGround) ? 1f : 0f, 1f / 24f);
        // The elevator deflects against the pitch change.
        float wElev = Mth.clamp(-(getXRot() - xRotO) * 6f, -18f, 18f);
        elevator += (wElev - elevator) * .4f;
    }

    @Override
    protected void onModeChanged() {
        if (!level().isClientSide) {
            playSound(ModRegistry.NOZZLES.get(), 1, mode ? .9f : 1.1f);
        }
    }

    @Override
    protected void serverTick() {
        if (cannonCooldown > 0) cannonCooldown--;
        if (launchGap > 0) launchGap--;
        LivingEntity pilot = getControllingPassenger();
        // Mount a missile on each reloaded rail while stock (or unlimited ammo) allows, and sync it.
        int stock = rounds(Ammo.Family.MISSILE, kindAt(0));
        // Unlimited ammo keeps both rails loaded whatever the stock.
        int toHang = unlimited(pilot) ? 2 : stock;
        byte loaded = 0;
        for (int rail = 0; rail < 2; rail++) {
            if (railCooldown[rail] > 0) railCooldown[rail]--;
            // Rails fill in order 0 then 1. The post-decrement runs only for a ready rail, so with
            // a stock of 1 and both rails ready only rail 0 shows loaded.
            if (railCooldown[rail] == 0 && toHang-- > 0) loaded |= 1 << rail;
        }
        entityData.set(DATA_RAILS, loaded);
        entityData.set(DATA_MISSILES, stock);
        // Rails and stock are synced even with no pilot, so they read right while parked.
        if (pilot == null) return;

        if (firePrimary && cannonCooldown == 0) fireCannon(pilot);
        if (fireSecondary && launchGap == 0) fireMissile(pilot);
    }

    private void fireCannon(LivingEntity pilot) {
        // The cooldown is set before load(), so a failed load still waits CANNON_INTERVAL ticks
        // before retrying.
        cannonCooldown = CANNON_INTERVAL;
        if (!load(Ammo.Family.CANNON, pilot)) return;
        // Muzzles alternate on the shared counter: even shots use the +x muzzle, odd shots the -x
        // one. Missile launches advance the same counter, so they also shift the next muzzle and
        // rail.
        Vec3 muzzle = toWorld(MUZZLES[shots++ & 1]);
        fireShell(pilot, muzzle, aimFrom(muzzle, GUN_CONE), CANNON_RANGE, ModRegistry.HYDRA_CANNON.get());
    }

    private void fireMissile(LivingEntity pilot) {
        // Tries rail shots & 1 first, then the other rail (~shots & 1 has the opposite parity),
        // and gives -1 only when neither shows a mounted missile.
        int rail = railLoaded(shots & 1) ? shots & 1 : railLoaded(~shots & 1) ? ~shots & 1 : -1;
        if (rail < 0) {
            // no missile mounted and none in stock: signal it with a fail sound
            if (!railLoaded(0) && !railLoaded(1) && missiles() == 0 && !unlimited(pilot)) {
                // Holding fire with nothing to launch plays the fail sound at most once every 10
                // ticks.
                launchGap = 10;
                playSound(SoundEvents.DISPENSER_FAIL, 1, 1.2f);
            }
            return;
        }
        // A failed load leaves shots, cooldowns and the rail untouched.
        if (!load(Ammo.Family.MISSILE, pilot)) return;
        shots++;
        // The launched rail reads empty until this cooldown runs out, even with stock left.
        railCooldown[rail] = Config.MISSILE_RELOAD_TICKS.get();
        launchGap = 8;
        Vec3 from = toWorld(RAILS[rail]);
        Vec3 toward = aimFrom(from, MISSILE_CONE);
        MissileEntity missile = MissileEntity
                .launch(level(), this, pilot, from, toward, getDeltaMovement(), lockedTarget(from, lockTarget), aim, false)
                .arm(charge());
        level().addFreshEntity(missile);
        level().playSound(null, from.x, from.y, from.z, ModRegistry.MISSILE_LAUNCH.get(),
                SoundSource.PLAYERS, 1, .95f + random.nextFloat() * .1f);
    }

    /**
     * A nozzle's exit point and direction in world space: the exit swings about its pivot from aft
     * ({@code nozzle} 0, fly) to straight down ({@code nozzle} 1, hover). Used for the exhaust particles only.
     */
    private Vec3[] exhaust(int index) {
        Vec3 pivot = NOZZLE_PIVOTS[index];
        // At nozzle 0 the exit direction is (0, 0, -1), aft. At nozzle 1 it is (0, -1, 0), down.
        // The exit sits 0.8 m from the pivot.
        float swing = nozzle * (float) (Math.PI / 2);
        Vec3 back = new Vec3(0, -Mth.sin(swing), -Mth.cos(swing));
        return new Vec3[]{toWorld(pivot.add(back.scale(0.8))), direction(back)};
    }

    @Override
    protected void clientTick() {
        float damage = 1 - hullFraction();
        // Smoke starts below 40% hull. The chance per tick equals the damage fraction.
        if (damage > .6f && random.nextFloat() < damage) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, .6), 2, -1.5));
            level().addAlwaysVisibleParticle(damage > .85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, at.x, at.y, at.z, 0, .03, 0);
            if (damage > .85f && random.nextInt(3) == 0) {
                level().addParticle(ParticleTypes.FLAME, at.x, at.y, at.z, 0, .02, 0);
            }
        }
        if (throttle < .2f) return;
        // exhaust inherits the jet's motion; for entities not simulated here, use the position delta
        Vec3 drift = getDeltaMovement();
        // A jet simulated elsewhere may not carry a current velocity here, so its last position
        // step is used instead.
        if (!isControlledByLocalInstance()) drift = new Vec3(getX() - xo, getY() - yo, getZ() - zo);
        for (int i = 2; i < 4; i++) {                    // the two rear nozzles
            // Each rear nozzle emits on a given tick with a chance of throttle * 0.6.
            if (random.nextFloat() > throttle * .6f) continue;
            Vec3[] jet = exhaust(i);
            Vec3 push = drift.add(jet[1].scale(0.35 + throttle * 0.4));
            level().addParticle(ParticleTypes.SMOKE,
                    jet[0].x, jet[0].y, jet[0].z, push.x, push.y, push.z);
        }
        // hover downwash: with the nozzles mostly down and close to the surface, kick up dust
        // in a ring below, weaker with height
        if (nozzle > .6f) {
            int floor = level().getHeight(Heightmap.Types.MOTION_BLOCKING, getBlockX(), getBlockZ());
            double agl = getY() - floor;
            if (agl >= 0 && agl < 7) {
                for (int i = 0; i < 3; i++) {
                    float theta = random.nextFloat() * Mth.TWO_PI;
                    // Dust lands on a ring 1.5 to 4.0 blocks from the centre.
                    double rr = 1.5 + random.nextDouble() * 2.5;
                    // Downwash fades linearly with height. At 3.5 blocks up and full throttle the
                    // outward kick is 0.125.
                    double kick = 0.25 * throttle * (1 - agl / 7);
                    level().addParticle(ParticleTypes.POOF,
                            getX() + Mth.cos(theta) * rr, floor + .15, getZ() + Mth.sin(theta) * rr,
                            Mth.cos(theta) * kick, .02, Mth.sin(theta) * kick);
                }
            }
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The nozzle snaps to the loaded mode, so the synced mode and the nozzle pose agree on the
        // first tick.
        nozzle = nozzleO = mode ? 1f : 0f;  // no nozzle sweep animating into the loaded pose
    }
}
