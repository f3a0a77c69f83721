package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.vehicle.VehiclePart.Box;
import dev.zenlara.arsenal.vehicle.VehiclePart.Kind;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * A landing barge that carries a vehicle in its bay, loaded and unloaded over a bow ramp.
 */
public class CharonEntity extends WatercraftEntity {

    private static final EntityDataAccessor<Float> DATA_STOW = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.FLOAT);
    // Where the load came aboard, its heading relative to the hull, and whether it came stern
    // first. Synced because the lift reads them to place the load on both sides.
    private static final EntityDataAccessor<Float> DATA_FROM_X = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FROM_Z = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SKEW = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_FLIP = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.BOOLEAN);
    // Height of the ramp's tip in hull space, probed on the server.
    private static final EntityDataAccessor<Float> DATA_TIP = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.FLOAT);
    // Height of the ground beyond the ramp's foot, where a load starts or ends its passage.
    private static final EntityDataAccessor<Float> DATA_LAND = SynchedEntityData.defineId(CharonEntity.class, EntityDataSerializers.FLOAT);

    private static final Sailing SAILING = new Sailing(0.5, 0.2, 0.012, 0.03, 1.5F, 0.8, 0.0, 1.0F, 1.5F);

    private static final double FLOOR = 1.0, GUNWALE = 2.9, CHEEK = 3.8, HALF = 3.2, WELL = 2.25;
    // The stern's end, and where the raised stern deck begins.
    private static final double STERN = -10.0, AFT = -2.5;

    // Where the ramp hinges on the bow.
    private static final double HINGE = 9.5;
    // Length of the ramp.
    private static final double RAMP = 3.2;
    // The ramp's angle when raised.
    public static final float RAISED = -60f;
    // Limits on the ramp tip's height.
    private static final double LOW = -0.25;
    private static final double HIGH = 1.9;

    // Gap in the rail for the side stair down to the deck, and its steps as {z, height}.
    private static final double[] STAIR = {-1.35, 1.20};
    /**
     * Each step rises 0.475 from the deck at FLOOR; a fourth rise would reach GUNWALE.
     */
    private static final double[][] STEPS = {{0.775, 0.475}, {-0.075, 0.95}, {-0.925, 1.425}};
    // The same on the other side, further forward.
    private static final double[] BOW_STAIR = {5.975, 8.525};
    private static final double[][] BOW_STEPS = {{6.40, 1.425}, {7.25, 0.950}, {8.10, 0.475}};
    // Ramp treads, as distances out from the hinge.
    private static final double[] RAMP_STEPS = {0.30, 0.90, 1.50, 2.10, 2.70};

    // Wheelhouse, benches, and last the bay where a load rides.
    private static final Vec3[] SEATS = {
            new Vec3(0.55, 3.35, -5.9), new Vec3(-0.55, 3.35, -5.9),
            new Vec3(1.50, 1.45, -2.2), new Vec3(0.50, 1.45, -2.2), new Vec3(-0.50, 1.45, -2.2), new Vec3(-1.50, 1.45, -2.2),
            new Vec3(1.95, 1.45, -1.2), new Vec3(-1.95, 1.45, -1.2),
            new Vec3(1.95, 1.45, -0.3), new Vec3(-1.95, 1.45, -0.3),
            new Vec3(0.0, 1.0, 3.9)};
    private static final int SLING = 10;
    /**
     * SLING must stay the index of the bay entry, the last in SEATS.
     */
    private static final Vec3 BAY = SEATS[SLING];
    private static final Vec3 BOW = new Vec3(2.9, 0.8, 9.0);
    private static final Vec3 WAKE = new Vec3(0.0, 0.6, -10.2);

    // World units a tick.
    private static final double HAUL = 0.14;

    private static final Box[] HITBOXES = withWell(
            // Hull, forward of the well.
            new Box(new Vec3(1.5, 0.5, 4.4), 3f, 1f),
            new Box(new Vec3(-1.5, 0.5, 4.4), 3f, 1f),
            // The bow taper.
            new Box(new Vec3(1.5, 0.65, 7.0), 3f, 0.7f),
            new Box(new Vec3(-1.5, 0.65, 7.0), 3f, 0.7f),
            new Box(new Vec3(1.3, 0.75, 8.6), 2.4f, 0.5f),
            new Box(new Vec3(-1.3, 0.75, 8.6), 2.4f, 0.5f),
            // The stern.
            new Box(new Vec3(1.5, 0.5, -4.4), 3f, 1f),
            new Box(new Vec3(-1.5, 0.5, -4.4), 3f, 1f),
            new Box(new Vec3(1.5, 0.5, -7.0), 3f, 1f),
            new Box(new Vec3(-1.5, 0.5, -7.0), 3f, 1f),
            new Box(new Vec3(1.3, 0.7, -8.8), 2.4f, 0.6f),
            new Box(new Vec3(-1.3, 0.7, -8.8), 2.4f, 0.6f),
            // The wheelhouse.
            new Box(new Vec3(0, 4.0, -6.1), 2.8f, 2.2f, false),
            // The bow shell over the hinge, split into columns.
            new Box(new Vec3(1.65, 2.4, 10.3), 1.1f, 2.8f, false),
            new Box(new Vec3(0.55, 2.4, 10.3), 1.1f, 2.8f, false),
            new Box(new Vec3(-0.55, 2.4, 10.3), 1.1f, 2.8f, false),
            new Box(new Vec3(-1.65, 2.4, 10.3), 1.1f, 2.8f, false));

    /** Add the deck, stern deck, rail columns, stairs and ramp treads to the outer hull boxes. */
    private static Box[] withWell(Box... outside) {
        List<Box> boxes = new ArrayList<>(List.of(outside));
        var deck = Kind.DECK;
        // Deck planks over the well.
        for (var z = -1.7; z < 9.5; z += 0.9) {
            // The planks are 0.15 high and centred at 0.925, so their top is at FLOOR. Thirteen of
            // them run from z -1.7 to 9.1.
            boxes.add(new Box(new Vec3(0, 0.925, z), 4f, 0.15f, deck));
        }
        // The raised stern deck.
        float rise = 1.9f;
        for (var z = -4.1; z > -8.5; z -= 0.8) {
            // The tops are at 1 + 1.9 = 2.9, the GUNWALE height, in six rows from z -4.1 to -8.1.
            boxes.add(new Box(new Vec3(1.6, 1 + rise / 2, z), 3.2f, rise, deck));
            boxes.add(new Box(new Vec3(-1.6, 1 + rise / 2, z), 3.2f, rise, deck));
        }
        // Rail columns down both sides, leaving gaps for the stairs.
        double flank = 2.7;
        // Columns are 0.9 wide, so the last one before the bow stair is pulled back from z 5.6 to
        // 5.525 to end exactly at the gap's edge.
        for (var z = -2.05; z < BOW_STAIR[0]; z += 0.85)
            boxes.add(column(flank, Math.min(z, BOW_STAIR[0] - 0.45)));
        for (var z = BOW_STAIR[1] + 0.45; z < 10.7; z += 0.85) boxes.add(column(flank, z));
        boxes.add(column(-flank, -2.05));
        boxes.add(column(-flank, STAIR[0] - 0.45));
        for (var z = STAIR[1] + 0.45; z < 10.7; z += 0.85) boxes.add(column(-flank, z));
        // The stairs.
        for (var step : STEPS)
            boxes.add(new Box(new Vec3(-2.67, 1 + step[1] / 2, step[0]), 0.85f, (float) step[1], deck));
        for (var step : BOW_STEPS)
            boxes.add(new Box(new Vec3(2.67, 1 + step[1] / 2, step[0]), 0.85f, (float) step[1], deck));
        // Ramp treads, numbered from the hinge for liftHeight.
        for (int i = 0; i < RAMP_STEPS.length; i++)
            for (double x = -1.5; x < 1.6; x += 1.0)
                boxes.add(new Box(new Vec3(x, 0.9, HINGE + RAMP_STEPS[i]), 1.2f, 0.2f, Kind.RAMP, i + 1));
        return boxes.toArray(Box[]::new);
    }

    /** One rail column, rising from gunwale to cheek height toward the bow. */
    private static Box column(double x, double z) {
        // Height is 1.9 aft of z 6.5 and rises to 2.8 by z 9.0.
        float height = (float) (Mth.clampedMap(z, 6.5, 9.0, GUNWALE, CHEEK) - FLOOR);
        return new Box(new Vec3(x, FLOOR + height / 2, z), 0.9f, height, Kind.DECK);
    }

    /**
     * This is true while the load moves inward and false only during an unload.
     */
    private boolean stowing = true;
    // Whether the ramp was down last tick.
    private boolean wasHeld;
    // Fire as of last tick, for edge detection.
    private boolean clicked;

    public CharonEntity(EntityType<? extends CharonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_STOW, 0f);
        builder.define(DATA_FROM_X, 0f);
        // 12.7 is HINGE + RAMP.
        builder.define(DATA_FROM_Z, 12.7f);
        builder.define(DATA_SKEW, 0f);
        builder.define(DATA_FLIP, false);
        builder.define(DATA_TIP, 0.3f);
        builder.define(DATA_LAND, 0.3f);
    }

    @Override
    public float maxHull() {
        return Config.CHARON_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.CHARON_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        // Out-of-range indices clamp: below 0 to the first wheelhouse seat, past the end to the
        // bay.
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }

    @Override
    public int seats() {
        return SEATS.length;
    }

    @Override
    protected int slingSeat() {
        return SLING;
    }

    /**
     * Even indices sit on the +x side and face 90°, odd ones face -90°.
     */
    @Override
    public float seatYaw(int index) {
        // The first six face forward; the side benches face across the hull.
        return index < 6 ? 0f : (index % 2 == 0 ? 90f : -90f);
    }

    // With the ramp down riders step off onto the deck; otherwise over either side.
    @Override
    protected Vec3[] exits(int seat) {
        Vec3 from = seat(seat);
        // Multiplying by 3 moves the wheelhouse seats from x ±0.55 out to ±1.65, and 2.92 is just
        // above the stern deck at 2.9.
        if (held()) {
            // Wheelhouse seats step out onto the stern deck.
            if (seat < 2) return new Vec3[]{new Vec3(from.x * 3, 2.92, -8.3)};
            // The front bench steps forward onto the deck.
            if (seat < 6) return new Vec3[]{new Vec3(from.x, 1.02, -1.3)};
            // 1.95 * 0.55 is about 1.07, which steps side-bench riders inboard onto the deck.
            return new Vec3[]{new Vec3(from.x * 0.55, 1.02, from.z)};
        }
        double out = 4.0;
        double side = from.x < 0 ? -1 : 1;
        // The rider's own side is tried first, then the other.
        return new Vec3[]{new Vec3(side * out, 0, from.z), new Vec3(-side * out, 0, from.z)};
    }

    @Override
    protected Sailing sailing() {
        return SAILING;
    }

    @Override
    public boolean needsWater() {
        return true;
    }

    @Override
    protected float nod() {
        return 0.15f;
    }

    @Override
    protected double setDownAhead() {
        return 11.5;
    }

    @Override
    public boolean liftable() {
        return false;
    }

    // Within the rails, either on the stern deck or over the well and the lowered ramp.
    @Override
    public boolean standsAboard(Entity entity) {
        Vec3 at = toLocal(entity.position());
        if (Math.abs(at.x) > HALF + 0.1) return false;
        if (at.z < STERN - 0.1) return false;
        // Aft of AFT, only the raised stern deck counts; its top is at 2.9.
        if (at.z < AFT) return at.y > 2.6 && at.y < 5.4;
        double end = 9.8 + (held() ? run() : 0);
        return at.z < end && at.y > Math.min(FLOOR, tip()) - 0.3 && at.y < CHEEK + 0.6;
    }

    @Override
    public boolean bears(Box box) {
        // Ramp treads bear only while the ramp is down; the bow shell only while it is mostly up.
        if (box.kind() == Kind.RAMP) return held();
        if (box.kind() == Kind.SHELL && box.centre().z > HINGE) return ramp < 0.5f;
        return true;
    }

    // Height of each ramp tread relative to the deck, following the ramp's slope.
    @Override
    protected double liftHeight(int lift) {
        // lift is 1-based, matching the i + 1 given to each tread in withWell. With tip 0.3, the
        // outermost tread at 2.70 sits at -0.7 * 2.70 / 3.12, about -0.61.
        return -(FLOOR - tip()) * RAMP_STEPS[lift - 1] / run();
    }

    @Override
    public boolean passable(VehicleEntity other) {
        return other.liftable();
    }

    @Override
    public float pivotHeight() {
        return 0.8f;
    }

    @Override
    public float cameraDistance() {
        return 24f;
    }

    @Override
    public float cameraHeight() {
        return 9f;
    }

    // The hull and ramp reach well past the bounding box.
    @Override
    public AABB getBoundingBoxForCulling() {
        // The stern reaches -10 and the ramp's foot up to 12.7, so 13 covers both.
        return getBoundingBox().inflate(13);
    }

    @Override
    protected Box[] hitboxes() {
        return HITBOXES;
    }

    @Override
    protected int cargoSlots() {
        return 27;
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.TRUCK_ENGINE.get();
    }

    @Override
    public float enginePitch() {
        return 0.55f + 0.3f * throttle + (float) Mth.clamp(speed, 0, 0.6) * 0.2f;
    }

    // Ramp deflection this tick and last, 0 raised to 1 down.
    private float ramp, rampO;

    /** The ramp's deflection for rendering. */
    public float ramp(float partialTick) {
        return Mth.lerp(partialTick, rampO, ramp);
    }

    /** The ramp's rotation from raised, derived from the tip so the two can never disagree. */
    public float rampTurn(float partialTick) {
        // This uses the same slope as run(). With tip 0.3, asin(0.7 / 3.2) is about 12.6°, so a
        // fully lowered ramp turns about 72.6° from RAISED.
        float down = (float) (Math.asin((FLOOR - tip()) / RAMP) * Mth.RAD_TO_DEG);
        return ramp(partialTick) * (down - RAISED);
    }

    /** Whether the ramp is fully down. */
    public boolean held() {
        return ramp > 0.9f;
    }

    /** Height of the ramp's tip in hull space. */
    private double tip() {
        // This is written only while the ramp is below half deflection, roughly the first 17 ticks
        // at 0.03 a tick. From then on the slope and treads stay fixed while it finishes lowering
        // and while it is down.
        return entityData.get(DATA_TIP);
    }

    /** The horizontal reach of the ramp from the hinge to the tip. */
    private double run() {
        // The tip is held between LOW and HIGH, so FLOOR - tip stays within -0.9..1.25, the root is
        // always real and at least about 2.95, and dividing by run() is always safe. With the
        // default tip 0.3 this is sqrt(10.24 - 0.49), about 3.12.
        return Math.sqrt(RAMP * RAMP - (FLOOR - tip()) * (FLOOR - tip()));
    }

    @Override
    protected boolean steady() {
        // Hold the hull while the ramp is in use.
        return mode || ramp > 0;
    }

    @Override
    protected void simulate(@Nullable Controls c) {
        boolean holding = steady();
        float yaw = getYRot();
        // Null controls shut out driver input while the ramp is in use. yaw is read beforehand so
        // the heading can be restored once stopped.
        super.simulate(holding ? null : c);
        if (!holding) return;
        Vec3 v = getDeltaMovement();
        // A squared speed of 0.0004 is 0.02 a tick; above that, speed drops 15% a tick.
        if (v.horizontalDistanceSqr() > 0.0004) {
            // Ease to a stop.
            setDeltaMovement(v.x * 0.85, v.y, v.z * 0.85);
        } else {
            // Stopped: hold the heading and settle small tilts to level.
            setDeltaMovement(0, Math.abs(v.y) < 0.004 ? 0 : v.y, 0);
            setYRot(yaw);
            if (Math.abs(getXRot()) < 0.1F) setXRot(0);
            if (Math.abs(roll) < 0.1F) roll = 0;
        }
    }

    @Override
    protected void animate() {
        super.animate();
        rampO = ramp;
        // At 0.03 a tick the ramp counts as held after about 31 ticks. It lowers only once the
        // hull, held by steady, has slowed below 0.05.
        ramp = Mth.approach(ramp, mode && speed < 0.05 ? 1 : 0, 0.03f);
    }

    @Override
    protected void onModeChanged() {
        if (!level().isClientSide) {
            playSound(mode ? SoundEvents.PISTON_EXTEND : SoundEvents.PISTON_CONTRACT, 1.5f, 0.55f);
        }
    }

    /**
     * Where the ramp's tip would rest, found by casting down onto the ground at stations along and
     * across the ramp and keeping the highest resulting tip.
     */
    private float feel() {
        // With no contact at all the tip hangs at LOW. The stations run 1.2 to 3.2 along in steps
        // of 0.5, at x of -1.6, 0 and 1.6, which makes fifteen rays. Fluids are ignored, so water
        // never props the ramp up.
        double rest = LOW;
        for (double along = 1.2; along <= RAMP + 0.01; along += 0.5)
            for (double x = -HALF / 2; x <= HALF / 2 + 0.01; x += HALF / 2) {
                Vec3 over = toWorld(new Vec3(x, 2.6, HINGE + along));
                Vec3 under = toWorld(new Vec3(x, -0.75, HINGE + along));
                BlockHitResult hit = level().clip(new ClipContext(over, under,
                        ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
                if (hit.getType() == HitResult.Type.MISS) continue;
                // Extend the slope from the hinge through this contact out to the full ramp length.
                double ground = hit.getLocation().y - getY();
                // The hinge sits at FLOOR, so a contact this far out lies on a line that reaches
                // FLOOR + (ground - FLOOR) * RAMP / along at the tip. Ground at 0.5 met 1.7 out
                // gives a tip of about 0.06. Keeping the maximum rests the ramp on the highest
                // contact.
                rest = Math.max(rest, FLOOR + (ground - FLOOR) * RAMP / along);
            }
        return (float) Mth.clamp(rest, LOW, HIGH);
    }

    // The vehicle riding in the bay, if any.
    @Override
    @Nullable
    public VehicleEntity load() {
        return rider(SLING) instanceof VehicleEntity vehicle ? vehicle : null;
    }

    /** How far the lift has brought the load aboard, 0.0 at the ramp to 1.0 secured. */
    public float stow() {
        return entityData.get(DATA_STOW);
    }

    /** A load is being moved along the ramp right now. */
    public boolean hauling() {
        return load() != null && stow() < 1;
    }

    /** Height of the floor under a point this far along the hull, over the deck, ramp and land. */
    private double floorAt(double z) {
        double foot = HINGE + run();
        double tip = tip();
        // clampedMap holds FLOOR forward of the hinge and the land height beyond foot + 2. With
        // tip 0.3 the foot is at about 12.62; with land 0.8, z 13.62 gives 0.55.
        if (z <= foot) return Mth.clampedMap(z, HINGE, foot, FLOOR, tip);
        return Mth.clampedMap(z, foot, foot + 2.0, tip, entityData.get(DATA_LAND));
    }

    /**
     * Where the lift has brought a load at this fraction of its passage, and how it lies.
     *
     * <p>Both axle ends are sampled against the floor so the load takes the slope between them.
     */
    private Vec3 berth(VehicleEntity load) {
        float stow = stow();
        boolean flip = entityData.get(DATA_FLIP);
        // Straighten onto the centre line early in the pass.
        float askew = Mth.clamp(1 - stow * 2.5f, 0, 1);
        double z = Mth.lerp(stow, entityData.get(DATA_FROM_Z), BAY.z);
        // askew reaches 0 at stow 0.4, so the sideways offset and skew are gone 40% of the way
        // in.
        double x = entityData.get(DATA_FROM_X) * askew;
        double[] reach = load.reach();
        double fore = z + (flip ? -reach[1] : reach[0]);
        double aft = z + (flip ? -reach[0] : reach[1]);
        double foreFloor = floorAt(fore);
        double aftFloor = floorAt(aft);
        // The height at z comes from linear interpolation between the floor samples under the two
        // ends, so the load's reference point lies on the line between them.
        double y = aftFloor + (foreFloor - aftFloor) * (z - aft) / (fore - aft);
        float tilt = (float) (Mth.atan2(foreFloor - aftFloor, fore - aft) * Mth.RAD_TO_DEG);
        load.setYRot(getYRot() + (flip ? 180f : 0) + entityData.get(DATA_SKEW) * askew);
        // Pitch and roll change sign when the load faces astern, since its nose then points the
        // other way.
        load.setXRot(flip ? tilt - getXRot() : getXRot() - tilt);
        load.roll = flip ? -roll : roll;
        return new Vec3(x, y, z);
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        if (passenger instanceof VehicleEntity load && passenger == load()) {
            Vec3 at = toWorld(berth(load));
            float pivot = load.pivotHeight();
            // berth runs first because it sets the load's yaw, pitch and roll. The pivot offset is
            // rotated by the load's orientation, then the unrotated pivot and the ride height are
            // taken back off, so the load tilts about its pivot.
            Vector3f up = new Vector3f(0, pivot, 0).rotate(load.orientation(1));
            return new Vec3(at.x + up.x, at.y + up.y - pivot - load.rideHeight(1), at.z + up.z);
        }
        return super.getPassengerRidingPosition(passenger);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        super.positionRider(passenger, callback);
        // Keep the load's rotation following the lift.
        if (passenger instanceof VehicleEntity load && passenger == load()) berth(load);
    }

    // Where a rider steps off a stowed load: beside it if there is room, else ahead of it.
    @Override
    @Nullable
    public Vec3 deckExit(VehicleEntity load, LivingEntity rider) {
        if (stow() < 1 || !held()) return null;
        Vec3 from = toLocal(rider.position());
        double beside = load.getBbWidth() / 2 + 0.45;
        double side = from.x < 0 ? -1 : 1;
        // beside is under 1.9 only for loads narrower than 2.9; riders of wider loads step off
        // ahead at the bow. A width of 2.0 gives 1.45.
        if (beside < 1.9)
            return toWorld(new Vec3(side * beside, 1.02, Mth.clamp(from.z, -1.3, 8.9)));
        return toWorld(new Vec3(0, 1.02, 8.8));
    }

    @Override
    public boolean letGo(VehicleEntity load, boolean back) {
        // back must match FLIP, the direction that points this load out over the ramp.
        if (load != load() || back != entityData.get(DATA_FLIP)) return false;
        return unload();
    }

    /** Start rolling the load back down the ramp. Returns whether it started. */
    private boolean unload() {
        VehicleEntity load = load();
        // Only a fully stowed load may start down, with the ramp down and no unload already
        // running.
        if (load == null || !held() || !stowing || stow() < 1) return false;
        boolean flip = entityData.get(DATA_FLIP);
        double tip = tip();
        // Set the load down just past the ramp's foot.
        double out = HINGE + run() + 1 - (flip ? -load.reach()[0] : load.reach()[1]);
        // out puts the load's hull-facing end one unit past the ramp's foot, with flip picking
        // which reach is that end, as in take. The probe spans 1.6 above and below the tip there.
        BlockHitResult hit = level().clip(new ClipContext(
                toWorld(new Vec3(0, tip + 1.6, out)), toWorld(new Vec3(0, tip - 1.6, out)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // A miss over water at tip height floats the load at the tip; a miss anywhere else gives
        // NaN.
        double land = hit.getType() != HitResult.Type.MISS ? hit.getLocation().y - getY()
                : level().getFluidState(BlockPos.containing(toWorld(new Vec3(0, tip, out)))).is(FluidTags.WATER) ? tip : Double.NaN;
        // Raise the spot a few steps at most until the load fits there.
        boolean room = false;
        // A NaN land fails the distance test, so the loop never runs and the unload is refused.
        // Otherwise up to three heights 0.5 apart are tried, as long as they stay within 1.3 of
        // the tip.
        for (int tries = 0; tries < 3 && Math.abs(land - tip) <= 1.3; tries++, land += 0.5) {
            Vec3 there = toWorld(new Vec3(0, land, out));
            room = level().noBlockCollision(load, load.getBoundingBox()
                    .move(there.subtract(load.position())).deflate(0.1));
            if (room) break;
        }
        if (!room) {
            playSound(SoundEvents.DISPENSER_FAIL, 1, 0.8f);
            return false;
        }
        // FROM_Z becomes the landing spot, so the passage runs backward from BAY to it as stow
        // falls. Zero offset and skew send the load out straight. FLIP is kept so the load's
        // heading does not change.
        entityData.set(DATA_FROM_X, 0f);
        entityData.set(DATA_FROM_Z, (float) out);
        entityData.set(DATA_SKEW, 0f);
        entityData.set(DATA_LAND, (float) land);
        stowing = false;
        playSound(SoundEvents.CHAIN_BREAK, 1.5f, 0.7f);
        return true;
    }

    /** Take a liftable vehicle driving up the lowered ramp into the bay. */
    private void take() {
        Vec3 inward = heading().scale(-1);
        double foot = HINGE + run();
        double tip = tip();
        // The candidates are unridden liftable vehicles that carry nothing; the barge itself is
        // never liftable.
        for (VehicleEntity other : level().getEntitiesOfClass(VehicleEntity.class,
                getBoundingBox().inflate(20, 4, 20),
                v -> v != this && v.isAlive() && v.liftable() && !v.isPassenger()
                        && v.load() == null)) {
            Vec3 at = toLocal(other.position());
            float skew = Mth.wrapDegrees(other.getYRot() - getYRot());
            // A load facing more than 90° off the hull rides reversed.
            boolean flip = Math.abs(skew) > 90;
            // Folding skew back into ±90 measures it from the reversed heading, so the 35° limit
            // applies either way round.
            if (flip) skew = Mth.wrapDegrees(skew - 180);
            // The end of the vehicle facing the hull.
            double lead = at.z + (flip ? -other.reach()[0] : other.reach()[1]);
            // Lined up with the ramp, at the tip's height, and out on it.
            if (Math.abs(at.x) > 1.3 || Math.abs(skew) > 35 || Math.abs(at.y - tip) > 1.3
                    || lead > foot + 0.3 || at.z < 10.0) continue;
            // Moving toward the hull.
            if (other.getDeltaMovement().dot(inward) < 0.02) continue;
            // These are set before startRiding, so the load's first positioning already uses this
            // passage. Only the first match is tried, and the method returns whether or not it
            // boarded.
            entityData.set(DATA_FROM_X, (float) at.x);
            entityData.set(DATA_FROM_Z, (float) at.z);
            entityData.set(DATA_SKEW, skew);
            entityData.set(DATA_FLIP, flip);
            entityData.set(DATA_LAND, (float) at.y);
            entityData.set(DATA_STOW, 0f);
            stowing = true;
            if (other.startRiding(this, true)) {
                playSound(SoundEvents.CHAIN_PLACE, 1.5f, 0.7f);
            }
            return;
        }
    }

    @Override
    protected void serverTick() {
        boolean held = held();
        // Probe the ground while the ramp is lowering but still mostly up.
        if (mode && ramp < 0.5f) entityData.set(DATA_TIP, feel());
        // Seat anyone standing aboard: right after the ramp rises, otherwise every fifth tick.
        if (!held && (wasHeld || tickCount % 5 == 0))
            for (LivingEntity stander : level().getEntitiesOfClass(LivingEntity.class,
                    getBoundingBox().inflate(13, 6, 13),
                    e -> e.isAlive() && !e.isSpectator() && !e.isPassenger() && e.onGround()))
                if (standsAboard(stander)) seatNearest(stander);
        wasHeld = held;
        // Fire acts on its rising edge only.
        boolean click = firePrimary && !clicked;
        // This is updated before the early return, so fire held while a load boards does not count
        // as a fresh press once it is aboard.
        clicked = firePrimary;
        VehicleEntity load = load();
        float stow = stow();
        if (load == null) {
            if (stow != 0) entityData.set(DATA_STOW, 0f);
            stowing = true;
            if (held) take();
            return;
        }
        if (click) unload();
        // With the ramp up, a load only ever moves inward.
        if (!held) stowing = true;
        // Constant speed along the passage, whatever its length.
        float step = (float) (HAUL / Math.max(1, Math.abs(BAY.z - entityData.get(DATA_FROM_Z))));
        float next = stowing ? Math.min(1, stow + step) : Math.max(0, stow - step);
        if (next != stow) entityData.set(DATA_STOW, next);
        // This plays once, on the tick stow first reaches 1.
        if (stowing && stow < 1 && next >= 1) {
            playSound(SoundEvents.IRON_DOOR_CLOSE, 1.2f, 0.6f);
        }
        // At the ramp end of the passage the load is released at rest, and the next haul will be
        // inward.
        if (!stowing && next <= 0) {
            load.stopRiding();
            load.setDeltaMovement(Vec3.ZERO);
            stowing = true;
        }
    }

    @Override
    protected void clientTick() {
        float hurt = 1 - hullFraction();
        // Smoke starts below 40% hull, with a chance each tick equal to the damage; below 15% hull
        // it turns to large smoke.
        if (hurt > 0.6f && random.nextFloat() < hurt) {
            Vec3 at = toWorld(new Vec3(random.nextBoolean() ? 2.3 : -2.3, 4.6, -9.2));
            level().addAlwaysVisibleParticle(hurt > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, at.x, at.y, at.z, 0, 0.03, 0);
        }
        wake(BOW, WAKE);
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
        tag.putFloat("RampTip", entityData.get(DATA_TIP));
        tag.putFloat("Land", entityData.get(DATA_LAND));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Stow")) {
            entityData.set(DATA_STOW, Mth.clamp(tag.getFloat("Stow"), 0, 1));
            entityData.set(DATA_FROM_X, tag.getFloat("StowFromX"));
            entityData.set(DATA_FROM_Z, tag.getFloat("StowFromZ"));
            entityData.set(DATA_SKEW, tag.getFloat("StowSkew"));
            entityData.set(DATA_FLIP, tag.getBoolean("StowFlip"));
            // Saves without the flag default to stowing.
            stowing = !tag.contains("Stowing") || tag.getBoolean("Stowing");
        }
        if (tag.contains("RampTip")) {
            // Clamping to LOW..HIGH keeps run() and rampTurn defined for any saved value.
            entityData.set(DATA_TIP, (float) Mth.clamp(tag.getFloat("RampTip"), LOW, HIGH));
            entityData.set(DATA_LAND, tag.getFloat("Land"));
        }
        // Restore the ramp in place rather than animating it from zero.
        ramp = rampO = tag.contains("Ramp") ? Mth.clamp(tag.getFloat("Ramp"), 0, 1) : (mode ? 1 : 0);
    }
}
