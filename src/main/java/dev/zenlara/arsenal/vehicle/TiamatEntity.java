package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The TIAMAT: a carrier with two deck lifts, a bank of lockers, catapults and
 * a landing strip with arresting wires. Small watercraft entering the stern
 * dock are moored to her.
 */
public class TiamatEntity extends ShipEntity {
    // The two lifts' heights (synced), 0 = down, 1 = up
    private static final EntityDataAccessor<Float> DATA_LIFT_1 =
        SynchedEntityData.defineId(TiamatEntity.class, EntityDataSerializers.FLOAT);
    /**
     * Both heights run from 0 (down) to 1 (up). They are written only on the server, and the
     * client eases towards them.
     */
    private static final EntityDataAccessor<Float> DATA_LIFT_2 =
        SynchedEntityData.defineId(TiamatEntity.class, EntityDataSerializers.FLOAT);
    // Bit i means lift i+1 was sent up
    private static final EntityDataAccessor<Byte> DATA_SENT =
        SynchedEntityData.defineId(TiamatEntity.class, EntityDataSerializers.BYTE);

    /**
     * TOP, BACK, PULL and TURN feed both SAILING and HANDLING, so the two stay in step. TOP also
     * scales the wake effects in clientTick.
     */
    public static final double TOP = 0.4;
    public static final double BACK = 0.12;
    private static final double PULL = 0.0012;
    private static final float TURN = 0.25F;
    /** The waterline height (local). */
    private static final double WL = 2.6;

    private static final WatercraftEntity.Sailing SAILING = new WatercraftEntity.Sailing(
        TOP, BACK, PULL,
        0.006, TURN, WL,
        0.0, 0.0F, 0.0F
    );

    private static final ShipEntity.Handling HANDLING =
        new ShipEntity.Handling(TOP, BACK, PULL, TURN, WL, 114.0);

    /** The lifts' base height (local). */
    private static final double HANGAR = 6.0;
    /** The flight deck height (local). */
    private static final double FLIGHT = 13.4;
    private static final double LEVEL = 2.7;

    /** The bridge deck height (local). */
    private static final double BRIDGE = 18.8;

    // The three seats on the bridge
    private static final Vec3[] SEATS = {
        new Vec3(-23.5, BRIDGE + 0.45, -12.4),
        new Vec3(-22.0, BRIDGE + 0.45, -12.9),
        new Vec3(-25.0, BRIDGE + 0.45, -12.9),
    };

    private static final VehiclePart.Box[] HITBOXES = TiamatBoxes.all();

    // The emblems (local position, yaw, size)
    private static final ShipEntity.Emblem[] EMBLEMS = {
        new ShipEntity.Emblem(15.0, 8.3, 48.0, 90.0F, 2.6),
        new ShipEntity.Emblem(-15.0, 8.3, 48.0, -90.0F, 2.6),
        new ShipEntity.Emblem(-20.0, 18.6, -34.0, 90.0F, 2.0),
        new ShipEntity.Emblem(-27.0, 18.6, -34.0, -90.0F, 2.0),
    };

    /** The lifts' travel (blocks). */
    public static final double TRAVEL = 7.4;
    /** Lift speed (blocks per tick). */
    private static final double LIFT_SPEED = 0.1;

    /** The lifts' areas (local x, z, half width, half length). */
    public static final int LIFTS = 2;
    /**
     * Each row is {local x, local z, half width, half length}. Row i is lift i+1.
     */
    private static final double[][] LIFT =
        {{-21.5, 24.0, 6.5, 10.0}, {21.5, -48.0, 6.5, 10.0}};

    public static final double LIFT_REACH = 10.0;

    // The locker doors' positions (local x), all at LOCKER_Y and LOCKER_Z
    private static final double[] LOCKERS = {-10.5, -7.5, -4.5, -1.5, 1.5, 4.5, 7.5, 10.5};
    /**
     * The door spot (LOCKERS[i], LOCKER_Y, LOCKER_Z) is shared by stillValid, lockerInView and
     * spill, so moving a door here moves all three.
     */
    private static final double LOCKER_Z = 60.1;
    private static final double LOCKER_Y = 7.3;

    // The catapult tracks (local x0,z0,x1,z1)
    private static final double[][] CATAPULTS =
        {{5.5, 38.0, 5.5, 106.0}, {-5.5, 30.0, -5.5, 106.0}, {18.5, -34.0, 26.6, 18.0}};

    // The landing strip's line (local x0,z0,x1,z1)
    private static final double[] STRIP = {-3.0, -110.0, 18.0, 24.0};
    /** The strip's half breadth either side of its line (blocks). */
    private static final double STRIP_HALF = 7.2;
    /** The arresting wires' stations (distance along the strip). */
    private static final double[] WIRES = {24.0, 36.0, 48.0, 60.0};
    /** A clean approach aims this far along the strip (blocks). */
    private static final double AIM = 30.0;
    /** The clean approach's slope (blocks descended per block flown). */
    private static final double GLIDE = 0.061;

    // Both lifts' heights (0..1), kept on both sides for rendering
    private final float[] lift = {1.0F, 1.0F};
    /**
     * This holds the heights from the previous tick. The renderer interpolates from them, and
     * liftMoved takes the difference against them.
     */
    private final float[] liftWas = {1.0F, 1.0F};
    /**
     * This is used only on the client: the ticks left to ease towards the synced height.
     */
    private final int[] liftSteps = new int[LIFTS];

    /**
     * Index i matches LOCKERS[i] and the save key "Locker" + (i + 1), so reordering LOCKERS moves
     * saved contents between doors.
     */
    private final SimpleContainer[] lockers = new SimpleContainer[LOCKERS.length];

    // The stern dock where small watercraft are moored (local)
    private static final double DOCK_HALF = 8.9;
    /**
     * The mooring box (|x| < 8.9, -108.5 < z < -92) lies inside the berth test (|x| < 10.5, z <
     * -89), so a boat made fast still counts as berthed.
     */
    private static final double DOCK_AFT = -108.5;
    private static final double DOCK_FORE = -92.0;
    private static final double DOCK_OVER = 9.6;

    public TiamatEntity(EntityType<? extends TiamatEntity> type, Level level) {
        super(type, level);
        // Each locker stays usable only near its own door
        for (int i = 0; i < lockers.length; i++) {
            // Each locker captures its own door spot.
            Vec3 door = new Vec3(LOCKERS[i], LOCKER_Y, LOCKER_Z);
            lockers[i] = new SimpleContainer(54) {
                @Override
                public boolean stillValid(Player player) {
                    // The distance is measured in the ship's frame and compared squared: 64 means
                    // within 8 blocks.
                    return isAlive() && toLocal(player.position()).distanceToSqr(door) < 8.0 * 8.0;
                }
            };
        }
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_LIFT_1, 1.0F);
        builder.define(DATA_LIFT_2, 1.0F);
        // Bits 0 and 1 are set, so both lifts are sent up. This matches the heights of 1.0.
        builder.define(DATA_SENT, (byte) 3); // both lifts sent up
    }

    /**
     * The index here is 0-based, unlike the 1-based number in the public lift methods.
     */
    private static EntityDataAccessor<Float> height(int index) {
        return index == 0 ? DATA_LIFT_1 : DATA_LIFT_2;
    }

    @Override
    public float maxHull() {
        return Config.TIAMAT_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return dressed(withHull(new ItemStack(ModRegistry.TIAMAT_ITEM.get())));
    }

    @Override
    public Vec3 seat(int index) {
        // An out-of-range index falls to the nearest seat: -1 gives seat 0, and 5 gives seat 2.
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }

    @Override
    public int seats() {
        return SEATS.length;
    }

    @Override
    protected Vec3[] exits(int seat) {
        return new Vec3[] { new Vec3(seat(seat).x, 18.82, -15.0) };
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
    public ShipEntity.Nameplate nameplate() {
        return new ShipEntity.Nameplate(0.0, 10.4, -108.03, 1.4, 20.0);
    }

    @Override
    public ShipEntity.Flagstaff flagstaff() {
        return new ShipEntity.Flagstaff(-26.6, 22.18, -35.78, 1.4);
    }

    @Override
    public ShipEntity.Emblem[] emblems() {
        return EMBLEMS;
    }

    @Override
    public float cameraDistance() {
        return 150.0F;
    }

    @Override
    public float cameraHeight() {
        return 60.0F;
    }

    @Override
    public AABB getBoundingBoxForCulling() {
        // The hull reaches far beyond the entity's own box
        return getBoundingBox().inflate(125.0, 45.0, 125.0);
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
        // Idling: a low hum while someone is at the helm, silent otherwise
        if (throttle < 0.02F) {
            return getControllingPassenger() != null ? 0.14F : 0.0F;
        }
        // The loudness runs from 0.314 at throttle 0.02 up to 1.0 at full throttle.
        return 0.30F + 0.7F * throttle;
    }

    @Override
    public float enginePitch() {
        // The pitch runs from 0.7 at rest to 0.95 at full throttle.
        return 0.7F + 0.25F * throttle;
    }

    // --- Lifts ---

    /**
     * Lift {@code number} (1-based) height for the renderer, interpolated by
     * the partial tick.
     */
    public float lift(int number, float partialTick) {
        // number must be 1 or 2. Any other value indexes outside the arrays.
        return Mth.lerp(partialTick, liftWas[number - 1], lift[number - 1]);
    }

    /** Whether the lift was sent up ({@code number} 1-based). */
    public boolean liftSent(int number) {
        return (entityData.get(DATA_SENT) >> (number - 1) & 1) != 0;
    }

    @Override
    protected double liftHeight(int number) {
        // 0..1 scaled by TRAVEL gives 0..7.4 blocks above HANGAR.
        return lift[number - 1] * TRAVEL;
    }

    @Override
    protected double liftMoved(int number) {
        // Number 0, the "no lift" answer of liftNear, moves nothing.
        return number == 0 ? 0.0 : (lift[number - 1] - liftWas[number - 1]) * TRAVEL;
    }

    /**
     * The lift (1-based) whose area is closest to this spot within reach, or
     * 0 for none.
     */
    public int liftNear(Vec3 spot, double reach) {
        Vec3 at = toLocal(spot);
        // Only spots between local y -4 (HANGAR - 10) and 25.4 can pick a lift.
        if (at.y < HANGAR - 10.0 || at.y > 25.4) {
            return 0;
        }
        int best = 0;
        double least = reach;
        for (int i = 0; i < LIFTS; i++) {
            // This is the distance outside the lift's rectangle along the worse axis, and 0 inside
            // it. For example, (-21.5, y, 36) is 2 past lift 1's far edge (|36 - 24| - 10).
            double off = Math.max(Math.max(
                Math.abs(at.x - LIFT[i][0]) - LIFT[i][2],
                Math.abs(at.z - LIFT[i][1]) - LIFT[i][3]), 0.0);
            // The comparison is strict: a spot exactly at reach finds none, and a tie keeps the
            // lower-numbered lift.
            if (off < least) {
                least = off;
                best = i + 1;
            }
        }
        return best;
    }

    /**
     * Toggles a lift between up and down (server-side, {@code number = 1..LIFTS}),
     * if the player is near it.
     */
    public void workLift(Player player, int number) {
        // Only the server toggles, and only the lift nearest the player within 12 blocks.
        if (level().isClientSide || number < 1 || number > LIFTS
                || liftNear(player.position(), 12.0) != number) {
            return;
        }
        byte sent = entityData.get(DATA_SENT);
        // Shift binds looser than minus, so this flips bit number-1. The sound plays at the lift's
        // height before it starts moving.
        entityData.set(DATA_SENT, (byte) (sent ^ 1 << number - 1));
        Vec3 at = toWorld(new Vec3(LIFT[number - 1][0], HANGAR + liftHeight(number), LIFT[number - 1][1]));
        level().playSound(null, at.x, at.y, at.z, SoundEvents.PISTON_EXTEND, getSoundSource(), 1.6F, 0.5F);
    }

    @Override
    protected boolean berths(Entity e) {
        // Watercraft other than ships, inside the stern dock
        if (e instanceof ShipEntity || !(e instanceof WatercraftEntity)) return false;
        Vec3 at = toLocal(e.position());
        return Math.abs(at.x) < 10.5
            && at.z > DOCK_AFT && at.z < -89.0 && at.y < DOCK_OVER;
    }

    @Override
    protected void serverTick() {
        super.serverTick();
        // Mooring runs every 10 ticks to keep the entity search rare.
        if ((tickCount % 10) == 0) {
            moor();
        }
    }

    private void moor() {
        // z -100.25 is midway between DOCK_AFT and DOCK_FORE. The dock corner lies about 12.1
        // blocks from it (8.9 across, 8.25 along), within the 18-block search at any heading.
        Vec3 middle = toWorld(new Vec3(0.0, WL, -100.25));
        for (WatercraftEntity boat : level().getEntitiesOfClass(WatercraftEntity.class,
                new AABB(middle, middle).inflate(18.0, 4.0, 18.0),
                b -> !(b instanceof ShipEntity) && !(b instanceof KrakenEntity) && b.isAlive()
                && !b.isPassenger() && !b.lashed() && b.getControllingPassenger() == null)) {
            Vec3 at = toLocal(boat.position());
            if (Math.abs(at.x) < DOCK_HALF && at.z > DOCK_AFT && at.z < DOCK_FORE) {
                boat.lash(this, 0, "made_fast"); // made fast where it stands
            }
        }
    }

    @Override
    public void tick() {
        // liftWas is captured before the step, and super.tick runs after all lifts move, so
        // liftHeight and liftMoved reflect this tick.
        for (int i = 0; i < LIFTS; i++) {
            liftWas[i] = lift[i];
            if (level().isClientSide) {
                // Ease towards the synced height over the remaining steps
                if (liftSteps[i] > 0) {
                    // This divides by the remaining steps, then decrements. With 3 steps it covers
                    // 1/3, then 1/2 of the rest, then all of it, landing exactly on the target.
                    lift[i] += ((entityData.get(height(i)) - lift[i]) / liftSteps[i]--);
                }
            } else {
                float goal = liftSent(i + 1) ? 1.0F : 0.0F;
                if (lift[i] != goal) {
                    // The step is 0.1 / 7.4 of the travel per tick, so a full run takes 74 ticks.
                    lift[i] = Mth.approach(lift[i], goal, (float) (LIFT_SPEED / TRAVEL));
                    entityData.set(height(i), lift[i]);
                    // Mth.approach stops exactly on the goal, so the equality test fires once per
                    // arrival.
                    if (lift[i] == goal) { // arrived
                        Vec3 at = toWorld(new Vec3(LIFT[i][0], HANGAR + liftHeight(i + 1), LIFT[i][1]));
                        level().playSound(null, at.x, at.y, at.z, SoundEvents.IRON_DOOR_CLOSE,
                            getSoundSource(), 1.6F, 0.5F);
                    }
                }
            }
        }

        super.tick();
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {
        super.onSyncedDataUpdated(key);
        if (!level().isClientSide) {
            return;
        }
        for (int i = 0; i < LIFTS; i++) {
            if (height(i).equals(key)) {
                // Snap on the first updates, smooth afterwards
                if (tickCount < 2) {
                    lift[i] = liftWas[i] = entityData.get(height(i));
                } else {
                    liftSteps[i] = 3;
                }
            }
        }
    }

    // --- Flight: routing and strips ---

    /** The TIAMAT whose flight deck this entity is on, or null. */
    @Nullable
    public static TiamatEntity under(Entity entity) {
        return under(entity, 1.0);
    }

    /** {@link #under} up to a caller's height (blocks over the flight deck). */
    @Nullable
    public static TiamatEntity under(Entity entity, double above) {
        for (TiamatEntity ship : entity.level().getEntitiesOfClass(TiamatEntity.class,
                entity.getBoundingBox().inflate(125.0))) {
            Vec3 at = ship.toLocal(entity.position());
            // The window runs from 1 block below the flight deck to `above` over it, with local
            // |x| < 30 and |z| < 112. That corner (about 116 blocks) lies within the 125-block
            // search.
            if (at.y - FLIGHT > -1.0 && at.y - FLIGHT < above
                    && Math.abs(at.x) < 30.0 && Math.abs(at.z) < 112.0) {
                return ship;
            }
        }
        return null;
    }

    // --- Catapults ---

    /** The {@link #CATAPULTS catapult} at this spot (and heading), or -1. */
    public int catapultAt(Vec3 spot, float yaw) {
        Vec3 at = toLocal(spot);
        for (int i = 0; i < CATAPULTS.length; i++) {
            double[] track = CATAPULTS[i];
            double dx = track[2] - track[0], dz = track[3] - track[1];
            double length = Math.hypot(dx, dz);
            // along is the projection onto the track, and off is the signed sideways distance. A
            // spot counts from 3 blocks before the start to the track's end, within 1.8 sideways.
            double along = ((at.x - track[0]) * dx + (at.z - track[1]) * dz) / length;
            double off = ((at.x - track[0]) * dz - (at.z - track[1]) * dx) / length;
            if (along < -3.0 || along > length || Math.abs(off) > 1.8) {
                continue;
            }
            // The first track that matches both place and heading (within 20 degrees) wins.
            if (Math.abs(Mth.wrapDegrees(yaw - catapultYaw(i))) <= 20.0F) {
                return i;
            }
        }
        return -1;
    }

    /** The world heading of a {@link #CATAPULTS catapult}. */
    public float catapultYaw(int number) {
        double[] track = CATAPULTS[number];
        // atan2(-dx, dz) gives the game's yaw for a local direction: track 0 runs straight along
        // +z and gives 0. Track 2 (8.1 across, 52 along) gives about -8.9 degrees.
        return getYRot() + (float) Math.toDegrees(Math.atan2(-(track[2] - track[0]), track[3] - track[1]));
    }

    /** Whether a step crosses an {@link #WIRES arresting wire} over the strip. */
    public boolean crossesWire(Vec3 from, Vec3 to, double reach) {
        double dx = STRIP[2] - STRIP[0], dz = STRIP[3] - STRIP[1];
        double length = Math.hypot(dx, dz);
        Vec3 a = toLocal(from), b = toLocal(to);
        double before = ((a.x - STRIP[0]) * dx + (a.z - STRIP[1]) * dz) / length;
        double after = ((b.x - STRIP[0]) * dx + (b.z - STRIP[1]) * dz) / length;
        // Sideways offset and height are checked only at the end point.
        double off = ((b.x - STRIP[0]) * dz - (b.z - STRIP[1]) * dx) / length;
        if (Math.abs(off) > STRIP_HALF || b.y - FLIGHT < -1.0 || b.y - FLIGHT > reach) {
            return false;
        }
        for (double wire : WIRES) {
            // Only a step forward along the strip, from its z -110 end towards +24, catches a
            // wire.
            if (before < wire && after >= wire) {
                return true;
            }
        }
        return false;
    }

    /**
     * A rider's approach state: {@code [distance to go to the aim point, off
     * the strip's line, height above the clean glide, off its heading]}.
     */
    public double[] approach(Vec3 spot, float yaw) {
        double dx = STRIP[2] - STRIP[0], dz = STRIP[3] - STRIP[1];
        double length = Math.hypot(dx, dz);
        Vec3 at = toLocal(spot);
        double along = ((at.x - STRIP[0]) * dx + (at.z - STRIP[1]) * dz) / length;
        double off = ((at.x - STRIP[0]) * dz - (at.z - STRIP[1]) * dx) / length;
        double toGo = AIM - along;
        float stripYaw = getYRot() + (float) Math.toDegrees(Math.atan2(-dx, dz));
        // The clean glide stands 0.061 per block above the deck: 100 blocks out it is 6.1 high.
        // From the aim point on it is 0.
        return new double[] {
            toGo, off, at.y - FLIGHT - Math.max(0.0, toGo) * GLIDE,
            Mth.wrapDegrees(yaw - stripYaw)
        };
    }

    // --- Peers and stations ---

    /** The nearest TIAMAT within reach of an entity, or null. */
    @Nullable
    public static TiamatEntity near(Entity entity, double within) {
        TiamatEntity nearest = null;
        for (TiamatEntity ship : entity.level().getEntitiesOfClass(TiamatEntity.class,
                entity.getBoundingBox().inflate(within))) {
            // A tie keeps the ship found first.
            if (nearest == null || ship.distanceToSqr(entity) < nearest.distanceToSqr(entity)) {
                nearest = ship;
            }
        }
        return nearest;
    }

    /** The locker door closest to the line of sight (-1 none). */
    private int lockerInView(Vec3 eye, Vec3 look) {
        int best = -1;
        // along counts blocks because the view vector has unit length. Doors beyond 5 blocks,
        // behind the eye, or more than 1.3 off the ray are ignored.
        double least = 1.3;
        for (int i = 0; i < LOCKERS.length; i++) {
            Vec3 to = toWorld(new Vec3(LOCKERS[i], LOCKER_Y, LOCKER_Z)).subtract(eye);
            double along = to.dot(look);
            if (along < 0.0 || along > 5.0) {
                continue;
            }
            double off = to.subtract(look.scale(along)).length();
            if (off < least) {
                least = off;
                best = i;
            }
        }
        return best;
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        // Open the locker being looked at; passengers never open lockers
        int locker = player.isPassenger() ? -1 : lockerInView(player.getEyePosition(), player.getViewVector(1.0F));
        if (locker < 0) {
            return super.interact(player, hand);
        }
        if (!level().isClientSide) {
            player.openMenu(new SimpleMenuProvider(
                (id, inventory, opener) -> ChestMenu.sixRows(id, inventory, lockers[locker]),
                Component.translatable("container.arsenal_of_vehicles.locker", locker + 1)));
        }
        // The client also reports success so the hand swings, while only the server opens the
        // menu.
        return InteractionResult.sidedSuccess(level().isClientSide);
    }

    @Override
    protected void spill() {
        for (int i = 0; i < lockers.length; i++) {
            // Contents drop one block in front of each door.
            Containers.dropContents(level(),
                BlockPos.containing(toWorld(new Vec3(LOCKERS[i], LOCKER_Y, LOCKER_Z - 1.0))),
                lockers[i]);
        }
    }

    @Override
    protected void clientTick() {
        super.clientTick();

        // Funnel smoke with the throttle, heavier when the hull is badly damaged
        if (throttle > 0.05F && random.nextFloat() < 0.15F + 0.35F * throttle) {
            Vec3 at = toWorld(new Vec3(-24.5 + random.triangle(0.0, 0.8), HANGAR + 18.0,
                -30.3 + random.triangle(0.0, 2.0)));
            level().addAlwaysVisibleParticle(
                hullFraction() < 0.5F ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                true, at.x, at.y, at.z, 0.0, 0.06, 0.0);
        }

        // Bow waves and stern wash in proportion to speed
        if (!afloat() || speed < 0.03) {
            return;
        }
        // This gives 3 bow splashes at rest up to 11 at TOP, and 5 to 17 stern splashes.
        double fast = Mth.clamp(speed / TOP, 0.0, 1.0);
        for (int i = 0; i < 3 + (int) (fast * 8.0); i++) {
            double side = random.nextBoolean() ? 1.0 : -1.0;
            double z = 84.0 + random.nextDouble() * 20.0;
            // The half beam narrows from 8.8 at z 82 to 0.3 at z 104. At z 93 it is 4.55, plus
            // 0.2.
            Vec3 at = toWorld(new Vec3(side * (Mth.clampedMap(z, 82.0, 104.0, 8.8, 0.3) + 0.2), 2.65, z));
            Vec3 out = direction(new Vec3(side * 0.16, 0.0, -0.04));
            level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z,
                out.x, 0.10 + 0.25 * fast, out.z);
        }
        Vec3 back = heading().scale(-0.10 - 0.15 * fast);
        for (int i = 0; i < 5 + (int) (fast * 12.0); i++) {
            Vec3 at = toWorld(new Vec3(random.triangle(0.0, 10.0), 2.65, DOCK_AFT - random.nextDouble() * 4.0));
            level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z,
                back.x, 0.10 + 0.25 * fast, back.z);
            if (random.nextInt(3) == 0) {
                level().addParticle(ParticleTypes.BUBBLE_POP, at.x, at.y, at.z,
                    back.x * 0.3, 0.02, back.z * 0.3);
            }
        }
    }

    // --- Save / load ---

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        for (int i = 0; i < LIFTS; i++) {
            // "LiftN" holds the height, "LiftNUp" whether it was sent up
            tag.putFloat("Lift" + (i + 1), lift[i]);
            tag.putBoolean("Lift" + (i + 1) + "Up", liftSent(i + 1));
        }
        for (int i = 0; i < lockers.length; i++) {
            tag.put("Locker" + (i + 1), ContainerHelper.saveAllItems(new CompoundTag(), lockers[i].getItems(), registryAccess()));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // Starting from the current bits keeps the default for any lift whose "LiftNUp" key is
        // absent.
        byte sent = entityData.get(DATA_SENT);
        for (int i = 0; i < LIFTS; i++) {
            String name = "Lift" + (i + 1);
            if (tag.contains(name + "Up")) {
                sent = (byte) (tag.getBoolean(name + "Up")
                    ? sent | 1 << i : sent & ~(1 << i));
            }
            if (tag.contains(name)) {
                // Restore the height without sliding
                lift[i] = liftWas[i] = Mth.clamp(tag.getFloat(name), 0.0F, 1.0F);
                entityData.set(height(i), lift[i]);
            }
        }
        // Both bits are written at once after the loop.
        entityData.set(DATA_SENT, sent);
        for (int i = 0; i < lockers.length; i++) {
            if (tag.contains("Locker" + (i + 1))) {
                lockers[i].clearContent(); // no leftovers from before the load
                ContainerHelper.loadAllItems(tag.getCompound("Locker" + (i + 1)), lockers[i].getItems(), registryAccess());
            }
        }
    }
}
