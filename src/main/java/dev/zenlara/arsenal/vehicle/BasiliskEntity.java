/*
 * Simulates a two-seat tracked vehicle: the controlling rider drives and aims a turret cannon plus
 * a coaxial machine gun, and the gunner aims a roof machine gun that rides on the turret. simulate
 * turns the controls into speed and yaw. animate rolls the treads, decays recoil and aims both
 * guns each tick; the server computes the angles and writes them to synced data, and clients
 * without local control ease toward those values. serverTick counts down the cooldowns and fires
 * from the current angles. fireGun broadcasts an event that handleEntityEvent turns into recoil,
 * and every turret-mounted point is swung by onTurret before toWorld places it in the world.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Basilisk: a tracked vehicle with a turret cannon and coaxial machine gun
 * for the driver, and a roof machine gun for the gunner.
 */
public class BasiliskEntity extends GroundVehicleEntity {

    /**
     * Both machine guns draw from the MACHINE_GUN family, so the coaxial and roof guns share one
     * ammunition pool, while the cannon uses TANK_SHELL.
     */
    @Override public Set<Ammo.Family> families() {
        return EnumSet.of(Ammo.Family.TANK_SHELL, Ammo.Family.MACHINE_GUN);
    }

    // ---- synced --------------------------------------------------------------

    private static final EntityDataAccessor<Float> DATA_TURRET =
            SynchedEntityData.defineId(BasiliskEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_GUN =
            SynchedEntityData.defineId(BasiliskEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_MG_YAW =
            SynchedEntityData.defineId(BasiliskEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_MG_PITCH =
            SynchedEntityData.defineId(BasiliskEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_RELOAD =
            SynchedEntityData.defineId(BasiliskEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_SHELLS =
            SynchedEntityData.defineId(BasiliskEntity.class, EntityDataSerializers.INT);

    /**
     * Sent by fireGun through broadcastEntityEvent; handleEntityEvent passes every other id on to
     * the superclass.
     */
    private static final byte EVENT_FIRED = 61;

    /**
     * super is called first so inherited entries exist before these are added. The four angles
     * carry gun aim to clients, and reload and shell count feed loaded() and shells().
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_TURRET, 0f);
        builder.define(DATA_GUN, 0f);
        builder.define(DATA_MG_YAW, 0f);
        builder.define(DATA_MG_PITCH, 0f);
        builder.define(DATA_RELOAD, 0);
        builder.define(DATA_SHELLS, 0);
    }

    // ---- geometry ------------------------------------------------------------

    private static final double TOP_SPEED    = 0.70;
    /**
     * PULL is the per-tick speed change while accelerating and BRAKES the larger step while
     * braking or reversing against motion; SPIN and SWERVE are turn degrees per tick at standstill
     * and at top speed.
     */
    private static final double BACKING_SPEED = 0.32;
    private static final double PULL         = 0.018;
    private static final double BRAKES       = 0.050;
    private static final float  SPIN         = 2.6f;
    private static final float  SWERVE       = 1.7f;

    public static final double TRACK_X       = 1.37;
    public static final double WHEEL_RADIUS  = 0.33;

    /**
     * Seat index 0 is the driver and index 1 the gunner, matching the order in SEATS.
     */
    private static final Vec3 DRIVER = new Vec3(0.0, 0.70, 2.0);
    private static final Vec3 GUNNER = new Vec3(-0.60, 1.00, 0.0);
    private static final Vec3[] SEATS = {DRIVER, GUNNER};

    /** Turret ring and the gun elevation pivot. */
    private static final Vec3 TURRET = new Vec3(0.0, 1.40, -0.10);
    private static final Vec3 GUN    = new Vec3(0.0, 1.78, 1.55);

    /** Barrel length from the gun pivot to the muzzle. */
    private static final double BARREL = 4.95;
    /** Coaxial machine gun mount, beside the cannon. */
    private static final Vec3 COAX = new Vec3(-0.31, 1.85, 1.55);

    /** Roof machine gun cupola, carried round with the turret; see {@link #roofMount}. */
    private static final Vec3 CUPOLA = new Vec3(-0.62, 2.55, -0.65);
    /** Traverse ring radius. */
    private static final double RING = 0.36;
    /** Muzzle distance out from the roof gun's mount, along its barrel. */
    private static final double ROOF_BARREL = 0.89;

    /** View point for every rider but the gunner. */
    private static final Vec3 PERISCOPE = new Vec3(0.0, 2.78, -0.10);

    private static final double[] FEET = {1.20, 2.40, -2.40};

    private static final VehiclePart.Box[] HITBOXES = {
            new VehiclePart.Box(new Vec3( 0.87, 1.60,  2.52), 1.75F, 1.0F), // glacis armour
            new VehiclePart.Box(new Vec3(-0.87, 1.60,  2.52), 1.75F, 1.0F),
            new VehiclePart.Box(new Vec3( 0.87, 0.60,  2.52), 1.75F, 1.1F, false),
            new VehiclePart.Box(new Vec3(-0.87, 0.60,  2.52), 1.75F, 1.1F, false),
            new VehiclePart.Box(new Vec3( 0.87, 1.60, -2.52), 1.75F, 1.0F), // rear armour
            new VehiclePart.Box(new Vec3(-0.87, 1.60, -2.52), 1.75F, 1.0F),
            new VehiclePart.Box(new Vec3( 0.87, 0.60, -2.52), 1.75F, 1.1F, false),
            new VehiclePart.Box(new Vec3(-0.87, 0.60, -2.52), 1.75F, 1.1F, false),
            new VehiclePart.Box(new Vec3(0.00, 2.40, -0.20),  1.40F, 0.5F, false),  // turret ring
    };

    private static final double GUN_RANGE = 180.0;
    private static final double MG_RANGE  = 110.0;

    /**
     * TRAVERSE and ELEVATE cap the cannon's turn per tick in degrees; GUN_UP/GUN_DOWN and
     * ROOF_UP/ROOF_DOWN bound the elevation of each gun.
     */
    private static final float TRAVERSE        = 4.5f;
    private static final float ELEVATE         = 2.5f;
    private static final float GUN_UP          = 20.0f;
    private static final float GUN_DOWN        = 10.0f;
    private static final float ROOF_SLEW       = 12.0f;   // deg/tick
    private static final float ROOF_UP         = 50.0f;
    private static final float ROOF_DOWN       = 12.0f;

    // ---- simulation state ------------------------------------------------------

    private double treadLeft, treadRight;
    /**
     * The O fields hold the previous tick's values, so the accessors below can interpolate by the
     * partial tick.
     */
    private double treadLeftO, treadRightO;

    private float turretYaw, gunPitch;
    private float turretYawO, gunPitchO;
    private float roofYaw, roofPitch;
    private float roofYawO, roofPitchO;

    private float recoil, recoilO;

    /**
     * reload counts cannon ticks left; the two cooldowns space machine-gun shots.
     */
    private int reload;
    private int coaxCooldown;
    private int roofCooldown;
    private int click;

    public BasiliskEntity(EntityType<? extends BasiliskEntity> type, Level level) {
        super(type, level);
    }

    // ---- data access ------------------------------------------------------------

    @Override public float maxHull() { return Config.BASILISK_HULL.get().floatValue(); }
    @Override public ItemStack asItem() { return withHull(new ItemStack(ModRegistry.BASILISK_ITEM.get())); }
    /**
     * Out-of-range indexes clamp to the nearest seat: 5 returns the gunner seat and -1 the driver
     * seat.
     */
    @Override public Vec3 seat(int index) { return SEATS[Mth.clamp(index, 0, SEATS.length - 1)]; }
    @Override public int seats() { return SEATS.length; }

    @Override protected int stations() { return 1; }
    @Override protected double[] feet() { return FEET; }

    @Override public boolean hidesRiders() { return true; }
    @Override public float pivotHeight() { return 0.60F; }
    @Override public float cameraDistance() { return 11.0F; }
    @Override public float cameraHeight() { return 4.6F; }
    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }
    @Override protected int cargoSlots() { return 9; }

    @Override
    protected boolean loadsByHand(ItemStack ammo) {
        return super.loadsByHand(ammo);
    }

    @Override public SoundEvent engineSound() { return ModRegistry.TANK_ENGINE.get(); }
    /**
     * Silent below throttle 0.02, then 0.30 rising to 1.0 at full throttle; throttle 0.5 gives
     * 0.65.
     */
    @Override public float engineLoudness() { return throttle < 0.02f ? 0f : 0.30f + 0.70f * throttle; }
    /**
     * Pitch starts at 0.70, gains up to 0.40 from throttle and up to 0.25 from speed as a fraction
     * of TOP_SPEED, reaching 1.35 at full throttle and top speed.
     */
    @Override public float enginePitch() { return 0.70f + 0.40f * throttle + (float) Mth.clamp(speed / TOP_SPEED, 0.0, 1.0) * 0.25f; }

    /**
     * With a of 0 these return last tick's value and with 1 the current one.
     */
    public float turretYaw(float a) { return Mth.lerp(a, turretYawO, turretYaw); }
    public float gunPitch(float a) { return Mth.lerp(a, gunPitchO, gunPitch); }
    public float roofYaw(float a) { return Mth.lerp(a, roofYawO, roofYaw); }
    public float roofPitch(float a) { return Mth.lerp(a, roofPitchO, roofPitch); }

    public float recoil(float a) { return Mth.lerp(a, recoilO, recoil); }
    public double tread(boolean left, float a) {
        return left ? Mth.lerp(a, treadLeftO, treadLeft) : Mth.lerp(a, treadRightO, treadRight);
    }

    /**
     * Fraction of reload finished, from the synced tick count: with 100 configured ticks and 25
     * left it gives 0.75. Math.max keeps the divisor at least 1 when the config is 0.
     */
    public float loaded() { return 1f - entityData.get(DATA_RELOAD) / (float) Math.max(1, Config.TANK_RELOAD_TICKS.get()); }
    public int shells() { return entityData.get(DATA_SHELLS); }

    // ---- eyes -------------------------------------------------------------------

    @Override
    public Vec3 eye(Entity passenger) {
        // The gunner looks from above the cupola, carried round with the turret's current yaw;
        // every other rider gets the fixed PERISCOPE point.
        if (passenger == gunner()) return onTurret(CUPOLA, turretYaw).add(0.0, 0.34, 0.0);
        return PERISCOPE;
    }

    @Override public boolean steadyView(Entity p) { return p == gunner(); }

    // ---- physics -----------------------------------------------------------------

    @Override
    protected void simulate(@Nullable Controls in) {
        // Null controls mean nobody is driving: forward and steer stay zero and the throttle winds
        // down.
        boolean driven = in != null;
        boolean grounded = onGround();
        boolean wet = isInWater();

        float fwd = driven ? in.forward() : 0.0f;
        float steer = driven ? in.strafe() : 0.0f;

        // engine load follows the controls
        float intensity = driven ? Math.max(Math.abs(fwd), Math.abs(steer) * 0.7f) : 0.0f;
        // The throttle moves at most 0.04 per tick toward 0.30 + 0.70 × intensity; steering alone
        // counts at 70%, so full steer with no forward input aims for 0.79.
        throttle = Mth.approach(throttle, driven ? 0.30f + 0.70f * intensity : 0.0f, 0.04f);

        Vec3 vel = getDeltaMovement();
        Vec3 bearing = heading();

        // speed along the heading
        double along = vel.x * bearing.x + vel.z * bearing.z;

        // Speed and yaw change only on the ground or in water; in the air, along is kept as it is
        // but is still reapplied along the heading.
        if (grounded || wet) {
            // Reverse input is scaled by BACKING_SPEED: fwd -1 aims for -0.32, and in water for
            // -0.128.
            double target = fwd > 0.0f ? TOP_SPEED : BACKING_SPEED;
            target *= fwd;
            if (wet) target *= 0.40;

            // Braking uses the larger BRAKES step when there is no input or the target opposes the
            // current motion; the clamp stops at the target without overshooting. At along 0.5
            // with no input, the next tick gives 0.45.
            boolean braking = fwd == 0.0f || target * along < 0.0;
            double step = braking ? BRAKES : PULL;
            along += Mth.clamp(target - along, -step, step);

            // turns faster at standstill than at full speed
            float turn = steer * Mth.lerp((float) Mth.clamp(Math.abs(along) / TOP_SPEED, 0.0, 1.0), SPIN, SWERVE);
            // At |along| 0.35, half of TOP_SPEED, full steer turns 2.15 degrees this tick. The
            // bearing is recomputed so the velocity below follows the new yaw.
            setYRot(getYRot() + turn);
            bearing = heading();
        }

        // On the ground the vertical velocity is reset to -GRAVITY each tick rather than
        // accumulating; in the air gravity adds up tick by tick.
        setDeltaMovement(bearing.x * along, grounded ? -GRAVITY : vel.y - GRAVITY, bearing.z * along);
        if (grounded) settle();
    }

    // ---- animation ----------------------------------------------------------------

    @Override
    protected void animate() {
        treadLeftO = treadLeft;
        treadRightO = treadRight;

        // each tread rolls with the forward travel plus its side's share of the turn
        Vec3 bearing = heading();
        // Tread travel comes from the actual displacement since the last tick, so a blocked
        // vehicle does not roll its treads. The yaw change becomes arc length at TRACK_X: a
        // 2-degree turn adds about 0.048 to the left tread and takes it from the right.
        // wrapDegrees keeps a turn across ±180 small.
        double along = (getX() - xo) * bearing.x + (getZ() - zo) * bearing.z;
        double spin = Mth.wrapDegrees(getYRot() - yRotO) * Mth.DEG_TO_RAD * TRACK_X;
        treadLeft  += along + spin;
        treadRight += along - spin;
        ride();

        recoilO = recoil;
        // Recoil set to 1.0 by a shot falls by 0.07 per tick and reaches zero after 15 ticks.
        recoil = Math.max(0.0f, recoil - 0.07f);

        // Previous angles are stored before aiming, so the interpolation covers this tick's
        // movement.
        turretYawO = turretYaw;
        gunPitchO = gunPitch;
        roofYawO = roofYaw;
        roofPitchO = roofPitch;

        // The server aims the cannon from the driver's aim and the roof gun from station 1's aim.
        // With no gunner the roof gun gets null and drifts back to the turret heading. The server
        // then publishes all four angles and skips the client easing.
        if (!level().isClientSide) {
            // the server aims the guns and syncs their angles
            aimTurret(getControllingPassenger() != null ? aim : null);
            aimRoofGun(gunner() != null ? at(1).aim : null);
            entityData.set(DATA_TURRET, turretYaw);
            entityData.set(DATA_GUN, gunPitch);
            entityData.set(DATA_MG_YAW, roofYaw);
            entityData.set(DATA_MG_PITCH, roofPitch);
            return;
        }

        // the local crew aims directly; otherwise ease toward the synced angles
        if (controls != null) aimTurret(aim);
        else {
            // A remote client closes 60% of the gap each tick: a 10-degree gap becomes 4.
            // wrapDegrees makes the yaw take the short way round.
            turretYaw += Mth.wrapDegrees(entityData.get(DATA_TURRET) - turretYaw) * 0.6f;
            gunPitch += (entityData.get(DATA_GUN) - gunPitch) * 0.6f;
        }
        // A client whose own station is 1 aims the roof gun itself from its local aim instead of
        // waiting for synced angles.
        if (stationHere == 1) aimRoofGun(at(1).aim);
        else {
            roofYaw += Mth.wrapDegrees(entityData.get(DATA_MG_YAW) - roofYaw) * 0.6f;
            roofPitch += (entityData.get(DATA_MG_PITCH) - roofPitch) * 0.6f;
        }
    }

    /** Hull-local position of a turret point once the turret has swung by the given yaw. */
    private static Vec3 onTurret(Vec3 localAtRest, float yawDeg) {
        double dx = localAtRest.x - TURRET.x;
        double dz = localAtRest.z - TURRET.z;
        float r = yawDeg * Mth.DEG_TO_RAD;
        double c = Mth.cos(r), s = Mth.sin(r);
        return new Vec3(TURRET.x + dx * c + dz * s, localAtRest.y, TURRET.z - dx * s + dz * c);
    }

    /**
     * The desired yaw and elevation come from bearing, measured from the gun pivot at the current
     * yaw; a null target or null result leaves both unchanged. Yaw moves at most TRAVERSE per tick
     * the short way round, so a 30-degree swing takes 7 ticks. Elevation is clamped to 10 down and
     * 20 up and stored negated in gunPitch, changing at most ELEVATE per tick.
     */
    private void aimTurret(@Nullable Vec3 target) {
        float[] want = target == null ? null : bearing(onTurret(GUN, turretYaw), target);
        if (want == null) return;
        turretYaw += Mth.clamp(Mth.wrapDegrees(want[0] - turretYaw), -TRAVERSE, TRAVERSE);
        float elevation = Mth.clamp(want[1], -GUN_DOWN, GUN_UP);
        gunPitch += Mth.clamp(-elevation - gunPitch, -ELEVATE, ELEVATE);
    }

    /** Roof gun mount point on the cupola ring, for the given turret and gun yaw. */
    private Vec3 roofMount(float baseYaw, float armYaw) {
        Vec3 hull = onTurret(CUPOLA, baseYaw);
        return new Vec3(hull.x + Mth.sin(armYaw * Mth.DEG_TO_RAD) * RING, hull.y,
                hull.z + Mth.cos(armYaw * Mth.DEG_TO_RAD) * RING);
    }

    /**
     * Unlike aimTurret, this always moves: with no target it slews back to the turret yaw at level
     * pitch. Both axes share the ROOF_SLEW limit, and pitch is stored negated like the cannon's.
     */
    private void aimRoofGun(@Nullable Vec3 target) {
        float[] want = target == null ? null : bearing(onTurret(CUPOLA, turretYaw), target);
        // with no target the gun returns to the turret's heading, level
        float wantYaw = want == null ? turretYaw : want[0];
        float wantPitch = want == null ? 0.0f : -Mth.clamp(want[1], -ROOF_DOWN, ROOF_UP);
        roofYaw += Mth.clamp(Mth.wrapDegrees(wantYaw - roofYaw), -ROOF_SLEW, ROOF_SLEW);
        roofPitch += Mth.clamp(wantPitch - roofPitch, -ROOF_SLEW, ROOF_SLEW);
    }

    /** Where the rider's gun actually points, at the crosshair's distance from its muzzle. */
    @Override
    public Vec3 gunSight(Entity who, Vec3 crosshair, float a) {
        // The ray starts at the roof mount for the gunner and at the cannon pivot for anyone else,
        // follows the interpolated gun direction, and is scaled to the pivot-to-crosshair
        // distance. The result lies as far away as the crosshair but where the barrel actually
        // points.
        if (who == gunner()) {
            Vec3 muzzle = toWorld(roofMount(turretYaw(a), roofYaw(a)), a);
            return muzzle.add(pointing(roofYaw(a), roofPitch(a), a)
                    .scale(muzzle.distanceTo(crosshair)));
        }
        Vec3 muzzle = toWorld(onTurret(GUN, turretYaw(a)), a);
        return muzzle.add(pointing(turretYaw(a), gunPitch(a), a)
                .scale(muzzle.distanceTo(crosshair)));
    }

    // ---- firing --------------------------------------------------------------------

    @Override
    protected void serverTick() {
        // Counters drop once per tick before any firing check, and reload is synced so clients can
        // show loaded().
        if (reload   > 0) reload--;
        if (coaxCooldown > 0) coaxCooldown--;
        if (roofCooldown > 0) roofCooldown--;
        if (click    > 0) click--;

        entityData.set(DATA_RELOAD, reload);
        entityData.set(DATA_SHELLS, rounds(Ammo.Family.TANK_SHELL, kindAt(0)));

        float mgDamage = Config.TANK_MG_DAMAGE.get().floatValue();
        LivingEntity driver = getControllingPassenger();
        if (driver != null) {
            // fireGun resets reload only when a shell actually loads, so a held trigger with no
            // ammunition retries every tick.
            if (firePrimary && reload == 0) fireGun(driver);

            // load is checked last, so no round is taken while the trigger is up or the gun is
            // cooling down. With a cooldown of 2 decremented at the start of each tick, a shot
            // fires every second tick. The muzzle sits 0.75 ahead of the coaxial mount along the
            // cannon's direction.
            if (fireSecondary && coaxCooldown == 0 && load(Ammo.Family.MACHINE_GUN, driver)) {
                coaxCooldown = 2;
                Vec3 dir = pointing(turretYaw, gunPitch, 1.0f);
                Vec3 muzzle = toWorld(onTurret(COAX, turretYaw)).add(dir.scale(0.75));
                fireShell(driver, muzzle, dir, MG_RANGE, ModRegistry.HYDRA_CANNON.get(), mgDamage, 0.0f, false, 0.012);
            }
        }

        // roof machine gun, fired by the gunner
        Player top = gunner();
        // Either trigger at station 1 fires the roof gun, at the same two-tick rate and with the
        // same check-before-load order as the coaxial gun.
        if (top != null && (at(1).primary || at(1).secondary) && roofCooldown == 0 && load(Ammo.Family.MACHINE_GUN, top)) {
            roofCooldown = 2;
            Vec3 dir = pointing(roofYaw, roofPitch, 1.0f);
            Vec3 muzzle = toWorld(roofMount(turretYaw, roofYaw)).add(dir.scale(ROOF_BARREL));
            fireShell(top, muzzle, dir, MG_RANGE, ModRegistry.HYDRA_CANNON.get(), mgDamage, 0.0f, false, 0.012);
        }
    }

    /**
     * Loading is attempted first, so without a shell neither reload nor the effects below occur.
     */
    private void fireGun(LivingEntity shooter) {
        if (!load(Ammo.Family.TANK_SHELL, shooter)) return;
        reload = Config.TANK_RELOAD_TICKS.get();

        Vec3 dir = pointing(turretYaw, gunPitch, 1.0f);
        // The muzzle is BARREL along the barrel from the pivot, which is itself swung with the
        // turret.
        Vec3 muzzle = toWorld(onTurret(GUN, turretYaw)).add(dir.scale(BARREL));
        fireShell(shooter, muzzle, dir, GUN_RANGE, ModRegistry.TANK_SHOT.get(),
                Config.TANK_SHELL_DAMAGE.get().floatValue(),
                Config.TANK_SHELL_BLAST.get().floatValue(),
                Config.TANK_SHELL_BREAKS_BLOCKS.get(), 0.002);

        // Sends the event that handleEntityEvent turns into full recoil.
        level().broadcastEntityEvent(this, EVENT_FIRED);

        // The flash appears at the muzzle and 14 smoke particles one block further along the shot.
        if (level() instanceof ServerLevel server) {
            server.sendParticles(ParticleTypes.FLASH, muzzle.x, muzzle.y, muzzle.z, 1, 0, 0, 0, 0);
            server.sendParticles(ParticleTypes.LARGE_SMOKE, muzzle.x + dir.x, muzzle.y + dir.y, muzzle.z + dir.z,
                    14, 0.35, 0.35, 0.35, 0.03);
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        if      (id == EVENT_FIRED) recoil = 1.0f;
        else    super.handleEntityEvent(id);
    }

    // ---- damage feedback -------------------------------------------------------------

    @Override
    protected void clientTick() {
        // broken is the damaged fraction of the hull. Smoke appears only past 60% damage, with a
        // per-call chance equal to broken, and turns to large smoke past 85%. With 30% hull left,
        // broken is 0.7: a 70% chance of small smoke.
        float broken = 1.0f - hullFraction();

        if (broken > 0.6f && random.nextFloat() < broken) {     // damage smoke
            Vec3 flame = toWorld(new Vec3(random.triangle(0.0, 0.8), 1.50, -2.90));
            level().addAlwaysVisibleParticle(broken > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, flame.x, flame.y, flame.z, 0, 0.03, 0);
        }

        // Exhaust appears above throttle 0.25 with chance throttle/2, blown backward relative to
        // the hull at 0.08 to 0.18 depending on throttle.
        if (throttle > 0.25f && random.nextFloat() < throttle * 0.5f) {   // exhaust stack
            Vec3 stack = toWorld(new Vec3(random.triangle(0.0, 0.6), 1.10, -3.65));
            Vec3 out = direction(new Vec3(0, 0.1, -1)).scale(0.08 + 0.1 * throttle);
            level().addParticle(ParticleTypes.SMOKE, stack.x, stack.y, stack.z, out.x, out.y, out.z);
        }

        // Dust rises behind one track end, picked at random, while on the ground and moving faster
        // than 0.25.
        if (onGround() && speed > 0.25 && random.nextFloat() < 0.6f) {    // dust behind the tracks
            Vec3 rooster = toWorld(new Vec3(random.nextBoolean() ? TRACK_X : -TRACK_X, 0.15, -3.4));
            level().addParticle(ParticleTypes.POOF, rooster.x, rooster.y, rooster.z, 0, 0.03, 0);
        }
    }
}
