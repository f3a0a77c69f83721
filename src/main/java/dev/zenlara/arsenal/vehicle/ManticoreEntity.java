/*
 * Runs a carrier-capable jet: per-tick flight physics, cosmetic animation, weapon fire on the
 * server and damage and exhaust particles on the client. simulate reads the pilot's controls and
 * looks for a TiamatEntity below. It tracks the catapult launch (catapult, runUp, thrown) and the
 * arrestor-wire capture (trapped), then turns throttle, lift and smoothed turn rates into the next
 * delta movement. serverTick works out which missile rails are hung from their cooldowns and stock
 * and syncs that through DATA_RAILS and DATA_MISSILES before firing. fireMissile and client code
 * read those synced values back through railLoaded and missiles. The inherited mode flag serves as
 * hook-down, which lowers the stall speed and adds drag.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class ManticoreEntity extends VehicleEntity {

    @Override public java.util.Set<Ammo.Family> families() {
        return java.util.EnumSet.of(Ammo.Family.CANNON, Ammo.Family.MISSILE);
    }

    /**
     * Bit n set means rail n is hung. Only serverTick writes it; railLoaded reads it.
     */
    private static final EntityDataAccessor<Byte> DATA_RAILS = SynchedEntityData.defineId(ManticoreEntity.class, EntityDataSerializers.BYTE);

    /**
     * Airspeed along the nose at which lift reaches 1; ground roll is also capped at 1.5 times
     * this, 2.4.
     */
    public static final double STALL = 1.6;
    public static final double STALL_HOOKED = 1.15;
    private static final double FLAPS_DRAG = 0.006;
    private static final double THRUST = 0.045;
    private static final double GRAVITY = 0.04;
    private static final double DRAG = 0.015;
    private static final double ROLL = 0.0075;
    private static final double BRAKES = 0.012;
    private static final double COASTING = 0.003;
    private static final double CATAPULT_PUSH = 0.07;
    private static final double CATAPULT_SPEED = 1.95;
    /**
     * Consecutive ready ticks on a catapult before the jet is thrown.
     */
    private static final int RUN_UP = 12;
    private static final double WIRE_PULL = 0.075;
    public static final double HOOK_REACH = 3.0;
    /**
     * Fastest sink per tick once the wire has caught the jet in the air.
     */
    private static final double HAUL_DOWN = 0.3;

    private static final Vec3 SEAT = new Vec3(0, 1.82, 3.6);
    private static final Vec3 MUZZLE = new Vec3(0, 2.35, 6.75);
    /**
     * Index i matches bit i of DATA_RAILS and railCooldown[i].
     */
    private static final Vec3[] RAILS = {
            new Vec3(5.14, 2.21, -1.5), new Vec3(-5.14, 2.21, -1.5)
    };
    private static final Vec3[] PIPES = { new Vec3(0.56, 2.1, -7.3), new Vec3(-0.56, 2.1, -7.3) };

    /**
     * Offsets in the jet's local frame; most boxes away from the centreline come in mirrored pairs
     * with opposite x.
     */
    private static final VehiclePart.Box[] HITBOXES = {
            new VehiclePart.Box(new Vec3(0, 2.1, 2.2), 2.0F, 1.6F),
            new VehiclePart.Box(new Vec3(0, 2.3, 3.8), 1.5F, 1.9F),
            new VehiclePart.Box(new Vec3(0, 2.1, 5.2), 1.1F, 1.1F),
            new VehiclePart.Box(new Vec3(0, 2.0, 6.3), 0.8F, 0.8F),
            new VehiclePart.Box(new Vec3(0, 1.97, 7.2), 0.5F, 0.5F),
            new VehiclePart.Box(new Vec3(0, 2.05, -2.3), 2.6F, 1.5F),
            new VehiclePart.Box(new Vec3(0, 2.05, -4.5), 2.5F, 1.4F),
            new VehiclePart.Box(new Vec3(0, 2.1, -6.4), 2.1F, 1.2F),
            new VehiclePart.Box(new Vec3(1.3, 1.95, 2.0), 1.1F, 1.2F),
            new VehiclePart.Box(new Vec3(-1.3, 1.95, 2.0), 1.1F, 1.2F),
            new VehiclePart.Box(new Vec3(1.3, 2.42, 3.0), 1.0F, 0.3F),
            new VehiclePart.Box(new Vec3(-1.3, 2.42, 3.0), 1.0F, 0.3F),
            new VehiclePart.Box(new Vec3(1.95, 2.42, 0.5), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-1.95, 2.42, 0.5), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(1.95, 2.42, -0.8), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-1.95, 2.42, -0.8), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(1.95, 2.42, -2.0), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-1.95, 2.42, -2.0), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(3.2, 2.42, -0.2), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-3.2, 2.42, -0.2), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(3.2, 2.42, -1.4), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-3.2, 2.42, -1.4), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(3.2, 2.42, -2.0), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-3.2, 2.42, -2.0), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(4.45, 2.42, -0.8), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-4.45, 2.42, -0.8), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(4.45, 2.42, -1.8), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(-4.45, 2.42, -1.8), 1.3F, 0.4F),
            new VehiclePart.Box(new Vec3(5.0, 2.36, -1.5), 0.7F, 0.5F),
            new VehiclePart.Box(new Vec3(-5.0, 2.36, -1.5), 0.7F, 0.5F),
            new VehiclePart.Box(new Vec3(1.1, 3.05, -4.7), 0.9F, 1.0F),
            new VehiclePart.Box(new Vec3(-1.1, 3.05, -4.7), 0.9F, 1.0F),
            new VehiclePart.Box(new Vec3(1.35, 3.55, -5.7), 0.9F, 1.0F),
            new VehiclePart.Box(new Vec3(-1.35, 3.55, -5.7), 0.9F, 1.0F),
            new VehiclePart.Box(new Vec3(1.9, 2.08, -5.8), 1.4F, 0.35F),
            new VehiclePart.Box(new Vec3(-1.9, 2.08, -5.8), 1.4F, 0.35F),
            new VehiclePart.Box(new Vec3(2.85, 2.08, -6.35), 1.0F, 0.35F),
            new VehiclePart.Box(new Vec3(-2.85, 2.08, -6.35), 1.0F, 0.35F),
    };

    private static final double CANNON_RANGE = 140.0;
    /**
     * The cooldown drops at the start of each serverTick, so a shell fired on tick N allows the
     * next on tick N+2.
     */
    private static final int CANNON_INTERVAL = 2;
    private static final double GUN_CONE = 8.0;
    private static final double LOCK_RANGE = 160.0;
    private static final double MISSILE_CONE = 25.0;

    /**
     * Gear starts at 1 (down). Each *O field keeps the previous tick's value for render
     * interpolation.
     */
    private float gear = 1;
    private float gearO = 1;
    private float hook;
    private float hookO;
    private float elevator;
    private float elevatorO;
    /**
     * Smoothed per-tick rotation rates, eased 30% toward their target each tick.
     */
    private float yawRate;
    private float pitchRate;

    /**
     * Catapult index from the carrier, or -1 when not on one.
     */
    private int catapult = -1;
    private int runUp;
    private boolean thrown;
    private boolean trapped;
    /**
     * Vec3.ZERO is the "no previous position" marker, compared by identity.
     */
    private Vec3 lastPosition = Vec3.ZERO;

    private int cannonCooldown;
    private int launchGap;
    /**
     * Parity picks the rail for the next missile.
     */
    private int shots;
    /**
     * Ticks left per rail until a missile can be hung again.
     */
    private final int[] railCooldown = new int[2];

    public ManticoreEntity(EntityType<? extends ManticoreEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_RAILS, (byte) 0);
        builder.define(DATA_MISSILES, 0);
    }

    @Override public float maxHull() { return Config.MANTICORE_HULL.get().floatValue(); }
    @Override public net.minecraft.world.item.ItemStack asItem() {
        return withHull(new net.minecraft.world.item.ItemStack(ModRegistry.MANTICORE_ITEM.get()));
    }

    @Override public Vec3 seat(int index) { return SEAT; }
    @Override public float pivotHeight() { return 2.0F; }
    @Override public float cameraDistance() { return 17.0F; }
    @Override public float cameraHeight() { return 6.2F; }
    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }

    /**
     * Nine cargo slots.
     */
    @Override protected int cargoSlots() { return 9; }

    @Override
    protected boolean loadsByHand(net.minecraft.world.item.ItemStack stack) {
        return super.loadsByHand(stack);
    }

    private static final EntityDataAccessor<Integer> DATA_MISSILES =
            SynchedEntityData.defineId(ManticoreEntity.class, EntityDataSerializers.INT);

    /**
     * Stock of the current missile kind as last synced by serverTick, so clients can read it too.
     */
    public int missiles() { return entityData.get(DATA_MISSILES); }

    @Override public SoundEvent engineSound() { return ModRegistry.HYDRA_ENGINE.get(); }
    @Override public float enginePitch() {
        // Throttle 1 and speed 3 or more give 0.7 + 0.4 + 0.21 = 1.31.
        return 0.7F + 0.4F * throttle + (float) Mth.clamp(speed, 0, 3) * 0.07F;
    }

    @Override public double gunCone(Entity rider) { return GUN_CONE; }
    @Override public double lockRange() { return LOCK_RANGE; }
    public float maxUpStep() { return 0.6F; }

    public boolean hookDown() { return this.mode; }
    /**
     * Hook down gives (0.8 / 1.15)² ≈ 0.48 lift at airspeed 0.8, against 0.25 with the hook up.
     */
    public double stall() { return this.mode ? STALL_HOOKED : STALL; }
    public float gear(float partialTick) { return Mth.lerp(partialTick, gearO, gear); }
    public float hook(float partialTick) { return Mth.lerp(partialTick, hookO, hook); }
    public float elevator(float partialTick) { return Mth.lerp(partialTick, elevatorO, elevator); }
    /**
     * With the byte 0b10, rail 1 reads 1 and rail 0 reads 0.
     */
    public boolean railLoaded(int rail) { return (entityData.get(DATA_RAILS) >> rail & 1) != 0; }

    // 0 parked, 1 on the catapult, 2 thrown
    public int catapultState() { return thrown ? 2 : catapult >= 0 ? 1 : 0; }
    public boolean trapped() { return trapped; }

    @Override
    protected void simulate(@Nullable Controls controls) {
        boolean piloted = controls != null;
        boolean grounded = onGround();
        boolean wet = isInWater();
        float forward = piloted ? controls.forward() : 0.0F;
        float strafe = piloted ? controls.strafe() : 0.0F;
        Vec3 velocity = getDeltaMovement();
        float yaw = getYRot();
        float pitch = getXRot();
        Vec3 nose = calculateViewVector(pitch, yaw);

        // Only the velocity component along the nose counts; sliding backwards or sideways gives
        // no lift.
        double airspeed = Math.max(0.0, velocity.dot(nose));
        double stall = stall();
        float lift = (float) Math.min(1.0, Mth.square(airspeed / stall));

        // A carrier is looked up only for a pilot and counts as carrier only while grounded. Once
        // thrown, the catapult index is kept instead of queried again as the jet moves along the
        // track.
        TiamatEntity below = piloted ? TiamatEntity.under(this, 3.0) : null;
        TiamatEntity carrier = grounded ? below : null;
        int sitting = carrier == null || thrown ? catapult : carrier.catapultAt(position(), yaw);
        if (carrier == null) sitting = -1;
        // Moving to a different catapult restarts the run-up count.
        if (sitting != catapult && !thrown) runUp = 0;
        catapult = sitting;

        // lastPosition starts as the Vec3.ZERO instance. It is also reset after a jump of more
        // than 4 blocks, so a teleport never counts as a pass over a wire.
        if (lastPosition == Vec3.ZERO || lastPosition.distanceToSqr(position()) > 16) lastPosition = position();
        // A catch needs the hook down, no existing catch or throw, horizontal speed over 0.3, and
        // the path since last tick crossing a wire within HOOK_REACH.
        if (below != null && this.mode && !trapped && !thrown && velocity.horizontalDistance() > 0.3
                && below.crossesWire(lastPosition, position(), HOOK_REACH)) {
            trapped = true;
            level().playLocalSound(getX(), getY(), getZ(), SoundEvents.CHAIN_PLACE,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.6F, 0.5F, false);
        }
        // The catch ends with no deck below or once the jet has nearly stopped.
        if (below == null || velocity.horizontalDistance() < 0.02) trapped = false;
        lastPosition = position();

        // Full forward adds 0.025 a tick, so 40 ticks from idle to full. Without a pilot it falls
        // 0.01 a tick; water takes 0.1 a tick more.
        if (piloted) this.throttle = Mth.clamp(this.throttle + forward * 0.025F, 0, 1);
        else this.throttle = Math.max(0, this.throttle - 0.01F);
        if (wet) this.throttle = Math.max(0, this.throttle - 0.1F);

        if (catapult >= 0 && !thrown) {
            // Counting starts only from near rest at full throttle and then continues while the
            // throttle stays full. The twelfth ready tick throws.
            boolean ready = this.throttle >= 0.99F && (runUp > 0 || velocity.horizontalDistance() < 0.15);
            runUp = ready ? runUp + 1 : 0;
            if (runUp >= RUN_UP && carrier != null) {
                thrown = true;
                level().playLocalSound(getX(), getY(), getZ(), SoundEvents.PISTON_EXTEND,
                        net.minecraft.sounds.SoundSource.PLAYERS, 2.0F, 0.5F, false);
            }
        }
        // Leaving the carrier or the catapult ends the throw, so carrier is non-null wherever
        // thrown is still true below.
        if (thrown && (carrier == null || catapult < 0)) thrown = false;

        // Control authority. On the ground it is horizontal speed / 0.4, so 0.2 gives 0.5; in the
        // air it is airspeed / stall, kept within 0.25..1.
        float bite = grounded ? (float) Mth.clamp(velocity.horizontalDistance() / 0.4, 0, 1)
                : (float) Mth.clamp(airspeed / stall, 0.25, 1);
        bite *= wet ? 0.2F : 1.0F;
        float goalPitch = piloted ? controls.lookPitch() : pitch;
        // Negative pitch is nose up. On the ground the nose may rise at most 14 * lift degrees. In
        // the air, missing lift pushes the nose down, so lift 0.25 adds 18.75 degrees.
        if (grounded) goalPitch = Mth.clamp(goalPitch, -14.0F * lift, 0.0F);
        else if (trapped) goalPitch = 0.0F;
        else goalPitch += (1 - lift) * 25.0F;
        goalPitch = Mth.clamp(goalPitch, -80.0F, 80.0F);
        float goalYaw = piloted ? controls.lookYaw() : yaw;
        if (thrown || trapped) { goalYaw = yaw; strafe = 0; }
        float turn = 3.0F * bite;
        // With bite 1, a 30 degree yaw error gives 6, clamped to 3; full strafe adds 1.2 for 4.2.
        float rate = Mth.clamp(Mth.wrapDegrees(goalYaw - yaw) * 0.2F, -turn, turn) + strafe * 1.2F * bite;
        this.yawRate += (rate - this.yawRate) * 0.3F;
        // Pitch keeps at least 0.84 degrees a tick of authority even when bite is low.
        float pitchLimit = 2.8F * Math.max(bite, 0.3F);
        float shift = Mth.clamp((goalPitch - pitch) * 0.2F, -pitchLimit, pitchLimit);
        this.pitchRate += (shift - this.pitchRate) * 0.3F;
        yaw += this.yawRate;
        pitch = Mth.clamp(pitch + this.pitchRate, -85.0F, 85.0F);
        // Safe to dereference, since thrown was cleared above whenever carrier is null.
        if (thrown) yaw = carrier.catapultYaw(catapult); // Straight down the track, whatever the stick says
        setYRot(yaw);
        setXRot(pitch);

        // Banks with the turn rate, up to 70 degrees, at no more than 4 degrees of roll change a
        // tick; level on the ground.
        float lean = grounded ? 0.0F : Mth.clamp(this.yawRate * 20.0F, -70, 70);
        this.roll += Mth.clamp((lean - this.roll) * 0.2F, -4.0F, 4.0F);
        // Recomputed so the movement below uses the new attitude.
        nose = calculateViewVector(pitch, yaw);

        Vec3 heading = heading();
        Vec3 next;
        // Wheel brakes and the air brake act with no pilot, or when the pilot holds back with the
        // throttle already at zero.
        boolean braking = !piloted || (forward < 0 && this.throttle <= 0.001F);
        if (grounded) {
            // Current ground speed projected onto the heading.
            double along = velocity.x * heading.x + velocity.z * heading.z;
            // Catapult adds 0.07 a tick up to 1.95, about 28 ticks from rest.
            if (thrown) along = Math.min(CATAPULT_SPEED, along + CATAPULT_PUSH);
            else if (trapped) along = Math.max(0, along - WIRE_PULL);
            else {
                along += this.throttle * ROLL * (wet ? 0.0 : 1.0);
                // Holds the jet in place on a catapult while it spools up near rest.
                if (catapult >= 0 && this.throttle >= 0.5F && Math.abs(velocity.x * heading.x + velocity.z * heading.z) < 0.15) {
                    along = 0;
                }
                double held = braking ? BRAKES : (this.throttle < 0.03F ? COASTING : 0.0);
                // Friction moves speed toward zero from either side and never past it.
                along = along > 0 ? Math.max(0, along - held) : Math.min(0, along + held);
                along = Math.min(along, STALL * 1.5);
            }
            // At lift 1 in level attitude the up vector's y is near 1, so sink cancels to about 0.
            double sink = -GRAVITY + GRAVITY * lift * calculateUpVector(pitch, yaw).y;
            // Blends free fall toward following the nose's climb, weighted by 0.12 * lift.
            double rise = Mth.lerp(0.12 * lift, velocity.y + sink, along * nose.y);
            // The jet stays pressed to the ground unless the hook is up, lift is at least 0.95 and
            // the nose is at least 3 degrees up.
            if (this.mode || lift < 0.95F || pitch > -3.0F) rise = Math.min(rise, -0.03);
            next = new Vec3(heading.x * along, thrown ? Math.min(rise, 0.0) : rise, heading.z * along);
        } else if (trapped) {
            // In the air the wire removes WIRE_PULL of horizontal speed a tick and drags the jet
            // down 0.06 a tick more, up to HAUL_DOWN.
            double along = Math.max(0.0, velocity.x * heading.x + velocity.z * heading.z - WIRE_PULL);
            next = new Vec3(heading.x * along, Math.max(velocity.y - 0.06, -HAUL_DOWN), heading.z * along);
        } else {
            next = velocity;
            if (!wet) next = next.add(nose.scale(this.throttle * THRUST));
            next = next.add(0, -GRAVITY, 0).add(calculateUpVector(pitch, yaw).scale(GRAVITY * lift));
            // Moving forward, the velocity is partly swung onto the nose at its current length,
            // the way a wing turns flight toward where it points.
            if (next.dot(nose) > 0) next = next.lerp(nose.scale(next.length()), 0.12 * lift);
            // Hook down and braking together give a scale of 1 - 0.015 - 0.006 - 0.02 = 0.959.
            next = next.scale(1.0 - DRAG - (this.mode ? FLAPS_DRAG : 0.0) - (braking && piloted ? 0.02 : 0.0));
        }
        if (wet) next = next.scale(0.9);
        setDeltaMovement(next);
    }

    @Override
    protected void animate() {
        // Previous values are saved first so the interpolating getters span exactly one tick.
        gearO = gear;
        hookO = hook;
        elevatorO = elevator;
        // The gear comes down on the ground, with the hook down, or below speed 1.92 within 7
        // blocks of the highest motion-blocking block.
        boolean landing = onGround() || this.mode || (speed < 1.92
                && getY() - level().getHeight(net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING,
                getBlockX(), getBlockZ()) < 7);
        // Gear takes 24 ticks for full travel and the hook 16.
        gear = Mth.approach(gear, landing ? 1 : 0, 1 / 24.0F);
        hook = Mth.approach(hook, this.mode ? 1 : 0, 1 / 16.0F);
        // The elevator follows the pitch change since last tick, times -6, capped at ±18, eased
        // 40%.
        float deflect = Mth.clamp(-(getXRot() - xRotO) * 6.0F, -18.0F, 18.0F);
        elevator += (deflect - elevator) * 0.4F;
    }

    @Override
    protected void onModeChanged() {
        // Played only on the server, higher pitched when the hook goes up.
        if (!level().isClientSide) playSound(SoundEvents.IRON_TRAPDOOR_OPEN, 1.0F, this.mode ? 0.7F : 0.9F);
    }

    @Override
    protected void serverTick() {
        // Cooldowns and rail state update even without a pilot, so rails rehang while parked.
        if (cannonCooldown > 0) cannonCooldown--;
        if (launchGap > 0) launchGap--;
        LivingEntity pilot = getControllingPassenger();

        int stock = rounds(Ammo.Family.MISSILE, kindAt(0));
        int toHang = unlimited(pilot) ? RAILS.length : stock;
        byte loaded = 0;
        for (int rail = 0; rail < RAILS.length; rail++) {
            if (this.railCooldown[rail] > 0) this.railCooldown[rail]--;
            // Rails take missiles in index order, one per rail whose cooldown is zero; toHang
            // counts down only for those rails. With a stock of 1 and both rails ready, only rail
            // 0 is hung (loaded = 1).
            if (this.railCooldown[rail] == 0 && toHang-- > 0) loaded |= 1 << rail;
        }
        entityData.set(DATA_RAILS, loaded);
        entityData.set(DATA_MISSILES, stock);

        if (pilot == null) return;
        // A shell fires only after load succeeds, and the cooldown is set only then.
        if (firePrimary && cannonCooldown == 0 && load(Ammo.Family.CANNON, pilot)) {
            cannonCooldown = CANNON_INTERVAL;
            Vec3 muzzle = toWorld(MUZZLE);
            fireShell(pilot, muzzle, aimFrom(muzzle, GUN_CONE), CANNON_RANGE,
                    ModRegistry.HYDRA_CANNON.get());
        }
        if (fireSecondary && launchGap == 0) {
            fireMissile(pilot);
        }
    }

    private void fireMissile(LivingEntity pilot) {
        // Rails alternate; if the next one is empty the other one fires
        int rail = (railLoaded(shots & 1)) ? shots & 1 : (railLoaded(~shots & 1)) ? ~shots & 1 : -1;
        if (rail < 0) {
            // The dry click and the 10-tick lockout happen only when everything is empty. If a
            // rail is merely reloading, the trigger is ignored quietly.
            if (!railLoaded(0) && !railLoaded(1) && missiles() == 0 && !unlimited(pilot)) {
                launchGap = 10;
                playSound(SoundEvents.DISPENSER_FAIL, 1.0F, 1.2F);
            }
            return;
        }
        // The rail cooldown and the shot count change only after ammunition is taken.
        if (!load(Ammo.Family.MISSILE, pilot)) return;
        shots++;
        this.railCooldown[rail] = Config.MISSILE_RELOAD_TICKS.get();
        launchGap = 8;
        Vec3 from = toWorld(RAILS[rail]);
        Vec3 toward = aimFrom(from, MISSILE_CONE);
        // The missile starts with the jet's own velocity.
        MissileEntity missile = MissileEntity.launch(level(), this, pilot, from, toward, getDeltaMovement(),
                lockedTarget(from, lockTarget), aim, false).arm(charge());
        level().addFreshEntity(missile);
        level().playSound(null, from.x, from.y, from.z, ModRegistry.MISSILE_LAUNCH.get(),
                net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.95F + random.nextFloat() * 0.1F);
    }

    @Override
    protected void clientTick() {
        // Below 40% hull, smoke appears with a chance equal to damage: hull 30% gives damage 0.7,
        // so 70% of ticks. Above 0.85 the smoke is large and flame shows one tick in three.
        float damage = 1.0F - hullFraction();
        if (damage > 0.6F && random.nextFloat() < damage) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, 0.8), 2.3, -3.0));
            level().addAlwaysVisibleParticle(damage > 0.85F ? net.minecraft.core.particles.ParticleTypes.LARGE_SMOKE
                    : net.minecraft.core.particles.ParticleTypes.SMOKE, true, at.x, at.y, at.z, 0, 0.03, 0);
            if (damage > 0.85F && random.nextInt(3) == 0) {
                level().addParticle(net.minecraft.core.particles.ParticleTypes.FLAME, at.x, at.y, at.z, 0, 0.02, 0);
            }
        }
        // Steam-like clouds near the nose gear while the catapult throws.
        if (thrown && random.nextBoolean()) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, 0.6), 0.2, random.triangle(2, 2)));
            level().addParticle(net.minecraft.core.particles.ParticleTypes.CLOUD, at.x, at.y, at.z, 0, 0.05, 0);
        }
        if (throttle < 0.2F) return;
        Vec3 drift = getDeltaMovement();
        // For a jet not driven here, movement is taken from last tick's position change so the
        // plume keeps pace with it.
        if (!isControlledByLocalInstance()) drift = new Vec3(getX() - xo, getY() - yo, getZ() - zo);
        Vec3 back = direction(new Vec3(0, 0, -1));
        for (Vec3 pipe : PIPES) {
            // Each pipe puffs with chance throttle * 0.6, so full throttle gives 60%.
            if (random.nextFloat() > throttle * 0.6F) continue;
            Vec3 at = toWorld(pipe);
            Vec3 push = drift.add(back.scale(0.35 + throttle * 0.4));
            level().addParticle(net.minecraft.core.particles.ParticleTypes.SMOKE, at.x, at.y, at.z, push.x, push.y, push.z);
        }
    }
}
