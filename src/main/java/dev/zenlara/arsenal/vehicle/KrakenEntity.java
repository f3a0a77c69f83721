/*
 * Simulates, syncs and crews a submarine. Afloat, simulate steers the hull and eases it toward a
 * depth order, measured below the water surface found by scanning the water column above the boat;
 * animate copies that order and the walking spots to clients and eases the periscope, dive-plane,
 * rudder and hatch-lid animations. Riders hold seat indices 0–7 (seated stations) or 8–15 (walking
 * spots), which slide around the hull walls, bulkheads and furniture rectangles and are checked by
 * the server in acceptSpot. Fittings 0 and 1 are hatches, used from outside or aboard, and fitting
 * 2 is a client-local periscope toggle that gates aiming. serverTick keeps awash hatches shut,
 * refills riders' air, publishes a tube-loaded bitmask and the torpedo stock, and fires from the
 * next loaded tube in rotation.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The Kraken — a submarine. It holds a depth {@code order} below the water surface, carries a
 * crew of eight in a walk-in interior (seated stations plus free-walking spots), is entered
 * through two deck hatches, and fires torpedoes from four bow tubes. The {@code [F]} periscope
 * gives the crew a sight, with a bow camera as an alternate view.
 */
public class KrakenEntity extends WatercraftEntity {

    /**
     * Only torpedo ammunition is accepted; serverTick counts and loads from this family alone.
     */
    @Override public Set<Ammo.Family> families() {
        return EnumSet.of(Ammo.Family.TORPEDO); }

    /**
     * The depth order, written every server tick and read back in animate by instances that do not
     * control the boat.
     */
    private static final EntityDataAccessor<Float> DATA_ORDER =
            SynchedEntityData.defineId(KrakenEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Bit i set means tube i shows loaded; serverTick rebuilds it each tick and tubeLoaded tests
     * it, including when picking which tube fires.
     */
    private static final EntityDataAccessor<Byte> DATA_TUBES =
            SynchedEntityData.defineId(KrakenEntity.class, EntityDataSerializers.BYTE);
    /**
     * Torpedo stock for the current gun hand, read by torpedoes().
     */
    private static final EntityDataAccessor<Integer> DATA_TORPEDOES =
            SynchedEntityData.defineId(KrakenEntity.class, EntityDataSerializers.INT);
    /** Seated stations; each rider may also stand at one of as many walking spots. */
    public static final int CREW = 8;

    /** Synced {@code (x, 0, z)} — each walking spot's place on the interior deck. */
    private static final EntityDataAccessor<Vector3f>[] DATA_SPOT;
    static {
        // One accessor per walking spot. defineId hands out ids in call order, so this loop must
        // stay in step with the define loop in defineSynchedData.
        @SuppressWarnings("unchecked")
        EntityDataAccessor<Vector3f>[] spot = new EntityDataAccessor[CREW];
        for (int i = 0; i < CREW; i++) {
            spot[i] = SynchedEntityData.defineId(KrakenEntity.class, EntityDataSerializers.VECTOR3);
        }
        DATA_SPOT = spot;
    }

    /** Depth orders: surfaced, periscope depth, and the deepest the boat will go. */
    public static final double SURFACED = 4.6, PERISCOPE = 11.0;
    /**
     * Upper bound on the order, used by the clamps in simulate, readAdditionalSaveData and
     * acceptPilotState.
     */
    private static final double DEEPEST = 120.0;
    /**
     * Top speed used instead of the Sailing top speed once depth passes 6.2 blocks.
     */
    private static final double SUBMERGED_SPEED = 0.42;
    /**
     * Cap on vertical speed per tick; it also scales nose pitch and the dive-plane angle.
     */
    private static final double DIVE_RATE = 0.09;
    /**
     * Order change per tick at full vertical input: full down moves the order 0.12 blocks per
     * tick, 2.4 blocks per second.
     */
    private static final float ORDER_RATE = 0.12F;
    /**
     * GRAVITY is taken off per tick out of water. FLOOR is both the least depth that counts as
     * afloat and the interior floor height of walking spots. CEILING is the hatch fitting height
     * seen from aboard.
     */
    private static final double GRAVITY = 0.08, FLOOR = 1.5, CEILING = 4.4;

    /**
     * Surface handling values, read in simulate through topSpeed, backingSpeed, pull, drag and
     * turn.
     */
    private static final WatercraftEntity.Sailing SAILING = new WatercraftEntity.Sailing(
            0.5,
            0.2,
            0.008,
            0.02,
            0.9f,
            SURFACED, 0, 0f, 0f);
    /**
     * Entity-local station positions for seats 0–7; acceptSpot and standBy measure from these
     * points.
     */
    private static final Vec3[] SEATS = new Vec3[]{
            new Vec3( 0.0,   2.0,  5.3),
            new Vec3(-1.05,  2.0,  8.5),
            new Vec3( 1.05,  2.0,  8.5),
            new Vec3( 1.05,  2.0,  3.8),
            new Vec3( 1.5,   2.0,  1.2),
            new Vec3(-1.5,   2.0,  1.2),
            new Vec3( 1.5,   2.0, -3.6),
            new Vec3(-1.5,   2.0, -3.6),
    };
    /** Body yaw per seat, relative to the hull. */
    private static final float[] FACING = {0f, 90f, -90f, -90f, 90f, -90f, 90f, -90f};
    /** Two deck hatches (local z of each); fitting number 2 is the periscope. */
    public static final int HATCHES = 2;
    /**
     * Fitting index of the periscope, just past the two hatch indices.
     */
    public static final int AT_SCOPE = 2;
    /**
     * Local z of hatch 0 (fore) and hatch 1 (aft); the aft value is also nearestFree's fallback
     * spot.
     */
    private static final double[] HATCH = {12.6, -1.5};
    /** Where the periscope's eyepiece shows aboard. */
    private static final Vec3 EYEPIECE = new Vec3(0, 3.0, 6.6);

    // The walk-in interior, entity-local: room extent, bulkhead planes, and solid furniture
    // rectangles as {xMin, xMax, zMin, zMax}.
    private static final double AWASH = 0.4;
    /**
     * Aft end of the walkable room; free admits z from -8.3 up to a fixed 15.5 at the bow.
     */
    private static final double ROOM_AFT = -8.6, ROOM_FORE = 16.2;
    /**
     * free blocks a band 0.33 blocks either side of each plane except within 0.38 of the centre
     * line, a doorway 0.76 wide.
     */
    private static final double[] BULKHEADS = {2.6, 10.6};
    /**
     * BODY pads every furniture rectangle on all four sides.
     */
    private static final double DOORWAY = 0.5, BODY = 0.25;     // walk clearance / half-width
    /**
     * A walking step is 0.13 blocks per tick, 0.208 when running. A walker within 1.4 blocks of a
     * hatch's centre-line point counts as at its ladder.
     */
    private static final double PACE = 0.13, RUN = 1.6, LADDER_REACH = 1.4;

    /**
     * Each rectangle is grown by BODY in free, so {1.2, 2.7, -4.6, 2.2} blocks x from 0.95 to 2.95
     * and z from -4.85 to 2.45.
     */
    private static final double[][] FURNITURE = {
            {1.2, 2.7, -4.6, 2.2},
            {-2.7, -1.2, -4.6, 2.2},
            {1.26, 2.7, -8.6, -4.95}, {-2.7, -1.26, -8.6, -4.95},
            {-0.25, 0.25, -1.14, -1.06},
            {0.69, 1.31, 3.54, 4.06},
            {1.55, 2.7, 3.0, 4.6},
            {-2.7, -1.7, 3.2, 4.3},
            {-2.7, -1.75, 4.5, 5.6},
            {-0.56, 0.56, 4.94, 5.8},
            {-0.3, 0.3, 6.5, 7.1},
            {1.72, 2.7, 7.3, 9.7}, {-2.7, -1.72, 7.3, 9.7},
            {0.69, 1.31, 8.24, 8.76},
            {-1.31, -0.69, 8.24, 8.76},
            {1.3, 2.7, 11.4, 14.75}, {-2.7, -1.3, 11.4, 14.75},
            {-0.25, 0.25, 12.96, 13.04},
    };

    /** Bow torpedo tubes. */
    private static final Vec3[] TUBES = {
            new Vec3( 0.95,  3.75, 20.6), new Vec3(-0.95,  3.75, 20.6),
            new Vec3( 0.95,  1.85, 20.6), new Vec3(-0.95,  1.85, 20.6),
    };

    /** Periscope head and the bow camera the alternate view looks from. */
    private static final Vec3 SCOPE = new Vec3(0, 11.75, 6.8);
    /**
     * Eye position while the bow camera is on; eye uses it in place of the raised periscope head.
     */
    private static final Vec3 BOW_CAMERA = new Vec3(0, 5.45, 19.4);
    public static final int SONAR = 2;
    /** Height of the deck casing. */
    private static final double CASING = 5.95;
    /**
     * BOW and WAKE are the local points passed to wake() while the boat runs shallower than 6.2.
     */
    private static final Vec3 BOW = new Vec3(2.2, 4.6, 16.0);
    private static final Vec3 WAKE = new Vec3(0.0, 4.4, -20.5);
    /**
     * Local forward; direction() turns it into the torpedo launch heading.
     */
    private static final Vec3 AHEAD = new Vec3(0.0, 0.0, 1.0);
    /**
     * Returned by lockRange().
     */
    private static final double LOCK_RANGE = 200.0;

    /**
     * Turn in degrees per tick, eased toward the helm's wish and zeroed out of water or aground.
     */
    private float yawRate;
    /**
     * Ordered depth in blocks below the surface; held at SURFACED unless dived.
     */
    private float order = (float) SURFACED;
    /**
     * depth() reports NaN as 0.
     */
    private double depth = SURFACED;                    // below the water surface, NaN out of water
    /**
     * Periscope raise from 0 to 1 with its previous-tick value, so renderers can interpolate;
     * planes and rudder pair the same way.
     */
    private float scope, scopeO;
    private float planes, planesO, rudder, rudderO;
    /**
     * Per-hatch lid opening from 0 to 1, and its previous tick.
     */
    private final float[] lid = new float[HATCHES], lidO = new float[HATCHES];
    /** Local view state: at the periscope, and on the bow camera instead. */
    private boolean scoped, camera;
    /** Walking-spot positions, current and previous tick. */
    private final double[] spotX = new double[CREW], spotZ = new double[CREW];
    /**
     * Previous-tick spots, used by eye(rider, pt) to interpolate a walker's view.
     */
    private final double[] spotXO = new double[CREW], spotZO = new double[CREW];
    /** Whether the local player walked this spot last tick; server updates then only land when far off. */
    private final boolean[] mine = new boolean[CREW];
    /**
     * Set only while useFittingAboard dismounts a rider, so exits() puts them out by the hatch
     * they used.
     */
    private int outBy = -1;                             // hatch being climbed out of, -1 = none
    /**
     * Game time of each player's last hatch passage; through() drops entries older than 200 ticks.
     */
    private final Map<UUID, Long> passed = new HashMap<>();
    /**
     * Ticks left before each tube reloads; the index matches TUBES.
     */
    private final int[] tubeCooldown = new int[4];
    /**
     * launchGap is ticks until the next trigger is honoured. shots is one past the last tube
     * fired, where the next tube search starts.
     */
    private int launchGap, shots;

    public KrakenEntity(EntityType<? extends KrakenEntity> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_ORDER, (float) SURFACED);
        builder.define(DATA_TUBES, (byte) 0);
        builder.define(DATA_TORPEDOES, 0);
        // Spots start at the origin until setSpot places them.
        for (int i = 0; i < CREW; i++) builder.define(DATA_SPOT[i], new Vector3f());
    }

    /**
     * Hull strength comes from the config, so it can change without a code change.
     */
    @Override public float maxHull() { return Config.KRAKEN_HULL.get().floatValue(); }
    @Override public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.KRAKEN_ITEM.get()));
    }

    /**
     * Example: index 10 gives walking spot 2 at height 2.1; index 20 or -1 falls through and is
     * clamped to SEATS[7] or SEATS[0].
     */
    @Override public Vec3 seat(int index) {
        // Seats past the stations are the walking spots; the arrays are null during construction.
        if (index >= CREW && index < CREW * 2 && spotX != null) return new Vec3(spotX[index - CREW], 2.1, spotZ[index - CREW]);
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }
    @Override public int seats() { return CREW * 2; }     // 8 stations + 8 walking spots
    /**
     * Only stations can be sat in; indices 8–15 are for walking.
     */
    @Override public boolean sittable(int seat) { return seat >= 0 && seat < CREW; }

    @Override public int capacity() { return CREW; }
    /**
     * Other vehicles are refused, and the total is capped at eight riders across stations and
     * spots together.
     */
    @Override protected boolean canAddPassenger(Entity passenger) {
        return !(passenger instanceof VehicleEntity) && getPassengers().size() < CREW;
    }

    @Override protected int stations() { return 1; }
    @Override public float seatYaw(int index) { return FACING[Mth.clamp(index, 0, FACING.length - 1)]; }
    /** Riders are hidden from everyone not aboard. */
    @Override public boolean hidesRiders() { return true; }
    /**
     * A null viewer is treated as outside, so only riders of this boat see the crew.
     */
    @Override public boolean hidesRidersFrom(@Nullable Entity viewer) {
        return viewer == null || viewer.getVehicle() != this;
    }
    @Override public boolean boardsBySeat() { return false; }
    @Override public boolean seatKeyCycles() { return false; }
    @Override protected Sailing sailing() { return SAILING; }
    @Override public boolean needsWater() { return true; }
    @Override protected double setDownAhead() { return 23.5; }
    @Override public boolean liftable() { return false; }
    @Override public float pivotHeight() { return 2.8f; }
    @Override public float cameraDistance() { return 38f; }
    @Override public float cameraHeight() { return 15f; }
    /**
     * The hull reaches about 20 blocks fore and aft of its origin, beyond the plain bounding box,
     * so culling uses a box grown by 24.
     */
    @Override public AABB getBoundingBoxForCulling() { return getBoundingBox().inflate(24.0); }

    /** Hull sections, conning tower, and the stern planes and rudder. */
    private static final VehiclePart.Box[] HITBOXES = withCasing(new VehiclePart.Box[]{
            new VehiclePart.Box(new Vec3(0, 2.8,  4.8), 5.4f, 5.6f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8,  9.6), 5.4f, 5.6f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, 14.0), 5.4f, 5.6f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, 17.4), 4.8f, 5.0f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, 19.7), 3.0f, 3.2f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, -4.8), 5.4f, 5.6f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, -9.2), 5.2f, 5.4f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, -13.0), 4.4f, 4.6f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, -16.2), 3.0f, 3.2f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 2.8, -18.8), 1.8f, 1.8f, VehiclePart.Kind.SOLID),
            new VehiclePart.Box(new Vec3(0, 7.6,  8.4), 1.7f, 4.0f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(0, 7.6,  6.8), 1.7f, 4.0f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(0, 7.6,  5.2), 1.7f, 4.0f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(0, 7.6,  3.8), 1.3f, 4.0f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3( 1.7, 8.2, 6.9), 1.6f, 0.4f, false),
            new VehiclePart.Box(new Vec3(-1.7, 8.2, 6.9), 1.6f, 0.4f, false),
            new VehiclePart.Box(new Vec3(0, 4.9, -17.9), 1.2f, 2.6f, false),
            new VehiclePart.Box(new Vec3(0, 0.9, -17.9), 1.2f, 1.6f, false),
            new VehiclePart.Box(new Vec3( 1.9, 2.8, -17.9), 2.0f, 0.5f, false),
            new VehiclePart.Box(new Vec3(-1.9, 2.8, -17.9), 2.0f, 0.5f, false),
    });

    /** Adds the walkable deck casing along the top of the hull. */
    private static VehiclePart.Box[] withCasing(VehiclePart.Box[] outside) {
        // List.of is immutable, so it is copied into an ArrayList before the casing boxes are
        // added.
        List<VehiclePart.Box> parts = new ArrayList<>(List.of(outside));
        // Sixteen deck boxes 1.6 apart, from z = -8.0 to z = 16.0.
        for (double z = -8.0; z < 17.5; z += 1.6) {
            parts.add(new VehiclePart.Box(new Vec3(0, 5.75, z), 2.2f, 0.4f, VehiclePart.Kind.DECK));
        }
        return parts.toArray(VehiclePart.Box[]::new);
    }
    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }
    @Override protected int cargoSlots() { return 27; }

    @Override protected boolean loadsByHand(ItemStack stack) {
        return super.loadsByHand(stack);
    }

    @Override public SoundEvent engineSound() {
        return ModRegistry.KRAKEN_ENGINE.get();
    }
    @Override public float enginePitch() {
        // Idle pitch is 0.75; at full throttle and a speed of 0.6 or more it reaches 0.75 + 0.35 +
        // 0.12 = 1.22.
        return 0.75f + 0.35f * throttle + (float) Mth.clamp(speed, 0.0, 0.6) * 0.2f;
    }

    /** Whether this rider is the local player looking through the periscope. */
    private boolean atScope(Entity rider) { return scoped && rider instanceof Player p && p.isLocalPlayer(); }
    public boolean scoped() { return scoped; }
    /**
     * The camera view counts only while scoped is also set.
     */
    public boolean onCamera() { return scoped && camera; }

    /**
     * Both flags are set to the same value, so turning the camera on also enters the periscope
     * view, and turning it off leaves the periscope too.
     */
    @Override public void crewKey(Entity rider) {
        // The driver toggles the bow camera view, client-side.
        if (rider instanceof Player p && p.isLocalPlayer())
            if (station(rider) == 1) { scoped = camera = !onCamera(); }
    }

    /** Walkers' eyes are interpolated between their previous and current spot. */
    @Override public Vec3 eye(Entity rider, float pt) {
        // slot is negative for stations. eye(rider) gives this tick's position, and the offset
        // pulls it back toward the previous spot by 1 - pt; at pt = 0.25 the eye sits three
        // quarters of the step back.
        int slot = seatOf(rider) - CREW;
        if (slot >= 0 && !atScope(rider)) {
            double back = 1.0 - pt;
            return eye(rider).add((spotXO[slot] - spotX[slot]) * back,
                    0, (spotZO[slot] - spotZ[slot]) * back);
        }
        return eye(rider);
    }

    @Override public Vec3 eye(Entity rider) {
        // At the scope the head is lowered by the part still unraised: at scope 0 the eye is at
        // height 10.05, fully raised at 11.75.
        if (!atScope(rider)) return super.eye(rider);
        return camera ? BOW_CAMERA : SCOPE.add(0, -1.7 * (1 - scope), 0);  // lift rides the scope raise
    }

    /**
     * Seat indices from CREW upward are walking spots.
     */
    @Override public boolean walks(Entity rider) { return seatOf(rider) >= CREW; }

    public boolean shouldRiderSit() { return drawn == null || !walks(drawn); }

    /** Whether a walker's body fits at this interior spot. */
    public static boolean free(double x, double z) {
        // Spots are allowed only between z = -8.3 and 15.5.
        if (z < ROOM_AFT + 0.3 || z > 15.5) return false;
        // The hull narrows toward bow and stern.
        double half = 1.95 - Math.max(0.0, z - 15.0) * 0.1 - Math.max(0.0, -6.0 - z) * 0.07;
        // Example: at z = 15.5 the half-width is 1.95 - 0.05 = 1.90; at z = -8.3 it is 1.95 - 2.3
        // * 0.07 ≈ 1.79.
        if (Math.abs(x) > half) return false;
        for (double wall : BULKHEADS)
            if (Math.abs(z - wall) < 0.33 && Math.abs(x) > 0.38) return false;   // only the doorway passes
        // A point strictly inside a padded rectangle is blocked; one exactly on its edge passes.
        for (double[] thing : FURNITURE)
            if (x > thing[0] - BODY && x < thing[1] + BODY && z > thing[2] - BODY && z < thing[3] + BODY)
                return false;
        return true;
    }

    /** Spirals outward from a spot to the closest free one. */
    private static Vec3 nearestFree(double x, double z) {
        // Rings grow by 0.15 blocks out to 2.4, each tested in 16 directions 22.5° apart; the
        // first ring has radius 0, so a free start point comes back unchanged.
        for (double out = 0.0; out <= 2.4; out += 0.15) {
            for (int turn = 0; turn < 16; turn++) {
                double angle = Math.PI * turn / 8.0;
                double fx = x + Math.sin(angle) * out, fz = z + Math.cos(angle) * out;
                if (free(fx, fz)) return new Vec3(fx, FLOOR, fz);
            }
        }
        // With no free point within reach, the walker goes to the aft hatch ladder, just behind
        // it.
        return new Vec3(0.0, FLOOR, HATCH[1] - 0.1);
    }

    /**
     * Stations get their fixed seat back unmoved. The previous spot is saved first, so eye
     * interpolation has a start point even when the walker does not move.
     */
    @Override public Vec3 walk(Entity rider, float forward, float left, boolean running) {
        int slot = seatOf(rider) - CREW;
        if (slot < 0) return seat(seatOf(rider));
        spotXO[slot] = spotX[slot];
        spotZO[slot] = spotZ[slot];
        double push = Math.sqrt(forward * forward + left * left);
        // No step is taken while at the periscope, or with input below 0.01.
        if (push > 0.01 && !scoped) {
            // The rider's yaw relative to the hull, so steps are in hull-local axes.
            double facing = (rider.getYRot() - getYRot()) * Mth.DEG_TO_RAD;
            // Dividing by push keeps diagonals from walking faster: forward 1 and left 1 give push
            // ≈ 1.414, and the step length stays 0.13.
            double pace = PACE * (running ? RUN : 1.0) / Math.max(1.0, push);
            double dx = (-Math.sin(facing) * forward + Math.cos(facing) * left) * pace;
            double dz = (Math.cos(facing) * forward + Math.sin(facing) * left) * pace;
            double x = spotX[slot], z = spotZ[slot];
            // Slide along whatever blocks the full step.
            if (free(x + dx, z + dz)) { x += dx; z += dz; }
            else if (free(x + dx, z)) x += dx;
            else if (free(x, z + dz)) z += dz;
            spotX[slot] = x;
            spotZ[slot] = z;
        }
        // Returns the updated walking-spot position.
        return seat(slot + CREW);
    }

    /**
     * The previous spot is set too, so a placed spot snaps instead of interpolating across the
     * jump; the synced copy lets other clients follow.
     */
    private void setSpot(int slot, double x, double z) {
        spotX[slot] = spotXO[slot] = x;
        spotZ[slot] = spotZO[slot] = z;
        entityData.set(DATA_SPOT[slot], new Vector3f((float) x, 0f, (float) z));
    }

    /**
     * First walking index without a rider, or -1 when all eight are taken.
     */
    private int emptyPlace() {
        for (int i = 0; i < CREW; i++) if (rider(CREW + i) == null) return i;
        return -1;
    }

    /** A walker reports its spot; a seated rider asks to stand up at one. */
    @Override public void acceptSpot(Player by, float x, float z) {
        int seat = seatOf(by);
        // Only the server applies reports; non-finite values and non-riders are ignored.
        if (level().isClientSide || seat < 0 || !Float.isFinite(x) || !Float.isFinite(z)) return;
        if (seat >= CREW) {
            int slot = seat - CREW;
            // A walker's move is taken only if it lies within 1 block of the current spot and is
            // free. A rejected move leaves the synced spot, which the client's animate takes back
            // once it drifts more than 1.5 blocks.
            if (!(Mth.square(x - spotX[slot]) + Mth.square(z - spotZ[slot]) > 1.0) && free(x, z))
                setSpot(slot, x, z);
            return;
        }
        int slot = emptyPlace();
        // Standing up needs a free walking index and a target within 5 blocks (25 squared) of the
        // rider's station, measured in the horizontal plane.
        if (slot < 0 || SEATS[seat].distanceToSqr(x, SEATS[seat].y, z) > 25.0) return;
        Vec3 spot = free(x, z) ? new Vec3(x, FLOOR, z) : nearestFree(x, z);
        setSpot(slot, spot.x, spot.z);
        // The rider changes from the station index to the walking index, which frees the station.
        moveRider(by, CREW + slot);
    }

    /** The floor spot a seated rider is looking down at, if close and free. */
    @Override @Nullable public Vec3 standSpot(Entity rider, Vec3 eye, Vec3 look) {
        // Walkers and periscope users are never offered a spot.
        if (walks(rider) || atScope(rider)) return null;
        Vec3 from = toLocal(eye);
        Vec3 along = toLocal(eye.add(look)).subtract(from);
        // The look must point down steeply enough, at least 0.3 downward per unit of local look.
        if (along.y > -0.3) return null;
        // reach is how many look-vector lengths it takes to hit the floor: with the eye at local
        // height 3.6 and along.y = -0.5, reach = 4.2, which is over 4, so no spot.
        double reach = (FLOOR - from.y) / along.y;
        double x = from.x + along.x * reach, z = from.z + along.z * reach;
        return reach <= 4.0 && free(x, z) ? new Vec3(x, FLOOR, z) : null;
    }

    @Override @Nullable public Vec3 standBy(Entity rider) {
        int seat = seatOf(rider);
        // Walkers get null; stations get the nearest free point to their seat.
        if (seat >= 0 && seat < CREW) return nearestFree(SEATS[seat].x, SEATS[seat].z);
        return null;
    }

    /** The open hatch whose ladder this walker stands at, or -1. */
    private int ladderBy(Entity rider) {
        // Stations have no ladder. Hatches are tested in index order, so when two qualify hatch 0
        // wins.
        int slot = seatOf(rider) - CREW;
        if (slot < 0) return -1;
        for (int hatch = 0; hatch < HATCHES; hatch++)
            if (fittingOn(hatch) && Mth.square(spotX[slot]) + Mth.square(spotZ[slot] - HATCH[hatch])
                    < LADDER_REACH * LADDER_REACH) return hatch;
        return -1;
    }

    /**
     * The local player among the passengers; on the server isLocalPlayer is false, so this returns
     * null there.
     */
    @Nullable private Entity ownRider() {
        for (Entity rider : getPassengers())
            if (rider instanceof Player p && p.isLocalPlayer()) return rider;
        return null;
    }

    @Override public boolean steadyView(Entity rider) { return atScope(rider); }

    // ---- fittings: the two hatches and the periscope ---------------------------------

    @Override public int fittings() { return 3; }

    /**
     * The periscope has a position only from aboard and only while lowered. Hatches sit at ceiling
     * height inside and at 6.15 on deck outside.
     */
    @Override @Nullable public Vec3 fitting(int number, boolean aboard) {
        if (number == AT_SCOPE) return aboard && !scoped ? EYEPIECE : null;
        return new Vec3(0.0, aboard ? CEILING : 6.15, HATCH[number]);
    }

    /**
     * The periscope's "on" state is the local scoped flag rather than the synced fitting state.
     */
    @Override public boolean fittingOn(int number) { return number == AT_SCOPE ? scoped : super.fittingOn(number); }

    @Override public String fittingPrompt(int number, boolean aboard) {
        if (number == AT_SCOPE) return "hud.arsenal_of_vehicles.periscope_use";
        // Outside, an open hatch offers climbing in; otherwise the prompt offers the opposite of
        // its current state.
        if (!aboard && fittingOn(number)) return "hud.arsenal_of_vehicles.hatch_climb";
        return fittingOn(number) ? "hud.arsenal_of_vehicles.hatch_shut" : "hud.arsenal_of_vehicles.hatch_open";
    }

    /**
     * Hints only for open hatches; the periscope index is excluded by the HATCHES test.
     */
    @Override @Nullable public String fittingHint(int number, boolean aboard) {
        if (number < HATCHES && fittingOn(number))
            return aboard ? "hud.arsenal_of_vehicles.hatch_out" : "hud.arsenal_of_vehicles.hatch_sneak";
        return null;
    }

    /**
     * While scoped aboard, the periscope counts as in view whatever the look, so the same key
     * lowers it.
     */
    @Override public int fittingInView(Vec3 eye, Vec3 look, boolean aboard) {
        return aboard && scoped ? AT_SCOPE : super.fittingInView(eye, look, aboard);
    }

    /** The periscope is worked locally rather than through the synced fittings. */
    @Override public boolean workFittingHere(int number) {
        // Hatches are refused here. The periscope flips, and the camera view is dropped with each
        // flip.
        if (number != AT_SCOPE) return false;
        scoped = !scoped;
        camera = false;
        return true;
    }

    @Override public boolean shiftAside(Entity rider) {
        // Returns false and changes nothing unless this rider is the local player at the scope.
        if (!atScope(rider)) return false;
        camera = false;
        scoped = false;
        return true;
    }

    public boolean hatchOpen() { return fittingOn(0) || fittingOn(1); }

    /** Dived or deep enough that the hatches would be under water. */
    private boolean awash() { return mode || depth() > 5.0; }

    /**
     * Indices from HATCHES upward are refused here. Opening while awash is refused with a message
     * and a low clank; shutting is allowed.
     */
    @Override protected boolean fittingWorks(Player by, int number, boolean on) {
        if (number >= HATCHES) return false;
        if (on && awash()) {
            by.displayClientMessage(Component.translatable("hud.arsenal_of_vehicles.hatch_awash"), true);
            playSound(SoundEvents.IRON_TRAPDOOR_CLOSE, 0.6f, 0.5f);
            return false;
        }
        return true;
    }

    @Override protected void onFittingWorked(int number, boolean on) {
        // Sound plays over the hatch at casing height. The null player means the sound goes to
        // everyone nearby, including the player who worked it.
        Vec3 at = toWorld(new Vec3(0.0, CASING, HATCH[number]));
        level().playSound(null, at.x, at.y, at.z, on ? SoundEvents.IRON_TRAPDOOR_OPEN : SoundEvents.IRON_TRAPDOOR_CLOSE,
                SoundSource.PLAYERS, 1.2f, 0.7f);
    }

    /** From outside: climb in through an open hatch, or open/shut it (sneaking always works it). */
    @Override protected InteractionResult useFitting(Player player, int number) {
        // Anything past the hatches is passed on.
        if (number >= HATCHES) return InteractionResult.PASS;
        // An open hatch boards a non-sneaking player. Both a free walking index and the passenger
        // count are checked, since stations and spots share the eight places.
        if (fittingOn(number) && !player.isSecondaryUseActive()) {
            int slot = emptyPlace();
            if (slot < 0 || getPassengers().size() >= CREW) return InteractionResult.PASS;
            // A player still inside the half-second hatch lockout gets CONSUME, so the click is
            // used up without boarding.
            if (!through(player)) return InteractionResult.CONSUME;
            // The new walker lands 0.1 blocks aft of the hatch, under its ladder.
            setSpot(slot, 0.0, HATCH[number] - 0.1);
            return boardAt(player, CREW + slot) ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        // A shut hatch, or a sneaking player, works the hatch instead.
        workFitting(player, number);
        return InteractionResult.CONSUME;
    }

    /** From inside: open a shut hatch, or climb out of an open one while the boat lies still. */
    @Override public void useFittingAboard(Player by, int number) {
        // Aboard, an open hatch means climbing out, a shut one means opening it.
        if (number >= HATCHES || !hasPassenger(by)) return;
        if (!fittingOn(number)) { workFitting(by, number); return; }
        if (!alongside()) {
            by.displayClientMessage(Component.translatable("hud.arsenal_of_vehicles.hatch_stopped"), true);
            return;
        }
        if (!through(by)) return;
        outBy = number;                                 // read by exits() during the dismount
        by.stopRiding();
        // Cleared again, so dismounts by other means use exits()' own nearest-hatch choice.
        outBy = -1;
    }

    /** Keeps a player from passing a hatch again within half a second. */
    private boolean through(Player player) {
        // Boarding and leaving share one timestamp, so a player who just came in cannot go
        // straight back out.
        long now = level().getGameTime();
        passed.values().removeIf(then -> now - then > 200L);
        Long last = passed.get(player.getUUID());
        // 10 ticks is half a second.
        if (last != null && now - last < 10L) return false;
        passed.put(player.getUUID(), now);
        return true;
    }

    @Override public InteractionResult interact(Player player, InteractionHand hand) {
        InteractionResult done = super.interact(player, hand);
        // Shown on the server when the base interaction passed for a non-riding player using the
        // main hand.
        if (done == InteractionResult.PASS && hand == InteractionHand.MAIN_HAND && !player.isPassenger()
                && !level().isClientSide)
            player.displayClientMessage(Component.translatable("hud.arsenal_of_vehicles.hatch_way_in"), true);
        return done;
    }

    /** Surfaced, still and level — the only time the hatches can be climbed. */
    private boolean alongside() {
        // Needs not dived, depth at most 4.65, speed under 0.05 and pitch within 0.3°. A NaN depth
        // fails the > test, so out of water also passes the depth check.
        return !mode && !(depth > SURFACED + 0.05) && speed < 0.05 && Math.abs(getXRot()) < 0.3f;
    }

    /**
     * Server-side ownRider is null, so this is false there; on a client it needs the local walker
     * at an open hatch's ladder.
     */
    @Override public boolean canDismountNow() {
        Entity own = ownRider();
        return alongside() && own != null && ladderBy(own) >= 0;
    }

    /**
     * Explains a refusal only when the boat is alongside and the local player is walking: open a
     * hatch first, or go to a ladder.
     */
    @Override @Nullable public String whyNoExit() {
        Entity own = ownRider();
        if (alongside() && own != null && walks(own))
            return hatchOpen() ? "hud.arsenal_of_vehicles.hatch_ladder" : "hud.arsenal_of_vehicles.hatch_first";
        return null;
    }

    /** Out onto the deck beside the chosen hatch, else the nearer open one. */
    @Override protected Vec3[] exits(int seat) {
        // The nearer hatch is chosen by the seat's z, with ties going to hatch 0. Example: seat 6
        // at z = -3.6 is 16.2 from hatch 0 and 2.1 from hatch 1, so it exits at z = -2.65.
        double along = seat(seat).z;
        int nearer = Math.abs(along - HATCH[0]) <= Math.abs(along - HATCH[1]) ? 0 : 1;
        // A shut nearer hatch gives way to the other hatch when that one is open; an outBy set by
        // useFittingAboard overrides both.
        int by = outBy >= 0 ? outBy : !fittingOn(nearer) && fittingOn(1 - nearer) ? 1 - nearer : nearer;
        return new Vec3[]{new Vec3(0.0, CASING, HATCH[by] - 1.15)};
    }

    @Override protected void removePassenger(Entity passenger) {
        // When the local player leaves, the periscope and camera views are dropped with them.
        if (passenger instanceof Player p && p.isLocalPlayer()) {
            camera = false;
            scoped = false;
        }
        super.removePassenger(passenger);
    }

    /** Surface height of the water column over the boat, NaN if not in water. */
    private double surfaceOver() {
        // Scans upward from the block at y + 0.3 through at most 141 blocks while they stay water.
        // The result is the top water block's y plus its fluid height, or NaN if the starting
        // block is not water.
        var p = new BlockPos.MutableBlockPos();
        int x = Mth.floor(getX()), z = Mth.floor(getZ());
        double surface = Double.NaN;
        int top = Mth.floor(getY() + 0.3);
        for (int y = top, stop = top + 140; y <= stop; y++) {
            FluidState fluid = level().getFluidState(p.set(x, y, z));
            if (!fluid.is(FluidTags.WATER)) break;
            surface = y + fluid.getHeight(level(), p);
        }
        return surface;
    }

    @Override protected void simulate(@Nullable Controls c) {
        // Without controls the boat coasts: no surge or turn, and the throttle winds down to 0.
        boolean helmed = c != null;
        float surge = helmed ? c.forward() : 0f;
        float wheel = helmed ? c.strafe() : 0f;
        // A helmed boat idles at 0.18 throttle and reaches 1.0 at full surge, easing 0.05 per
        // tick.
        throttle = Mth.approach(throttle, helmed ? 0.18f + 0.82f * Math.abs(surge) : 0f, 0.05f);
        Vec3 v = getDeltaMovement();
        Vec3 fwd = heading();
        // Velocity is split into heading-frame components; they are put back together against the
        // new heading at the end, so momentum turns with the hull.
        double forward = v.x * fwd.x + v.z * fwd.z;
        double lateral = v.z * fwd.x - v.x * fwd.z;

        double surface = surfaceOver();
        depth = Double.isNaN(surface) ? Double.NaN : surface - getY();
        // Less than 1.5 blocks under the surface counts as aground.
        if (Double.isNaN(surface) || depth < FLOOR) {
            // Out of water or aground: no steering, plain gravity.
            yawRate = 0f;
            if (onGround()) {
                forward *= 0.6;
                lateral *= 0.5;
            }
            // On the ground the fall speed is a fixed -0.08; in the air gravity adds up each tick.
            double sink = onGround() ? -GRAVITY : v.y - GRAVITY;
            // Pitch decays by 10% per tick toward level.
            setXRot(getXRot() * 0.9f);
            roll = 0f;
            fwd = heading();
            setDeltaMovement(fwd.x * forward - fwd.z * lateral, sink, fwd.z * forward + fwd.x * lateral);
            return;
        }

        // Surfaced the order is fixed; dived the helm moves it, kept within 3 blocks of the current depth.
        if (!mode) {
            // Surfaced, the order is held at SURFACED, so vertical input has no effect.
            order = (float) SURFACED;
        } else {
            // On diving, the order starts from periscope depth. Input is negated, so positive
            // vertical lowers the order and brings the boat up.
            if (order < PERISCOPE) order = (float) PERISCOPE;
            float sink = helmed ? -c.vertical() : 0f;
            order += sink * ORDER_RATE;
            // Example: at depth 30 the order is kept between 27 and 33; at depth 12 between 11 and
            // 15.
            order = (float) Mth.clamp(order, Math.max(PERISCOPE, depth - 3),
                    Math.max(PERISCOPE, Math.min(DEEPEST, depth + 3)));
        }
        // The same 6.2-block line switches clientTick from a surface wake to bubbles.
        boolean submerged = depth > 6.2;

        // Fully submerged the boat runs at its own, slower top speed.
        if (surge != 0f) {
            // The target speed is scaled by surge, and pull caps the change per tick; with no
            // input, drag decays the speed.
            double want = (surge > 0 ? (submerged ? SUBMERGED_SPEED : SAILING.topSpeed())
                    : SAILING.backingSpeed()) * surge;
            forward += Mth.clamp(want - forward, -SAILING.pull(), SAILING.pull());
        } else forward *= 1 - SAILING.drag();
        // Sideways drift loses 20% per tick.
        lateral *= 0.8;

        // Rudder authority grows with speed; astern the turn reverses.
        float authority = (float) Mth.clamp(Math.abs(forward) / (0.35 * SAILING.topSpeed()),
                surge != 0 ? 0.3 : 0, 1.0);
        float want = wheel * SAILING.turn() * authority * (forward < -0.01 ? -1f : 1f);
        // yawRate closes 20% of its gap to the wanted turn each tick.
        yawRate += (want - yawRate) * 0.2f;
        setYRot(getYRot() + yawRate);

        // Ease toward the ordered depth with a capped vertical speed and acceleration.
        double gap = surface - order - getY();
        double correct = Mth.clamp(gap * 0.08, -DIVE_RATE, DIVE_RATE);
        // Vertical speed changes by at most 0.006 per tick.
        double up = v.y + Mth.clamp(correct - v.y, -0.006, 0.006);
        // Within 0.02 the remaining gap is closed in one step, so the boat settles exactly on its
        // order.
        if (Math.abs(gap) < 0.02) up = Math.abs(gap) < 1e-9 ? 0 : gap;

        // Nose follows the vertical speed, less so when slow.
        float down = (float) (-up / DIVE_RATE) * 9f
                * (float) Mth.clamp(Math.abs(forward) / 0.15, 0.25, 1.0);
        // Pitch eases 20% per tick when settled on the surface, otherwise 8%.
        setXRot(getXRot() + (down - getXRot()) * (up == 0 && !mode ? 0.2f : 0.08f));
        // Tiny residual pitch is snapped to zero once vertical motion stops.
        if (Math.abs(getXRot()) < 0.02f && up == 0) setXRot(0f);

        roll = 0f;
        fwd = heading();
        setDeltaMovement(fwd.x * forward - fwd.z * lateral,
                up,
                fwd.z * forward + fwd.x * lateral);
    }

    @Override protected void animate() {
        super.animate();
        scopeO = scope; planesO = planes; rudderO = rudder;
        // Instances that do not control the boat take the synced order on clients and recompute
        // depth themselves.
        if (!isControlledByLocalInstance()) {
            if (level().isClientSide) order = entityData.get(DATA_ORDER);
            double surface = surfaceOver();
            depth = Double.isNaN(surface) ? Double.NaN : surface - getY();
        }
        // The periscope raises while anyone is aboard and the boat is shallower than 13.5; at 0.04
        // per tick a full raise takes 25 ticks.
        scope = Mth.approach(scope,
                !getPassengers().isEmpty() && depth() < 13.5 ? 1f : 0f, 0.04f);
        // Planes follow the vertical movement: sinking at 0.09 per tick gives +14°, clamped to
        // ±18° and eased 20% per tick.
        planes += (Mth.clamp((float) ((getY() - yo) / DIVE_RATE) * -14f, -18f, 18f) - planes) * 0.2f;
        rudder += (helm(1) * 24f - rudder) * 0.3f;
        for (int i = 0; i < HATCHES; i++) {
            lidO[i] = lid[i];
            // Lids move 0.1 per tick, so a full swing takes 10 ticks.
            lid[i] = Mth.approach(lid[i], fittingOn(i) ? 1f : 0f, 0.1f);
        }
        // The rest is client-only, since the spots are server-owned.
        if (!level().isClientSide) return;
        // Take the synced spots, except for the local player's own walk unless it drifted far off.
        for (int i = 0; i < CREW; i++) {
            Vector3f told = entityData.get(DATA_SPOT[i]);
            boolean own = rider(CREW + i) instanceof Player p && p.isLocalPlayer();
            // 2.25 is 1.5 blocks squared.
            boolean drift = Mth.square(told.x - spotX[i]) + Mth.square(told.z - spotZ[i]) > 2.25;
            // A spot is taken from the server unless it is the local player's own walk and was
            // already theirs last tick. Another rider's spot keeps its old local value as the
            // previous one, so it moves smoothly. The local player's spot, once taken, snaps, with
            // previous and current both set to the server value.
            if (!own || !mine[i] || drift) { spotXO[i] = own ? told.x : spotX[i]; spotZO[i] = own ? told.z : spotZ[i]; spotX[i] = told.x; spotZ[i] = told.z; }
            mine[i] = own;
        }
    }

    @Override protected void onModeChanged() {
        // Server-side only, so the sound is not played twice.
        if (!level().isClientSide)
            playSound(mode ? SoundEvents.BUBBLE_COLUMN_WHIRLPOOL_INSIDE
                    : SoundEvents.BUBBLE_COLUMN_UPWARDS_INSIDE, 2f, 0.6f);
    }

    /** The gunner if there is one, else the driver. */
    @Nullable private LivingEntity gunHand() {
        // A gunner station takes over firing and seeking from the driver.
        Player gunner = gunner();
        return gunner != null ? gunner : getControllingPassenger();
    }
    /** Client-side the weapons only aim through the periscope. */
    private boolean aiming() { return !level().isClientSide || scoped; }

    /**
     * Only the gun hand is armed, and on a client only while looking through the periscope.
     */
    @Override public boolean armed(Entity rider) { return rider == gunHand() && aiming(); }

    @Override public boolean fires(Entity rider) { return aiming(); }
    @Override public double lockRange() { return LOCK_RANGE; }
    @Override public boolean seeks(Entity rider) { return rider == gunHand() && aiming(); }

    @Override protected void serverTick() {
        // The order is published every tick, so clients that are not controlling follow it.
        entityData.set(DATA_ORDER, order);
        // Both hatches are forced shut once the boat is dived or deeper than 5 blocks.
        if (hatchOpen() && awash()) { setFitting(0, false); setFitting(1, false); }
        // Riders never run out of air inside.
        for (Entity rider : getPassengers())
            if (rider instanceof LivingEntity alive && alive.getAirSupply() < alive.getMaxAirSupply())
                alive.setAirSupply(alive.getMaxAirSupply());
        // Counts down the minimum gap between launches.
        if (launchGap > 0) launchGap--;

        LivingEntity hand = gunHand();
        // Stock is counted for the ammunition kind of whoever holds the guns.
        int stock = rounds(Ammo.Family.TORPEDO, kindFor(hand));
        // A tube shows loaded once its cooldown is over, as far as the stock reaches.
        int toLoad = unlimited(hand) ? TUBES.length : stock;
        byte mask = 0;
        for (int i = 0; i < TUBES.length; i++) {
            if (tubeCooldown[i] > 0) tubeCooldown[i]--;
            // toLoad is only spent by tubes off cooldown: with a stock of 2 and all tubes ready,
            // bits 0 and 1 are set, giving mask 0b0011.
            if (tubeCooldown[i] == 0 && toLoad-- > 0) mask |= 1 << i;
        }
        entityData.set(DATA_TUBES, mask);
        entityData.set(DATA_TORPEDOES, stock);
        // With no gun hand the mask and stock are still published, but nothing can fire.
        if (hand == null) return;

        Player gunner = gunner();
        // A gunner fires with their own station's inputs; otherwise the driver's inputs are used.
        boolean trigger = gunner != null ? at(1).primary   || at(1).secondary
                                         : firePrimary || fireSecondary;
        if (trigger && launchGap <= 0) {
            Vec3 at = gunner != null ? at(1).aim   : aim;
            int lock = gunner != null ? at(1).lock : lockTarget;
            // A missing aim point leaves launchGap untouched, so the next tick can try again.
            if (at == null) return;
            // Next loaded tube, taking turns after the last one fired.
            int choice = -1;
            // The search wraps over the four tubes starting after the last one fired: after tube
            // 1, tubes 2, 3, 0 and 1 are tried in turn. It reads the mask written earlier this
            // tick.
            for (int i = 0; i < TUBES.length && choice < 0; i++)
                if (tubeLoaded(shots + i & 3)) choice = shots + i & 3;
            // The gap is set before the empty check, so dry-fire clicks are also limited to one
            // per 15 ticks.
            launchGap = 15;
            if (choice < 0) { playSound(SoundEvents.DISPENSER_FAIL, 1f, 0.8f); return; }
            // If loading fails, nothing launches, but the gap still applies.
            if (!load(Ammo.Family.TORPEDO, hand)) return;
            shots = choice + 1;
            // Reload time is taken from the config at each shot.
            tubeCooldown[choice] = Config.TORPEDO_RELOAD_TICKS.get();
            Vec3 from = toWorld(TUBES[choice]);
            level().addFreshEntity(MissileEntity.torpedo(level(), this, hand, from,
                    direction(AHEAD), lockedTarget(from, lock), at)
                    .arm(charge()));
            level().playSound(null, from.x, from.y, from.z, ModRegistry.TORPEDO_LAUNCH.get(),
                    SoundSource.PLAYERS, 1.5f, 0.95f + random.nextFloat() * 0.1f);
            return;
        }
    }

    /** A badly damaged hull leaks bubbles; surfaced it leaves a wake, submerged a trail of bubbles. */
    @Override protected void clientTick() {
        // Above 60% damage, the chance of a bubble each tick equals the damage fraction.
        float damage = 1 - hullFraction();
        if (damage > 0.6f && random.nextFloat() < damage) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, 1.5), 5.6,
                    random.triangle(0, 14)));
            level().addParticle(ParticleTypes.BUBBLE, at.x, at.y, at.z, 0, 0.2, 0);
        }
        // Shallow water gives a surface wake; deeper, the stern trails bubbles on about one tick
        // in three when throttle exceeds 0.3.
        if (depth() < 6.2) wake(BOW, WAKE);
        else if (throttle > 0.3f && random.nextInt(3) == 0) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, 0.8),
                    2.8 + random.triangle(0, 0.8), -22.2));
            level().addParticle(ParticleTypes.BUBBLE, at.x, at.y, at.z, 0, 0.03, 0);
        }
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Only the order is saved here; other state comes from the base class.
        tag.putFloat("DepthOrder", order);
    }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Loaded values are clamped to the SURFACED–DEEPEST range.
        if (tag.contains("DepthOrder")) order = (float) Mth.clamp(tag.getFloat("DepthOrder"),
                SURFACED, DEEPEST);
        // Synced even without the key, so clients get the current order.
        entityData.set(DATA_ORDER, order);
    }

    // ---- public reads for the renderer and HUD ----------------------------------------

    public float order() { return order; }
    /**
     * NaN depth, meaning out of water, reads as 0, which counts as shallow for scope raise, wake
     * and awash checks.
     */
    public double depth() {
        if (Double.isNaN(depth)) return 0.0;
        return depth;
    }
    public boolean dived() { return mode; }
    /**
     * Reads the synced mask, so this works on both sides.
     */
    public boolean tubeLoaded(int i) { return (entityData.get(DATA_TUBES) >> i & 1) != 0; }
    public int torpedoes() { return entityData.get(DATA_TORPEDOES); }
    /**
     * These lerp from the previous-tick value, with pt as the partial tick.
     */
    public float scope(float pt) { return Mth.lerp(pt, scopeO, scope); }
    public float planes(float pt) { return Mth.lerp(pt, planesO, planes); }
    public float rudder(float pt) { return Mth.lerp(pt, rudderO, rudder); }
    public float lid(int i, float pt) { return Mth.lerp(pt, lidO[i], lid[i]); }

    // ---- pilot state: the depth order travels in the roll channel ----------------------

    @Override public float pilotRoll() { return order; }

    /**
     * The roll field carries the depth order. Non-finite values are ignored and others are
     * clamped, and the base class receives zero in place of roll.
     */
    @Override public void acceptPilotState(float throttle, float roll, boolean primary,
            boolean secondary, boolean mode, Vec3 aim, int lock) {
        if (Float.isFinite(roll))
            this.order = (float) Mth.clamp(roll, SURFACED, DEEPEST);
        super.acceptPilotState(throttle, 0f, primary, secondary, mode, aim, lock);
    }
}
