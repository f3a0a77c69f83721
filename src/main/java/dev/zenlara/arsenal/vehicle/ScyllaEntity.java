package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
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
 * SCYLLA, a gun barge.
 *
 * <p>It needs water, carries seven seats and one gun station, and mounts a
 * single machine gun that is fired by the gunner, or by the helmsman when no
 * gunner is aboard.</p>
 */
public class ScyllaEntity extends WatercraftEntity {

    /**
     * This is the same family that serverTick loads before each shot.
     */
    @Override
    public Set<Ammo.Family> families() { return EnumSet.of(Ammo.Family.MACHINE_GUN); }

    /**
     * Synced so clients draw the gun where the server aims it.
     */
    private static final EntityDataAccessor<Float> DATA_GUN_YAW =
            SynchedEntityData.defineId(ScyllaEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_GUN_PITCH =
            SynchedEntityData.defineId(ScyllaEntity.class, EntityDataSerializers.FLOAT);

    private static final Sailing SAILING = new Sailing(1.25, 0.30, 0.03, 0.03,
            2.6f, 0.6, 0.15, 5.0f, 8.0f);

    /** Seat offsets in local space (+z is the bow). The first three face forward. */
    private static final Vec3[] SEATS = {
            new Vec3( 0.55, 1.75,  1.7), new Vec3( 0.0, 1.5, 3.55), new Vec3(-0.55, 1.75,  1.7),
            new Vec3( 1.5, 1.75, -2.8),  new Vec3(-1.5, 1.75, -2.8),
            new Vec3( 1.5, 1.75, -4.2),  new Vec3(-1.5, 1.75, -4.2)
    };

    /** Where the bow wake starts. */
    private static final Vec3 BOW = new Vec3(1.0, 0.6, 5.2);
    /** Where the stern wake starts. */
    private static final Vec3 STERN = new Vec3(0.0, 0.5, -7.2);

    /** The gun's mount shape. */
    private static final GunMount.Shape GUN =
            new GunMount.Shape(new Vec3(0, 2.45, 4.6), 0, 1.6, 0f, 150f, 50f, 10f, 10f);

    /** The gunner's eye position in local space, relative to the vehicle. */
    private static final Vec3 GUNNER_EYE = new Vec3(0, 2.95, 4.0);

    private static final double GUN_RANGE = 130;
    private static final int GUN_INTERVAL = 3;

    // The deck's underside and the roof height.
    private static final double DECK = 1.3;
    private static final double ROOF = 3.45;

    /**
     * Collision parts, as straight boxes in local space. Z runs from the bow
     * (+z) to the stern.
     */
    private static final VehiclePart.Box[] HITBOXES = withDecks(
            // Hull.
            new VehiclePart.Box(new Vec3( 0.0, 0.90,  2.4), 3.8f, 1.6f),
            new VehiclePart.Box(new Vec3( 0.0, 0.95,  3.9), 3.0f, 1.5f),
            new VehiclePart.Box(new Vec3( 0.0, 1.05,  5.3), 2.0f, 1.4f),
            new VehiclePart.Box(new Vec3( 0.0, 1.30,  6.4), 1.0f, 1.0f),
            new VehiclePart.Box(new Vec3( 0.0, 0.80, -3.3), 4.0f, 1.6f),
            new VehiclePart.Box(new Vec3( 0.0, 0.80, -5.3), 4.0f, 1.6f),

            new VehiclePart.Box(new Vec3( 0.0,  1.85, -2.9), 4.0f, 0.5f, false),
            new VehiclePart.Box(new Vec3( 0.0,  1.85, -5.0), 4.0f, 0.5f, false),
            new VehiclePart.Box(new Vec3( 0.0,  2.45,  0.4), 2.6f, 2.2f, false),
            new VehiclePart.Box(new Vec3( 0.0,  2.45,  1.5), 2.6f, 2.2f, false),
            new VehiclePart.Box(new Vec3( 0.0,  4.00,  0.7), 1.4f, 1.1f, false),
            new VehiclePart.Box(new Vec3( 0.0,  2.20,  4.6), 1.1f, 1.3f, false),

            new VehiclePart.Box(new Vec3( 0.8,  0.97,  3.5), 1.6f, 0.94f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(-0.8,  0.97,  3.5), 1.6f, 0.94f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3( 0.7,  1.015, 4.6), 1.4f, 1.03f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(-0.7,  1.015, 4.6), 1.4f, 1.03f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3( 0.5,  1.055, 5.5), 1.0f, 1.11f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(-0.5,  1.055, 5.5), 1.0f, 1.11f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3( 0.0,  1.1,   6.3), 0.9f, 1.2f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3( 0.0, 1.85, 4.6), 0.45f, 0.64f, VehiclePart.Kind.DECK),

            new VehiclePart.Box(new Vec3( 0.65, 1.575, -6.1), 1.3f, 0.55f, VehiclePart.Kind.DECK),
            new VehiclePart.Box(new Vec3(-0.65, 1.575, -6.1), 1.3f, 0.55f, VehiclePart.Kind.DECK)
    );

    /**
     * Appends the generated deck parts to the given boxes: the floor, the
     * side walls, the front wall and the roof slats.
     */
    private static VehiclePart.Box[] withDecks(VehiclePart.Box... outside) {
        // Copied into an ArrayList because List.of is immutable and the deck parts are appended
        // below.
        List<VehiclePart.Box> boxes = new ArrayList<>(List.of(outside));
        VehiclePart.Kind deck = VehiclePart.Kind.DECK;

        // Floor, one box either side of the centre line.
        for (double z = -6; z < 2.5; z += 1) {
            for (int s = -1; s <= 1; s += 2) {
                // Two 2-wide boxes span x from -2 to 2. Spanning y 0.5 to 1.3 puts their tops at
                // DECK. Nine rows are made, z = -6 to 2.
                boxes.add(new VehiclePart.Box(new Vec3(s * 1.0, 0.9, z), 2.0f, 0.8f, deck));
            }
        }
        // Side walls, 2.15 tall, standing on the deck.
        float high = 2.15f;
        // Rows at z = -0.75, -0.15, 0.45, 1.05, 1.65 and 2.25 give twelve walls. Each spans y 1.3
        // to 3.45, that is DECK to ROOF.
        for (double z = -0.75; z < 2.4; z += 0.6) {
            for (int s = -1; s <= 1; s += 2) {
                boxes.add(new VehiclePart.Box(new Vec3(s * 1.25, DECK + high / 2, z), 0.3f, high, deck));
            }
        }
        for (int s = -1; s <= 1; s += 2) {
            boxes.add(new VehiclePart.Box(new Vec3(s * 1.12, DECK + high / 2, 2.55), 0.3f, high, deck));
        }
        // Front wall.
        for (double x = -0.9; x < 1; x += 0.6) {
            // Four walls, at x = -0.9, -0.3, 0.3 and 0.9.
            boxes.add(new VehiclePart.Box(new Vec3(x, DECK + high / 2, 2.75), 0.3f, high, deck));
        }
        // Roof slats.
        for (double z = -0.25; z < 2; z += 1) {
            for (int s = -1; s <= 1; s += 2) {
                // Rows at z = -0.25, 0.75 and 1.75. The slats span y 3.3 to 3.45, so their tops
                // meet ROOF.
                boxes.add(new VehiclePart.Box(new Vec3(s * 0.65, 3.375, z), 1.3f, 0.15f, deck));
            }
        }
        return boxes.toArray(VehiclePart.Box[]::new);
    }

    private final GunMount gun = new GunMount(this, GUN, DATA_GUN_YAW, DATA_GUN_PITCH);

    public ScyllaEntity(EntityType<? extends ScyllaEntity> type, Level level) { super(type, level); }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // The parent's data is defined first, before the gun's yaw and pitch.
        super.defineSynchedData(builder);
        builder.define(DATA_GUN_YAW, 0.0f);
        builder.define(DATA_GUN_PITCH, 0.0f);
    }

    @Override public float maxHull() { return Config.SCYLLA_HULL.get().floatValue(); }
    @Override public ItemStack asItem() { return withHull(new ItemStack(ModRegistry.SCYLLA_ITEM.get())); }

    @Override public Vec3 seat(int index) {
        // Out-of-range indices are clamped rather than rejected. A negative index gives seat 0,
        // and 9 gives seat 6.
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }

    @Override public int seats() { return SEATS.length; }
    /** The first three seats face forward; the rest face out to either side. */
    @Override public float seatYaw(int index) {
        // Index 3 and 5 give 90, 4 and 6 give -90. This matches the seats at x = +1.5 and x =
        // -1.5.
        return index < 3 ? 0 : index % 2 == 1 ? 90f : -90f;
    }

    // One gun station, used by the gunner.
    @Override protected int stations() { return 1; }

    @Override protected Sailing sailing() { return SAILING; }
    @Override public boolean needsWater() { return true; }
    @Override protected float nod() { return 0.25f; }
    @Override protected double setDownAhead() { return 8.5; }
    @Override public boolean liftable() { return false; }

    @Override public float pivotHeight() { return 0.6f; }
    @Override public float cameraDistance() { return 16.0f; }
    @Override public float cameraHeight() { return 6.0f; }

    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }

    /** Whether the entity stands within the barge's deck volume, in local space. */
    @Override public boolean standsAboard(Entity entity) {
        Vec3 at = toLocal(entity.position());
        // The deck volume check is taken in local space: |x| < 2.1, z from -7.1 to 7.0, and y from
        // 1.0 to 3.95.
        return Math.abs(at.x) < 2.1 && at.z > -7.1 && at.z < 7.0
                && at.y > 1.0 && at.y < 3.95;
    }

    /** Whether the barge is moving horizontally faster than 0.05 blocks per tick. */
    private boolean underWay() {
        // Compares squared speeds to avoid a square root: 0.05 * 0.05 = 0.0025.
        return getDeltaMovement().horizontalDistanceSqr() > 0.05 * 0.05;
    }

    /** Under way the default exits apply; at rest riders are set down on the deck near their seat. */
    @Override protected Vec3[] exits(int seat) {
        if (underWay()) return super.exits(seat);
        Vec3 at = seat(seat);

        // Front side seats keep their x of ±0.55 and are set down further aft, at z = 1.0.
        if (seat == 0 || seat == 2) return new Vec3[] { new Vec3(at.x, 1.32, 1.0) };
        if (seat == 1) return new Vec3[] { new Vec3(0, 1.46, 3.3) };

        // Rear seats are pulled in toward the centre line. For example, x = 1.5 becomes 0.675 at
        // the same z.
        return new Vec3[] { new Vec3(at.x * 0.45, 1.32, at.z) };
    }

    /** Steady while nobody is steering. */
    @Override protected boolean steady() { return getControllingPassenger() == null; }

    @Override protected int cargoSlots() { return 18; }

    @Override public SoundEvent engineSound() { return ModRegistry.KELPIE_ENGINE.get(); }
    @Override public float enginePitch() {
        // Speed is capped at 1.3, so its share is at most 0.156. For example, throttle 1 at speed
        // 1.3 gives 0.5 + 0.45 + 0.156 = 1.106.
        return 0.5f + 0.45f * this.throttle + (float) Mth.clamp(this.speed, 0.0, 1.3) * 0.12f;
    }

    public GunMount gun() { return gun; }


    private float sweep;
    private float sweepO;

    public float sweep(float partialTick) { return Mth.lerp(partialTick, sweepO, sweep); }

    /** Who fires the gun: the gunner if there is one, otherwise the helmsman. */
    @Nullable private LivingEntity gunHand() {
        Player gunner = gunner();
        return gunner != null ? gunner : getControllingPassenger();
    }

    @Override public boolean armed(Entity rider) { return rider == gunHand(); }

    @Override public Vec3 eye(Entity rider) { return eye(rider, 1.0f); }
    @Override
    public Vec3 eye(Entity rider, float partialTick) {
        // Riders other than the gunner use the default eye position.
        if (rider != gunner()) return super.eye(rider);

        // Rotate the gunner's eye around the gun centre by the rider's view yaw relative to the hull.
        Vec3 centre = GUN.centre();
        Vec3 behind = GUNNER_EYE.subtract(centre);
        // The rider's view yaw relative to the hull, wrapped to [-180, 180) degrees, then negated
        // and converted to radians.
        float left = -Mth.wrapDegrees(rider.getViewYRot(partialTick)
                - Mth.rotLerp(partialTick, this.yRotO, this.getYRot())) * Mth.DEG_TO_RAD;
        float sin = Mth.sin(left);
        float cos = Mth.cos(left);

        // The eye offset from the gun centre is turned in the x/z plane only, so its height stays
        // the same while it circles behind the gun.
        return new Vec3(centre.x + behind.x * cos + behind.z * sin,
                centre.y + behind.y,
                centre.z - behind.x * sin + behind.z * cos);
    }

    @Override public boolean steadyView(Entity rider) { return rider == gunner(); }

    @Override
    public Vec3 gunSight(Entity rider, Vec3 target, float partialTick) {
        // Only the rider who fires the gun gets a sight; everyone else gets null.
        return rider == gunHand() ? gun.sight(target, partialTick) : null;
    }

    @Override
    protected void animate() {
        super.animate();

        sweepO = sweep;
        sweep += 9.0f;
        // Both values drop by 360 together so the lerp in sweep() never spans the wrap. For
        // example, sweepO 355 and sweep 364 become -5 and 4, and halfway gives -0.5 rather than a
        // jump back through 180.
        if (sweep > 360) {
            sweep -= 360;
            sweepO -= 360;
        }

        Player gunner = gunner();

        // Server: the gunner aims; without one, a player at the helm aims.
        if (!level().isClientSide) {
            // A helmsman who is not a player gives no aim, although gunHand() may still return
            // them.
            gun.tick(true, gunner != null
                    ? at(1).aim
                    : getControllingPassenger() instanceof Player ? aim : null);
            // The server returns here so the client-side aiming below never runs on it.
            return;
        }

        // Client: aim from the local station or the local controls when they are ours.
        if (this.stationHere == 1) {
            gun.tick(true,at(1).aim);
        } else if (controls == null || gunner != null) {
            gun.tick(false, null);
        } else {
            gun.tick(true, aim);
        }
    }

    @Override
    protected void serverTick() {
        // While moving, seat those standing aboard.
        if (this.tickCount % 5 == 0 && underWay()) {
            for (LivingEntity stander : level()
                    .getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(8, 4, 8),
                            e -> e.isAlive() && !e.isSpectator() && !e.isPassenger() && e.onGround())) {
                if (standsAboard(stander)) {
                    seatNearest(stander);
                }
            }
        }

        Player gunner = gunner();

        LivingEntity hand = gunHand();
        // The trigger source matches gunHand(): station 1's buttons when a gunner is aboard,
        // otherwise the helm's fire flags.
        boolean firing = gunner != null ? at(1).primary || at(1).secondary : firePrimary || fireSecondary;

        // The checks short-circuit, so load is reached only when someone holds the gun, is firing
        // and the cooldown is zero.
        if (hand == null || !firing || gun.cooldown != 0 || !load(Ammo.Family.MACHINE_GUN, hand)) return;

        // The cooldown must return to zero before the next shot can pass the check above.
        gun.cooldown = GUN_INTERVAL;

        fireShell(hand, gun.muzzle(), gun.direction(1.0f), GUN_RANGE, ModRegistry.HYDRA_CANNON.get(),
                Config.SCYLLA_GUN_DAMAGE.get().floatValue(), 0.0f, false, 0.01);

    }

    @Override
    protected void clientTick() {
        float hurt = 1 - hullFraction();

        // Smoke appears only below 40% hull, with a per-tick chance equal to the damage fraction.
        // For example, hurt 0.7 smokes on about 70% of ticks, and it turns to large smoke past
        // 0.85.
        if (hurt > 0.6f && random.nextFloat() < hurt) {
            Vec3 at = toWorld(new Vec3(0, 2.0, -6.0));
            level().addAlwaysVisibleParticle(hurt > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, at.x, at.y, at.z, 0, 0.03, 0);
        }

        wake(BOW, STERN);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.putFloat("GunYaw", gun.yaw(1.0f));
        tag.putFloat("GunPitch", gun.pitch(1.0f));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("GunYaw")) gun.restore(tag.getFloat("GunYaw"), tag.getFloat("GunPitch"));
    }
}
