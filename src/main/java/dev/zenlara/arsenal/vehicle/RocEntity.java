/*
 * Configures a transport helicopter on top of HelicopterEntity: the seat layout, handling,
 * hitboxes and cargo, plus two side machine guns and a rear ramp. Each animate pass eases the ramp
 * toward lowered while the helicopter is on the ground and nearly still, and ticks both gun
 * mounts. bears() reads the ramp value to choose whether the door strip or the ramp treads are
 * solid. The server tick seats anyone standing in the cabin at the moment of lift-off, then fires
 * each gun whose gunner holds a trigger. The four synced floats that carry gun aim are handed to
 * the two GunMount instances.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Transport helicopter: a pilot, two side gunners and bench seats in the
 * cabin. The rear ramp lowers while the helicopter stands on the ground.
 */
public class RocEntity extends HelicopterEntity {
    /**
     * Only machine-gun ammunition is accepted, the same family serverTick loads before each shot.
     */
    @Override public java.util.Set<Ammo.Family> families() {
        return java.util.EnumSet.of(Ammo.Family.MACHINE_GUN);
    }

    // Synced aim of each side gun.
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_LEFT_YAW =
            net.minecraft.network.syncher.SynchedEntityData.defineId(RocEntity.class, net.minecraft.network.syncher.EntityDataSerializers.FLOAT);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_LEFT_PITCH =
            net.minecraft.network.syncher.SynchedEntityData.defineId(RocEntity.class, net.minecraft.network.syncher.EntityDataSerializers.FLOAT);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_RIGHT_YAW =
            net.minecraft.network.syncher.SynchedEntityData.defineId(RocEntity.class, net.minecraft.network.syncher.EntityDataSerializers.FLOAT);
    private static final net.minecraft.network.syncher.EntityDataAccessor<Float> DATA_RIGHT_PITCH =
            net.minecraft.network.syncher.SynchedEntityData.defineId(RocEntity.class, net.minecraft.network.syncher.EntityDataSerializers.FLOAT);

    public RocEntity(EntityType<? extends RocEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // LEFT_GUN and RIGHT_GUN are declared further down, but they are static and so are set
        // before any instance reaches this. Each yaw starts at its mount's rest angle and each
        // pitch starts level.
        builder.define(DATA_LEFT_YAW, LEFT_GUN.rest());
        builder.define(DATA_LEFT_PITCH, 0.0F);
        builder.define(DATA_RIGHT_YAW, RIGHT_GUN.rest());
        builder.define(DATA_RIGHT_PITCH, 0.0F);
    }

    // ---- Tuning --------------------------------------------------------------

    private static final Handling HANDLING = new Handling(
            1.15,
            0.45,
            0.55,
            0.36,
            100,
            2.6F,
            0.70,
            0.75F,
            31.0F
    );

    // ---- Seats ----------------------------------------------------------------

    //  0          = pilot
    //  1, 2       = gunners
    //  3..18      = bench seats, alternating sides, front to back
    private static final int BENCH = 8;
    /**
     * 3 + 2 * 8 = 19 seats, indices 0 to 18.
     */
    private static final Vec3[] SEATS = new Vec3[3 + 2 * BENCH];
    static {
        SEATS[0] = new Vec3(-0.55, 1.62, 5.0);
        SEATS[1] = new Vec3( 0.72, 1.45, 3.15);
        SEATS[2] = new Vec3(-0.72, 1.45, 3.15);
        for (int r = 0; r < BENCH; r++) {
            // Bench rows step 0.68 back from z = 2.2, so row 7 sits at 2.2 - 4.76 = -2.56. The odd
            // index in each pair is on the +x side and the even one on the -x side.
            SEATS[3 + 2 * r] = new Vec3( 0.9, 1.45, 2.2 - 0.68 * r);
            SEATS[4 + 2 * r] = new Vec3(-0.9, 1.45, 2.2 - 0.68 * r);
        }
    }

    // Side guns, one per gunner station.
    private static final GunMount.Shape LEFT_GUN = new GunMount.Shape(new Vec3( 1.3, 2.29, 3.15), 0.0, 0.9,  90.0F, 65.0F, 25.0F, 50.0F, 12.0F);
    private static final GunMount.Shape RIGHT_GUN = new GunMount.Shape(new Vec3(-1.3, 2.29, 3.15), 0.0, 0.9, -90.0F, 65.0F, 25.0F, 50.0F, 12.0F);
    private static final Vec3[] GUNNER_EYES = {
            new Vec3( 1.2, 2.56, 3.15),
            new Vec3(-1.2, 2.56, 3.15)
    };
    private static final Vec3 CHEST = new Vec3(0.9, 1.4, -3.25);   // cargo chest (local)

    @Override public float maxHull() { return Config.ROC_HULL.get().floatValue(); }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.ROC_ITEM.get()));
    }

    /**
     * Out-of-range indices are clamped instead of throwing: a negative index gets the pilot seat
     * and anything above 18 gets the last bench seat.
     */
    @Override public Vec3 seat(int index) { return SEATS[Mth.clamp(index, 0, SEATS.length - 1)]; }
    @Override public int seats() { return SEATS.length; }
    @Override protected int stations() { return 2; }
    @Override protected Handling handling() { return HANDLING; }

    /** Pilot faces forward; gunners and bench seats sit sideways. */
    @Override
    public float seatYaw(int index) {
        // Gunner seat 1 gets -90 and seat 2 gets 90. On the benches the parity flips the other
        // way: seat 3 (+x) gets 90 and seat 4 (-x) gets -90.
        if (index == 0) return 0.0F;
        if (index <= 2) return index == 1 ? -90.0F : 90.0F;
        return (index % 2 == 1) ? 90.0F : -90.0F;
    }

    /** Riders step out onto the centre aisle; the pilot just behind the cockpit. */
    @Override
    protected Vec3[] exits(int seat) {
        // Every exit is on x = 0 at height 1.02, level with the seat along z. For example, seat 5
        // (bench row 1) exits at z = 2.2 - 0.68 = 1.52. The pilot's seat is at z = 5.0, but the
        // pilot exits at 4.25.
        return new Vec3[] { new Vec3(0.0, 1.02, seat == 0 ? 4.25 : seat(seat).z) };
    }

    // ---- The stick -----------------------------------------------------------

    @Override public boolean canBeCollidedWith() { return false; }

    /** Whether the entity stands inside the cabin. */
    @Override
    public boolean standsAboard(Entity entity) {
        // The test is made in the helicopter's own frame, so it keeps working whatever the yaw. It
        // is used at lift-off to decide who gets seated.
        Vec3 local = toLocal(entity.position());
        return Math.abs(local.x) < 1.4
                && local.z > -6.3 && local.z < 6.0     // tail ramp to nose
                && local.y > -0.20 && local.y < 3.20;  // on the floor/ramp
    }

    // ---- Doors and ramps -----------------------------------------------------

    @Override
    public boolean bears(VehiclePart.Box box) {
        // The door strip bears only while the ramp is up, the ramp only while it is lowered.
        if (box.kind() == VehiclePart.Kind.DOOR) return ramp <= 0.9F;
        // The door and ramp share the 0.9 threshold, so at every ramp value exactly one of them
        // bears. All other box kinds always bear.
        return box.kind() != VehiclePart.Kind.RAMP || ramp > 0.9F;
    }

    // ---- The guns -------------------------------------------------------------

    private final GunMount[] guns = {
            new GunMount(this, LEFT_GUN, DATA_LEFT_YAW, DATA_LEFT_PITCH),
            new GunMount(this, RIGHT_GUN, DATA_RIGHT_YAW, DATA_RIGHT_PITCH)
    };
    /**
     * Ramp runs from 0 (raised) to 1 (lowered). rampO keeps the previous tick's value for
     * interpolation. wasStanding starts true, so if the first server tick finds the helicopter off
     * the ground, the lift-off boarding runs.
     */
    private float ramp = 1.0F;   // 1 = lowered
    private float rampO = 1.0F;
    private boolean wasStanding = true;

    /**
     * A station above zero marks a gunner. The same test picks the gunner eye and sight below,
     * which index GUNNER_EYES and guns by station minus one.
     */
    @Override public boolean armed(Entity rider) { return station(rider) > 0; }

    @Override
    public Vec3 eye(Entity rider) {
        int seat = station(rider);
        return seat > 0 ? GUNNER_EYES[seat - 1] : super.eye(rider);
    }

    @Override public boolean steadyView(Entity rider) { return station(rider) > 0; }

    @Override
    public Vec3 gunSight(Entity rider, Vec3 target, float pt) {
        int seat = station(rider);
        // Riders without a gun get null.
        return seat > 0 ? guns[seat - 1].sight(target, pt) : null;
    }

    @Override public float pivotHeight() { return 2.2F; }

    @Override public float cameraDistance() { return 21.0F; }
    @Override public float cameraHeight() { return 8.0F; }
    /**
     * The box is widened by 12 blocks so parts of the model that reach past the entity box are
     * still rendered.
     */
    @Override public AABB getBoundingBoxForCulling() { return getBoundingBox().inflate(12.0); }

    // Cabin floor, ceiling, walls, nose step, side door strip and rear ramp boxes.
    private static final double FLOOR = 1.0, HINGE = -3.6, RAMP_SLOPE = 0.404;

    /** Half-width of the cabin at {@code z}. */
    private static double halfWidth(double z) {
        // The cabin tapers toward the tail and the nose. For example, z = -4.8 lies halfway
        // between -6.0 and HINGE, which gives 1.235. At z = 6.0 the result is 1.08 - 0.33 * 0.625
        // = 0.874.
        if (z < HINGE) return Mth.clampedMap(z, -6.0, HINGE, 1.12, 1.35);
        if (z < 4.5) return 1.35;
        if (z < 5.2) return Mth.clampedMap(z, 4.5, 5.2, 1.35, 1.28);
        if (z < 5.75) return Mth.clampedMap(z, 5.2, 5.75, 1.28, 1.08);
        return Mth.clampedMap(z, 5.75, 6.15, 1.08, 0.75);
    }

    /**
     * The given hull boxes are kept first and the generated cabin boxes are appended. Floor slats
     * are placed every 0.6 from z = -2.45 up to just short of 4.5.
     */
    private static VehiclePart.Box[] withCabin(VehiclePart.Box... parts) {
        var all = new java.util.ArrayList<>(java.util.List.of(parts));
        var deck = VehiclePart.Kind.DECK;
        for (double z = -2.45; z < 4.5; z += 0.60)
            all.add(new VehiclePart.Box(new Vec3(0, FLOOR - 0.075, z), 2.3f, 0.15f, deck));
        // Ceiling.
        for (double z = -5.20; z < 5.3; z += 1.15)
            all.add(new VehiclePart.Box(new Vec3(0, 3.225, z), 2.3f, 0.15f, deck));
        // Wall columns stand every 0.5 along z, 0.1 outside the cabin half-width and mirrored to
        // both sides.
        for (double z = -5.75; z < 5.80; z += 0.50) {
            double inner = halfWidth(z) + 0.1;
            // Behind the hinge, the bottom of the wall rises 0.41 per block. At z = -5.75 that is
            // 0.72 + 2.15 * 0.41 = 1.60, which leaves a height of 1.70. Ahead of the hinge the
            // bottom stays at 0.70 and the height at 2.6.
            double y = z < HINGE ? FLOOR - 0.28 + (HINGE - z) * 0.41 : FLOOR - 0.30;
            float height = (float) (3.3 - y);
            all.add(new VehiclePart.Box(new Vec3(inner, y + height / 2, z), 0.5f, height, deck));
            all.add(new VehiclePart.Box(new Vec3(-inner, y + height / 2, z), 0.5f, height, deck));
        }
        // Nose step.
        for (double x = -0.5; x < 0.6; x += 0.5)
            all.add(new VehiclePart.Box(new Vec3(x, FLOOR + 0.75, 6.15), 0.5f, 1.6f, deck));
        // Door strip across the ramp opening, then the ramp treads.
        for (double x = -0.9; x < 1.0; x += 0.6)
            all.add(new VehiclePart.Box(new Vec3(x, FLOOR + 1.1, -3.9), 0.6f, 2.2f,
                    VehiclePart.Kind.DOOR));
        // The treads make four rows (z = -3.9, -4.5, -5.1, -5.7) of four columns each.
        for (double z = -3.9; z > -5.8; z -= 0.6) {
            // The slope drops 0.404 per block behind the hinge. For example, z = -3.9 gives 1 -
            // 0.3 * 0.404 = 0.879. Each tread is 0.2 tall and centred 0.1 lower, so its top lies
            // on the slope.
            double y = FLOOR - (HINGE - z) * RAMP_SLOPE;
            for (double x = -0.93; x < 1.0; x += 0.62)
                all.add(new VehiclePart.Box(new Vec3(x, y - 0.1, z), 0.62f, 0.2f,
                        VehiclePart.Kind.RAMP));
        }
        return all.toArray(VehiclePart.Box[]::new);
    }

    /**
     * Built once at class load: sixteen explicit boxes, with the generated cabin boxes appended
     * after them.
     */
    private static final VehiclePart.Box[] HITBOXES = withCabin(
            new VehiclePart.Box(new Vec3( 0.0, 2.00,  3.0), 2.7f, 2.6f),
            new VehiclePart.Box(new Vec3( 0.0, 1.85,  5.3), 2.0f, 2.2f),
            new VehiclePart.Box(new Vec3( 0.0, 2.00, -3.0), 2.7f, 2.6f),
            new VehiclePart.Box(new Vec3( 0.0, 2.60, -5.2), 2.0f, 1.8f),
            new VehiclePart.Box(new Vec3( 0.0, 3.75,  4.0), 1.3f, 0.9f),
            new VehiclePart.Box(new Vec3( 0.0, 3.60,  5.0), 1.0f, 0.6f),
            new VehiclePart.Box(new Vec3( 0.0, 3.60,  2.9), 1.0f, 0.6f),
            new VehiclePart.Box(new Vec3( 0.0, 4.30, -4.7), 1.3f, 2.0f),
            new VehiclePart.Box(new Vec3( 0.0, 4.00, -3.5), 1.1f, 1.4f),
            new VehiclePart.Box(new Vec3( 0.0, 4.30, -5.9), 1.1f, 2.0f),
            new VehiclePart.Box(new Vec3( 1.02, 3.56, -3.55), 0.75f, 0.7f),
            new VehiclePart.Box(new Vec3(-1.02, 3.56, -3.55), 0.75f, 0.7f),
            new VehiclePart.Box(new Vec3( 1.02, 3.56, -4.30), 0.75f, 0.7f),
            new VehiclePart.Box(new Vec3(-1.02, 3.56, -4.30), 0.75f, 0.7f),
            new VehiclePart.Box(new Vec3( 1.02, 3.56, -5.05), 0.75f, 0.7f),
            new VehiclePart.Box(new Vec3(-1.02, 3.56, -5.05), 0.75f, 0.7f)
    );

    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }

    @Override protected int cargoSlots() { return 54; }

    @Override public Vec3 chest() { return CHEST; }
    @Override public SoundEvent engineSound() { return ModRegistry.ROC_ROTOR.get(); }

    // ---- Crew ----------------------------------------------------------------

    public GunMount gun(int index) { return guns[index]; }
    /**
     * This blends the last two tick values for rendering. A frameTime of 0 gives the previous
     * tick's value and 1 gives the current one.
     */
    public float ramp(float frameTime) { return Mth.lerp(frameTime, rampO, ramp); }

    // ---- Tick ----------------------------------------------------------------

    @Override
    protected void animate() {
        super.animate();
        // rampO must be saved before ramp changes, or the interpolation in ramp(frameTime) would
        // have nothing to blend.
        rampO = ramp;
        boolean open = onGround() && speed < 0.05;
        // At 0.04 per tick, a full raise or lower takes 25 ticks. Any lift-off or movement at 0.05
        // or more starts raising the ramp.
        ramp = Mth.approach(ramp, open ? 1.0F : 0.0F, 0.04F);

        for (int seat = 1; seat <= guns.length; seat++) {
            GunMount gun = guns[seat - 1];
            if (!level().isClientSide) {
                // On the server a seat with no crew ticks with a null aim.
                gun.tick(true, crew(seat) != null ? at(seat).aim : null);
            } else if (stationHere == seat) {
                // Other gunners' guns get a false and null tick, so they keep the synced angles
                // instead of following local input.
                gun.tick(true, at(seat).aim);   // your own gun follows your aim at once
            } else {
                gun.tick(false, null);          // other gunners arrive over the wire
            }
        }
    }

    @Override
    protected void serverTick() {
        boolean standing = onGround();
        // On lift-off, seat everyone standing in the cabin.
        if (wasStanding && !standing) {
            for (net.minecraft.world.entity.LivingEntity rider : level().getEntitiesOfClass(
                    net.minecraft.world.entity.LivingEntity.class, getBoundingBox().inflate(7, 2, 7),
                    e -> e.isAlive() && !e.isSpectator() && !e.isPassenger())) {
                if (standsAboard(rider)) seatNearest(rider);
            }
        }
        // Updating this after the check means the boarding cannot repeat while airborne.
        wasStanding = standing;

        for (int seat = 1; seat <= guns.length; seat++) {
            GunMount gun = guns[seat - 1];
            Player gunner = crew(seat);
            Station station = at(seat);
            // A gun is skipped if its seat is empty or neither trigger is held.
            if (gunner == null || (!station.primary && !station.secondary)) continue;
            // load runs only when the cooldown is already 0. If load fails, the cooldown stays 0
            // and the shot is tried again next tick.
            if (gun.cooldown != 0 || !load(Ammo.Family.MACHINE_GUN, gunner)) continue;
            gun.cooldown = 2;
            fireShell(gunner, gun.muzzle(), gun.direction(1.0F), 110, ModRegistry.HYDRA_CANNON.get(),
                    Config.TANK_MG_DAMAGE.get().floatValue(), 0.0F, false, 0.012);
        }
    }

    @Override
    protected void clientTick() {
        // The chance of smoke each tick equals the damage. At 30% hull, damage is 0.7, so there is
        // a 70% chance of SMOKE. Below 15% hull, damage exceeds 0.85 and LARGE_SMOKE is used
        // instead.
        float damage = 1.0F - hullFraction();
        if (damage > 0.6F && random.nextFloat() < damage) {
            // The smoke comes from one of two points at x = ±1.02, picked at random each time.
            Vec3 p = toWorld(new Vec3(random.nextBoolean() ? 1.02 : -1.02, 3.9, -4.6));
            level().addAlwaysVisibleParticle(damage > 0.85F ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, p.x, p.y, p.z, 0, 0.03, 0);
        }
        rotorWash(11.0);
    }
}
