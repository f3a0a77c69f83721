/*
 * A warship entity with two forward main turrets, two close-in guns and a hoist that lifts a small
 * boat out of the water into a deck bay and lowers it back. Each server tick, serverTick runs
 * gunnery, which fires turret ripples and close-in bursts, and then steps the hoist, which either
 * searches for a boat or moves the slung one along a fixed path. Turret angles, reload counters,
 * the selected battery, hoist progress and the pose the boat was picked up in live in synched
 * entity data. Clients read that data to animate recoil, barrel spin and the boat's berth. Save
 * and load carry the hoist pose and the gun angles across restarts.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The Leviathan: a large warship with two main turrets, two close-in guns and a boat hoist.
 */
public class LeviathanEntity extends ShipEntity {
    /**
     * Tank shells feed the main turrets and cannon rounds feed the close-in guns; gunnery loads
     * each family separately.
     */
    @Override
    public Set<Ammo.Family> families() { return EnumSet.of(Ammo.Family.TANK_SHELL, Ammo.Family.CANNON); }

    /**
     * Hoist progress from 0 to 1, synched so clients can place the slung boat through berth.
     */
    private static final EntityDataAccessor<Float> DATA_HOIST = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Pickup pose in body space: where the boat was taken, its yaw offset from the hull, and
     * whether it faced astern. berth blends from this pose onto the hoist line.
     */
    private static final EntityDataAccessor<Float> DATA_FROM_X = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FROM_Y = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FROM_Z = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SKEW = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_FLIP = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * Per-mount yaw and pitch, handed to each GunMount in the constructor.
     */
    private static final EntityDataAccessor<Float> DATA_A_YAW = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_A_PITCH = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_B_YAW = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_B_PITCH = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FORE_YAW = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_FORE_PITCH = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_AFT_YAW = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_AFT_PITCH = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Ticks left to reload for each turret, mirrored from the reload array every tick so clients
     * can compute loaded().
     */
    private static final EntityDataAccessor<Integer> DATA_LOAD_A = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_LOAD_B = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_SHELLS = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.INT);
    /**
     * True while the close-in guns have fired within the last eight ticks; animate spins their
     * barrels only while it is set.
     */
    private static final EntityDataAccessor<Boolean> DATA_CLOSE = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.BOOLEAN);
    /**
     * False selects the main turrets and true selects the close-in guns.
     */
    private static final EntityDataAccessor<Boolean> DATA_SELECT = SynchedEntityData.defineId(LeviathanEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * TOP also scales wake strength in clientTick, where speed divided by TOP is clamped to 0..1.
     */
    public static final double TOP = 0.45, BACK = 0.15;
    private static final double PULL = 0.0025;
    private static final float TURN = 0.45f;
    private static final Sailing SAILING = new Sailing(TOP, BACK, PULL, 0.006,
            TURN, 2.6, 0, 0, 0);
    private static final Handling HANDLING = new Handling(TOP, BACK, PULL, TURN, 2.6, 37);

    /**
     * Waterline height in body space; a boat floats at WL minus its draught, which is the height
     * both take and lower work with.
     */
    private static final double WL = 2.6;
    private static final double DECK = 5.6;
    private static final double LEVEL = WL + 0.1;
    /** Bridge centre height, body space. */
    private static final double BRIDGE = 11.0;

    /** Bridge seats; the last is the boat's berth in the bay. The gunner rides at the director and has no seat. */
    private static final Vec3[] SEATS = {
            new Vec3(0.0, BRIDGE + 0.45, 10.6),
            new Vec3(1.4, BRIDGE + 0.45, 10.1),
            new Vec3(-1.4, BRIDGE + 0.45, 10.1),
            new Vec3(-3.2, DECK + 0.35, -8.6)
    };
    /** Seat the hoisted boat rides in. */
    private static final int SLING = 3;
    /** Hull emblems, one on each side. */
    private static final Emblem[] EMBLEMS = {
            new Emblem(5.2, DECK - 0.12, -14.5, 90, 1.2),
            new Emblem(-5.2, DECK - 0.12, -14.5, -90, 1.2)
    };

    /** Where the hoisted boat rests in the bay, body space. */
    public static final Vec3 BOAT = SEATS[SLING];

    /**
     * The hoist line hangs at body x OUT, outboard of the berth. The boat rises to OVER, crosses
     * to BOAT.x and then drops into the bay.
     */
    private static final double OUT = -7.0;
    private static final double OVER = 7.0;
    public static final double GANTRY = 9.1;
    /** Length of the hoist falls. */
    public static final double FALLS = 3.0;
    /**
     * Hoist travel in blocks per tick along the whole path, so tall lifts take longer rather than
     * moving faster.
     */
    private static final double HOIST = 0.07;
    private static final double AHEAD = 37.0;
    private static final VehiclePart.Box[] HITBOXES = LeviathanBoxes.all();

    /**
     * BARREL is the distance from a turret's pivot to its muzzle along the firing direction. GUNS
     * holds the sideways offsets of the three barrels, chosen in firing order.
     */
    private static final double TRUNNION = 2.3;
    private static final double BARREL = 6.45;
    private static final double[] GUNS = {0.95, 0.0, -0.95};
    private static final float TRAIN = 2f;
    private static final float DEPRESSION = 10f;
    /** The two main turrets, both forward. */
    private static final GunMount.Shape[] TURRETS = {
            new GunMount.Shape(new Vec3(0, 8.475, 26.0), TRUNNION, BARREL, 0, 145, 35, DEPRESSION, TRAIN, 20, 4),
            new GunMount.Shape(new Vec3(0, 9.925, 19.5), TRUNNION, BARREL, 0, 145, 35, DEPRESSION, TRAIN, 40, 1)
    };
    /** Close-in guns, one fore and one aft. */
    private static final GunMount.Shape[] CLOSE = {
            new GunMount.Shape(new Vec3(0, 9.040000000000001, 13.5), 0.1, 1.15, 0, 115, 80, 12, 14),
            new GunMount.Shape(new Vec3(0, 9.639999999999999, -17.6), 0.1, 1.15, 180, 125, 80, 10, 14)
    };
    private static final double GUN_RANGE = 320;
    private static final double CLOSE_RANGE = 100;
    /**
     * RIPPLE is the tick gap between rounds within one turret's ripple. STAGGER is how long the
     * other turret is held back when a ripple starts.
     */
    private static final int RIPPLE = 3, STAGGER = 8;
    /**
     * Degrees of error within which a turret counts as laid; the close-in guns allow 8.
     */
    private static final float LAID = 2f;
    public static final float RECOIL = 1.1f;

    /**
     * Base id of the fired event. fire sends EVENT_FIRED + turret * 3 + barrel, so ids 80 to 85
     * map onto the six recoil slots.
     */
    private static final byte EVENT_FIRED = 80;

    /** Gunner's viewpoint at the director, body space. */
    private static final Vec3 DIRECTOR = new Vec3(0, 17.9, 9.5);
    /** Outward throw of the director camera from its centre. */
    private static final double DIRECTOR_OUT = 2.15;
    /** View zoom looking out from the director vantage. */
    private static final float DIRECTOR_ZOOM = 0.6f;

    /**
     * Hoist direction on the server: true lifts the boat (or waits for one), false lowers it. It
     * is not synched but is saved.
     */
    private boolean hoisting = true;
    private final GunMount[] turrets = new GunMount[2];
    private final GunMount[] closeIn = new GunMount[2];
    private final float[] recoil = new float[6];
    private final float[] recoilO = new float[6];
    private float spin;
    private float spinO;
    /**
     * Per-turret counters. reload holds ticks until a new ripple may start. salvo is 0 when idle,
     * otherwise the 1-based number of the next round. gap holds ticks until the next shot may
     * fire.
     */
    private final int[] reload = new int[2];
    private final int[] salvo = new int[2];
    private final int[] gap = new int[2];
    /**
     * hot holds ticks left of close-in barrel spin. click is the cooldown between empty-gun
     * sounds.
     */
    private int hot;
    private int click;
    /**
     * Last non-null gun hand; fire draws shells from it, so a ripple already under way keeps
     * firing after the hand leaves.
     */
    @Nullable
    private LivingEntity shooter;

    /**
     * Each mount is bound to its own pair of synched yaw and pitch accessors, and those same pairs
     * are defined in defineSynchedData.
     */
    public LeviathanEntity(EntityType<? extends LeviathanEntity> type, Level level) {
        super(type, level);
        turrets[0] = new GunMount(this, TURRETS[0], DATA_A_YAW, DATA_A_PITCH);
        turrets[1] = new GunMount(this, TURRETS[1], DATA_B_YAW, DATA_B_PITCH);
        closeIn[0] = new GunMount(this, CLOSE[0], DATA_FORE_YAW, DATA_FORE_PITCH);
        closeIn[1] = new GunMount(this, CLOSE[1], DATA_AFT_YAW, DATA_AFT_PITCH);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // The aft close-in gun starts at yaw 180, matching the 180 in its shape. The pickup pose
        // starts on the hoist line at x OUT, z BOAT.z.
        builder.define(DATA_A_YAW, 0f).define(DATA_A_PITCH, 0f)
                .define(DATA_B_YAW, 0f).define(DATA_B_PITCH, 0f)
                .define(DATA_FORE_YAW, 0f).define(DATA_FORE_PITCH, 0f)
                .define(DATA_AFT_YAW, 180f).define(DATA_AFT_PITCH, 0f)
                .define(DATA_LOAD_A, 0).define(DATA_LOAD_B, 0)
                .define(DATA_SHELLS, 0)
                .define(DATA_CLOSE, false).define(DATA_SELECT, false)
                .define(DATA_HOIST, 0f)
                .define(DATA_FROM_X, (float) OUT).define(DATA_FROM_Y, 2.3f)
                .define(DATA_FROM_Z, (float) BOAT.z).define(DATA_SKEW, 0f)
                .define(DATA_FLIP, false);
    }

    @Override
    public float maxHull() {
        return Config.LEVIATHAN_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return dressed(withHull(new ItemStack(ModRegistry.LEVIATHAN_ITEM.get())));
    }

    @Override
    public Vec3 seat(int index) {
        // Out-of-range indices clamp to an end; for example, 7 gives the sling seat and -1 gives
        // the helm seat.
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

    @Override
    protected Vec3[] exits(int seat) {
        // Every seat exits onto the bridge at height 11.02, with x pulled in to 70 percent of the
        // seat's x; the sling seat at -3.2 exits at -2.24.
        return new Vec3[]{new Vec3(seat(seat).x * 0.7, 11.02, 8.8)};
    }

    @Override
    protected Sailing sailing() {
        return SAILING;
    }

    @Override
    protected Handling handling() {
        return HANDLING;
    }

    @Override
    public Nameplate nameplate() {
        return new Nameplate(0, 4.5, -34.02, 0.8, 7.0);
    }

    @Override
    public Flagstaff flagstaff() {
        return new Flagstaff(0, 7.9799999999999995, -33.98, 0.9);
    }

    @Override
    public Emblem[] emblems() {
        return EMBLEMS;
    }

    @Override
    public float cameraDistance() {
        return 66f;
    }

    @Override
    public float cameraHeight() {
        return 27f;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // Culling uses a box 40 blocks wider on each side and 24 taller than the entity's own box.
        return getBoundingBox().inflate(40, 24, 40);
    }

    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.LEVIATHAN_ENGINE.get();
    }

    @Override
    public float engineLoudness() {
        // Below 0.02 throttle the engine idles at 0.14 with someone at the helm and is silent
        // without one. Above that it rises linearly; for example, throttle 0.5 gives 0.3 + 0.35 =
        // 0.65.
        return throttle < 0.02f ? (getControllingPassenger() != null ? 0.14f : 0f) : 0.3f + 0.7f * throttle;
    }

    @Override
    public float enginePitch() {
        // Pitch runs from 0.8 at zero throttle to 1.1 at full throttle.
        return 0.8f + 0.3f * throttle;
    }

    /**
     * One gunner station, which the gunnery code reads as at(1).
     */
    @Override
    protected int stations() {
        return 1;
    }

    /** Cargo hold the size of one chest. */
    @Override
    protected int cargoSlots() {
        return 27;
    }

    @Override
    protected boolean loadsByHand(ItemStack stack) {
        return super.loadsByHand(stack);
    }

    /** The gunner if there is one, else a player at the helm. */
    @Nullable
    private Player gunHand() {
        Player gunner = gunner();
        return gunner != null ? gunner : getControllingPassenger() instanceof Player helmsman ? helmsman : null;
    }

    @Override
    public boolean armed(Entity rider) {
        return rider == gunHand();
    }

    /** Whether the close-in guns are the selected battery. */
    public boolean closeSelected() {
        return entityData.get(DATA_SELECT);
    }

    @Override
    public boolean hasShipKey(Entity rider) {
        return rider == gunHand();
    }

    /** Toggles the selected battery between the main turrets and the close-in guns. */
    @Override
    public void shipKey(Player by) {
        // Runs on the server only and ignores anyone but the gun hand. The sound pitch reads the
        // new selection: 1.3 for close-in, 0.9 for turrets.
        if (level().isClientSide || by != gunHand()) return;
        entityData.set(DATA_SELECT, !closeSelected());
        level().playSound(null, by.getX(), by.getY(), by.getZ(),
                SoundEvents.LEVER_CLICK, getSoundSource(), 0.6f,
                closeSelected() ? 1.3f : 0.9f);
    }

    /** Whether a close-in gun is on target. */
    public boolean closeBears(int gun, @Nullable Vec3 at) {
        return bears(closeIn[gun], CLOSE[gun], at, 8f);
    }

    public GunMount turret(int index) {
        return turrets[index];
    }

    public GunMount closeIn(int index) {
        return closeIn[index];
    }

    public float recoil(int gun, float partialTick) {
        return Mth.lerp(partialTick, recoilO[gun], recoil[gun]);
    }

    /** Barrel spin of the close-in guns, in degrees. */
    public float spin(float partialTick) {
        return Mth.lerp(partialTick, spinO, spin);
    }

    /** Reload progress: 0 just after a salvo, 1 when the turret is ready. */
    public float loaded(int turret) {
        // Reads the synched counter so clients can use it too; for example, a reload setting of
        // 100 with 25 ticks left gives 0.75. Math.max keeps a reload setting of 0 from dividing by
        // zero.
        return 1f - (float) entityData.get(turret == 0 ? DATA_LOAD_A : DATA_LOAD_B)
                / Math.max(1, Config.LEVIATHAN_RELOAD_TICKS.get());
    }

    public int shells() {
        return entityData.get(DATA_SHELLS);
    }

    /** Whether a turret is trained on a point. */
    public boolean laid(int turret, @Nullable Vec3 at) {
        return bears(turrets[turret], TURRETS[turret], at, LAID);
    }

    /** Bearing within the arc and swung onto the aim point, elevation included, in degrees. */
    private boolean bears(GunMount mount, GunMount.Shape shape, @Nullable Vec3 at, float within) {
        // A null aim point never bears.
        float[] want = at == null ? null : bearing(shape.centre(), at);
        if (want == null) return false;
        // The target must lie inside the mount's arc around its rest bearing, with half a degree
        // of slack, before lay is checked at all.
        if (Math.abs(Mth.wrapDegrees(want[0] - shape.rest())) > shape.swing() + 0.5f) return false;
        // The wanted elevation is clamped to the mount's limits and negated into mount pitch. A
        // target above maximum elevation therefore counts as laid once the gun reaches its upper
        // stop. The depression limit depends on the current yaw.
        float pitch = -Mth.clamp(want[1], -shape.down(mount.yaw(1)), shape.up());
        return Math.abs(Mth.wrapDegrees(want[0] - mount.yaw(1))) <= within
                && Math.abs(pitch - mount.pitch(1)) <= within;
    }

    /** Where the gunner looks from: the director. */
    @Override
    public Vec3 eye(Entity rider) {
        return eye(rider, 1f);
    }

    @Override
    public Vec3 eye(Entity rider, float partialTick) {
        // Anyone but the gunner uses the ship's usual eye position.
        if (rider != gunner()) return super.eye(rider);
        // Offset outward along the gunner's view bearing relative to the hull.
        float left = -Mth.wrapDegrees(rider.getViewYRot(partialTick) - Mth.rotLerp(partialTick, yRotO, getYRot())) * Mth.DEG_TO_RAD;
        return new Vec3(DIRECTOR.x + Mth.sin(left) * DIRECTOR_OUT, DIRECTOR.y, DIRECTOR.z + Mth.cos(left) * DIRECTOR_OUT);
    }

    @Override
    public boolean steadyView(Entity rider) {
        return rider == gunner();
    }

    @Override
    public float viewZoom(Entity rider) {
        return rider == gunner() ? DIRECTOR_ZOOM : 1f;
    }

    /** Sight of the first gun of the selected battery. */
    @Override
    public Vec3 gunSight(Entity rider, Vec3 target, float partialTick) {
        // Riders other than the gun hand get null.
        return rider == gunHand() ? (closeSelected() ? closeIn : turrets)[0].sight(target, partialTick) : null;
    }

    /** Sights of both guns of the selected battery. */
    @Override
    public Vec3[] gunSights(Entity rider, Vec3 target, float partialTick) {
        if (rider != gunHand()) return null;
        GunMount[] set = closeSelected() ? closeIn : turrets;
        return new Vec3[]{set[0].sight(target, partialTick), set[1].sight(target, partialTick)};
    }

    /** The gunner's aim, else the aim of a player at the helm, else nothing. */
    @Nullable
    private Vec3 crosshair() {
        // The server-side aim source: the gunner's station aim, otherwise the helm aim when a
        // player holds the helm.
        return gunner() != null ? at(1).aim : getControllingPassenger() instanceof Player ? aim : null;
    }

    @Override
    protected void animate() {
        super.animate();
        // Recoil falls by 0.045 per tick, so a full kick of 1 dies out after 23 ticks.
        for (int gun = 0; gun < recoil.length; gun++) {
            recoilO[gun] = recoil[gun];
            recoil[gun] = Math.max(0f, recoil[gun] - 0.045f);
        }
        // spin gains 48 degrees per tick while the close-in guns are hot. When it wraps, spinO
        // wraps too, so interpolation never sweeps backwards.
        spinO = spin;
        if (entityData.get(DATA_CLOSE)) spin += 48f;
        if (spin > 360) {
            spin -= 360;
            spinO -= 360;
        }

        boolean aims = true;
        Vec3 at = null;
        // The server aims from crosshair. A client at the gunner station uses its own station aim.
        // A client steering with no gunner aboard uses the helm aim. Every other client ticks the
        // mounts with aims false.
        if (!level().isClientSide) {
            at = crosshair();
        } else if (stationHere == 1) {
            at = at(1).aim;
        } else if (controls != null && gunner() == null) {
            at = aim;
        } else {
            aims = false;
        }
        // Only the selected battery is given the aim point; the other gets null.
        boolean close = closeSelected();
        for (GunMount mount : turrets) mount.tick(aims, close ? null : at);
        for (GunMount mount : closeIn) mount.tick(aims, close ? at : null);
    }

    /** Works the guns: the turrets fire staggered ripples, the close-in guns fire while they bear. */
    private void gunnery() {
        final LivingEntity hand = gunHand();
        // The shell count is refreshed every tick for the ammunition kind the current gun hand
        // uses.
        entityData.set(DATA_SHELLS, rounds(Ammo.Family.TANK_SHELL, kindFor(hand)));
        final boolean theirs = hand != null && hand == gunner();
        // The trigger is either button of the gunner station, or either fire input at the helm
        // when no gunner rides.
        final boolean pull = hand != null && (theirs ? at(1).primary || at(1).secondary : firePrimary || fireSecondary);
        final boolean main = pull && !closeSelected();
        final boolean close = pull && closeSelected();
        final Vec3 at = crosshair();
        if (hand != null) shooter = hand;
        if (click > 0) click--;

        for (int gun = 0; gun < 2; gun++) {
            // Both counters count down before the checks, so a gap of 3 set on tick t lets the
            // next round go on tick t + 3.
            if (reload[gun] > 0) reload[gun]--;
            if (gap[gun] > 0) gap[gun]--;
            // A ripple already started finishes whether or not the trigger is still held or the
            // turret still laid.
            if (salvo[gun] > 0) {
                if (gap[gun] == 0) fire(gun);
            } else if (main && reload[gun] == 0 && gap[gun] == 0 && laid(gun, at)) {
                salvo[gun] = 1;
                fire(gun);
                // Holds the other turret back so the two salvoes interleave.
                if (salvo[1 - gun] == 0) gap[1 - gun] = Math.max(gap[1 - gun], STAGGER);
            }
            // If turret 0 opens on tick t, turret 1 decrements its fresh stagger of 8 in the same
            // tick and can open on tick t + 7. If turret 1 opens first, turret 0 waits until t +
            // 8.
            entityData.set(gun == 0 ? DATA_LOAD_A : DATA_LOAD_B, reload[gun]);
        }

        if (hot > 0) hot--;
        for (int gun = 0; gun < 2; gun++) {
            // Each close-in gun fires only while its own mount bears within 8 degrees and its
            // cooldown is clear.
            if (!close || closeIn[gun].cooldown > 0 || !bears(closeIn[gun], CLOSE[gun], at, 8f)) continue;
            // The cooldown is set before loading, so an empty gun also waits before trying again.
            closeIn[gun].cooldown = 2;
            if (load(Ammo.Family.CANNON, hand)) {
                // Each round keeps the barrels spinning for eight more ticks.
                hot = 8;
                fireShell(hand, closeIn[gun].muzzle(), closeIn[gun].direction(1), CLOSE_RANGE,
                        ModRegistry.HYDRA_CANNON.get(), Config.TANK_MG_DAMAGE.get().floatValue() * 2f,
                        0f, false, 0.014);
            }
        }
        // Publishes whether any close-in round went out within the last eight ticks.
        entityData.set(DATA_CLOSE, hot > 0);
    }

    /** Fires the next shell of a ripple from its own barrel, clicking when out of shells. */
    private void fire(int gun) {
        // index selects the barrel: 0, 1 or 2 for the first, second and third round of the ripple.
        int index = salvo[gun] - 1;
        // With no shooter or no shell the ripple is dropped. The failure click plays at most once
        // per 20 ticks.
        if (shooter == null || !load(Ammo.Family.TANK_SHELL, shooter)) {
            if (shooter != null && click == 0) {
                click = 20;
                playSound(SoundEvents.DISPENSER_FAIL, 1f, 0.8f);
            }
            salvo[gun] = 0;
            // Reload starts only if earlier rounds of this ripple already went out; an empty first
            // round leaves the turret free to retry as soon as shells arrive.
            if (index > 0) reload[gun] = Config.LEVIATHAN_RELOAD_TICKS.get();
            return;
        }
        GunMount mount = turrets[gun];
        float yaw = mount.yaw(1) * Mth.DEG_TO_RAD;
        Vec3 direction = mount.direction(1);
        // The barrel offset runs across the turret, perpendicular to its yaw; at yaw 0 the first
        // barrel sits at x +0.95. The muzzle is then pushed BARREL along the firing direction.
        Vec3 muzzle = toWorld(mount.pivot(1).add(Mth.cos(yaw) * GUNS[index], 0, -Mth.sin(yaw) * GUNS[index]))
                .add(direction.scale(BARREL));
        fireShell(shooter, muzzle, direction, GUN_RANGE, ModRegistry.LEVIATHAN_GUN.get(),
                Config.LEVIATHAN_SHELL_DAMAGE.get().floatValue(), Config.LEVIATHAN_SHELL_BLAST.get().floatValue(),
                Config.LEVIATHAN_SHELL_BREAKS_BLOCKS.get(), 0.004, 3f, true);

        // For example, turret 1's third barrel sends id 80 + 3 + 2 = 85.
        level().broadcastEntityEvent(this, (byte) (EVENT_FIRED + gun * GUNS.length + index));
        if (level() instanceof ServerLevel server) {
            Vec3 out = muzzle.add(direction.scale(1.8));
            // Each particle burst is sent to every player on the level with the long-distance flag
            // set.
            for (ServerPlayer watcher : server.players()) {
                server.sendParticles(watcher, ParticleTypes.FLASH, true, muzzle.x, muzzle.y, muzzle.z, 1, 0, 0, 0, 0);
                server.sendParticles(watcher, ParticleTypes.FLAME, true,
                        muzzle.x + direction.x * 0.7, muzzle.y + direction.y * 0.7, muzzle.z + direction.z * 0.7,
                        16, 0.25, 0.25, 0.25, 0.06);
                server.sendParticles(watcher, ParticleTypes.LARGE_SMOKE, true, out.x, out.y, out.z, 26, 0.6, 0.6, 0.6, 0.04);
                server.sendParticles(watcher, ParticleTypes.CAMPFIRE_COSY_SMOKE, true, out.x, out.y, out.z, 6, 0.5, 0.4, 0.5, 0.02);
            }
        }

        // After the third barrel the ripple ends and reload starts; otherwise the next round waits
        // RIPPLE ticks.
        if (index == GUNS.length - 1) {
            salvo[gun] = 0;
            reload[gun] = Config.LEVIATHAN_RELOAD_TICKS.get();
        } else {
            salvo[gun]++;
            gap[gun] = RIPPLE;
        }
    }

    @Override
    public void handleEntityEvent(byte id) {
        // Fired events set that barrel's recoil to full; animate then decays it.
        if (id >= EVENT_FIRED && id < EVENT_FIRED + recoil.length) {
            recoil[id - EVENT_FIRED] = 1f;
        } else {
            super.handleEntityEvent(id);
        }
    }

    /** The boat riding in the hoist, if any. */
    @Override
    @Nullable
    public VehicleEntity load() {
        return rider(SLING) instanceof VehicleEntity vehicle ? vehicle : null;
    }

    /** Hoist progress: 0 at the water, 1 stowed in the bay. */
    public float hoist() {
        return entityData.get(DATA_HOIST);
    }

    /** How deep the boat sits, i.e. how far to lower for it to float level. */
    private static double draught(VehicleEntity boat) {
        // Craft other than watercraft are treated as sitting 0.3 deep.
        return boat instanceof WatercraftEntity craft ? craft.sailing().draught() : 0.3;
    }

    /**
     * Where the hoist has carried the boat, body space: up from where it was taken, across the
     * side, and down into the bay.
     */
    private Vec3 berth(VehicleEntity boat) {
        // The path has three legs: lift, across and drop. With the default pickup height 2.3, lift
        // = 4.7, across = -3.2 - (-7) = 3.8 and drop = 7 - 5.95 = 1.05, for 9.55 in all. Hoist 0.5
        // gives 4.775, just past the lift, so the boat sits at x -6.925, y 7.
        double fromY = entityData.get(DATA_FROM_Y);
        double lift = OVER - fromY;
        double across = BOAT.x - OUT;
        double drop = OVER - BOAT.y;
        double gone = hoist() * (lift + across + drop);
        float square = 0f;
        double x, y, z;
        if (gone < lift) {
            // The boat squares up under the hoist over the early part of the lift.
            square = 1f - (float) Mth.clamp(gone / (lift * 0.6), 0, 1);
            x = Mth.lerp(square, OUT, entityData.get(DATA_FROM_X));
            y = fromY + gone;
            z = Mth.lerp(square, BOAT.z, entityData.get(DATA_FROM_Z));
        } else if (gone < lift + across) {
            x = OUT + (gone - lift);
            y = OVER;
            z = BOAT.z;
        } else {
            x = BOAT.x;
            y = OVER - (gone - lift - across);
            z = BOAT.z;
        }
        // The heading the boat was taken at fades out over the same early lift.
        boat.setYRot(getYRot() + (entityData.get(DATA_FLIP) ? 180f : 0f) + entityData.get(DATA_SKEW) * square);
        boat.setXRot(0f);
        boat.roll = 0f;
        return new Vec3(x, y, z);
    }

    /** Body-space x of the hoisted boat's centre. */
    public double fallsOut() {
        VehicleEntity boat = load();
        // Without a boat the berth x is used. With one, the boat's x is clamped between just
        // outboard of the hoist line and the berth.
        return boat == null ? BOAT.x : Mth.clamp(toLocal(boat.position()).x, OUT - 0.4, BOAT.x);
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        // The slung boat is placed at its berth, lowered by its own ride height.
        if (passenger instanceof VehicleEntity boat && passenger == load()) {
            Vec3 at = toWorld(berth(boat));
            return new Vec3(at.x, at.y - boat.rideHeight(1), at.z);
        }
        return super.getPassengerRidingPosition(passenger);
    }

    @Override
    protected void positionRider(Entity passenger, Entity.MoveFunction callback) {
        super.positionRider(passenger, callback);
        // berth is called again only for the heading it sets on the boat; its position is
        // discarded here.
        if (passenger instanceof VehicleEntity boat && passenger == load()) berth(boat);
    }

    @Override
    @Nullable
    public Vec3 deckExit(VehicleEntity boat, LivingEntity rider) {
        // A rider can step out onto the deck only once the boat is fully stowed.
        if (hoist() < 1) return null;
        // The exit sits 1.7 inboard of the berth at deck height, sliding along z with the rider
        // but kept between BOAT.z - 2 and BOAT.z + 0.5.
        double along = Mth.clamp(toLocal(rider.position()).z, BOAT.z - 2, BOAT.z + 0.5);
        return toWorld(new Vec3(BOAT.x + 1.7, DECK + 0.02, along));
    }

    @Override
    public boolean letGo(VehicleEntity boat, boolean back) {
        // Only the slung boat can be let go, and only if lower agrees.
        return boat == load() && lower();
    }

    /** Starts lowering the stowed boat; false if none is stowed or no water below can take it. */
    private boolean lower() {
        VehicleEntity boat = load();
        // Lowering needs a boat fully stowed with the hoist still lifting, so a second request
        // while the boat is already descending fails.
        if (boat == null || !hoisting || hoist() < 1) return false;
        double low = WL - draught(boat);
        Vec3 there = toWorld(new Vec3(OUT, low, BOAT.z));
        // Water must be found under the drop point, and the boat's box, shrunk by 0.1 and moved
        // there, must not hit blocks. Otherwise lowering fails with the click sound.
        if (Double.isNaN(waterSurface(there.x, there.z, 4))
                || !level().noBlockCollision(boat, boat.getBoundingBox().move(there.subtract(boat.position())).deflate(0.1))) {
            playSound(SoundEvents.DISPENSER_FAIL, 1f, 0.8f);
            return false;
        }
        // The pickup pose is reset to the hoist line at floating height with no skew, so the
        // reverse path ends square under the falls.
        entityData.set(DATA_FROM_X, (float) OUT);
        entityData.set(DATA_FROM_Y, (float) low);
        entityData.set(DATA_FROM_Z, (float) BOAT.z);
        entityData.set(DATA_SKEW, 0f);
        hoisting = false;
        playSound(SoundEvents.CHAIN_BREAK, 1.5f, 0.7f);
        return true;
    }

    /** Picks up a boat lying under the hoist, floating level and keeping pace with the hull. */
    private void take() {
        Vec3 way = getDeltaMovement();
        for (WatercraftEntity boat : level().getEntitiesOfClass(WatercraftEntity.class,
                getBoundingBox().inflate(16, 6, 16),
                b -> b != this && b.isAlive() && b.liftable() && !b.isPassenger() && b.load() == null
                        && b.getBbWidth() <= 2.6f && b.getId() != launched)) {
            Vec3 at = toLocal(boat.position());
            float skew = Mth.wrapDegrees(boat.getYRot() - getYRot());
            // A boat facing astern is flipped and its skew measured from the reversed heading; for
            // example, a skew of 170 becomes flip with -10.
            boolean flip = Math.abs(skew) > 90f;
            if (flip) skew = Mth.wrapDegrees(skew - 180f);
            // The boat must lie within 1.5 across and 2.2 along the hoist spot and within 0.9 of
            // its floating height. It must also be within 40 degrees of square and moving within
            // 0.12 of the hull's horizontal speed. The first match is taken.
            if (Math.abs(at.x - OUT) > 1.5 || Math.abs(at.z - BOAT.z) > 2.2 || Math.abs(at.y - (WL - draught(boat))) > 0.9
                    || Math.abs(skew) > 40f || boat.getDeltaMovement().subtract(way).horizontalDistance() > 0.12) continue;
            entityData.set(DATA_FROM_X, (float) at.x);
            entityData.set(DATA_FROM_Y, (float) at.y);
            entityData.set(DATA_FROM_Z, (float) at.z);
            entityData.set(DATA_SKEW, skew);
            entityData.set(DATA_FLIP, flip);
            // The pickup pose and zero progress are written before startRiding, so the first berth
            // starts exactly where the boat floated.
            entityData.set(DATA_HOIST, 0f);
            hoisting = true;
            if (boat.startRiding(this, true)) playSound(SoundEvents.CHAIN_PLACE, 1.5f, 0.7f);
            return;
        }
    }

    /** Id of the boat just lowered, so it is not hoisted straight back; forgotten once it is clear. */
    private int launched = -1;

    @Override
    protected void serverTick() {
        super.serverTick();
        // Gunnery runs every tick, before the hoist, even while the hoist is idle.
        gunnery();
        if (launched >= 0) {
            Entity boat = level().getEntity(launched);
            // The lowered boat stays excluded from pickup until it is gone or more than 3.5 blocks
            // horizontally from the hoist's water point.
            if (boat == null || !boat.isAlive()
                    || toLocal(boat.position()).subtract(OUT, WL, BOAT.z).horizontalDistance() > 3.5) {
                launched = -1;
            }
        }
        VehicleEntity boat = load();
        float hoist = hoist();
        if (boat == null) {
            // With the sling empty, progress is zeroed and the direction is reset to lifting.
            if (hoist != 0) entityData.set(DATA_HOIST, 0f);
            hoisting = true;
            // Look for a boat every four ticks only.
            if (tickCount % 4 == 0) take();
            return;
        }
        // whole is the same three-leg length berth uses, so step moves HOIST blocks along the path
        // each tick. With the 9.55 example, a full lift takes about 137 ticks.
        double whole = OVER - entityData.get(DATA_FROM_Y) + (BOAT.x - OUT) + (OVER - BOAT.y);
        float step = (float) (HOIST / whole);
        float next = hoisting ? Math.min(1, hoist + step) : Math.max(0, hoist - step);
        if (next != hoist) entityData.set(DATA_HOIST, next);
        // The closing sound plays only on the tick progress first reaches 1.
        if (hoisting && hoist < 1 && next >= 1) {
            playSound(SoundEvents.IRON_DOOR_CLOSE, 1.2f, 0.6f);
        }
        // At the bottom of a lowering the boat is released and remembered in launched, and the
        // hoist turns back to lifting.
        if (!hoisting && next <= 0) {
            launched = boat.getId();
            boat.stopRiding();
            // The boat leaves with the ship's own velocity.
            boat.setDeltaMovement(getDeltaMovement());
            hoisting = true;
        }
    }

    /** Half-width of the bow at the waterline, per body-space z. */
    private static double bowAtWater(double z) {
        // The half-width runs from 4.2 to 2.7 over z 21 to 27, then to 1.35 at 31, then to 0.45 at
        // 33.5, and is clamped outside that span. For example, z 29 gives 2.025.
        if (z < 27) return Mth.clampedMap(z, 21, 27, 4.2, 2.7);
        if (z < 31) return Mth.clampedMap(z, 27, 31, 2.7, 1.35);
        return Mth.clampedMap(z, 31, 33.5, 1.35, 0.45);
    }

    @Override
    protected void clientTick() {
        super.clientTick();
        // Funnel smoke turns heavy once more than half the hull is lost. It appears on a tick with
        // probability 0.1 + 0.3 times throttle.
        float hurt = 1f - hullFraction();
        if (throttle > 0.05f && random.nextFloat() < 0.1f + 0.3f * throttle) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, 0.5), 12.8,
                    -1.9 + random.triangle(0, 0.8)));
            level().addAlwaysVisibleParticle(hurt > 0.5f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, at.x, at.y, at.z, 0, 0.06, 0);
        }
        // Wake only shows afloat and at speed 0.03 or more.
        if (!afloat() || speed < 0.03) return;
        double fast = Mth.clamp(speed / TOP, 0, 1);
        // Two to eight bow splashes per tick, placed 0.15 outside the bow's half-width between z
        // 22 and 33 and thrown outward.
        for (int i = 0; i < 2 + (int) (fast * 6); i++) {
            double side = random.nextBoolean() ? 1 : -1;
            double z = 22 + random.nextDouble() * 11;
            Vec3 at = toWorld(new Vec3(side * (bowAtWater(z) + 0.15), 2.65, z));
            Vec3 out = direction(new Vec3(side * 0.14, 0, -0.04));
            level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z, out.x, 0.1 + 0.2 * fast, out.z);
        }
        // The stern wash drifts astern along the heading. It spawns three to eleven splashes per
        // tick, with roughly one in three adding a bubble.
        Vec3 back = heading().scale(-0.1 - 0.15 * fast);
        for (int i = 0; i < 3 + (int) (fast * 8); i++) {
            Vec3 at = toWorld(new Vec3(random.triangle(0, 3.2), 2.65, -34.3 - random.nextDouble() * 2.5));
            level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z, back.x, 0.1 + 0.25 * fast, back.z);
            if (random.nextInt(3) == 0) {
                level().addParticle(ParticleTypes.BUBBLE_POP, at.x, at.y, at.z, back.x * 0.3, 0.02, back.z * 0.3);
            }
        }
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("Hoist", hoist());
        tag.putFloat("HoistFromX", entityData.get(DATA_FROM_X));
        tag.putFloat("HoistFromY", entityData.get(DATA_FROM_Y));
        tag.putFloat("HoistFromZ", entityData.get(DATA_FROM_Z));
        tag.putFloat("HoistSkew", entityData.get(DATA_SKEW));
        tag.putBoolean("HoistFlip", entityData.get(DATA_FLIP));
        // Hoisting is saved so a boat mid-descent keeps descending after a reload.
        tag.putBoolean("Hoisting", hoisting);
        tag.putFloat("TurretAYaw", turrets[0].yaw(1));
        tag.putFloat("TurretAPitch", turrets[0].pitch(1));
        tag.putFloat("TurretBYaw", turrets[1].yaw(1));
        tag.putFloat("TurretBPitch", turrets[1].pitch(1));
        // Only the yaw of the close-in guns is saved; load restores their pitch as 0.
        tag.putFloat("CloseForeYaw", closeIn[0].yaw(1));
        tag.putFloat("CloseAftYaw", closeIn[1].yaw(1));
        tag.putInt("LoadA", reload[0]);
        tag.putInt("LoadB", reload[1]);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The hoist fields load only when Hoist is present. Progress is clamped to 0..1, and a
        // missing Hoisting flag means lifting.
        if (tag.contains("Hoist")) {
            entityData.set(DATA_HOIST, Mth.clamp(tag.getFloat("Hoist"), 0, 1));
            entityData.set(DATA_FROM_X, tag.getFloat("HoistFromX"));
            entityData.set(DATA_FROM_Y, tag.getFloat("HoistFromY"));
            entityData.set(DATA_FROM_Z, tag.getFloat("HoistFromZ"));
            entityData.set(DATA_SKEW, tag.getFloat("HoistSkew"));
            entityData.set(DATA_FLIP, tag.getBoolean("HoistFlip"));
            hoisting = !tag.contains("Hoisting") || tag.getBoolean("Hoisting");
        }
        // All turret and reload fields are keyed on TurretAYaw.
        if (tag.contains("TurretAYaw")) {
            turrets[0].restore(tag.getFloat("TurretAYaw"), tag.getFloat("TurretAPitch"));
            turrets[1].restore(tag.getFloat("TurretBYaw"), tag.getFloat("TurretBPitch"));
            closeIn[0].restore(tag.getFloat("CloseForeYaw"), 0);
            closeIn[1].restore(tag.getFloat("CloseAftYaw"), 0);
            reload[0] = tag.getInt("LoadA");
            reload[1] = tag.getInt("LoadB");
        }
        // A Launch flag asks the server to start lowering, subject to the usual checks in lower.
        if (tag.getBoolean("Launch") && !level().isClientSide) lower();
    }
}
