package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.ClientParts;
import dev.zenlara.arsenal.combat.VehicleDamage;
import dev.zenlara.arsenal.combat.VehicleProjectileImpact;
import dev.zenlara.arsenal.compat.Teams;
import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.net.Net;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.weapon.Ammo;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.animal.WaterAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * The common ground for every vehicle in the mod: a hull made of {@link VehiclePart} boxes, with
 * seats, gun stations, cargo, ammunition and lashing onto a carrying ship. Subclasses decide how
 * the vehicle handles and how it is fought.
 */
public abstract class VehicleEntity extends Entity {

    private static final EntityDataAccessor<Float> DATA_HULL =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_ROLL =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_THROTTLE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Boolean> DATA_MODE =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.BOOLEAN);
    /** Which exterior fittings are open, packed a bit to a fitting. */
    private static final EntityDataAccessor<Byte> DATA_FITTINGS =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.BYTE);
    /**
     * Who rides in which seat, by entity id, indexed by seat. Kept here rather than read off the
     * passenger list so both sides agree on the seat each rider holds.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_SEATS =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /** The exact yaw, used to settle small differences left by the client's interpolation. */
    private static final EntityDataAccessor<Float> DATA_YAW =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_PITCH =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    /** The id of the vehicle this one is tied to, or -1 when it rides free. */
    private static final EntityDataAccessor<Integer> DATA_LASH =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    /** Where this one is held on the tying ship, in that ship's frame. */
    private static final EntityDataAccessor<Vector3f> DATA_LASH_AT =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.VECTOR3);
    /** How much this one is turned against the tying ship's bow, in degrees. */
    private static final EntityDataAccessor<Float> DATA_LASH_YAW =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.FLOAT);
    /** The lift of the tying ship this one stands on. */
    private static final EntityDataAccessor<Byte> DATA_LASH_LIFT =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.BYTE);
    /** Who this one answers to: whoever first took the pilot's seat. */
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.OPTIONAL_UUID);
    /** Which round each seat is loaded with, two bits per seat. */
    private static final EntityDataAccessor<Integer> DATA_KINDS =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.INT);
    /** Rounds aboard: {@code family.ordinal()+"."+kind.ordinal()} -> count. */
    private static final EntityDataAccessor<CompoundTag> DATA_AMMO =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.COMPOUND_TAG);
    /** The paint, as saved by {@link Skin#save()}. */
    private static final EntityDataAccessor<CompoundTag> DATA_SKIN =
            SynchedEntityData.defineId(VehicleEntity.class, EntityDataSerializers.COMPOUND_TAG);

    /** One degree in radians. */
    protected static final float DEG = 0.017453292F;
    /** The local forward direction, off which every seat and gun is measured. */
    protected static final Vec3 FORWARD = new Vec3(0.0, 0.0, 1.0);

    /** Smoothed, synced bank angle. */
    protected float roll;
    protected float rollO;
    protected float throttle;
    protected boolean mode;

    /** Distance moved over the last tick. */
    protected double speed;

    /* Piloting input, set locally on the client and consumed by simulate(). */
    protected @Nullable Controls controls;

    /** What one gun position is doing: its triggers, aim and lock. */
    protected static final class Station {
        public boolean primary, secondary;
        public @Nullable Vec3 aim;
        public int lock = -1;

        void clear() {
            secondary = false;
            primary = false;
            aim = null;
            lock = -1;
        }
    }

    private final Station[] stations;
    /** The gun seat this client last aimed from. */
    protected int stationHere;
    /** How much the hull turned over the last tick, so seated riders can be turned with it. */
    private float turned;
    /** Which entity sits in each seat, indexed by seat, with -1 for an empty one. */
    private int[] seated;
    /** The seat a boarding rider asked for, or -1 to take any free one. */
    private int seatWanted = -1;

    /** The seat someone last got out of, so they can be set down beside it. */
    private int seatLeft;

    /** Remaining hull points. */
    protected float hull;
    private boolean destroyed;

    /* Smoothing toward the synced pose. */
    private int lerpSteps;
    private double lerpX;
    private double lerpY;
    private double lerpZ;
    private double lerpYRot;
    private double lerpXRot;

    private @Nullable Vec3 lastPilotMove;

    private final VehiclePart[] parts;
    /* The outer reach of the boxes around the vehicle's position, measured once at build time. */
    private double reachOut;
    private double reachUp;
    private double reachDown;
    /** Which boxes are solid, by index. */
    private final int[] solids;
    /**
     * For each solid box, a block-free region around it found recently, reused until
     * {@link #openUntil} so open water is not tested every tick.
     */
    private final @Nullable AABB[] open;

    private final int[] openUntil;

    /** Spatial index over the boxes, present only for vehicles that carry standers. */
    private final @Nullable BoxIndex index;
    /** Which parts are currently known to the world, by index. */
    private final boolean[] live;
    /** The live parts, as handed to the engine. Rebuilt when the live set changes. */
    private VehiclePart[] known;
    /** The wake round in which each part was last wanted. */
    private final int[] wanted;
    /** The placing round in which each part was last moved, so nothing moves twice in one. */
    private final int[] placed;
    /** Scratch space for box queries. There can never be more than every part. */
    private final int[] found;
    private int awake;
    private int round;
    /** The yaw the parts were last placed at, with its sine and cosine. NaN before the first. */
    private float placedYaw = Float.NaN;
    private double placedSin;
    private double placedCos = 1.0;
    /** The gap found by the last {@link #under} query. */
    private double gapUnder;
    /** Vehicles with an index, so a fired round can wake the deck boxes along its path. */
    private static final Set<VehicleEntity> MANY_BOXED =
            Collections.synchronizedSet(Collections.newSetFromMap(new WeakHashMap<>()));
    /** Whether the last position is known, so standers are only carried from the second tick on. */
    private boolean carrying;
    private double carryX;
    private double carryY;
    private double carryZ;
    private float carryYaw;
    /** How many stood on the deck last tick. */
    protected int standers;

    /** Whether any box is a deck. */
    private final boolean decked;

    /** The ship this one is tied to, kept until that ship is found in the world. */
    private @Nullable UUID lashShip;
    private int lashWait;

    /** How many ticks in a row this one has rested still on a ship's deck, and when it last did. */
    private int rested;
    private long restedAt;
    /** Where a tied vehicle was put this tick and the last, for smooth drawing. */
    private double heldX;
    private double heldY;
    private double heldZ;
    private double heldXO;
    private double heldYO;
    private double heldZO;
    private float heldYaw;
    private float heldYawO;
    private long heldAt = Long.MIN_VALUE;
    /** The vehicles tied to this one. */
    private final List<VehicleEntity> kept = new ArrayList<>();
    /** Set while the server ticks the world. */
    public static volatile boolean serverTicking;
    /** What it carries. Null where it carries nothing. */
    protected final @Nullable SimpleContainer cargo;
    @Nullable
    public Entity drawn;
    public static final int FITTING = -10;
    public static final int USE = -100;
    private static final double FITTING_NEAR = 0.7;
    private static final double FITTING_REACH = 6.0;

    protected VehicleEntity(EntityType<? extends VehicleEntity> type, Level level) {
        super(type, level);
        stations = new Station[stations()];
        for (int s = 0; s < stations.length; s++) stations[s] = new Station();
        seated = new int[seats()];
        java.util.Arrays.fill(seated, -1);
        blocksBuilding = true;
        setNoGravity(true);
        hull = maxHull();
        VehiclePart.Box[] map = hitboxes();
        parts = new VehiclePart[map.length];
        for (int i = 0; i < map.length; i++) {
            parts[i] = new VehiclePart(this, map[i]);
            Vec3 at = map[i].centre();
            // reachOut adds the full box width to the centre's distance from the axis, so it
            // overestimates. For example, a centre at (3, 0, 4) with width 2 gives 5 + 2 = 7.
            reachOut = Math.max(reachOut, Math.hypot(at.x, at.z) + map[i].width());
            reachUp = Math.max(reachUp, at.y + map[i].height() / 2.0);
            reachDown = Math.min(reachDown, at.y - map[i].height() / 2.0);
        }
        int n = 0;
        boolean deckd = false;
        for (var b : map) {
            if (b.solid()) n++;
            if (b.deck()) deckd = true;
        }
        decked = deckd;
        solids = new int[n];
        for (int i = 0, k = 0; i < map.length; i++) if (map[i].solid()) solids[k++] = i;
        boolean many = carriesStanders();
        index = many ? new BoxIndex(map) : null;
        open = many ? new AABB[n] : null;
        openUntil = new int[n];
        live = new boolean[map.length];
        wanted = new int[map.length];
        placed = new int[map.length];
        found = new int[map.length];
        /* On a vehicle that carries standers, deck boxes only join the world once someone is near. */
        for (int i = 0; i < map.length; i++) live[i] = !many || !map[i].deck();
        // With an index, only live parts are handed to the engine. Without one, all parts are.
        known = many ? listed() : parts;

        /* Each part takes one id after the main id, all claimed from the shared counter at once. */
        setId(ENTITY_COUNTER.getAndAdd(map.length + 1) + 1);

        int cargoSlots = cargoSlots();
        // Players can use the cargo within 10 blocks (100 is 10 squared), while standing on the
        // deck, or while riding.
        cargo = cargoSlots == 0 ? null : new SimpleContainer(cargoSlots) {
            @Override
            public boolean stillValid(Player player) {
                return VehicleEntity.this.isAlive()
                        && (player.distanceToSqr(VehicleEntity.this) < 100.0
                        || VehicleEntity.this.standsAboard(player)
                        || VehicleEntity.this.hasPassenger(player));
            }
        };
    }

    public abstract float maxHull();

    /** The item this vehicle packs up into. */
    public abstract ItemStack asItem();

    /** The local position of the seat at the given index. Seat 0 is the pilot. */
    public abstract Vec3 seat(int seat);

    /** The height of the point the vehicle rotates about. */
    public abstract float pivotHeight();

    /** One tick of movement where this side controls the vehicle; input is null on the server. */
    protected abstract void simulate(@Nullable Controls input);

    protected void animate() {}

    protected void serverTick() {}

    protected void clientTick() {}

    /** Called when the mode switches. */
    protected void onModeChanged() {}

    /** The hull as boxes, local to the vehicle. None by default. */
    protected VehiclePart.Box[] hitboxes() {
        return new VehiclePart.Box[0];
    }

    /** Whether this entity is standing on one of the deck boxes. */
    public boolean standsAboard(Entity entity) {
        // With no deck below, footing is NaN and the comparison is false.
        return carriesStanders() && footing(entity.getBoundingBox()) <= HOVER;
    }

    /** Whether people can stand and be carried on the deck boxes. */
    public boolean carriesStanders() {
        return false;
    }

    /** Whether the vehicle is moved by the server rather than by the pilot's client. */
    public boolean serverDriven() {
        return false;
    }

    /** Applies the local controls on a client of a server driven vehicle. */
    protected void steer(Controls input) {}

    public float pilotThrottle() {
        return throttle;
    }

    public float pilotRoll() {
        return roll;
    }

    /** Whether the hull takes part in collision just now: decked hulls only on the client or while the server ticks. */
    boolean solidNow() {
        // Outside the server tick, a decked hull does not collide on the server.
        return !decked || level().isClientSide || serverTicking;
    }

    /** How close somebody has to be to a seat to board it. */
    protected double boardingRange() {
        return Double.MAX_VALUE;
    }

    /** Where the vehicle settles when put down at the given spot. */
    public Vec3 setDownAt(Vec3 at, float yaw, boolean onWater) {
        return at;
    }

    public boolean needsWater() {
        return false;
    }

    /** Whether this deck box bears weight just now. */
    public boolean bears(VehiclePart.Box box) {
        return true;
    }

    /** How far up the given lift is raised. */
    protected double liftHeight(int lift) {
        return 0.0;
    }

    /** How far the given lift moved this tick. */
    protected double liftMoved(int lift) {
        return 0.0;
    }

    /** How many cargo slots the vehicle carries. Zero means none. */
    protected int cargoSlots() {
        return 0;
    }

    /** Whether a right-click with this item loads it into the cargo: ammunition this vehicle uses. */
    protected boolean loadsByHand(ItemStack held) {
        var f = Ammo.familyOf(held);
        return f != null && families().contains(f);
    }

    public boolean canDismountNow() {
        return true;
    }

    /** Why nobody can get off just now, as a translation key, or null. */
    public @Nullable String whyNoExit() {
        return null;
    }

    public boolean fires(Entity rider) {
        return true;
    }

    public float cameraDistance() {
        return 10.0F;
    }

    public float cameraHeight() {
        return 3.0F;
    }

    public double gunCone(Entity rider) {
        return 0.0;
    }

    /** Where a gunner's sight lands, or null where there is none. */
    public @Nullable Vec3 gunSight(Entity rider, Vec3 target, float partialTick) {
        return null;
    }

    /** Every sight a rider has; by default the single one from {@link #gunSight}. */
    public @Nullable Vec3[] gunSights(Entity rider, Vec3 target, float partialTick) {
        Vec3 sight = gunSight(rider, target, partialTick);
        return sight == null ? null : new Vec3[] { sight };
    }

    public int seats() {
        return 1;
    }

    /** Gun positions seated apart from the pilot, in seats 1 onward. */
    protected int stations() {
        return 0;
    }

    /** The seat index of the given entity, or -1 if it isn't riding this vehicle. */
    public int seatOf(Entity rider) {
        int id = rider.getId();
        for (int i = 0; i < seated.length; i++) if (seated[i] == id) return i;
        return -1;
    }

    /** Who sits in a seat, or null. */
    public @Nullable Entity rider(int seat) {
        // An id left for a rider who is no longer a passenger reads as empty.
        if (seat < 0 || seat >= seated.length || seated[seat] < 0) return null;
        for (Entity entity : getPassengers()) if (entity.getId() == seated[seat]) return entity;
        return null;
    }

    /** Where a rider sits, falling back to the last seat for one without a seat. */
    private int place(Entity rider) {
        int seat = seatOf(rider);
        // A rider with no seat is placed at the last seat.
        return seat >= 0 ? seat : seated.length - 1;
    }

    /** The player manning the given gun seat, or null. */
    public @Nullable Player crew(int seat) {
        return seat > 0 && seat <= stations.length && rider(seat) instanceof Player player ? player : null;
    }

    /** Which gun seat a player rider mans, or 0 where none. */
    public int station(Entity rider) {
        int seat = seatOf(rider);
        return seat > 0 && seat <= stations.length && rider instanceof Player ? seat : 0;
    }

    /** The free seat nearest the look ray, within boarding range, or -1. */
    public int seatInView(Vec3 eye, Vec3 look, double reach) {
        int best = -1;
        double bestOff = Double.MAX_VALUE;
        double range = boardingRange();
        for (int i = 0; i < seated.length; i++) {
            if (rider(i) != null || !sittable(i)) continue;
            // An unlimited boarding range skips the distance test. The range is compared squared
            // against the point 0.45 above the seat.
            if (range < Double.MAX_VALUE && toWorld(seat(i).add(0.0, 0.45, 0.0)).distanceToSqr(eye) > range * range) continue;
            double off = seatMiss(i, eye, look, reach);
            if (off < bestOff) {
                bestOff = off;
                best = i;
            }
        }
        return best;
    }

    private double seatMiss(int seat, Vec3 eye, Vec3 look, double reach) {
        Vec3 at = toWorld(seat(seat).add(0.0, 0.45, 0.0));
        return miss(at, eye, look, reach);
    }

    /** How far a point is off the look ray, weighted a little by distance, or max if behind or out of reach. */
    private static double miss(Vec3 at, Vec3 eye, Vec3 look, double reach) {
        Vec3 rel = at.subtract(eye);
        double along = rel.dot(look);
        if (along < 0.0) return Double.MAX_VALUE;
        double off = rel.subtract(look.scale(along)).length();
        // Distance along the ray adds a little, so the nearer of two equally aimed seats wins. For
        // example, two seats 0.2 off the ray at 2 and 5 blocks score 0.44 and 0.8.
        return off <= reach ? off + along * 0.12 : Double.MAX_VALUE;
    }

    /** Whichever of this vehicle and its load the look ray means, compared seat to seat. */
    public VehicleEntity meant(Vec3 eye, Vec3 look) {
        var load = load();
        /* The chest belongs to this vehicle. */
        if (load == null || chestInView(eye, look)) return this;
        int mine = seatInView(eye, look, Double.MAX_VALUE);
        int theirs = load.seatInView(eye, look, Double.MAX_VALUE);
        if (theirs < 0) return this;
        double reach = boardingRange();
        if (reach < Double.MAX_VALUE && load.toWorld(load.seat(theirs).add(0.0, 0.45, 0.0)).distanceToSqr(eye) > reach * reach) return this;
        // The carried vehicle wins only when its seat is within boarding range and nearer the ray
        // than this vehicle's seat, or when this vehicle has no free seat in view.
        if (mine < 0 || load.seatMiss(theirs, eye, look, Double.MAX_VALUE) < seatMiss(mine, eye, look, Double.MAX_VALUE)) return load;
        return this;
    }

    /** Board into a chosen seat rather than whichever one is free. */
    protected boolean boardAt(Entity rider, int seat) {
        // seatWanted is read by addPassenger while startRiding runs, so it has to be set before
        // the call. It is reset afterwards so later boardings fall back to any free seat.
        seatWanted = seat;
        boolean seated = rider.startRiding(this);
        seatWanted = -1;
        return seated;
    }

    /** Sit down in the free seat nearest to where the entity stands. */
    protected boolean seatNearest(Entity coming) {
        Vec3 local = toLocal(coming.position());
        int best = -1;
        double bestDist = Double.MAX_VALUE;
        for (int i = 0; i < seated.length; i++) {
            double dist = rider(i) == null && sittable(i) ? seat(i).distanceToSqr(local) : Double.MAX_VALUE;
            if (dist < bestDist) {
                bestDist = dist;
                best = i;
            }
        }
        if (best < 0) return false;
        seatWanted = best;
        boolean seated = coming.startRiding(this);
        seatWanted = -1;
        return seated;
    }

    /**
     * Where a newcomer sits when no seat has been asked for. Players take the first free seat;
     * others prefer seats past the gun stations. Vehicles only go in the sling seat.
     */
    private int emptySeat(Entity rider) {
        // A vehicle can only sit in a free sling seat. Without one it gets no seat.
        if (rider instanceof VehicleEntity) return slingSeat() >= 0 && rider(slingSeat()) == null ? slingSeat() : -1;
        int head = -1;
        for (int i = 0; i < seated.length; i++) {
            if (rider(i) != null || !sittable(i)) continue;
            // A player takes the first free seat. Others take the first free seat past the gun
            // seats, or else the first free seat of any kind.
            if (rider instanceof Player || i > stations.length) return i;
            if (head < 0) head = i;
        }
        return head;
    }

    public boolean switchSeat(Entity rider, int seat) {
        return sittable(seat) && moveRider(rider, seat);
    }

    /** Move a rider to another free seat. Server only. */
    protected boolean moveRider(Entity rider, int seat) {
        int from = seatOf(rider);
        // Only the server moves riders. The target seat must be valid, free and different from the
        // current one.
        if (level().isClientSide || from < 0 || seat < 0 || seat >= seated.length
                || seat == from || rider(seat) != null) return false;
        seated[from] = -1;
        seated[seat] = rider.getId();
        // Both seats drop their input, so no held trigger moves with the rider or stays behind.
        releaseControls(from);
        releaseControls(seat);
        pushSeats();
        /* Players are turned on their own client when the seat update arrives. */
        if (!(rider instanceof Player)) face(rider, seat);
        playSound(SoundEvents.ARMOR_EQUIP_LEATHER.value(), 0.6F, 1.0F);
        return true;
    }

    /** Drop whatever input the seat was holding. */
    private void releaseControls(int seat) {
        // Seat 0 holds the pilot's inputs. Gun seats run from 1 to stations().
        if (seat == 0) {
            lastPilotMove = null;
            fireSecondary = false;
            firePrimary = false;
            lockTarget = -1;
        } else if (seat > 0 && seat <= stations.length) {
            at(seat).clear();
        }
    }

    private void pushSeats() {
        var synced = new CompoundTag();
        // The array is cloned so the synced tag is a snapshot. If it shared the live seat table,
        // later changes would alter the stored value without being sent.
        synced.putIntArray("Riders", seated.clone());
        entityData.set(DATA_SEATS, synced);
    }

    /** Turn a rider to face where the seat looks. */
    private void face(Entity rider, int seat) {
        float yaw = getYRot() + seatYaw(seat);
        rider.setYRot(yaw);
        rider.setXRot(Mth.clamp(getXRot(), -30.0f, 30.0f));
        rider.yRotO = rider.getYRot();
        rider.xRotO = rider.getXRot();
        rider.setYHeadRot(yaw);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        /* Small yaw differences are settled to the exact synced value rather than left to the
           ordinary interpolation. */
        if (DATA_YAW.equals(key) && level().isClientSide && seated != null
                && !isControlledByLocalInstance()) {
            float yaw = entityData.get(DATA_YAW);
            // While a lerp is running, only its target is moved. Otherwise a difference under 3
            // degrees is closed by a one-step lerp to the exact value, and larger jumps are left
            // to the ordinary position packets.
            if (lerpSteps > 0) {
                lerpYRot = yaw;
            } else if (Math.abs(Mth.wrapDegrees(yaw - getYRot())) < 3.0f) {
                lerpTo(getX(), getY(), getZ(), yaw, getXRot(), 1);
                lerpYRot = yaw;
            }
            return;
        }
        /* The pitch settles the same way. */
        if (DATA_PITCH.equals(key) && level().isClientSide && seated != null
                && !isControlledByLocalInstance()) {
            float pitch = entityData.get(DATA_PITCH);
            if (lerpSteps > 0) {
                lerpXRot = pitch;
            } else if (Math.abs(pitch - getXRot()) < 3.0f) {
                lerpTo(getX(), getY(), getZ(), getYRot(), pitch, 1);
                lerpXRot = pitch;
            }
            return;
        }
        if (!DATA_SEATS.equals(key) || !level().isClientSide || seated == null) return;
        var told = entityData.get(DATA_SEATS).getIntArray("Riders");
        var before = seated.clone();
        // Seats beyond the synced array are treated as empty, so a shorter array cannot leave
        // stale riders behind.
        for (int i = 0; i < seated.length; i++) seated[i] = i < told.length ? told[i] : -1;
        // Any change of seats drops the local input and gun aims, so no held trigger or aim
        // carries over into another seat.
        controls = null;
        stationHere = 0;
        for (Station station : stations) station.clear();
        /* The local player, newly put in a seat, turns to face it. */
        for (Entity rider : getPassengers()) {
            int seat = seatOf(rider);
            if (seat < 0 || before[seat] == rider.getId() || !(rider instanceof Player player) || !player.isLocalPlayer()) continue;
            boolean wasAboard = false;
            for (int id : before) wasAboard |= id == rider.getId();
            // A rider who was already aboard and is moved into a seat that takes no rider is left
            // facing as they were.
            if (!sittable(seat) && wasAboard) continue;
            face(rider, seat);
        }
    }

    /** The player in the first gun seat. */
    public @Nullable Player gunner() {
        return crew(1);
    }

    /** A seat that only carries another vehicle, or -1 where there is none. */
    protected int slingSeat() {
        return -1;
    }

    /** Whether a seat takes a rider at all. */
    public boolean sittable(int seat) {
        return seat >= 0 && seat < seated.length && seat != slingSeat();
    }

    /** Whether right-clicking the vehicle boards it by seat. */
    public boolean boardsBySeat() {
        return true;
    }

    public boolean seatKeyCycles() {
        return true;
    }

    public boolean liftable() {
        return false;
    }

    /** The local position of the cargo chest, or null where there is none. */
    public @Nullable Vec3 chest() {
        return null;
    }

    /** Whether the look ray is on the chest rather than on a seat. */
    public boolean chestInView(Vec3 eye, Vec3 look) {
        Vec3 at = chest();
        if (at == null || cargo == null) return false;
        double crate = offLine(toWorld(at), eye, look);
        if (crate > 0.7) return false;
        int seat = seatInView(eye, look, Double.MAX_VALUE);
        return seat < 0 || crate <= offLine(toWorld(seat(seat).add(0.0, 0.45, 0.0)), eye, look);
    }

    private static double offLine(Vec3 at, Vec3 eye, Vec3 look) {
        Vec3 rel = at.subtract(eye);
        double along = rel.dot(look);
        return along < 0.0 ? Double.MAX_VALUE : rel.subtract(look.scale(along)).length();
    }

    /** Whether the rider walks about in this vehicle rather than sitting still. */
    public boolean walks(Entity rider) {
        return false;
    }

    /** The movement a walking rider's input asks for. */
    public Vec3 walk(Entity rider, float forward, float strafe, boolean sprinting) {
        return Vec3.ZERO;
    }

    public void acceptSpot(Player by, float dx, float dz) {}

    public @Nullable Vec3 standSpot(Entity rider, Vec3 eye, Vec3 look) {
        return null;
    }

    public @Nullable Vec3 standBy(Entity rider) {
        return null;
    }

    /** How many riders it can carry, not counting the sling seat. */
    public int capacity() {
        // The sling seat is taken to be the last seat when one exists.
        return seats() - (sittable(seats() - 1) ? 0 : 1);
    }

    /** How many exterior fittings the vehicle has. */
    public int fittings() {
        return 0;
    }

    /** The local place fitting {@code n} is worked from, or null where it cannot be reached this way. */
    public @Nullable Vec3 fitting(int n, boolean aboard) {
        return null;
    }

    /** Whether fitting {@code n} is open. */
    public boolean fittingOn(int n) {
        // The fittings live in one byte, so only fittings 0 to 7 have a bit.
        return (entityData.get(DATA_FITTINGS) >> n & 1) != 0;
    }

    /** What working the fitting reads as, as a translation key. */
    public String fittingPrompt(int n, boolean aboard) {
        return fittingOn(n) ? "hud.arsenal_of_vehicles.fitting_shut" : "hud.arsenal_of_vehicles.fitting_open";
    }

    public @Nullable String fittingHint(int n, boolean aboard) {
        return null;
    }

    /** The fitting nearest the crosshair, or -1 where none is or a free seat is closer to it. */
    public int fittingInView(Vec3 eye, Vec3 look, boolean aboard) {
        int best = -1;
        double bestOff = Double.MAX_VALUE;
        for (int i = 0; i < fittings(); i++) {
            Vec3 at = fitting(i, aboard);
            if (at == null) continue;
            Vec3 world = toWorld(at);
            // From outside, only fittings within 6 blocks of the eye count.
            if (!aboard && world.distanceToSqr(eye) > FITTING_REACH * FITTING_REACH) continue;
            double off = offCrosshair(world, eye, look, FITTING_NEAR);
            if (off < bestOff) {
                bestOff = off;
                best = i;
            }
        }
        /* A seat nearer the crosshair wins over the fitting. */
        if (best >= 0 && (aboard || boardsBySeat())) {
            int here = seatInView(eye, look, 0.7);
            if (here >= 0 && offCrosshair(toWorld(seat(here).add(0.0, 0.45, 0.0)), eye, look, 0.7) < bestOff) {
                return -1;
            }
        }
        return best;
    }

    /** The angle-like offset of a point from the look ray, or max for behind it or out of reach. */
    private static double offCrosshair(Vec3 at, Vec3 eye, Vec3 look, double reach) {
        Vec3 rel = at.subtract(eye);
        double along = rel.dot(look);
        if (along <= 0.0) return Double.MAX_VALUE;
        double off = rel.subtract(look.scale(along)).length();
        // This is roughly the tangent of the angle off the ray. For example, 0.3 off at 3 blocks
        // along gives 0.1.
        return off <= reach ? off / along : Double.MAX_VALUE;
    }

    public boolean workFittingHere(int n) {
        return false;
    }

    /** Toggle an exterior fitting. Server only. */
    public boolean workFitting(Player player, int n) {
        if (level().isClientSide() || n < 0 || n >= fittings()) return false;
        boolean opening = !fittingOn(n);
        if (!fittingWorks(player, n, opening)) return false;
        setFitting(n, opening);
        return true;
    }

    /** Whether the fitting may be moved just now. */
    protected boolean fittingWorks(Player by, int n, boolean opening) {
        return true;
    }

    /** Set the fitting's bit and react to the change. */
    protected void setFitting(int n, boolean on) {
        byte cur = entityData.get(DATA_FITTINGS);
        byte next = (byte) (on ? cur | 1 << n : cur & ~(1 << n));
        // Setting a fitting to the state it already has does nothing, so onFittingWorked runs only
        // on a real change.
        if (next == cur) return;
        entityData.set(DATA_FITTINGS, next);
        onFittingWorked(n, on);
    }

    protected void onFittingWorked(int n, boolean on) {}

    /** What using a fitting from outside does; by default it toggles it. */
    protected InteractionResult useFitting(Player player, int n) {
        workFitting(player, n);
        return InteractionResult.CONSUME;
    }

    /** What using a fitting from aboard does; by default it toggles it. */
    public void useFittingAboard(Player by, int n) {
        workFitting(by, n);
    }

    public boolean shiftAside(Entity rider) {
        return false;
    }

    public void crewKey(Entity rider) {}

    public boolean hasShipKey(Entity rider) {
        return false;
    }

    public void shipKey(Player by) {}

    /** The vehicle this one carries, if any. */
    public @Nullable VehicleEntity load() {
        return null;
    }

    /** How far forward and back the vehicle reaches. */
    public double[] reach() {
        double r = getBbWidth() / 2.0;
        return new double[] { r, -r };
    }

    public boolean letGo(VehicleEntity load, boolean back) {
        return false;
    }

    /** Where a rider of a carried vehicle gets off, or null for the usual exits. */
    public @Nullable Vec3 deckExit(VehicleEntity load, LivingEntity leaving) {
        return null;
    }

    /** Whether the other vehicle may pass through this one's boxes. */
    public boolean passable(VehicleEntity other) {
        return false;
    }

    /** Whether the other entity, or the vehicle a part belongs to, rides in the same stack as this one. */
    public boolean sameStack(Entity other) {
        Entity theirs = other instanceof VehiclePart part ? part.getParent() : other;
        return theirs.getRootVehicle() == getRootVehicle();
    }

    public boolean isGunSeat(int s) {
        return s > 0 && s <= stations.length;
    }

    /** The station behind this gun seat. Only meaningful where {@link #isGunSeat} holds. */
    protected Station at(int seat) {
        return stations[seat - 1];
    }

    public boolean armed(Entity rider) {
        return true;
    }

    public boolean steeredByLook() {
        return true;
    }

    /** How far a rider in this seat faces off the nose, in degrees. */
    public float seatYaw(int seat) {
        return 0.0F;
    }

    /** Where someone leaving a seat may be set down, as local offsets, nearest side first. */
    protected Vec3[] exits(int seat) {
        Vec3 local = seat(seat);
        double outboard = getBbWidth() / 2.0f + 1.0;
        double side = local.x < 0 ? -1.0 : 1.0;
        return new Vec3[] {
                new Vec3(side * outboard, 0.0, local.z),
                new Vec3(-side * outboard, 0.0, local.z)
        };
    }

    public boolean hidesRiders() {
        return false;
    }

    public boolean hidesRidersFrom(@Nullable Entity viewer) {
        return hidesRiders();
    }

    /** How far the hull rides above its position, added to every local point. */
    public double rideHeight(float partial) {
        return 0.0;
    }

    /** Whether this rider can lock on targets: the pilot of a vehicle with a lock range. */
    public boolean seeks(Entity rider) {
        return lockRange() > 0.0 && rider == getControllingPassenger();
    }

    public boolean steadyView(Entity rider) {
        return false;
    }

    public float viewZoom(Entity rider) {
        return 1.0F;
    }

    public abstract SoundEvent engineSound();

    public float engineLoudness() {
        return throttle < 0.02f ? 0.0f : 0.3f + 0.7f * throttle;
    }

    public float enginePitch() {
        return 0.75f + 0.45f * throttle;
    }

    public double lockHold() {
        return 32;
    }

    public double lockRange() {
        return 0;
    }

    /** Whether this is something a lock can be put on. */
    public boolean lockable(Entity candidate) {
        if (candidate == this || !candidate.isAlive() || candidate.isSpectator() || candidate.isInvisible()) {
            return false;
        }
        if (sameStack(candidate)) {
            return false;
        }
        if (candidate instanceof Player player && player.isCreative()) {
            return false;
        }
        if (candidate.getVehicle() instanceof VehicleEntity) return false;
        if (candidate instanceof VehicleEntity them && friendly(them)) return false;
        return candidate instanceof LivingEntity || candidate instanceof VehicleEntity;
    }

    /** The local eye position of whoever sits in the rider's seat. */
    public Vec3 eye(Entity rider) {
        return seat(place(rider)).add(0.0, rider.getEyeHeight() - rider.getVehicleAttachmentPoint(this).y, 0.0);
    }

    public Vec3 eye(Entity rider, float partialTick) {
        return eye(rider);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HULL, 1.0f);
        builder.define(DATA_ROLL, 0.0f);
        builder.define(DATA_THROTTLE, 0.0f);
        builder.define(DATA_MODE, false);
        builder.define(DATA_FITTINGS, (byte) 0);
        builder.define(DATA_SEATS, new CompoundTag());
        builder.define(DATA_YAW, 0.0f);
        builder.define(DATA_PITCH, 0.0f);
        builder.define(DATA_LASH, -1);
        builder.define(DATA_LASH_AT, new Vector3f());
        builder.define(DATA_LASH_YAW, 0.0f);
        builder.define(DATA_LASH_LIFT, (byte) 0);
        builder.define(DATA_OWNER, Optional.<UUID>empty());
        builder.define(DATA_KINDS, 0);
        builder.define(DATA_AMMO, new CompoundTag());
        builder.define(DATA_SKIN, new CompoundTag());
    }

    /** The paint last read from the synced tag, and that tag. */
    private @Nullable Skin skinRead;
    private @Nullable CompoundTag skinFrom;

    /**
     * The paint is parsed again only when the synced tag object is replaced, which is checked by
     * reference.
     */
    public @Nullable Skin skin() {
        CompoundTag now = entityData.get(DATA_SKIN);
        if (now != skinFrom) {
            skinFrom = now;
            skinRead = Skin.load(now);
        }
        return skinRead;
    }

    public void setSkin(@Nullable Skin paint) {
        // No paint is stored as an empty tag.
        entityData.set(DATA_SKIN, paint == null ? new CompoundTag() : paint.save());
    }

    /** The item, carrying the paint the vehicle wears. */
    public ItemStack asPaintedItem() {
        ItemStack stack = asItem();
        Skin paint = skin();
        if (paint != null) stack.set(ModRegistry.SKIN.get(), paint);
        return stack;
    }

    /* Ammunition: the round kind each seat loads, rounds left in opened crates, and crates in cargo. */

    /** Rounds left in crates already opened, by family and kind. */
    private final int[] opened = new int[Ammo.Family.values().length * Ammo.Kind.values().length];
    /** The kind loaded for the next shot. */
    private Ammo.Kind charge = Ammo.Kind.NORMAL;
    private Ammo.Family chargeFamily = Ammo.Family.MACHINE_GUN;
    /** Ticks to stay quiet after a failed load, so an empty gun only clicks now and then. */
    private int dry;
    private int ammoClock;
    private static final double NEAR_PLAYER = 8.0;
    private static final double NEAR_PLAYER_SERVER = 11.0;
    private static final double NEAR = 3.0;

    /** The ammunition families this vehicle's guns take. */
    public Set<Ammo.Family> families() {
        return EnumSet.noneOf(Ammo.Family.class);
    }

    /** The kind of round a seat is loading. */
    public Ammo.Kind kindAt(int seat) {
        // Two bits per seat in a 32-bit int fit seats 0 to 15. For example, seat 2 uses bits 4 and
        // 5. Other seats read as NORMAL.
        return seat < 0 || seat > 15 ? Ammo.Kind.NORMAL
                : Ammo.Kind.of(entityData.get(DATA_KINDS) >> (seat * 2) & 3);
    }

    public Ammo.Kind kindFor(@Nullable Entity gunner) {
        return kindAt(gunner == null ? 0 : Math.max(seatOf(gunner), 0));
    }

    /** Step the player's seat to the next kind of round there is any of aboard. */
    public void cycleKind(Player player) {
        int seat = seatOf(player);
        if (seat < 0 || seat > 15 || families().isEmpty()) return;
        Ammo.Kind k = kindAt(seat);
        // Each other kind is tried at most once. If none is aboard and the player is not creative,
        // the kind stays as it was.
        for (int n = 0; n < Ammo.Kind.values().length - 1; n++) {
            k = k.next();
            if (unlimited(player) || aboard(k)) break;
        }
        if (!unlimited(player) && !aboard(k)) {
            player.displayClientMessage(Component.translatable("message.arsenal_of_vehicles.ammo_no_other"), true);
            return;
        }
        // The seat's two bits are cleared before the new kind is written.
        int bits = entityData.get(DATA_KINDS) & ~(3 << (seat * 2));
        entityData.set(DATA_KINDS, bits | k.ordinal() << (seat * 2));
        player.displayClientMessage(Component.translatable("message.arsenal_of_vehicles.ammo_kind", Component.translatable(k.key())), true);
    }

    private boolean aboard(Ammo.Kind kind) {
        for (var family : families()) if (rounds(family, kind) > 0) return true;
        return false;
    }

    /** Rounds aboard, opened crates included; read from the synced table on the client. */
    public int rounds(Ammo.Family family, Ammo.Kind kind) {
        if (level().isClientSide) return entityData.get(DATA_AMMO).getInt(family.ordinal() + "." + kind.ordinal());
        // Opened rounds are laid out three to a family, family.ordinal() * 3 + kind.ordinal(), as
        // in load(). For example, family 1 and kind 2 use slot 5. Every crate in cargo counts as a
        // full family.rounds.
        int rounds = opened[family.ordinal() * 3 + kind.ordinal()];
        return rounds + (cargo == null ? 0 : cargo.countItem(family.item(kind)) * family.rounds);
    }

    /**
     * Take one round for the next shot, from an opened crate or a new one out of cargo. Creative
     * gunners fire for free. Clicks dry when there is nothing left.
     */
    protected boolean load(Ammo.Family family, @Nullable LivingEntity gunner) {
        chargeFamily = family;
        var kind = kindFor(gunner);
        charge = kind;
        if (unlimited(gunner)) return true;
        int slot = family.ordinal() * 3 + kind.ordinal();
        if (opened[slot] > 0) {
            opened[slot]--;
            return true;
        }
        if (cargo != null && cargo.countItem(family.item(kind)) > 0) {
            cargo.removeItemType(family.item(kind), 1);
            // Opening a crate spends one round at once, so rounds - 1 are left in it.
            opened[slot] = family.rounds - 1;
            return true;
        }
        // A failed load resets the charge, so the next shot does not carry a stale kind.
        charge = Ammo.Kind.NORMAL;
        if (dry == 0) {
            // After a failed load the click stays quiet for 12 ticks.
            dry = 12;
            playSound(SoundEvents.DISPENSER_FAIL, 1.0F, 0.9F);
        }
        return false;
    }

    /** The loaded kind, taken once. */
    protected Ammo.Kind charge() {
        var kind = charge;
        charge = Ammo.Kind.NORMAL;
        return kind;
    }

    /** Counts down the dry click and pushes the round counts every ten ticks. */
    private void upkeepAmmo() {
        if (dry > 0) dry--;
        // The round table is rebuilt and synced every 10 ticks, and only when the vehicle takes
        // ammunition.
        if (families().isEmpty() || ++ammoClock < 10) return;
        ammoClock = 0;
        var table = new CompoundTag();
        for (var family : families()) {
            for (var kind : Ammo.Kind.values()) {
                table.putInt(family.ordinal() + "." + kind.ordinal(), rounds(family, kind));
            }
        }
        entityData.set(DATA_AMMO, table);
    }

    public @Nullable UUID owner() {
        return entityData.get(DATA_OWNER).orElse(null);
    }

    public void setOwner(@Nullable UUID owner) {
        entityData.set(DATA_OWNER, Optional.ofNullable(owner));
    }

    /** Whether a seeking player aboard is on the same team as the other vehicle's owner. */
    public boolean friendly(VehicleEntity other) {
        // An unowned vehicle is never friendly.
        UUID them = other.owner();
        if (them == null) return false;
        for (Entity rider : getPassengers()) {
            if (rider instanceof Player player && seeks(player)
                    && Teams.friends(level(), player.getUUID(), them)) return true;
        }
        return false;
    }

    /** Hull as fraction 0..1, synced. */
    public float hullFraction() {
        return entityData.get(DATA_HULL);
    }

    public float throttle() {
        return throttle;
    }

    public float roll() {
        return roll;
    }

    public float roll(float partialTick) {
        return Mth.lerp(partialTick, rollO, roll);
    }

    public boolean mode() {
        return mode;
    }

    public double speed() {
        return speed;
    }

    public void toggleMode() {
        mode = !mode;
        onModeChanged();
    }

    /** Handed to the entity by the local client, then consumed by simulate(). */
    public void setControls(@Nullable Controls controls, Vec3 aim) {
        this.controls = controls;
        this.aim = aim;
    }

    /** Apply the pilot's reported state, ignoring values that are not finite. */
    public void acceptPilotState(float throttle, float roll, boolean firePrimary, boolean fireSecondary,
                                 boolean mode, Vec3 aim, int lock) {
        lockTarget = lock;
        // Values that are not finite are ignored, and the rest are clamped to range. The lock id
        // is taken as sent.
        if (Float.isFinite(throttle)) this.throttle = Mth.clamp(throttle, 0.0f, 1.0f);
        if (Float.isFinite(roll)) this.roll = Mth.clamp(roll, -180.0f, 180.0f);
        if (mode != this.mode) {
            this.mode = mode;
            onModeChanged();
        }
        this.firePrimary = firePrimary;
        this.fireSecondary = fireSecondary;
        if (Double.isFinite(aim.x) && Double.isFinite(aim.y) && Double.isFinite(aim.z)) this.aim = aim;
    }

    public void setStationAim(int seat, Vec3 aim) {
        at(seat).aim = aim;
        stationHere = seat;
    }

    /** Apply a gunner's reported state, ignoring an aim that is not finite. */
    public void acceptStationState(int seat, boolean primary, boolean secondary, Vec3 aim, int lock) {
        Station station = at(seat);
        station.primary = primary;
        station.secondary = secondary;
        station.lock = lock;
        if (Double.isFinite(aim.x) && Double.isFinite(aim.y) && Double.isFinite(aim.z)) station.aim = aim;
    }

    protected void pushSynced() {
        upkeepAmmo();
        entityData.set(DATA_HULL, Mth.clamp(hull / maxHull(), 0.0F, 1.0F));
        entityData.set(DATA_ROLL, roll);
        entityData.set(DATA_THROTTLE, throttle);
        entityData.set(DATA_MODE, mode);
        entityData.set(DATA_YAW, getYRot());
        entityData.set(DATA_PITCH, getXRot());
    }

    /** Ease toward the synced roll and throttle, and take over the synced mode. */
    private void pullSynced() {
        // Each tick closes half the gap. For example, easing from 0 toward 1 gives 0.5, then 0.75,
        // then 0.875.
        roll += (entityData.get(DATA_ROLL) - roll) * 0.5F;
        throttle += (entityData.get(DATA_THROTTLE) - throttle) * 0.5F;
        boolean synced = entityData.get(DATA_MODE);
        if (synced != mode) {
            mode = synced;
            onModeChanged();
        }
    }

    @Override
    public void tick() {
        super.tick();
        rollO = roll;
        // Only the server keeps the lashing up to date. Clients follow DATA_LASH.
        if (!level().isClientSide && (lashShip != null || lashed())) tend();
        /* Carried by another vehicle: held still, only the parts and animation move. */
        if (getVehicle() instanceof VehicleEntity) {
            turned = 0.0F;
            lerpSteps = 0;
            setDeltaMovement(Vec3.ZERO);
            // Throttle falls by 0.05 a tick, so it drops from full to zero in 20 ticks while the
            // vehicle is carried.
            throttle = Math.max(0.0F, throttle - 0.05F);
            placeParts();
            speed = Math.sqrt(Mth.square(getX() - xo) + Mth.square(getY() - yo) + Mth.square(getZ() - zo));
            animate();
            if (level().isClientSide) {
                clientTick();
            } else if (!isRemoved()) {
                serverTick();
                pushSynced();
            }
            return;
        }
        VehicleEntity ship = lashedTo();
        // The vehicle moves freely when it has no ship to follow and either no ship is pending or
        // the lash has lapsed, for example because a pilot took over. A saved ship that has not
        // been found yet keeps it in the held branch below.
        if (ship == null && (lashShip == null || lashed())) {
            float yawWas = getYRot();
            tickLerp();
            boolean client = level().isClientSide;
            // On its first tick a client copy takes the synced values directly instead of easing
            // toward them from zero.
            if (client && tickCount <= 1) {
                throttle = entityData.get(DATA_THROTTLE);
                roll = rollO = entityData.get(DATA_ROLL);
                if (entityData.get(DATA_MODE) != mode) {
                    mode = !mode;
                    onModeChanged();
                }
            }
            if (isControlledByLocalInstance()) {
                float yaw = getYRot();
                float pitch = getXRot();
                float bank = roll;
                simulate(client ? controls : null);
                /* On the ground, tiny turns are jitter: hold the old pose. */
                if (onGround()) {
                    if (Math.abs(Mth.wrapDegrees(getYRot() - yaw)) < STILL) setYRot(yaw);
                    if (Math.abs(getXRot() - pitch) < STILL) setXRot(pitch);
                    if (Math.abs(roll - bank) < STILL) roll = bank;
                }
                /* A turn that pushes a clear solid box into blocks is undone. */
                boolean[] wasClear = getYRot() == yaw && getXRot() == pitch && roll == bank ? null : partsClear();
                placeParts();
                if (wasClear != null) {
                    boolean[] isClear = partsClear();
                    for (int i = 0; i < isClear.length; i++) {
                        if (wasClear[i] && !isClear[i]) {
                            setYRot(yaw);
                            setXRot(pitch);
                            roll = bank;
                            placeParts();
                            break;
                        }
                    }
                }
                Vec3 wanted = getDeltaMovement();
                Vec3 clear = clearOfParts(wanted);
                move(MoverType.SELF, clear);
                Vec3 after = getDeltaMovement();
                // Any axis the parts cut short loses its velocity, and the others keep what move()
                // left them.
                setDeltaMovement(clear.x == wanted.x ? after.x : 0.0, clear.y == wanted.y ? after.y : 0.0,
                        clear.z == wanted.z ? after.z : 0.0);
                // The crash measures the speed lost to both the parts and move() together.
                if (!client) crash(wanted.subtract(getDeltaMovement()).length());
            } else if (client) {
                if (serverDriven() && controls != null) {
                    steer(controls);
                } else {
                    pullSynced();
                }
            }
            // The parts are placed again after the move, so carry, hold and wake see where the
            // hull ended up.
            placeParts();
            if (carriesStanders()) {
                carry();
            } else if (decked) {
                hold();
            }
            if (!kept.isEmpty()) tow();
            if (index != null) wake();
            // turned is used by positionRider to turn seated riders with the hull.
            turned = Mth.wrapDegrees(getYRot() - yawWas);
            speed = Math.sqrt(Mth.square(getX() - xo) + Mth.square(getY() - yo) + Mth.square(getZ() - zo));
            animate();
            if (client) {
                clientTick();
            } else if (!isRemoved()) {
                // Without a pilot, no fire input is kept. Gun seats whose player has left are
                // cleared in the same way.
                if (getControllingPassenger() == null) {
                    fireSecondary = false;
                    firePrimary = false;
                }
                for (int seat = 1; seat <= stations.length; seat++) {
                    if (crew(seat) == null) at(seat).clear();
                }
                serverTick();
                shove();
                burn();
                pushSynced();
            }
            return;
        }
        /* Tied to a ship, or waiting for the ship it was tied to. */
        turned = 0.0F;
        lerpSteps = 0;
        setDeltaMovement(Vec3.ZERO);
        throttle = Math.max(0.0F, throttle - 0.05F);
        if (ship != null) {
            follow(ship);
            ship.keep(this);
        } else {
            placeParts();
        }
        speed = 0.0;
        animate();
        if (level().isClientSide) {
            clientTick();
        } else if (!isRemoved()) {
            serverTick();
            pushSynced();
        }
    }

    @Override
    public void move(MoverType type, Vec3 movement) {
        /* A move reported by the pilot's client: a sudden change from the last one is a crash. */
        if (type == MoverType.PLAYER && !level().isClientSide) {
            Vec3 before = lastPilotMove;
            lastPilotMove = movement;
            setDeltaMovement(movement);
            super.move(type, movement);
            // The first reported move after boarding has nothing to compare with, so it never
            // counts as a crash.
            if (before != null) crash(before.subtract(movement).length());
            return;
        }
        super.move(type, movement);
    }

    private void placeParts() {
        // Bumping the round makes every placed[] stamp stale, so partBox re-places any part that
        // this pass skips before its box is used.
        round++;
        for (int i = 0; i < parts.length; i++) {
            // Without an index every part is placed. With one, sleeping deck parts are skipped,
            // and solid parts are always placed because clearOfParts and partsClear read their
            // boxes.
            if (index == null || live[i] || parts[i].box.solid()) place(i);
        }
    }

    /** Refresh the cached sine and cosine of the yaw when it changed. */
    private void sines() {
        if (getYRot() == placedYaw) return;
        placedYaw = getYRot();
        double turn = Math.toRadians(placedYaw);
        placedSin = Math.sin(turn);
        placedCos = Math.cos(turn);
    }

    private void place(int number) {
        /* A level hull only needs the yaw turn, not the full rotation. */
        boolean flat = carriesStanders() && getXRot() == 0.0F && roll == 0.0F;
        sines();
        VehiclePart part = parts[number];
        Vec3 at = part.box.centre();
        if (part.box.lift() != 0) at = at.add(0.0, liftHeight(part.box.lift()), 0.0);
        Vec3 centre = flat
                ? new Vec3(getX() + at.x * placedCos - at.z * placedSin, getY() + at.y,
                getZ() + at.x * placedSin + at.z * placedCos)
                : toWorld(at);
        double x = part.getX();
        double y = part.getY();
        double z = part.getZ();
        // Entity positions are at the bottom of the box, so the box centre is lowered by half its
        // height.
        part.setPos(centre.x, centre.y - part.box.height() / 2.0, centre.z);
        // The old positions are set to where the part was before this placement, so it is drawn
        // sliding between the two rather than jumping.
        part.xOld = x;
        part.xo = x;
        part.yOld = y;
        part.yo = y;
        part.zOld = z;
        part.zo = z;
        placed[number] = round;
    }

    /** The part's box, placed first if it has not been this round. */
    private AABB partBox(int number) {
        // Parts left out by placeParts are placed only when a query needs them, and at most once
        // per round.
        if (placed[number] != round) place(number);
        return parts[number].getBoundingBox();
    }

    /** Fills {@link #found} with the parts that may touch the box and returns how many. */
    private int around(AABB box) {
        if (index == null) {
            for (int i = 0; i < parts.length; i++) found[i] = i;
            return parts.length;
        }
        sines();
        // The query box centre is turned into the hull's frame by the inverse yaw, then searched
        // with a radius of half its larger horizontal side.
        double x = (box.minX + box.maxX) / 2.0 - getX();
        double z = (box.minZ + box.maxZ) / 2.0 - getZ();
        return index.near(x * placedCos + z * placedSin, z * placedCos - x * placedSin,
                Math.max(box.getXsize(), box.getZsize()) / 2.0, found);
    }

    /** A world box holding every part. */
    private AABB bounds() {
        if (index == null) {
            // Without an index, a square of reachOut on every side holds the hull at any yaw.
            return new AABB(getX() - reachOut, getY() + reachDown, getZ() - reachOut, getX() + reachOut,
                    getY() + reachUp, getZ() + reachOut);
        }
        sines();
        // The index extents are turned into a world box that holds the rotated rectangle. For
        // example, at a yaw of 90 degrees a hull 20 long by 4 wide has halfX 10 and halfZ 2, which
        // gives outX 2 and outZ 10.
        double midX = (index.loX + index.hiX) / 2.0;
        double midZ = (index.loZ + index.hiZ) / 2.0;
        double halfX = (index.hiX - index.loX) / 2.0;
        double halfZ = (index.hiZ - index.loZ) / 2.0;
        double x = getX() + midX * placedCos - midZ * placedSin;
        double z = getZ() + midX * placedSin + midZ * placedCos;
        double outX = halfX * Math.abs(placedCos) + halfZ * Math.abs(placedSin);
        double outZ = halfX * Math.abs(placedSin) + halfZ * Math.abs(placedCos);
        return new AABB(x - outX, getY() + reachDown, z - outZ, x + outX, getY() + reachUp, z + outZ);
    }

    /** Bring deck parts near entities into the world and take the rest out. */
    private void wake() {
        // Parts can only be registered once the vehicle is in a level.
        if (!isAddedToLevel()) return;
        awake++;
        // Only entities within 13 blocks of the hull can wake deck parts.
        AABB all = bounds().inflate(13.0);
        if (level().isClientSide) {
            Player player = ClientParts.player();
            // On the client only the local player, and whatever it rides, wakes parts. Their reach
            // grows by two blocks for each block per tick of speed.
            if (player != null && player.getBoundingBox().intersects(all)) {
                want(player.getBoundingBox(), NEAR_PLAYER);
                Entity ridden = player.getRootVehicle();
                if (ridden != player && ridden != this) {
                    want(ridden.getBoundingBox(), NEAR + 2.0 * ridden.getDeltaMovement().length());
                }
            }
        } else {
            for (Entity e : level().getEntities(this, all, it -> !(it instanceof PartEntity) && !it.isSpectator())) {
                // On the server players reach 11 blocks. Other entities reach 3 blocks plus twice
                // their speed, so fast movers wake parts before they arrive.
                want(e.getBoundingBox(), e instanceof Player ? NEAR_PLAYER_SERVER : NEAR + 2.0 * e.getDeltaMovement().length());
            }
        }
        Int2ObjectMap<PartEntity<?>> told = told();
        boolean changed = false;
        for (int i = 0; i < parts.length; i++) {
            // A part stays live if it was wanted this round. Non-deck parts are always live.
            boolean keep = wanted[i] == awake || !parts[i].box.deck();
            if (keep != live[i]) {
                live[i] = keep;
                changed = true;
                if (keep) {
                    place(i);
                    // Putting a part into the level's part map makes lookups of it by id succeed.
                    // Removing it hides the part from those lookups.
                    told.put(parts[i].getId(), parts[i]);
                } else {
                    told.remove(parts[i].getId());
                }
            }
        }
        if (changed) known = listed();
    }

    /** Mark the parts within reach of the box as wanted this round. */
    private void want(AABB box, double reach) {
        int count = around(box.inflate(reach));
        // Parts are wanted only if their vertical span, raised by any lift, overlaps the box's
        // span widened by the reach. The span is measured relative to the vehicle's height.
        double low = box.minY - reach - getY();
        double high = box.maxY + reach - getY();
        for (int k = 0; k < count; k++) {
            VehiclePart.Box it = parts[found[k]].box;
            double middle = it.centre().y + (it.lift() == 0 ? 0.0 : liftHeight(it.lift()));
            if (middle - it.height() / 2.0 <= high && middle + it.height() / 2.0 >= low) {
                wanted[found[k]] = awake;
            }
        }
    }

    /** The level's map of part entities by id. */
    private Int2ObjectMap<PartEntity<?>> told() {
        return level().isClientSide ? ClientParts.of(level()) : read(SERVER_PARTS, level());
    }

    /**
     * This reads the server level's map of part entities, by id, through reflection. If the field
     * cannot be found, the class fails to load with the IllegalStateException thrown by hidden().
     */
    private static final Field SERVER_PARTS = hidden(ServerLevel.class, "dragonParts");
    private static final int TIE_AFTER = 20;
    private static final double HOVER = 2.5;
    private static final double STEP_UP = 0.6;
    private static final double SUNK = 0.35;
    private static final double TOUCH = 0.01;
    private static final double ON_LIFT = 0.1;
    private static final double STAND_CLEAR = 0.1;
    private static final double SKIN = 0.05;
    private static final float STILL = 0.02F;
    private static final double SEA_ROOM = 2.5;
    private static final int LOOK_AGAIN = 40;
    private static final int NOT_YET = 10;
    private static final double SHOVE_PACE = 0.03;

    public static Field hidden(Class<?> owner, String name) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("The game no longer has " + owner.getSimpleName() + "." + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Int2ObjectMap<PartEntity<?>> read(Field parts, Level level) {
        try {
            return (Int2ObjectMap<PartEntity<?>>) parts.get(level);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private VehiclePart[] listed() {
        int count = 0;
        for (boolean one : live) if (one) count++;
        VehiclePart[] out = new VehiclePart[count];
        int k = 0;
        for (int i = 0; i < parts.length; i++) if (live[i]) out[k++] = parts[i];
        return out;
    }

    /** Wake the deck parts of any indexed vehicle along the segment. */
    public static void wakeAlong(Level level, Vec3 from, Vec3 to) {
        if (MANY_BOXED.isEmpty()) return;
        VehicleEntity[] all;
        // Iterating a synchronized set needs its lock, so the set is copied under the lock and the
        // copy is walked without it.
        synchronized (MANY_BOXED) {
            all = MANY_BOXED.toArray(new VehicleEntity[0]);
        }
        AABB path = new AABB(from, to).inflate(0.5);
        for (VehicleEntity ship : all) {
            // Only vehicles in the same level whose bounds meet the path widened by 0.5 are woken.
            if (ship.level() == level && ship.isAddedToLevel() && !ship.isRemoved() && ship.bounds().intersects(path)) {
                ship.wakeOn(from, to);
            }
        }
    }

    public boolean lashed() {
        return entityData.get(DATA_LASH) >= 0;
    }

    /** The ship this one is tied to, while nobody pilots or carries it. */
    public @Nullable VehicleEntity lashedTo() {
        int id = entityData.get(DATA_LASH);
        // A piloted or carried vehicle ignores its lash. A lashed ship that is gone or dead also
        // gives null.
        if (id >= 0 && getControllingPassenger() == null && !isPassenger()) {
            return level().getEntity(id) instanceof VehicleEntity ship && ship.isAlive() ? ship : null;
        }
        return null;
    }

    protected boolean tiesDown() {
        return !carriesStanders();
    }

    /** Tie this vehicle to the ship where it stands, telling nearby players. Server only. */
    public void lash(VehicleEntity ship, int lift, String words) {
        if (level().isClientSide || !tiesDown() || ship == this) return;
        // The position is stored in the ship's frame with the lift's current rise taken off, so
        // follow() can add whatever the lift rises to later.
        Vec3 at = ship.toLocal(position()).subtract(0.0, ship.liftRise(lift), 0.0);
        entityData.set(DATA_LASH_AT, new Vector3f((float) at.x, (float) at.y, (float) at.z));
        entityData.set(DATA_LASH_YAW, Mth.wrapDegrees(getYRot() - ship.getYRot()));
        entityData.set(DATA_LASH_LIFT, (byte) lift);
        entityData.set(DATA_LASH, ship.getId());
        lashShip = ship.getUUID();
        lashWait = 0;
        setDeltaMovement(Vec3.ZERO);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.CHAIN_PLACE, SoundSource.NEUTRAL, 0.8F, 0.9F);
        for (Player near : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(8.0))) {
            near.displayClientMessage(Component.translatable("message.arsenal_of_vehicles." + words, getDisplayName()), true);
        }
    }

    public void unlash() {
        // The pending ship is forgotten even when the vehicle is not lashed, which ends any wait
        // for it.
        lashShip = null;
        rested = 0;
        if (!lashed()) return;
        entityData.set(DATA_LASH, -1);
        level().playSound(null, getX(), getY(), getZ(), SoundEvents.CHAIN_BREAK, SoundSource.NEUTRAL, 0.8F, 1.0F);
    }

    /** Keep the lashing up to date: find the saved ship, drop a lost one, cast off when piloted or carried. */
    private void tend() {
        if (getControllingPassenger() == null && !isPassenger()) {
            if (!lashed()) {
                Entity found = level() instanceof ServerLevel server ? server.getEntity(lashShip) : null;
                if (found instanceof VehicleEntity ship && ship.isAlive()) {
                    entityData.set(DATA_LASH, ship.getId());
                } else if (++lashWait > 200) {
                    lashShip = null;
                }
            } else if (!(level().getEntity(entityData.get(DATA_LASH)) instanceof VehicleEntity ship) || !ship.isAlive()) {
                unlash();
            }
        } else {
            if (getControllingPassenger() instanceof Player pilot) {
                pilot.displayClientMessage(Component.translatable("message.arsenal_of_vehicles.cast_off"), true);
            }
            unlash();
        }
    }

    /** Called each tick this one rests on the ship's deck; ties it down after twenty still ticks. */
    void restOn(VehicleEntity ship, int lift) {
        long now = level().getGameTime();
        boolean still = getControllingPassenger() == null && tiesDown()
                && getDeltaMovement().horizontalDistanceSqr() < 0.0001;
        // Only consecutive game ticks count. A skipped tick, a pilot or horizontal motion of 0.01
        // a tick or more restarts the count.
        rested = still && now - restedAt <= 1L ? rested + 1 : 0;
        restedAt = now;
        // After twenty still ticks in a row, a vehicle that is not yet lashed is tied down.
        if (rested >= TIE_AFTER && !lashed()) lash(ship, lift, "tied_down");
    }

    /** Put this one where it is held on the ship. */
    private void follow(VehicleEntity ship) {
        Vector3f at = entityData.get(DATA_LASH_AT);
        Vec3 to = ship.toWorld(new Vec3(at.x, at.y + ship.liftRise(entityData.get(DATA_LASH_LIFT)), at.z));
        float yaw = ship.getYRot() + entityData.get(DATA_LASH_YAW);
        long now = level().getGameTime();
        if (now != heldAt) {
            // On the first hold, or after a missed tick, the previous pose is the vehicle's own.
            // This keeps it from being drawn sweeping in from a stale spot.
            boolean fresh = heldAt == Long.MIN_VALUE || now - heldAt > 1L;
            heldXO = fresh ? getX() : heldX;
            heldYO = fresh ? getY() : heldY;
            heldZO = fresh ? getZ() : heldZ;
            heldYawO = fresh ? getYRot() : heldYaw;
            heldAt = now;
        }
        heldX = to.x;
        heldY = to.y;
        heldZ = to.z;
        // Yaw is kept continuous rather than wrapped. For example, a previous 179 and a target of
        // -179 give 181, so interpolation turns 2 degrees and not 358.
        heldYaw = heldYawO + Mth.wrapDegrees(yaw - heldYawO);
        setPos(to.x, to.y, to.z);
        setYRot(heldYaw);
        // The old positions are set to last tick's held pose, so drawing interpolates between held
        // poses.
        xo = xOld = heldXO;
        yo = yOld = heldYO;
        zo = zOld = heldZO;
        yRotO = heldYawO;
        placeParts();
    }

    private double liftRise(int lift) {
        return lift == 0 ? 0.0 : liftHeight(lift);
    }

    private void keep(VehicleEntity held) {
        if (!kept.contains(held)) kept.add(held);
    }

    /** Move the vehicles still tied to this one along with it, forgetting the rest. */
    private void tow() {
        // Vehicles that were removed or tied elsewhere are dropped from the list here.
        kept.removeIf(held -> {
            if (!held.isRemoved() && held.lashedTo() == this) {
                held.follow(this);
                return false;
            }
            return true;
        });
    }

    /** Whether the entity floats in a berth on this deck rather than resting on it. */
    protected boolean berths(Entity e) {
        return false;
    }

    public record Deck(VehicleEntity ship, Vec3 at) {}

    /** The first vehicle top surface a segment hits, or null where it hits something else first. */
    public static @Nullable Deck deckAlong(Level level, @Nullable Entity looker, Vec3 from, Vec3 to) {
        wakeAlong(level, from, to);
        Deck deck = null;
        double least = Double.MAX_VALUE;
        for (Entity e : level.getEntities(looker, new AABB(from, to).inflate(1.0),
                it -> it instanceof VehiclePart || it instanceof VehicleEntity)) {
            if (!e.isPickable()) continue;
            AABB box = e.getBoundingBox();
            Vec3 hit = box.clip(from, to).orElse(null);
            // The nearest hit wins. A nearer hit that is not the top of a standable part clears
            // the result to null.
            if (hit != null && !(from.distanceToSqr(hit) >= least)) {
                least = from.distanceToSqr(hit);
                // A top surface means the hit lies on the box's upper face, within 0.0001.
                boolean top = e instanceof VehiclePart part && part.stoodOn() && Math.abs(hit.y - box.maxY) < 0.0001;
                deck = top ? new Deck(((VehiclePart) e).getParent(), hit) : null;
            }
        }
        return deck;
    }

    public boolean fouls(AABB box) {
        return inHull(box);
    }

    /** Wake the sleeping parts the segment passes through. */
    private void wakeOn(Vec3 from, Vec3 to) {
        Int2ObjectMap<PartEntity<?>> told = told();
        boolean changed = false;
        for (int i = 0; i < parts.length; i++) {
            if (live[i]) continue;
            AABB box = partBox(i).inflate(0.3);
            // A segment that starts inside the box counts as well as one that crosses it. The 0.3
            // margin wakes parts the segment only grazes.
            if (box.contains(from) || box.clip(from, to).isPresent()) {
                live[i] = true;
                changed = true;
                told.put(parts[i].getId(), parts[i]);
            }
        }
        if (changed) known = listed();
    }

    @Override
    public void onAddedToLevel() {
        super.onAddedToLevel();
        if (index != null) MANY_BOXED.add(this);
    }

    @Override
    public void onRemovedFromLevel() {
        super.onRemovedFromLevel();
        if (index != null) MANY_BOXED.remove(this);
    }

    /**
     * Carry whatever stands on the deck along with the hull's move and turn since last tick, and
     * push out whatever the hull moved into.
     */
    private void carry() {
        double fromX = carryX;
        double fromY = carryY;
        double fromZ = carryZ;
        float turn = Mth.wrapDegrees(getYRot() - carryYaw);
        boolean first = !carrying;
        carrying = true;
        carryX = getX();
        carryY = getY();
        carryZ = getZ();
        carryYaw = getYRot();
        standers = 0;
        if (first) return;
        // Carrying measures the hull's move since the last carry, not since the last tick's old
        // position.
        double dx = getX() - fromX;
        double dy = getY() - fromY;
        double dz = getZ() - fromZ;
        /* A jump this large is a teleport, not a move. */
        if (dx * dx + dy * dy + dz * dz > 25.0) return;
        boolean server = !level().isClientSide;
        double angle = Math.toRadians(turn);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // Entities up to 4.5 blocks above the highest box are included, so someone jumping on the
        // deck is still carried.
        AABB near = new AABB(getX() - reachOut, getY() + reachDown - 1.0, getZ() - reachOut, getX() + reachOut,
                getY() + reachUp + HOVER + 2.0, getZ() + reachOut);
        for (Entity e : level().getEntities(this, near,
                it -> !(it instanceof PartEntity) && !(it instanceof Projectile) && it.isAlive()
                        && !it.isSpectator() && !it.isPassenger() && !it.noPhysics
                        && (!(it instanceof VehicleEntity tied) || !tied.lashed()))) {
            boolean person = e instanceof Player;
            AABB box = e.getBoundingBox();
            double rx = e.getX() - fromX;
            double rz = e.getZ() - fromZ;
            // An entity's offset from the hull's old position is turned by the hull's turn and
            // moved with the hull. toX and toZ are the shift this gives.
            double toX = getX() + rx * cos - rz * sin - e.getX();
            double toZ = getZ() + rx * sin + rz * cos - e.getZ();
            /* Entities moved by another side are only counted, or rammed when the hull runs into them. */
            if (e instanceof Player player ? !player.isLocalPlayer() : !e.isControlledByLocalInstance()) {
                if (person && footing(box) <= 5.0) {
                    standers++;
                    continue;
                }
                if (server && e instanceof Player pushed && runsInto(box.inflate(0.2), toX, dy, toZ)) {
                    rammedBy(pushed, toX, dy, toZ);
                }
                continue;
            }
            // The deck is looked for under the box after it has been shifted.
            int deck = under(box.move(toX, dy, toZ));
            double rise = deck < 0 ? 0.0 : liftMoved(parts[deck].box.lift());
            double rest = gapUnder + rise;
            boolean afloat = deck >= 0 && e instanceof VehicleEntity && berths(e);
            // Another vehicle is carried only when it rests within 0.15 of the deck, unless it
            // floats in a berth. Anything else is carried up to 2.5 blocks above, so jumping
            // walkers stay with the hull.
            if (deck >= 0 && rest <= (e instanceof VehicleEntity && !afloat ? 0.15 : HOVER)) {
                // A lift's rise is applied only to things resting within 0.1 of it, so an entity
                // in mid-air over a lift is not pushed up.
                double up = dy + (Math.abs(rest) <= ON_LIFT ? rise : 0.0);
                if (e instanceof LivingEntity) standers++;
                if (person) DeckRide.note(e, toX, up, toZ, turn);
                e.setPos(e.getX() + toX, e.getY() + up, e.getZ() + toZ);
                // A carried vehicle records the motion it was given, so its own shove() does not
                // count it as driving.
                if (e instanceof VehicleEntity parked) parked.carried = parked.carried.add(toX, up, toZ);
                if (turn != 0.0F) {
                    e.setYRot(e.getYRot() + turn);
                    e.setYHeadRot(e.getYHeadRot() + turn);
                    if (e instanceof LivingEntity living) living.yBodyRot += turn;
                }
                settle(e);
                if (!level().isClientSide && e instanceof VehicleEntity resting && !afloat) {
                    resting.restOn(this, parts[deck].box.lift());
                }
                continue;
            }
            // Only vehicles, boats and non-water living things that overlap a bearing deck box are
            // pushed out.
            if (!(e instanceof VehicleEntity) && !(e instanceof Boat)
                    && (!(e instanceof LivingEntity) || e instanceof WaterAnimal) || !inHull(box)) {
                continue;
            }
            /* Inside the hull: pushed out to the nearer side. */
            Vec3 out = direction(new Vec3(toLocal(e.position()).x < 0.0 ? -1.0 : 1.0, 0.0, 0.0));
            // The push is 0.3 a tick toward the hull side the entity is nearer to.
            e.setPos(e.getX() + out.x * 0.3, e.getY(), e.getZ() + out.z * 0.3);
            if (server && e instanceof LivingEntity living && runsInto(box, toX, dy, toZ)) {
                rammedBy(living, toX, dy, toZ);
            }
        }
    }

    /** Keep entities out of the deck boxes of a decked vehicle that does not carry standers. */
    private void hold() {
        AABB reach = null;
        if (!level().isClientSide) {
            reach = bounds();
            for (Entity e : level().getEntities(this, reach,
                    it -> !(it instanceof Player) && !(it instanceof PartEntity) && !(it instanceof Projectile)
                            && !(it instanceof VehicleEntity) && it.isAlive() && !it.isPassenger() && !it.noPhysics)) {
                settle(e);
            }
            return;
        }
        // On the client only the local player is kept out. The server handles everything else
        // except players.
        for (Player player : level().players()) {
            if (player.isLocalPlayer() && !player.isPassenger() && !player.isSpectator() && !player.noPhysics) {
                if (reach == null) reach = bounds();
                if (player.getBoundingBox().intersects(reach)) settle(player);
            }
        }
    }

    /** The gap between the box and the deck under it, or NaN where there is none. */
    private double footing(AABB box) {
        // NaN is returned when there is no deck below, so comparisons such as footing(...) <= 2.5
        // are false.
        return under(box) < 0 ? Double.NaN : gapUnder;
    }

    /** The highest bearing deck box under the box, or -1; the gap goes to {@link #gapUnder}. */
    private int under(AABB box) {
        int best = -1;
        double least = Double.NaN;
        int count = around(box);
        for (int k = 0; k < count; k++) {
            VehiclePart part = parts[found[k]];
            if (!part.box.deck() || !bears(part.box)) continue;
            AABB deck = partBox(found[k]);
            // The 0.01 inset stops decks that only touch the box edge from counting as underneath.
            if (!(deck.maxX <= box.minX + TOUCH) && !(deck.minX >= box.maxX - TOUCH)
                    && !(deck.maxZ <= box.minZ + TOUCH) && !(deck.minZ >= box.maxZ - TOUCH)) {
                double gap = box.minY - deck.maxY;
                // A deck whose top is more than 0.6 above the box's feet, or that lies wholly
                // above the box, is not footing. Of the rest, the smallest gap wins.
                if (!(gap < -STEP_UP) && !(box.maxY <= deck.minY) && (best < 0 || gap < least)) {
                    least = gap;
                    best = found[k];
                }
            }
        }
        gapUnder = least;
        return best;
    }

    /** Whether the box overlaps any bearing deck box. */
    private boolean inHull(AABB box) {
        int count = around(box);
        for (int k = 0; k < count; k++) {
            VehiclePart part = parts[found[k]];
            if (!part.box.deck() || !bears(part.box)) continue;
            AABB deck = partBox(found[k]);
            if (deck.maxX > box.minX + TOUCH && deck.minX < box.maxX - TOUCH && deck.maxZ > box.minZ + TOUCH
                    && deck.minZ < box.maxZ - TOUCH && deck.maxY > box.minY + TOUCH && deck.minY < box.maxY - TOUCH) {
                return true;
            }
        }
        return false;
    }

    /** Push an entity out of slight overlaps with the deck boxes, along the shortest way out. */
    private void settle(Entity e) {
        // At most three passes are made. Each one moves out of only the shallowest overlap under
        // 0.35, so a deeper overlap is never resolved this way.
        for (int pass = 0; pass < 3; pass++) {
            AABB box = e.getBoundingBox();
            double least = SUNK;
            double x = 0.0;
            double y = 0.0;
            double z = 0.0;
            int count = around(box);
            for (int k = 0; k < count; k++) {
                VehiclePart part = parts[found[k]];
                if (!part.box.deck() || !bears(part.box)) continue;
                AABB deck = partBox(found[k]);
                if (!deck.intersects(box)) continue;
                double up = deck.maxY - box.minY;
                double down = box.maxY - deck.minY;
                double east = deck.maxX - box.minX;
                double west = box.maxX - deck.minX;
                double south = deck.maxZ - box.minZ;
                double north = box.maxZ - deck.minZ;
                // For example, a box 0.1 into a deck's top and 0.8 into its side moves up by 0.1.
                double way = Math.min(Math.min(up, down), Math.min(Math.min(east, west), Math.min(south, north)));
                // Overlaps under 1e-7 are ignored, so touching surfaces do not nudge the box back
                // and forth.
                if (!(way >= least) && !(way < 1e-07)) {
                    least = way;
                    z = 0.0;
                    y = 0.0;
                    x = 0.0;
                    if (way == up) {
                        y = up;
                    } else if (way == down) {
                        y = -down;
                    } else if (way == east) {
                        x = east;
                    } else if (way == west) {
                        x = -west;
                    } else if (way == south) {
                        z = south;
                    } else {
                        z = -north;
                    }
                }
            }
            if (least >= SUNK) return;
            e.setPos(e.getX() + x, e.getY() + y, e.getZ() + z);
        }
    }

    /** The wanted movement cut short where any solid box would run into blocks. */
    private Vec3 clearOfParts(Vec3 wanted) {
        double x = wanted.x;
        double y = wanted.y;
        double z = wanted.z;
        for (int k = 0; k < solids.length; k++) {
            VehiclePart part = parts[solids[k]];
            AABB box = part.getBoundingBox();
            // A part whose sweep lies inside a known block-free region is not swept at all.
            if (inOpenWater(k, box.expandTowards(wanted))) continue;
            double fy = sweep(box, 1, wanted.y);
            // Each solid box is swept up or down first, then along x, then along z from its moved
            // position, as vanilla collision does. Every axis keeps the shortest distance any box
            // allows.
            box = box.move(0.0, fy, 0.0);
            double fx = sweep(box, 0, wanted.x);
            box = box.move(fx, 0.0, 0.0);
            double fz = sweep(box, 2, wanted.z);
            if (Math.abs(fx) < Math.abs(x)) x = fx;
            if (Math.abs(fy) < Math.abs(y)) y = fy;
            if (Math.abs(fz) < Math.abs(z)) z = fz;
        }
        return new Vec3(x, y, z);
    }

    /** Whether the swept box lies within a recently found block-free region around solid box k. */
    private boolean inOpenWater(int k, AABB swept) {
        if (open == null) return false;
        // Within the cache window a cached blocked result, stored as null, counts as not open
        // without testing again. A cached open region is reused only if it holds the whole swept
        // box.
        if (tickCount < openUntil[k]) {
            if (open[k] == null) return false;
            if (holds(open[k], swept)) return true;
        }
        // The region reaches 2.5 blocks out sideways but only 0.05 up and down. An open region is
        // trusted for 40 ticks and a blocked one is tested again after 10.
        AABB room = parts[solids[k]].getBoundingBox().inflate(SEA_ROOM, 0.05, SEA_ROOM);
        boolean clear = level().noBlockCollision(this, room);
        open[k] = clear ? room : null;
        openUntil[k] = tickCount + (clear ? LOOK_AGAIN : NOT_YET);
        return clear && holds(room, swept);
    }

    private static boolean holds(AABB outer, AABB inner) {
        return outer.minX <= inner.minX && outer.minY <= inner.minY && outer.minZ <= inner.minZ
                && outer.maxX >= inner.maxX && outer.maxY >= inner.maxY && outer.maxZ >= inner.maxZ;
    }

    /** How far the box can move along one axis before blocks stop it, using a slightly thinned box. */
    private double sweep(AABB box, int axis, double distance) {
        if (Math.abs(distance) < 1e-07) return 0.0;
        // The box is thinned by 0.05 across the other two axes, so surfaces it only grazes
        // sideways do not stop it. It is also started 0.05 back, so a box already touching a wall
        // in the direction of travel is still stopped by it.
        double back = Math.signum(distance) * SKIN;
        AABB thin = box.deflate(axis == 0 ? 0.0 : SKIN, axis == 1 ? 0.0 : SKIN, axis == 2 ? 0.0 : SKIN)
                .move(axis == 0 ? -back : 0.0, axis == 1 ? -back : 0.0, axis == 2 ? -back : 0.0);
        double reach = distance + back;
        Vec3 swept = Entity.collideBoundingBox(this,
                new Vec3(axis == 0 ? reach : 0.0, axis == 1 ? reach : 0.0, axis == 2 ? reach : 0.0), thin, level(),
                List.of());
        double went = axis == 0 ? swept.x : axis == 1 ? swept.y : swept.z;
        // An unblocked sweep returns the full distance. A blocked one returns how far it got from
        // the true start, or zero if stepping back past the start would be needed.
        if (went == reach) return distance;
        double free = went - back;
        return free * back < 0.0 ? 0.0 : free;
    }

    /** Which solid boxes are clear of blocks right now. */
    private boolean[] partsClear() {
        boolean[] clear = new boolean[solids.length];
        for (int i = 0; i < solids.length; i++) {
            AABB box = parts[solids[i]].getBoundingBox();
            // Boxes are thinned by 0.05 so resting flush against a block still counts as clear.
            clear[i] = inOpenWater(i, box) || level().noBlockCollision(this, box.deflate(SKIN));
        }
        return clear;
    }

    @Override
    public boolean isMultipartEntity() {
        return parts.length > 0;
    }

    @Override
    public PartEntity<?>[] getParts() {
        return known;
    }

    @Override
    public void setId(int id) {
        super.setId(id);
        // Parts always take the ids right after the vehicle's, in box order. A copy given only the
        // main id therefore works out the same part ids, and lookups of a part by id agree on both
        // sides.
        for (int i = 0; i < parts.length; i++) parts[i].setId(id + i + 1);
    }

    /** Hurt the hull for speed lost in one tick beyond a small amount. */
    protected void crash(double lost) {
        // Damage starts at the threshold, not at zero. Losing 0.45 per tick deals (0.45 - 0.3) *
        // 55 = 8.25, and losing 0.6 deals 16.5.
        if (lost > 0.45) hurt(damageSources().flyIntoWall(), (float) ((lost - 0.3) * 55.0));
    }

    @Override
    protected float getBlockSpeedFactor() {
        return 1.0F;
    }

    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        resetFallDistance();
    }

    @Override
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        lerpX = x;
        lerpY = y;
        lerpZ = z;
        float exact = entityData.get(DATA_YAW);
        // The exact synced yaw and pitch replace the packet's values when they differ by under 3
        // degrees.
        lerpYRot = Math.abs(Mth.wrapDegrees(exact - yRot)) < 3.0F ? exact : yRot;
        float tipped = entityData.get(DATA_PITCH);
        lerpXRot = Math.abs(tipped - xRot) < 3.0F ? tipped : xRot;
        // At least one step is used, so the target is always applied.
        lerpSteps = Math.max(steps, 1);
    }

    @Override
    public double lerpTargetX() {
        return lerpSteps > 0 ? lerpX : getX();
    }

    @Override
    public double lerpTargetY() {
        return lerpSteps > 0 ? lerpY : getY();
    }

    @Override
    public double lerpTargetZ() {
        return lerpSteps > 0 ? lerpZ : getZ();
    }

    @Override
    public float lerpTargetXRot() {
        return lerpSteps > 0 ? (float) lerpXRot : getXRot();
    }

    @Override
    public float lerpTargetYRot() {
        return lerpSteps > 0 ? (float) lerpYRot : getYRot();
    }

    @Override
    public boolean isControlledByLocalInstance() {
        return serverDriven() ? !level().isClientSide : super.isControlledByLocalInstance();
    }

    private void tickLerp() {
        if (isControlledByLocalInstance()) {
            lerpSteps = 0;
            // Keeping the packet codec at the current position makes the next movement packet's
            // deltas start from here.
            syncPacketPositionCodec(getX(), getY(), getZ());
        }
        if (lerpSteps > 0) {
            lerpPositionAndRotationStep(lerpSteps, lerpX, lerpY, lerpZ, lerpYRot, lerpXRot);
            lerpSteps--;
        }
    }

    /** The hull's rotation: yaw, then pitch, then roll. */
    public Quaternionf orientation(float partialTick) {
        float yaw = Mth.rotLerp(partialTick, yRotO, getYRot());
        float pitch = Mth.lerp(partialTick, xRotO, getXRot());
        // Yaw is negated to match the game's yaw direction, the same one heading() uses: yaw 90
        // faces -x.
        return new Quaternionf().rotateY(-yaw * DEG).rotateX(pitch * DEG).rotateZ(roll(partialTick) * DEG);
    }

    public Vec3 direction(Vec3 local) {
        return direction(local, 1.0F);
    }

    public Vec3 direction(Vec3 local, float partialTick) {
        Vector3f v = new Vector3f((float) local.x, (float) local.y, (float) local.z).rotate(orientation(partialTick));
        return new Vec3(v.x, v.y, v.z);
    }

    public Vec3 toWorld(Vec3 local) {
        return toWorld(local, 1.0F);
    }

    /** A local point in world space, rotated about the pivot. */
    public Vec3 toWorld(Vec3 local, float partialTick) {
        float pivot = pivotHeight();
        // Points are turned about a pivot pivotHeight() above the position, and the hull rides
        // rideHeight() higher.
        Vector3f v = new Vector3f((float) local.x, (float) local.y - pivot, (float) local.z)
                .rotate(orientation(partialTick));
        Vec3 at = getPosition(partialTick);
        return new Vec3(at.x + v.x, at.y + rideHeight(partialTick) + pivot + v.y, at.z + v.z);
    }

    /** Yaw and pitch in degrees from a local point to a world point, or null where it is under two blocks away. */
    protected @Nullable float[] bearing(Vec3 from, Vec3 at) {
        Vec3 to = at.subtract(toWorld(from));
        Vector3f local = new Vector3f((float) to.x, (float) to.y, (float) to.z).rotate(orientation(1.0F).conjugate());
        // Targets under two blocks away (4 is 2 squared) give no bearing.
        if (local.lengthSquared() < 4.0F) return null;
        return new float[] { (float) (Mth.atan2(local.x, local.z) * Mth.RAD_TO_DEG),
                (float) (Mth.atan2(local.y, Math.sqrt(local.x * local.x + local.z * local.z)) * Mth.RAD_TO_DEG) };
    }

    /** The world direction of a local yaw and pitch. */
    protected Vec3 pointing(float yawDegrees, float pitchDegrees, float partialTick) {
        float yaw = yawDegrees * DEG;
        float pitch = pitchDegrees * DEG;
        return direction(new Vec3(Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch)),
                partialTick);
    }

    public Vec3 toLocal(Vec3 world) {
        float pivot = pivotHeight();
        Vector3f v = new Vector3f((float) (world.x - getX()), (float) (world.y - getY() - rideHeight(1.0F) - pivot),
                (float) (world.z - getZ())).rotate(orientation(1.0F).conjugate());
        return new Vec3(v.x, v.y + pivot, v.z);
    }

    protected double waterSurface(double reach) {
        return waterSurface(getX(), getZ(), reach);
    }

    /** The height of the first water surface from just below the vehicle up to the reach, or NaN. */
    protected double waterSurface(double atX, double atZ, double reach) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int x = Mth.floor(atX);
        int z = Mth.floor(atZ);
        double surface = Double.NaN;
        // The scan goes from one block below the vehicle up to the reach. It returns the top of
        // the first continuous run of water, or NaN if there is none.
        for (int y = Mth.floor(getY() - 1.0); y <= Mth.floor(getY() + reach); y++) {
            FluidState fluid = level().getFluidState(pos.set(x, y, z));
            if (fluid.is(FluidTags.WATER)) {
                surface = y + fluid.getHeight(level(), pos);
            } else if (!Double.isNaN(surface)) {
                return surface;
            }
        }
        return surface;
    }

    /** The horizontal forward direction. */
    public Vec3 heading() {
        float yaw = getYRot() * DEG;
        return new Vec3(-Mth.sin(yaw), 0.0, Mth.cos(yaw));
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        return getBoundingBox().inflate(7.0);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        /* A click aimed at the carried vehicle goes to it. */
        if (!player.isPassenger() && !player.isSecondaryUseActive()) {
            VehicleEntity meant = meant(player.getEyePosition(), player.getViewVector(1.0F));
            if (meant != this) return meant.interact(player, hand);
        }
        if (!player.isPassenger()) {
            int fitting = fittingInView(player.getEyePosition(), player.getViewVector(1.0F), false);
            if (fitting >= 0) return level().isClientSide ? InteractionResult.SUCCESS : useFitting(player, fitting);
        }
        ItemStack held = player.getItemInHand(hand);
        boolean atChest = !player.isPassenger() && chestInView(player.getEyePosition(), player.getViewVector(1.0F));
        if (!player.isSecondaryUseActive() && !atChest) {
            /* Iron ingots mend a share of the hull. */
            if (held.is(Items.IRON_INGOT) && hullFraction() < 1.0F) {
                if (!level().isClientSide) {
                    // Each ingot mends 15% of the maximum hull. For example, 15 on a 100-point
                    // hull, and never past full.
                    hull = Math.min(maxHull(), hull + maxHull() * 0.15F);
                    if (!player.getAbilities().instabuild) held.shrink(1);
                    playSound(SoundEvents.ANVIL_USE, 0.6F, 1.3F);
                }
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
            if (cargo != null && loadsByHand(held)) {
                if (!level().isClientSide) {
                    // A copy is offered to the cargo, and the hand keeps whatever did not fit. If
                    // nothing fits, the click fails. Creative players keep the whole stack.
                    ItemStack left = cargo.addItem(held.copy());
                    if (left.getCount() == held.getCount()) return InteractionResult.FAIL;
                    if (!player.getAbilities().instabuild) held.setCount(left.getCount());
                    playSound(SoundEvents.IRON_GOLEM_REPAIR, 0.5F, 1.4F);
                }
                return InteractionResult.sidedSuccess(level().isClientSide);
            }
            if (!boardsBySeat()) return InteractionResult.PASS;
            boolean close = boardingRange() < Double.MAX_VALUE;
            int seat = seatInView(player.getEyePosition(), player.getViewVector(1.0F), close ? 1.5 : Double.MAX_VALUE);
            if (close && seat < 0) return InteractionResult.PASS;
            if (level().isClientSide) return InteractionResult.SUCCESS;
            seatWanted = seat;
            boolean aboard = player.startRiding(this);
            seatWanted = -1;
            return aboard ? InteractionResult.CONSUME : InteractionResult.PASS;
        }
        /* Sneaking, or looking at the chest, opens the cargo. */
        if (cargo == null) return InteractionResult.PASS;
        if (!level().isClientSide) {
            // The number of rows is cargoSlots() / 9. Six rows or more all use the 9x6 menu.
            int rows = cargoSlots() / 9;
            MenuType<ChestMenu> type = switch (rows) {
                case 1 -> MenuType.GENERIC_9x1;
                case 2 -> MenuType.GENERIC_9x2;
                case 3 -> MenuType.GENERIC_9x3;
                case 4 -> MenuType.GENERIC_9x4;
                case 5 -> MenuType.GENERIC_9x5;
                default -> MenuType.GENERIC_9x6;
            };
            player.openMenu(new SimpleMenuProvider((id, inventory, opener) -> new ChestMenu(type, id, inventory, cargo,
                    rows), getDisplayName()));
        }
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    protected boolean canAddPassenger(Entity rider) {
        // Vehicles go only into a free sling seat. Other riders count against the seats that take
        // riders.
        if (rider instanceof VehicleEntity) return slingSeat() >= 0 && rider(slingSeat()) == null;
        /* The carried vehicle and the sling seat are not counted. */
        int riding = getPassengers().size() - (load() != null ? 1 : 0);
        return riding < seats() - (slingSeat() >= 0 ? 1 : 0);
    }

    @Override
    public @Nullable LivingEntity getControllingPassenger() {
        return rider(0) instanceof LivingEntity living ? living : null;
    }

    @Override
    protected void addPassenger(Entity passenger) {
        super.addPassenger(passenger);
        if (!level().isClientSide) {
            // A requested seat is honoured only when it is in range and free; otherwise the rider
            // falls back to the default seat rules. Seats are assigned only on the server and
            // reach clients through DATA_SEATS.
            int seat = seatWanted >= 0 && seatWanted < seated.length && rider(seatWanted) == null
                    ? seatWanted : emptySeat(passenger);
            if (seat >= 0) {
                seated[seat] = passenger.getId();
                releaseControls(seat);
                pushSeats();
                /* The first player to pilot it owns it. */
                if (seat == 0 && owner() == null && passenger instanceof Player player) {
                    setOwner(player.getUUID());
                }
            }
        }
        // The rider is turned to face the seat on both sides once the seat is known.
        int seat = seatOf(passenger);
        if (seat >= 0) face(passenger, seat);
    }

    @Override
    protected void removePassenger(Entity passenger) {
        int seat = seatOf(passenger);
        // The seat is read before the rider is removed, because afterwards seatOf can no longer
        // find it. A rider without a seat counts as seat 0 for choosing an exit.
        seatLeft = Math.max(seat, 0);
        super.removePassenger(passenger);
        if (level().isClientSide) {
            controls = null;
            stationHere = 0;
            for (Station station : stations) station.clear();
        } else if (seat >= 0) {
            seated[seat] = -1;
            releaseControls(seat);
            pushSeats();
        }
    }

    @Override
    public Vec3 getPassengerRidingPosition(Entity rider) {
        return toWorld(seat(place(rider)));
    }

    @Override
    protected void positionRider(Entity rider, Entity.MoveFunction callback) {
        super.positionRider(rider, callback);
        int seat = place(rider);
        if (walks(rider)) {
            rider.setYBodyRot(rider.getYRot());
        } else {
            rider.setYBodyRot(getYRot() + seatYaw(seat));
        }
        /* Riders in seats past the pilot's that do not man a gun turn with the hull, on the side
           that moves them. */
        boolean own = rider instanceof Player player ? player.isLocalPlayer() : !level().isClientSide;
        if (seat > 0 && station(rider) == 0 && own && turned != 0.0F) {
            rider.setYRot(rider.getYRot() + turned);
            rider.setYHeadRot(rider.getYHeadRot() + turned);
        }
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity rider) {
        /* Aboard a carrier, the carrier may say where to step off. */
        if (getVehicle() instanceof VehicleEntity carrier) {
            var deck = carrier.deckExit(this, rider);
            if (deck != null) return deck;
        }
        /* Beside the seat that was left, on a safe spot up to two blocks down. */
        for (Vec3 offset : exits(Mth.clamp(seatLeft, 0, seats() - 1))) {
            // A raised exit is used directly. Lower ones are searched for a safe spot from the
            // seat's level down to two blocks below.
            if (offset.y > 0.0) return toWorld(offset.add(0.0, 0.1, 0.0));
            Vec3 at = toWorld(new Vec3(offset.x, pivotHeight(), offset.z));
            for (int below = 0; below <= 2; below++) {
                var pos = BlockPos.containing(at.x, getY() + 0.2 - below, at.z);
                var found = DismountHelper.findSafeDismountLocation(rider.getType(), level(), pos, false);
                if (found != null) return found;
            }
        }
        return super.getDismountLocationForPassenger(rider);
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean canBeCollidedWith() {
        return solidNow();
    }

    @Override
    public boolean canCollideWith(Entity other) {
        // A vehicle never collides with its own parts, or with parts of a vehicle that lets it
        // pass.
        if (other instanceof VehiclePart part
                && (part.getParent() == this || part.getParent().passable(this))) {
            return false;
        }
        return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other);
    }

    @Override
    public boolean hurt(DamageSource source, float damage) {
        if (level().isClientSide || isRemoved() || destroyed) return false;
        VehicleProjectileImpact.stopAtHull(source);
        if (isInvulnerableTo(source)) return false;
        /* Standing in fire and on hot floors does nothing. */
        if (source.is(DamageTypes.IN_FIRE) || source.is(DamageTypes.CAMPFIRE) || source.is(DamageTypes.HOT_FLOOR)) return false;
        /* Burning takes a configured share of the hull, at most once a second. */
        if (source.is(DamageTypes.ON_FIRE)) {
            if (fireproof()) return false;
            // Burning hurts the hull at most once every 20 ticks, for a configured share of the
            // maximum hull and not the damage passed in.
            if (level().getGameTime() - burntAt < 20L) return false;
            burntAt = level().getGameTime();
            damage = maxHull() * Config.BURN_DAMAGE.get().floatValue();
        }
        var attacker = source.getEntity();
        boolean byHand = attacker instanceof Player && source.getDirectEntity() == attacker;
        boolean instabuild = byHand && ((Player) attacker).getAbilities().instabuild;
        /* A creative player standing on or hitting a deck vehicle has to sneak to remove it. */
        if (instabuild && (carriesStanders() || standsAboard(attacker))
                && !attacker.isShiftKeyDown() && !hasPassenger(attacker)) {
            ((Player) attacker).displayClientMessage(
                    Component.translatable("message.arsenal_of_vehicles.sneak_to_remove"), true);
            return false;
        }
        /* Riders and those standing aboard cannot hit it directly. */
        if (attacker != null && source.getDirectEntity() == attacker
                && (hasPassenger(attacker) || (standsAboard(attacker) && !instabuild))) {
            return false;
        }
        /* A creative hit, or a sneaking hit on an empty vehicle, packs it up. */
        if (byHand) {
            var player = (Player) attacker;
            // A creative hand hit packs up any hull that carries no standers, and a deck hull only
            // while sneaking. A survival hit needs sneaking and an empty vehicle.
            if (instabuild ? !carriesStanders() || player.isShiftKeyDown() : player.isShiftKeyDown() && !isVehicle()) {
                packUp(player);
                return true;
            }
        }
        damage = VehicleDamage.incoming(this, source, damage);
        if (damage <= 0.0f) return false;
        markHurt();
        hull -= damage;
        gameEvent(net.minecraft.world.level.gameevent.GameEvent.ENTITY_DAMAGE, attacker);
        if (hull <= 0) destroy(source);
        return true;
    }

    /** Back into the player's inventory, dropping cargo; creative players get no item. */
    private void packUp(Player player) {
        ejectPassengers();
        if (cargo != null) {
            net.minecraft.world.Containers.dropContents(level(), this, cargo);
        }
        spill();
        if (!player.getAbilities().instabuild) {
            ItemStack stack = asPaintedItem();
            if (!player.getInventory().add(stack)) player.drop(stack, false);
        }
        discard();
    }

    /** The damage type dealt to whatever the hull runs down. */
    private static final ResourceKey<DamageType> RAMMED =
            ResourceKey.create(Registries.DAMAGE_TYPE, ArsenalOfVehicles.id("rammed"));
    /** Where the hull was last tick and when. */
    private @Nullable Vec3 shovedFrom;
    private long shovedAt;
    /** Movement this tick that came from being carried on a deck, not from the vehicle itself. */
    private Vec3 carried = Vec3.ZERO;

    /**
     * Push living things out of the way of the hull's own movement since last tick. Those the hull
     * moves into are rammed and thrown clear; those merely touching are nudged aside.
     */
    private void shove() {
        long now = level().getGameTime();
        Vec3 position = position();
        // Motion is measured only across consecutive ticks, and deck-carried motion is subtracted,
        // so a vehicle parked on a moving ship does not ram.
        Vec3 used = shovedFrom != null && shovedAt == now - 1L
                ? position.subtract(shovedFrom).subtract(carried) : Vec3.ZERO;
        shovedFrom = position;
        shovedAt = now;
        carried = Vec3.ZERO;
        double step = used.length();
        /* Too slow to push, or a jump too large to be a move. */
        if (step >= SHOVE_PACE && step <= 6.0 && !carriesStanders()) {
            Vec3 forward = used.scale(1.0 / step);
            Vec3 back = used.scale(-1.0);
            for (LivingEntity walker : level().getEntitiesOfClass(LivingEntity.class,
                    bounds().expandTowards(back).inflate(0.3), this::shovable)) {
                AABB box = walker.getBoundingBox();
                // It is a ram when the walker lies where the hull swept this tick and would be
                // clear had it moved the same step. Anything else that merely touches is nudged.
                boolean ram = body(box, back, 0.15) && !body(box.move(used), Vec3.ZERO, 0.15);
                if (!ram && !body(box, Vec3.ZERO, 0.0)) continue;
                /* Sideways, toward whichever side they already are on. */
                Vec3 along = new Vec3(-forward.z, 0.0, forward.x);
                // A purely vertical move has no sideways direction, so +x is used.
                along = along.lengthSqr() < 0.0001 ? new Vec3(1.0, 0.0, 0.0) : along.normalize();
                Vec3 side = walker.position().subtract(position).dot(along) < 0 ? along.scale(-1) : along;
                if (ram) {
                    hurtRammed(walker);
                    throwClear(walker, forward, step, side);
                    continue;
                }
                // The nudge is 0.3 sideways and at least 0.12 up, so walkers are lifted off the
                // ground and slide clear.
                walker.setDeltaMovement(side.x * 0.3, Math.max(walker.getDeltaMovement().y, 0.12), side.z * 0.3);
                walker.hurtMarked = true;
            }
        }
    }

    /** Throw a walker forward with the hull's pace and out to the side. */
    private static void throwClear(LivingEntity walker, Vec3 forward, double step, Vec3 side) {
        // For example, a step of 0.5 throws the walker 0.6 forward and 0.55 to the side.
        Vec3 ride = new Vec3(forward.x, 0.0, forward.z).scale(step * 1.2).add(side.scale(0.3 + step * 0.5));
        walker.setDeltaMovement(ride.x, Math.max(walker.getDeltaMovement().y, 0.12), ride.z);
        walker.hurtMarked = true;
    }

    /** Whether a living thing can be shoved: not a rider and not standing on the deck. */
    private boolean shovable(LivingEntity living) {
        return living.isAlive() && !living.isSpectator() && living.isPushable()
                && !living.isPassenger()
                && (parts.length <= 0 || !(footing(living.getBoundingBox()) <= HOVER));
    }

    /** Whether the box touches the hull or any part, each swept along the given step. */
    private boolean body(AABB box, Vec3 sweep, double grow) {
        if (getBoundingBox().expandTowards(sweep).inflate(grow).intersects(box)) return true;
        int n = around(box.expandTowards(sweep.scale(-1)).inflate(grow));
        for (int i = 0; i < n; i++) {
            if (partBox(found[i]).expandTowards(sweep).inflate(grow).intersects(box)) return true;
        }
        return false;
    }

    /** Whether the hull, moving by the step, runs into a box that it would otherwise leave clear. */
    private boolean runsInto(AABB box, double dx, double dy, double dz) {
        // The step is compared squared against SHOVE_PACE, the same minimum step that shove() uses.
        return dx * dx + dy * dy + dz * dz >= SHOVE_PACE * SHOVE_PACE
                && inHull(box) && !inHull(box.move(dx, dy, dz));
    }

    private void rammedBy(LivingEntity walker, double dx, double dy, double dz) {
        hurtRammed(walker);
        double step = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // runsInto has already required a step of at least 0.03, so this division is never by
        // zero.
        Vec3 forward = new Vec3(dx, dy, dz).scale(1.0 / step);
        throwClear(walker, forward, step,
                direction(new Vec3(toLocal(walker.position()).x < 0 ? -1.0 : 1.0, 0.0, 0.0)));
    }

    /** Ram damage, credited to the pilot. */
    private void hurtRammed(LivingEntity victim) {
        float ram = Config.RAM_DAMAGE.get().floatValue();
        if (ram <= 0.0f) return;
        var type = level().registryAccess().registryOrThrow(Registries.DAMAGE_TYPE)
                .getHolderOrThrow(RAMMED);
        victim.hurt(new DamageSource(type, this, getControllingPassenger()), ram);
    }

    /** The longest a vehicle keeps burning, in ticks. */
    private static final int BURNS_ON = 160;

    @Override
    public void setRemainingFireTicks(int ticks) {
        // Burning never lasts more than 160 ticks, eight seconds.
        super.setRemainingFireTicks(Math.min(ticks, BURNS_ON));
    }

    /** Cached: whether this vehicle type is missing from the configured flammable list. */
    private @Nullable Boolean fireproof;

    public boolean fireproof() {
        // The flammable list is read once per entity, so later changes to the config do not reach
        // a vehicle already loaded.
        if (fireproof == null) fireproof = !Config.FLAMMABLE_VEHICLES.get()
                .contains(EntityType.getKey(getType()).toString());
        return fireproof;
    }

    /** Immune to fire except while it has actually been set alight. */
    @Override
    public boolean fireImmune() {
        // The client reads the shared on-fire flag, and the server reads alight.
        return fireproof() || (level().isClientSide ? !getSharedFlag(0) : !alight);
    }

    @Override
    public void igniteForTicks(int ticks) {
        if (fireproof()) return;
        alight = true;
        super.igniteForTicks(ticks);
    }

    @Override
    public void lavaHurt() {
        hurt(damageSources().lava(), 4.0f);
    }

    /** Lava always hurts unless the vehicle is invulnerable to everything that does not bypass that. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        if (source.is(DamageTypes.LAVA) && !isRemoved()
                && (!isInvulnerable() || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY))) {
            return false;
        }
        return super.isInvulnerableTo(source);
    }

    /** Ticks spent touching fire or lava. */
    private int inFlames;
    /** Whether the vehicle has been set alight. */
    private boolean alight;
    /** When burning last hurt the hull. */
    private long burntAt;

    /** Catch fire after touching fire or lava long enough; the count falls off when clear. */
    private void burn() {
        if (fireproof()) return;
        if (alight) {
            if (getRemainingFireTicks() <= 0) alight = false;
            return;
        }
        // The box is shrunk by 1e-6 so blocks that only touch its faces do not count.
        boolean hot = level().getBlockStatesIfLoaded(getBoundingBox().deflate(1.0e-6))
                .anyMatch(state -> state.is(BlockTags.FIRE) || state.is(Blocks.LAVA));
        if (!hot) {
            // Heat builds by 1 a tick in fire or lava and falls by 2 a tick out of it.
            inFlames = Math.max(0, inFlames - 2);
        } else if (++inFlames >= Config.FIRE_CATCH_TICKS.get()) {
            inFlames = 0;
            igniteForSeconds(8.0f);
        }
    }

    /** Blow up, dropping cargo and, where entity drops are on, the wreck item. */
    protected void destroy(@Nullable DamageSource cause) {
        if (destroyed) return;
        // The flag is set first, so nothing below runs twice if hurt() is reached again during the
        // explosion.
        destroyed = true;
        ItemStack wreck = VehicleRepair.destroyed(asPaintedItem());
        if (hasCustomName()) {
            wreck.set(DataComponents.CUSTOM_NAME, getCustomName());
        }
        // The blast point and the wreck are taken before the vehicle is discarded.
        Vec3 at = position().add(0.0, pivotHeight(), 0.0);
        ejectPassengers();
        discard();
        Entity blamed = cause == null ? null : cause.getEntity();
        level().explode(this, damageSources().explosion(this, blamed),
                null, at.x, at.y, at.z, 4.0f, false,
                Config.WRECKS_BREAK_BLOCKS.get() ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        if (cargo != null) net.minecraft.world.Containers.dropContents(level(), this, cargo);
        spill();
        if (level().getGameRules().getBoolean(net.minecraft.world.level.GameRules.RULE_DOENTITYDROPS)) {
            spawnAtLocation(wreck);
        }
    }

    /** Drop anything else the vehicle holds. */
    protected void spill() {}

    /** Whether this shooter fires without spending ammunition: creative players. */
    protected static boolean unlimited(@Nullable LivingEntity gunner) {
        return gunner instanceof Player player && player.getAbilities().instabuild;
    }

    /* The pilot's fire and aim inputs. */
    protected boolean fireSecondary;
    protected boolean firePrimary;
    protected Vec3 aim = Vec3.ZERO;

    /** The pilot's locked target's id. -1 means no lock. */
    protected int lockTarget = -1;

    protected Vec3 aimFrom(Vec3 muzzle, double maxAngleDegrees) {
        return aimFrom(muzzle, maxAngleDegrees, aim);
    }

    /** The direction from the muzzle to the target, held within a cone around the nose. */
    protected Vec3 aimFrom(Vec3 muzzle, double maxAngleDegrees, Vec3 target) {
        Vec3 nose = direction(FORWARD);
        Vec3 to = target.subtract(muzzle);
        // A target within 2 blocks of the muzzle gives the nose direction.
        if (to.lengthSqr() < 4.0) return nose;
        to = to.normalize();
        double dot = to.dot(nose);
        double cap = Math.cos(Math.toRadians(maxAngleDegrees));
        if (dot >= cap) return to;
        /* Turn the nose's direction up to the cap toward the target, keeping the side it was on. */
        Vec3 lateral = to.subtract(nose.scale(dot));
        if (lateral.lengthSqr() < 1.0E-8) return nose;
        // Outside the cone, the result is the unit vector on the cone's edge, on the target's
        // side. For a 30-degree cap it is nose * cos 30 plus the sideways unit vector * sin 30.
        return nose.scale(cap).add(lateral.normalize().scale(Math.sin(Math.toRadians(maxAngleDegrees))));
    }

    /** Fire a cannon round with the configured damage and blast. */
    protected void fireShell(LivingEntity gunner, Vec3 muzzle, Vec3 direction, double maxRange,
                             SoundEvent shot) {
        fireShell(gunner, muzzle, direction, maxRange, shot,
                Config.CANNON_DAMAGE.get().floatValue(), Config.CANNON_BLAST.get().floatValue(),
                Config.CANNON_BREAKS_BLOCKS.get(), 0.008);
    }

    protected void fireShell(LivingEntity gunner, Vec3 muzzle, Vec3 direction, double maxRange,
                             @Nullable SoundEvent shot, float hitDamage, float blastPower, boolean breachBlocks, double spread) {
        fireShell(gunner, muzzle, direction, maxRange, shot, hitDamage, blastPower, breachBlocks, spread, 1.0f, false);
    }

    /**
     * Fire one hitscan round down the given line: hurt the first entity hit, explode where it lands,
     * set fire for incendiary rounds, splash where it lands in water at sea, and draw the tracer.
     */
    protected void fireShell(LivingEntity gunner, Vec3 muzzle, Vec3 direction, double maxRange,
                             @Nullable SoundEvent shot, float hitDamage, float blastPower, boolean breachBlocks, double spread, float tracer, boolean overWater) {
        Ammo.Family family = chargeFamily;
        // The family is taken once, so a later shot with no load() call falls back to MACHINE_GUN.
        chargeFamily = Ammo.Family.MACHINE_GUN;
        var source = family == Ammo.Family.CANNON
                ? VehicleDamage.autocannon(level(), this, gunner)
                : VehicleDamage.projectile(level(), this, gunner, family != Ammo.Family.MACHINE_GUN);
        Ammo.Kind kind = charge();
        float barrelBlast = blastPower;
        // Explosive rounds raise only the blast. barrelBlast keeps the original for the direct-hit
        // damage.
        if (kind == Ammo.Kind.EXPLOSIVE) blastPower = Ammo.explosive(blastPower);
        /* A small random scatter, then one ray of travel. */
        Vec3 ray = direction.add(
                random.triangle(0, spread),
                random.triangle(0, spread),
                random.triangle(0, spread)).normalize();
        Vec3 end = muzzle.add(ray.scale(maxRange));

        BlockHitResult block = level().clip(new ClipContext(muzzle, end, ClipContext.Block.COLLIDER,
                overWater ? ClipContext.Fluid.ANY : ClipContext.Fluid.NONE, this));
        boolean struck = block.getType() != HitResult.Type.MISS;
        if (struck) end = block.getLocation();

        wakeAlong(level(), muzzle, end);
        EntityHitResult hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                level(), this, muzzle, end, new AABB(muzzle, end).inflate(1.0),
                e -> e.isPickable() && e.isAlive() && !e.isSpectator() && !sameStack(e), 0.3f);
        Entity firstHit = null;
        if (hit != null) {
            end = hit.getLocation();
            struck = true;
            Entity target = hit.getEntity();
            if (kind == Ammo.Kind.NORMAL) {
                // A normal round deals full hit damage. Other kinds deal 65%.
                target.hurt(source, Math.max(hitDamage, Ammo.blastDamage(barrelBlast, end, target)));
                firstHit = target;
            } else {
                hit.getEntity().hurt(source,
                        Math.max(hitDamage, Ammo.blastDamage(barrelBlast, end, hit.getEntity())) * Ammo.SPECIAL_SHARE);
                firstHit = target;
            }
            // A struck box's vehicle is the one that catches fire.
            if (target instanceof VehiclePart part) target = part.getParent();
            if (kind == Ammo.Kind.INCENDIARY && (target instanceof VehicleEntity vehicle ? !vehicle.fireproof() : !target.fireImmune())) {
                target.igniteForSeconds(6.0f);
            }
        }

        if (struck && blastPower > 0) {
            float center = Math.max(hitDamage, Ammo.peak(barrelBlast)) * Ammo.SPECIAL_SHARE;
            level().explode(this, VehicleDamage.shellExplosion(level(), this, gunner, family),
                    Ammo.special(this, firstHit, kind == Ammo.Kind.NORMAL ? Float.MAX_VALUE : center),
                    end.x, end.y, end.z,
                    blastPower, kind == Ammo.Kind.INCENDIARY,
                    breachBlocks ? Level.ExplosionInteraction.TNT : Level.ExplosionInteraction.NONE);
        }

        /* Set fire just in front of where an incendiary round landed. */
        if (struck && kind == Ammo.Kind.INCENDIARY && level() instanceof ServerLevel server) {
            Ammo.ignite(server, end.subtract(ray.scale(0.3)), Math.max(1f, blastPower * 0.6f), this);
        }

        /* A round landing in water at sea throws up a splash, visible from far off. */
        if (overWater && hit == null && block.getType() != HitResult.Type.MISS
                && level().getFluidState(block.getBlockPos()).is(FluidTags.WATER)
                && level() instanceof ServerLevel server) {
            for (ServerPlayer watcher : server.players()) {
                // The splash is sent to every player in the level with the long-distance flag, so
                // it shows from far off.
                server.sendParticles(watcher, ParticleTypes.SPLASH, true,
                        end.x, end.y + 0.4, end.z, 90, 1.3, 0.7, 1.3, 0.5);
                server.sendParticles(watcher, ParticleTypes.CLOUD, true,
                        end.x, end.y + 2.2, end.z, 30, 0.8, 1.8, 0.8, 0.03);
            }
            level().playSound(null, end.x, end.y, end.z, SoundEvents.GENERIC_SPLASH, SoundSource.PLAYERS, 3.0f, 0.6f);
        }

        Net.tracer(this, muzzle, end, tracer, kind.colour);
        if (shot != null) {
            level().playSound(null, muzzle.x, muzzle.y, muzzle.z, shot, SoundSource.PLAYERS,
                    1.0F, 0.94F + random.nextFloat() * 0.12F);
        }
    }

    /**
     * The locked target if it is still lockable, within lock range plus thirty blocks, and in
     * sight from the given point.
     */
    protected @Nullable Entity lockedTarget(Vec3 muzzle, int pinned) {
        Entity want = pinned < 0 ? null : level().getEntity(pinned);
        if (want == null || !lockable(want)) return null;
        Vec3 mark = want.getBoundingBox().getCenter();
        // The lock holds up to 30 blocks beyond the lock range and needs a clear line of sight.
        if (mark.distanceTo(muzzle) > lockRange() + 30.0) return null;
        HitResult seen = level().clip(new ClipContext(muzzle, mark, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        return seen.getType() == HitResult.Type.MISS ? want : null;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putFloat("Hull", hull);
        tag.putFloat("Throttle", throttle);
        tag.putFloat("Roll", roll);
        tag.putBoolean("Mode", mode);
        if (fittings() > 0) tag.putByte("Fittings", entityData.get(DATA_FITTINGS));
        if (cargo != null) tag.put("Cargo", cargo.createTag(registryAccess()));
        if (owner() != null) tag.putUUID("Owner", owner());
        if (skin() != null) tag.put("Skin", skin().save());
        if (!families().isEmpty()) {
            tag.putInt("AmmoKinds", entityData.get(DATA_KINDS));
            tag.putIntArray("AmmoOpened", opened);
        }
        if (lashShip != null) {
            var at = entityData.get(DATA_LASH_AT);
            tag.putUUID("LashShip", lashShip);
            tag.putFloat("LashX", at.x);
            tag.putFloat("LashY", at.y);
            tag.putFloat("LashZ", at.z);
            tag.putFloat("LashYaw", entityData.get(DATA_LASH_YAW));
            tag.putByte("LashLift", entityData.get(DATA_LASH_LIFT));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        // A loaded hull is clamped to at least 1, so a saved vehicle never loads wrecked.
        if (tag.contains("Hull")) hull = Mth.clamp(tag.getFloat("Hull"), 1.0f, maxHull());
        throttle = Mth.clamp(tag.getFloat("Throttle"), 0.0f, 1.0f);
        roll = rollO = tag.getFloat("Roll");
        if (tag.contains("Mode")) mode = tag.getBoolean("Mode");
        if (tag.contains("Fittings")) entityData.set(DATA_FITTINGS, tag.getByte("Fittings"));
        if (cargo != null) {
            cargo.clearContent();
            cargo.fromTag(tag.getList("Cargo", 10), registryAccess());
        }
        if (tag.hasUUID("Owner")) setOwner(tag.getUUID("Owner"));
        setSkin(tag.contains("Skin") ? Skin.load(tag.getCompound("Skin")) : null);
        if (tag.contains("AmmoKinds")) entityData.set(DATA_KINDS, tag.getInt("AmmoKinds"));
        var open = tag.getIntArray("AmmoOpened");
        // Only as many opened counts as both arrays hold are copied, so a saved array of a
        // different length does not throw.
        System.arraycopy(open, 0, opened, 0, Math.min(open.length, opened.length));
        if (tag.hasUUID("LashShip")) {
            lashShip = tag.getUUID("LashShip");
            entityData.set(DATA_LASH_AT, new Vector3f(tag.getFloat("LashX"), tag.getFloat("LashY"), tag.getFloat("LashZ")));
            entityData.set(DATA_LASH_YAW, tag.getFloat("LashYaw"));
            entityData.set(DATA_LASH_LIFT, tag.getByte("LashLift"));
        }
        // The synced values are refreshed at once, so clients see the loaded state.
        pushSynced();
    }

    /** Store a damaged hull on the item. */
    protected ItemStack withHull(ItemStack stack) {
        // Only a damaged hull is written to the item.
        if (hull < maxHull()) {
            var tag = new CompoundTag();
            tag.putFloat("Hull", hull);
            stack.set(DataComponents.CUSTOM_DATA, net.minecraft.world.item.component.CustomData.of(tag));
        }
        return stack;
    }

    /** Restore paint and hull from the item the vehicle was placed from. */
    public void readItem(ItemStack stack) {
        setSkin(stack.get(ModRegistry.SKIN.get()));
        var data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return;
        // A hull read from the item is clamped to between 1 and the maximum.
        if (data.contains("Hull")) hull = Mth.clamp(data.copyTag().getFloat("Hull"), 1.0f, maxHull());
    }

    @Override
    public ItemStack getPickResult() {
        return asPaintedItem();
    }
}
