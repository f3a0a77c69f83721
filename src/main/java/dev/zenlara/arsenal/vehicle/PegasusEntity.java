package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The Pegasus: a fixed-wing cargo aircraft with a stern ramp. While parked the ramp comes
 * down and a liftable vehicle driven up it is taken into the bay, where it rides in the
 * sling seat until it is let go again.
 */
public class PegasusEntity extends VehicleEntity {

    /** How far through boarding the carried vehicle is: 0 at the ramp, 1 in the bay. */
    private static final EntityDataAccessor<Float> DATA_STOW = SynchedEntityData.defineId(
            PegasusEntity.class,
            EntityDataSerializers.FLOAT);

    /** Where the carried vehicle sat when loading began, in model coordinates. */
    private static final EntityDataAccessor<Float> DATA_FROM_X = SynchedEntityData.defineId(
            PegasusEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * The z where boarding starts. Unloading sets it to the spot down the ramp the vehicle leaves
     * for.
     */
    private static final EntityDataAccessor<Float> DATA_FROM_Z = SynchedEntityData.defineId(
            PegasusEntity.class,
            EntityDataSerializers.FLOAT);
    /**
     * Yaw of the carried vehicle against the ship's axis (or tail, if flipped) when loading began.
     * It fades out along with the sideways offset.
     */
    private static final EntityDataAccessor<Float> DATA_SKEW = SynchedEntityData.defineId(
            PegasusEntity.class,
            EntityDataSerializers.FLOAT);
    /** Whether the carried vehicle faces the tail. */
    private static final EntityDataAccessor<Boolean> DATA_FLIP = SynchedEntityData.defineId(
            PegasusEntity.class,
            EntityDataSerializers.BOOLEAN);

    /** Stall speed (blocks/tick): below it, lift falls off with the square of the deficit. */
    public static final double STALL = 0.7;
    private static final double THRUST = 0.020;
    private static final double GRAVITY = 0.040; // fought by lift
    private static final double DRAG = 0.0125; // per tick
    private static final float ROTATE = 10f;
    private static final float CLIMB = 22f;
    private static final float DIVE = 35f;
    private static final float BANK = 38f; // roll limit, degrees
    private static final float PROP_TURN = 47f; // degrees per tick at full power

    private static final double FLOOR = 1.10;
    private static final double DECK = 2.45;
    /** The model z where the bay floor starts sloping down towards the ramp. */
    private static final double HINGE = -5.5;
    private static final double BULKHEAD = 6.0;
    private static final double RAMP_FOOT = -8.75;
    private static final double RAMP_LIP = 0.28;
    private static final double RAMP_SLOPE = 0.25230769230769234;

    /** Seat positions: 0,1 the cockpit; 2,3,4 the bench, facing aft; 5 between the cockpit
     *  seats; 6 the {@link #slingSeat() sling seat} a carried vehicle takes. */
    private static final Vec3[] SEATS = {
            new Vec3(0.7, 2.9000000000000004, 9.05),
            new Vec3(-0.7, 2.9000000000000004, 9.05),
            new Vec3(-0.25, 1.60, 5.55),
            new Vec3(-0.95, 1.60, 5.55),
            new Vec3(-1.65, 1.60, 5.55),
            new Vec3(0.0, 2.9000000000000004, 8.0),
            new Vec3(0.0, 1.10, -0.8),
    };

    /**
     * This must index the last SEATS entry, which BAY also reads.
     */
    private static final int SLING = 6;

    /** Where a carried vehicle ends up once stowed. */
    private static final Vec3 BAY = SEATS[SLING];
    private static final Vec3 CHEST = new Vec3(1.55, 1.7000000000000002, 5.35);

    /** Lateral offsets (model x) of the four engines. */
    private static final double[] ENGINES = {8.6, 4.6, -4.6, -8.6};

    /** Stowing speed: blocks per tick along the run from the ramp to the bay. */
    private static final double HAUL = 0.14;

    /** The ends (model z) of the crew door in the side wall. */
    private static final double[] CREW_DOOR = {5.6, 4.5};
    public static final float CREW_DOOR_OPEN = 134f;

    private static final VehiclePart.Box[] HITBOXES = withHold(
            new VehiclePart.Box(new Vec3(0, 3.2, 5), 4.4f, 4.8f),
            new VehiclePart.Box(new Vec3(0, 3.2, 0.8), 4.4f, 4.8f),
            new VehiclePart.Box(new Vec3(0, 3.2, -3.3), 4.4f, 4.8f),
            new VehiclePart.Box(new Vec3(0, 3.15, 8.7), 4f, 4.6f),
            new VehiclePart.Box(new Vec3(0, 2.75, 11), 2.6f, 2.9f),
            new VehiclePart.Box(new Vec3(0, 3.5, -7.2), 4.4f, 4.2f),
            new VehiclePart.Box(new Vec3(0, 4.3, -10.2), 3f, 2.6f),
            new VehiclePart.Box(new Vec3(0, 4.85, -12.4), 1.4f, 1.3f),
            new VehiclePart.Box(new Vec3(0, 6, -8.3), 1.2f, 1.2f),
            new VehiclePart.Box(new Vec3(0, 6.5, -10.2), 2.4f, 2.6f),
            new VehiclePart.Box(new Vec3(0, 6.9, -12.3), 1.9f, 3.4f),
            new VehiclePart.Box(new Vec3(0, 9.5, -12.3), 1.9f, 1.9f),
            new VehiclePart.Box(new Vec3(0, 8.6, -11), 1.2f, 1.4f),
            new VehiclePart.Box(new Vec3(2, 5.05, -11.1), 2.6f, 0.5f),
            new VehiclePart.Box(new Vec3(-2, 5.05, -11.1), 2.6f, 0.5f),
            new VehiclePart.Box(new Vec3(4.3, 5.05, -11.9), 2f, 0.5f),
            new VehiclePart.Box(new Vec3(-4.3, 5.05, -11.9), 2f, 0.5f),
            // wings
            new VehiclePart.Box(new Vec3(3.7, 5.55, 1.4), 3.4f, 0.9f),
            new VehiclePart.Box(new Vec3(-3.7, 5.55, 1.4), 3.4f, 0.9f),
            new VehiclePart.Box(new Vec3(6.9, 5.6, 1.5), 3.2f, 0.8f),
            new VehiclePart.Box(new Vec3(-6.9, 5.6, 1.5), 3.2f, 0.8f),
            new VehiclePart.Box(new Vec3(9.9, 5.65, 1.6), 2.8f, 0.7f),
            new VehiclePart.Box(new Vec3(-9.9, 5.65, 1.6), 2.8f, 0.7f),
            new VehiclePart.Box(new Vec3(12.7, 5.7, 1.6), 2.8f, 0.6f),
            new VehiclePart.Box(new Vec3(-12.7, 5.7, 1.6), 2.8f, 0.6f),
            // engine pods
            new VehiclePart.Box(new Vec3(8.6, 5.2, 4.7), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(8.6, 5.2, 3.4), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(8.6, 5.2, 2.1), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-8.6, 5.2, 4.7), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-8.6, 5.2, 3.4), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-8.6, 5.2, 2.1), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(4.6, 5.2, 4.7), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(4.6, 5.2, 3.4), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(4.6, 5.2, 2.1), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-4.6, 5.2, 4.7), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-4.6, 5.2, 3.4), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(-4.6, 5.2, 2.1), 1.3f, 1.3f),
            new VehiclePart.Box(new Vec3(6.6, 4.6, 2.8), 1.1f, 1.0f),
            new VehiclePart.Box(new Vec3(6.6, 4.6, 1.7), 1.1f, 1.0f),
            new VehiclePart.Box(new Vec3(6.6, 4.6, 0.6), 1.1f, 1.0f),
            new VehiclePart.Box(new Vec3(-6.6, 4.6, 2.8), 1.1f, 1.0f),
            new VehiclePart.Box(new Vec3(-6.6, 4.6, 1.7), 1.1f, 1.0f),
            new VehiclePart.Box(new Vec3(-6.6, 4.6, 0.6), 1.1f, 1.0f),
            // landing gear
            new VehiclePart.Box(new Vec3(0, 0.45, 8.2), 0.9f, 0.9f, false),
            new VehiclePart.Box(new Vec3(2.4, 1.25, 3.2), 0.9f, 1.2f, false),
            new VehiclePart.Box(new Vec3(-2.4, 1.25, 3.2), 0.9f, 1.2f, false),
            new VehiclePart.Box(new Vec3(2.4, 1.25, -3.3), 0.9f, 1.2f, false),
            new VehiclePart.Box(new Vec3(-2.4, 1.25, -3.3), 0.9f, 1.2f, false)
    );

    /** Half the width of the hold, measured to the inside of its walls. */
    private static final double HALF_HOLD = 2.08;

    private float yawRate;
    private float pitchRate;
    private float propAngle, propAngleO, spin;

    /** Adds the walkable inside of the hold to the outside boxes: the deck, the cockpit
     *  floor, the roof, the walls with the crew door cut out, the door's threshold, the
     *  bulkhead that stands in while the ramp is up, and the sloped floor down to the ramp. */
    private static VehiclePart.Box[] withHold(VehiclePart.Box... outside) {
        var l = new ArrayList<>(List.of(outside));
        var deck = VehiclePart.Kind.DECK;
        // The deck slabs are 0.15 thick, with their tops at FLOOR.
        for (double z = -4.1; z < BULKHEAD; z += 0.9)
            l.add(new VehiclePart.Box(new Vec3(0, FLOOR - 0.075, z), 3.6f, 0.15f, deck));
        float rise = 1.35f;
        for (double z = 7.05; z < 9.0; z += 0.7) {
            l.add(new VehiclePart.Box(new Vec3(1, FLOOR + rise / 2, z), 2.1f, rise, deck));
            l.add(new VehiclePart.Box(new Vec3(-1, FLOOR + rise / 2, z), 2.1f, rise, deck));
        }
        l.add(new VehiclePart.Box(new Vec3(0, FLOOR + rise / 2, 9.4), 2.6f, rise, deck));
        l.add(new VehiclePart.Box(new Vec3(0.6, FLOOR + 0.225, 5.6), 0.8f, 0.45f, deck));
        l.add(new VehiclePart.Box(new Vec3(0.6, FLOOR + 0.45, 5.9), 0.8f, 0.9f, deck));
        for (double z = -8.6; z < 9.5; z += 1.2)
            l.add(new VehiclePart.Box(new Vec3(0, 5.42, z), 3.0f, 0.15f, deck));
        for (double z = -9.0; z < 10.6; z += 0.85) {
            // The walls stand 0.33 outside the fuselage half-width. Aft of z -5.5 their base rises
            // by 0.5 per block.
            double hw = halfWidth(z) + 0.33, y1 = z < HINGE ? 0.8 + (HINGE - z) * 0.5 : 0.75;
            float  h = (float) (3.8000000000000003 - y1);
            l.add(new VehiclePart.Box(new Vec3(hw, y1 + h / 2, z), 0.9f, h, deck));
            // no wall where it would cover the crew door
            if (!(z + 0.45 > CREW_DOOR[1] && z - 0.45 < CREW_DOOR[0])) l.add(new VehiclePart.Box(new Vec3(-hw, y1 + h / 2, z), 0.9f, h, deck));
        }
        double inside = HALF_HOLD;
        l.add(new VehiclePart.Box(new Vec3(-inside - 0.175, 2.075, CREW_DOOR[1] - 0.175), 0.35f, 3.45f, deck));
        l.add(new VehiclePart.Box(new Vec3(-inside - 0.15, 2.075, CREW_DOOR[0] + 0.15), 0.3f, 3.45f, deck));
        double doorZ = (CREW_DOOR[0] + CREW_DOOR[1]) / 2;
        // steps down outside the crew door
        l.add(new VehiclePart.Box(new Vec3(-2.5, 0.55, doorZ), 0.9f, 1.1f, VehiclePart.Kind.RAMP));
        l.add(new VehiclePart.Box(new Vec3(-3.35, 0.275, doorZ), 0.9f, 0.55f, VehiclePart.Kind.RAMP));
        for (double x = -0.6; x < 0.7; x += 0.6)
            l.add(new VehiclePart.Box(new Vec3(x, 3.45, 11), 0.7f, 2f, deck));
        // These DOOR boxes close off the hold while the ramp is up.
        for (double x = -1.35; x < 1.4; x += 0.9)
            l.add(new VehiclePart.Box(new Vec3(x, 2.45, -5.95), 0.9f, 2.7f, VehiclePart.Kind.DOOR));
        // the floor sloping down from the hinge towards the ramp
        for (double z = -5.8; z > -8.55; z -= 0.6) {
            // Each slab's top sits at gy. At z -5.8, gy = 1.10 - 0.3 × 0.2523, about 1.024.
            double gy = FLOOR - (HINGE - z) * RAMP_SLOPE;
            for (double x = -1.2; x < 1.3; x += 1.2)
                l.add(new VehiclePart.Box(new Vec3(x, gy - 0.1, z), 1.2f, 0.2f, VehiclePart.Kind.RAMP));
        }
        return l.toArray(VehiclePart.Box[]::new);
    }

    /** Half-width of the fuselage at model depth {@code z}. */
    private static double halfWidth(double z) {
        if (z < HINGE)
            return z < -8.5 ? Mth.clampedMap(z, -10, -8.5, 1.6, 2) : Mth.clampedMap(z, -8.5, HINGE, 2, 2.2);
        if (z < 7) return 2.2;
        return z < 9.6 ? Mth.clampedMap(z, 7, 9.6, 2.2, 2.0) : Mth.clampedMap(z, 9.6, 11.3, 2.0, 1.25);
    }

    /** How far the ramp is down: 1 open, 0 closed. */
    private float ramp = 1, rampO = 1;
    /** Whether the ship was parked last tick: standers aboard are seated once, when it leaves. */
    private boolean wasParked = true;
    /** Whether the carried vehicle is moving into the bay (true) or out of it (false). */
    private boolean stowing = true;

    public PegasusEntity(EntityType<? extends PegasusEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder b) {
        super.defineSynchedData(b);
        b.define(DATA_STOW, 0f);
        b.define(DATA_FROM_X, 0f);
        // Matches RAMP_FOOT, the ramp's foot.
        b.define(DATA_FROM_Z, (float) RAMP_FOOT);
        b.define(DATA_SKEW, 0f);
        b.define(DATA_FLIP, false);
    }

    @Override
    public float maxHull() {
        return Config.PEGASUS_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.PEGASUS_ITEM.get()));
    }

    @Override
    public Vec3 seat(int seat) {
        // A seat index out of range is clamped to the nearest valid seat.
        return SEATS[Mth.clamp(seat, 0, SEATS.length - 1)];
    }

    @Override
    public int seats() {
        return SEATS.length;
    }

    @Override
    protected int slingSeat() {
        return SLING;
    }

    /** The bench seats face aft; the rest face forward. */
    @Override
    public float seatYaw(int seat) {
        return seat >= 2 && seat <= 4 ? 180 : 0;
    }

    @Override
    protected Vec3[] exits(int seat) {
        if (seat < 2) return new Vec3[] {new Vec3(seat(seat).x, 2.47, 8.2)};
        if (seat == 5) return new Vec3[] {new Vec3(0.75, 2.47, 7.6)};
        return new Vec3[] {new Vec3(seat(seat).x, 1.12, 4.6)};
    }

    @Override
    public boolean armed(Entity rider) {
        return false;
    }

    @Override
    public boolean standsAboard(Entity e) {
        var p = toLocal(e.position());
        return Math.abs(p.x) < 2.3 && p.z > -9.25 && p.z < 11.0 && p.y > -0.2
                && p.y < 5.4;
    }

    /** The bulkhead boxes stand while the ramp is up, the ramp boxes while it is down. */
    @Override
    public boolean bears(VehiclePart.Box part) {
        // DOOR and RAMP boxes switch at the same 0.9 threshold, so one set or the other always
        // stands and never both.
        if (part.kind() == VehiclePart.Kind.DOOR) return ramp <= 0.90f;
        if (part.kind() != VehiclePart.Kind.RAMP) return true;
        return ramp > 0.90f;
    }

    @Override
    public boolean passable(VehicleEntity mount) {
        return mount.liftable();
    }

    @Override
    public float pivotHeight() {
        return 3;
    }

    @Override
    public float cameraDistance() {
        return 34;
    }

    @Override
    public float cameraHeight() {
        return 13;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        return getBoundingBox().inflate(18);
    }

    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    @Override
    protected int cargoSlots() {
        return 54;
    }

    @Override
    public Vec3 chest() {
        return CHEST;
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.PEGASUS_ENGINE.get();
    }

    @Override
    public float enginePitch() {
        // Pitch runs from 0.7 at idle up to 1.22 at full throttle and 2 blocks/tick.
        return 0.7f + 0.4f * throttle + (float) Mth.clamp(speed, 0, 2) * 0.06f;
    }

    public float maxUpStep() {
        return 0.6f;
    }

    public float propAngle(float pt) {
        return Mth.lerp(pt, propAngleO, propAngle);
    }

    public float propSpeed() {
        return spin;
    }

    /** Ramp open fraction for the model (0 closed .. 1 open), lerped by partialTick. */
    public float ramp(float pt) {
        return Mth.lerp(pt, rampO, ramp);
    }

    /** On the ground and stopped: the ramp comes down. */
    public boolean parked() {
        // The ramp's target and both take() and unload() hinge on this.
        return onGround() && speed < 0.05 && throttle < 0.05f;
    }

    /**
     * Flight model: thrust along the nose, gravity always down, lift along the up vector
     * scaled by airspeed, and yaw and pitch eased towards where the pilot looks.
     */
    @Override
    protected void simulate(@Nullable Controls c) {
        var  pilot  = c != null;
        var  ground = onGround();
        var  water  = isInWater();
        float    fwd    = pilot ? c.forward() : 0, st = pilot ? c.strafe() : 0;
        Vec3 v      = getDeltaMovement();
        float    yaw    = getYRot(), pitch = getXRot();
        var  nose   = calculateViewVector(pitch, yaw);
        var  fwdSp  = Math.max(0, v.dot(nose)); // only speed along the nose counts
        // lift grows with the square of airspeed and reaches 1 at STALL. At 0.35 blocks/tick it is
        // 0.25. At full lift in level flight the up vector cancels GRAVITY exactly.
        float lift = (float) Math.min(1.0, Mth.square(fwdSp / STALL));
        if (pilot) throttle = Mth.clamp(throttle + fwd * 0.02f, 0, 1);
        else throttle = Math.max(0, throttle - 0.01f);
        if (water) throttle = Math.max(0, throttle - 0.1f);
        // how well the controls respond: rolling speed on the ground, airspeed in the air
        float bite = ground ? (float) Mth.clamp(v.horizontalDistance() / 0.3, 0, 1) : (float) Mth.clamp(fwdSp / 0.9, 0.25, 1);
        if (water) bite *= 0.2f;
        float wantPitch = pilot ? c.lookPitch() : pitch;
        // On the ground the nose can only come up (negative pitch), and only by up to ROTATE ×
        // lift degrees, so rotating needs airspeed.
        if (ground) wantPitch = Mth.clamp(wantPitch, -ROTATE * lift, 0);
        else wantPitch += (1 - lift) * 25; // nose drops when short of lift
        wantPitch = Mth.clamp(wantPitch, -CLIMB, DIVE);
        float wantYaw = pilot ? c.lookYaw() : yaw;
        // The turn rate is capped at 2.2 degrees per tick on the ground and 1.6 in the air, both
        // scaled by bite. Strafe adds up to 0.6 × bite on top.
        float wantYawRate = Mth.clamp(Mth.wrapDegrees(wantYaw - yaw) * 0.12f, -((ground ? 2.2f : 1.6f) * bite), (ground ? 2.2f : 1.6f) * bite) + st * 0.6f * bite;
        // The rates close 15% (yaw) and 20% (pitch) of their gap each tick, which smooths the
        // controls.
        yawRate += (wantYawRate - yawRate) * 0.15f;
        pitchRate += (Mth.clamp((wantPitch - pitch) * 0.12f, -1.3f * Math.max(bite, .3f), 1.3f * Math.max(bite, .3f)) - pitchRate) * 0.20f;
        yaw += yawRate;
        pitch  = Mth.clamp(pitch + pitchRate, -60, 60);
        // Bank follows turn rate. The air cap of 1.6 degrees per tick gives 38.4, which is clipped
        // to 38.
        float wantRoll = ground ? 0f : Mth.clamp(yawRate * 24f, -BANK, BANK);
        roll  += Mth.clamp((wantRoll - roll) * 0.12f, -2f, 2f);
        // A ship that is fully stopped on the ground drops this tick's yaw change and levels out.
        if (ground && throttle < 0.05f && v.horizontalDistanceSqr() < 1.0e-4) {
            yaw       = getYRot();
            roll      = pitch = 0;
            pitchRate = yawRate     = 0;
        }
        setYRot(yaw);
        setXRot(pitch);
        // The nose is recomputed so thrust and lift use the new attitude.
        nose = calculateViewVector(pitch, yaw);
        var fwdDir = heading();

        // ---- Thrust, lift, gravity, drag. ------------------------------------------
        Vec3 next = v;
        if (!water) next = next.add(nose.scale(throttle * THRUST));
        next = next.add(0, -GRAVITY, 0).add(calculateUpVector(pitch, yaw).scale(GRAVITY * lift));
        // Braking means no pilot, or a pilot pulling back with the throttle already at zero.
        boolean braking = !pilot || fwd < 0 && throttle <= 0.001f;
        if (ground) {
            // roll along the heading, without sliding sideways
            double along = next.x * fwdDir.x + next.z * fwdDir.z;
            // Rolling friction applies only near idle: 5% per tick when braking, 1% when coasting.
            if (throttle < 0.03f) along *= braking ? 0.95 : 0.99;
            // The vertical speed eases towards climbing along the nose, by up to 12% per tick at
            // full lift.
            double rise = Mth.lerp(0.12 * lift, next.y, along * nose.y);
            next = new Vec3(Mth.lerp(0.5, next.x, fwdDir.x * along), rise,
                    Mth.lerp(0.5, next.z, fwdDir.z * along));
        }
        else if (next.dot(nose) > 0)
            // turn the velocity towards the nose
            next = next.lerp(nose.scale(next.length()), 0.09 * lift);
        // With full thrust and no other forces, speed settles where drag equals thrust: about 0.02
        // × 0.9875 / 0.0125, or roughly 1.58 blocks/tick.
        next = next.scale(1 - DRAG - (braking && pilot ? 0.02 : 0.0));
        if (water) next = next.scale(0.9);
        setDeltaMovement(next);
    }

    @Override
    protected void animate() {
        propAngleO  = propAngle;
        float visual = getControllingPassenger() != null ? 0.3f + 0.7f * throttle : throttle;
        // The props idle at 0.3 whenever someone is at the controls. They speed up by at most 0.02
        // per tick and slow down by at most 0.01.
        spin      += Mth.clamp(visual - spin, -0.01f, 0.02f);
        propAngle += spin * PROP_TURN;
        // Both angles are wrapped together so the interpolation between them never sweeps
        // backwards.
        if (propAngle > 360) {
            propAngle  -= 360;
            propAngleO -= 360;
        }

        rampO = ramp;
        // The ramp travels 0.04 per tick, 25 ticks from fully shut to fully open.
        ramp  = Mth.approach(ramp, parked() ? 1f : 0f, 0.04f);
    }

    // ---- Stowing. ------------------------------------------------------------------

    /** The vehicle in the bay, if any. */
    @Override
    @Nullable
    public VehicleEntity load() {
        return rider(SLING) instanceof VehicleEntity vehicle ? vehicle : null;
    }

    public float stow() {
        return entityData.get(DATA_STOW);
    }

    /** Whether a vehicle is aboard but not fully stowed. */
    public boolean hauling() {
        return load() != null && stow() < 1;
    }

    /** A vehicle is let go when it is driven out the way it faces the ramp. */
    @Override
    public boolean letGo(VehicleEntity mount, boolean back) {
        // back must differ from DATA_FLIP, so a vehicle leaves only by driving the way it faces
        // the ramp. Even then unload() can refuse, and the result is false.
        return mount == load() && back != entityData.get(DATA_FLIP) ? unload()
                : false;
    }

    /** Floor height (model y) along the ramp and the sloped part of the bay. */
    private static double floorAt(double z) {
        // This is 0 at z -9.25 and rises linearly to FLOOR at HINGE, a slope of about 0.293, and
        // it is clamped outside that span.
        return Mth.clampedMap(z, -9.25, HINGE, 0, FLOOR);
    }

    /** Where the carried vehicle stands (model space) at its current stow progress; also
     *  turns it to lie on the floor beneath it. */
    private Vec3 berth(VehicleEntity mount) {
        float stow = stow();
        boolean flip = entityData.get(DATA_FLIP);
        float square = Mth.clamp(1 - stow * 2.5f, 0, 1); // sideways offset and skew are gone by 40%
        double z = Mth.lerp(stow, entityData.get(DATA_FROM_Z), BAY.z);
        double x = entityData.get(DATA_FROM_X) * square;
        double[] reach = mount.reach();
        double fore = z + (flip ? -reach[1] : reach[0]);
        double aft = z + (flip ? -reach[0] : reach[1]);
        double high = floorAt(fore);
        double low = floorAt(aft);
        // y is read off the straight line through the floor heights under the two ends, at the
        // pivot's z. On the ramp the floor rises 1.10 over 3.75 blocks, so a pivot midway between
        // ends at heights 0.2 and 0.8 sits at 0.5.
        double y = low + (high - low) * (z - aft) / (fore - aft);
        // On the ramp proper the tilt is atan(1.10 / 3.75), about 16.3 degrees. Once both ends are
        // past HINGE the floor is flat at FLOOR and the tilt is 0.
        float tilt = (float) (Mth.atan2(high - low, fore - aft) * Mth.RAD_TO_DEG);
        mount.setYRot(getYRot() + (flip ? 180 : 0) + entityData.get(DATA_SKEW) * square);
        // A vehicle carried facing the tail sees the ship's pitch and the floor's slope with the
        // opposite sign.
        mount.setXRot(flip ? tilt - getXRot() : getXRot() - tilt);
        mount.roll = flip ? -roll : roll;
        return new Vec3(x, y, z);
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        // The berth is the pivot position on the floor. Rotating (0, h, 0) by the vehicle's tilt
        // and taking h away again shifts it so the vehicle turns about its pivot height.
        if (passenger instanceof VehicleEntity mount && passenger == load()) {
            var pivot = toWorld(berth(mount));
            float h = mount.pivotHeight();
            var  lift = new Vector3f(0, h, 0)
                    .rotate(mount.orientation(1));
            return new Vec3(pivot.x + lift.x, pivot.y + lift.y - h - mount.rideHeight(1), pivot.z + lift.z);
        }
        return super.getPassengerRidingPosition(passenger);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction fn) {
        super.positionRider(passenger, fn);
        // berth() also sets the carried vehicle's yaw, pitch and roll. Calling it here makes that
        // turn come after the base positioning.
        if (passenger instanceof VehicleEntity mount && passenger == load()) berth(mount);
    }

    /** Where a rider leaving the stowed vehicle stands: beside it if there is room,
     *  otherwise on the deck ahead of it. */
    @Override
    @Nullable
    public Vec3 deckExit(VehicleEntity mount, LivingEntity crew) {
        // There is no deck exit until the vehicle is fully stowed.
        if (stow() < 1) return null;
        var at = toLocal(crew.position());
        double out = mount.getBbWidth() / 2.0 + 0.45;
        double side = at.x < 0 ? -1 : 1;
        // A vehicle narrower than 2.6 leaves room to stand beside it, on the rider's side, within
        // the deck span of z -4.9 to 4.4.
        if (out < 1.75) return toWorld(new Vec3(side * out, 1.12, Mth.clamp(at.z, -4.9, 4.4)));
        boolean flip = entityData.get(DATA_FLIP);
        // Otherwise the rider stands 1.6 ahead of the vehicle's leading end, no further forward
        // than 4.4.
        double fore = BAY.z + (flip ? -mount.reach()[1] : mount.reach()[0]) + 1.6;
        return toWorld(new Vec3(0.9, 1.12, Math.min(fore, 4.4)));
    }

    @Override
    protected void onModeChanged() {
        // On the server, changing mode tries to start an unload.
        if (!level().isClientSide) unload();
    }

    /** Starts the stowed vehicle back down the ramp, if the ship is parked and there is room
     *  for it behind the ramp. */
    private boolean unload() {
        VehicleEntity mount = load();
        // Only a vehicle that is fully stowed and not already on its way out can be unloaded.
        if (mount != null && parked() && stowing && !(stow() < 1)) {
            boolean flip = entityData.get(DATA_FLIP);
            // Puts the end of the vehicle that led it up the ramp at z -9.75, half a block beyond
            // the point where floorAt reaches 0.
            double out = -9.75 - (flip ? -mount.reach()[1] : mount.reach()[0]);
            Vec3 there = toWorld(new Vec3(0, 0, out));
            // The target box is shrunk by 0.1 so that the ground and walls it only touches do not
            // count as a collision.
            if (!level().noBlockCollision(mount,
                    mount.getBoundingBox().move(there.subtract(mount.position())).deflate(0.1))) {
                playSound(SoundEvents.DISPENSER_FAIL, 1.0f, 0.8f);
                return false;
            }
            // Unloading runs straight down the centreline from the bay back to out. DATA_FLIP is
            // kept, so the vehicle leaves facing the same way it came in.
            entityData.set(DATA_FROM_X, 0f);
            entityData.set(DATA_FROM_Z, (float) out);
            entityData.set(DATA_SKEW, 0f);
            stowing = false;
            playSound(SoundEvents.CHAIN_BREAK, 1.5f, 0.7f);
            return true;
        }
        return false;
    }

    /** Takes in a liftable vehicle that is driving up the ramp, roughly lined up with it. */
    private void take() {
        Vec3 inward = heading();
        for (VehicleEntity other : level().getEntitiesOfClass(VehicleEntity.class,
                getBoundingBox().inflate(20.0, 4.0, 20.0),
                e -> e != this && e.isAlive() && e.liftable() && !e.isPassenger() && e.load() == null)) {
            Vec3 at = toLocal(other.position());
            float skew = Mth.wrapDegrees(other.getYRot() - getYRot());
            // Past 90 degrees the vehicle counts as backing in, and its skew is measured from the
            // tail instead, so it stays within ±90.
            boolean flip = Math.abs(skew) > 90;
            if (flip) skew = Mth.wrapDegrees(skew - 180);
            double lead = at.z + (flip ? -other.reach()[1] : other.reach()[0]);
            // The vehicle is taken only if it is within 1.3 of the centreline and within 35
            // degrees of the axis. It must also be at ramp height, have its leading end on the
            // ramp, have its pivot still aft of z -6.0, and be moving inward at 0.02 blocks per
            // tick or more.
            if (Math.abs(at.x) > 1.3 || Math.abs(skew) > 35 || at.y < -0.8 || at.y > 1.6
                    || lead < -9.05 || at.z > -6.0 || other.getDeltaMovement().dot(inward) < 0.02) continue;
            entityData.set(DATA_FROM_X, (float) at.x);
            entityData.set(DATA_FROM_Z, (float) at.z);
            entityData.set(DATA_SKEW, skew);
            entityData.set(DATA_FLIP, flip);
            entityData.set(DATA_STOW, 0f);
            stowing = true;
            // If startRiding fails, load() stays null and the next serverTick puts stow back to 0.
            if (other.startRiding(this, true)) playSound(SoundEvents.CHAIN_PLACE, 1.5f, 0.7f);
            return;
        }
    }

    @Override
    protected void serverTick() {
        boolean parked = parked();
        // Standers are seated only on the tick the ship stops being parked, not on every tick in
        // flight.
        if (wasParked && !parked) {
            // whoever is standing aboard when the ship leaves is given a seat
            for (LivingEntity stander : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(14.0, 6.0, 14.0),
                    e -> e.isAlive() && !e.isSpectator() && !e.isPassenger()))
                if (standsAboard(stander)) seatNearest(stander);
        }
        wasParked = parked;
        VehicleEntity mount = load();
        float stow = stow();
        if (mount == null) {
            if (stow != 0) entityData.set(DATA_STOW, 0f);
            stowing = true;
            // The 0.9 threshold matches bears(), so a vehicle is only taken while the ramp boxes
            // are standing.
            if (parked && ramp > 0.9f) take();
            return;
        }
        // Once the ship leaves its parked state, an unload in progress reverses and the vehicle is
        // drawn back into the bay.
        if (!parked) stowing = true;
        // Stow is a fraction of the run, so the per-tick step is HAUL divided by the run's length.
        // From the default start at z -8.75 to the bay at -0.8 the run is 7.95, so the step is
        // about 0.0176 and boarding takes about 57 ticks. The max(1, ...) caps the step at 0.14
        // for runs shorter than a block and keeps the divisor above zero.
        float step = (float) (HAUL / Math.max(1.0, Math.abs(BAY.z - entityData.get(DATA_FROM_Z))));
        float next = stowing ? Math.min(1, stow + step) : Math.max(0, stow - step);
        if (next != stow) entityData.set(DATA_STOW, next);
        // This sounds only on the tick that stow crosses 1.
        if (stowing && stow < 1 && next >= 1) playSound(SoundEvents.IRON_DOOR_CLOSE, 1.2f, 0.6f);
        // On reaching the ramp foot the vehicle is dropped with no velocity, and stowing is reset
        // so the next take starts inward.
        if (!stowing && next <= 0) {
            mount.stopRiding();
            mount.setDeltaMovement(Vec3.ZERO);
            stowing = true;
        }
    }

    /** Smoke from the engines once the hull is badly hurt. */
    @Override
    protected void clientTick() {
        float hurt = 1 - hullFraction();
        // There is no smoke until more than 60% of the hull is gone. Above that the chance per
        // tick equals the fraction lost.
        if (hurt > 0.6f && random.nextFloat() < hurt) {
            // nextInt(2) picks from the first two entries, both on the positive-x side. A heavier
            // hull loss draws from all four engines.
            Vec3 at = toWorld(new Vec3(ENGINES[random.nextInt(hurt > 0.85f ? 4 : 2)], 5.4, 2.0));
            level().addAlwaysVisibleParticle(hurt > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE, true,
                    at.x, at.y, at.z, 0.0, 0.03, 0.0);
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Stow", stow());
        tag.putFloat("StowFromX", entityData.get(DATA_FROM_X));
        tag.putFloat("StowFromZ", entityData.get(DATA_FROM_Z));
        tag.putFloat("StowSkew", entityData.get(DATA_SKEW));
        tag.putBoolean("StowFlip", entityData.get(DATA_FLIP));
        tag.putBoolean("Stowing", stowing);
        tag.putFloat("Ramp", ramp);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The stow fields are read only if saved. A missing Stowing flag counts as true.
        if (tag.contains("Stow")) {
            entityData.set(DATA_STOW, Mth.clamp(tag.getFloat("Stow"), 0f, 1f));
            entityData.set(DATA_FROM_X, tag.getFloat("StowFromX"));
            entityData.set(DATA_FROM_Z, tag.getFloat("StowFromZ"));
            entityData.set(DATA_SKEW, tag.getFloat("StowSkew"));
            entityData.set(DATA_FLIP, tag.getBoolean("StowFlip"));
            stowing = !tag.contains("Stowing") || tag.getBoolean("Stowing");
        }
        // Without a saved Ramp value, the ramp starts open if the throttle was near idle.
        ramp = rampO = tag.contains("Ramp") ? Mth.clamp(tag.getFloat("Ramp"), 0f, 1f)
                : throttle < 0.05f ? 1f : 0f;
        // The props start at the saved throttle instead of spinning up from zero.
        spin = throttle;
    }
}
