/*
 * Configures an amphibious gun truck on top of GunTruckEntity: drive and swim tuning, eight seats,
 * one cannon mount, hitboxes and client effects. Shots go through fireGun, which spends cannon
 * ammunition through load before launching a shell along the mount's current direction. The
 * driver's view comes from the cab unless the driver is also the gunner. The client tick adds
 * damage smoke, then either swim splashes or wheel dust.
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Amphibious gun truck with a roof-mounted cannon, a driver, a gunner and
 * six passengers in the back.
 */
public class SalamanderEntity extends GunTruckEntity {
    /**
     * Only cannon ammunition is accepted, the same family fireGun loads.
     */
    @Override public java.util.Set<Ammo.Family> families() {
        return java.util.EnumSet.of(Ammo.Family.CANNON);
    }

    // ---- Tuning --------------------------------------------------------------

    private static final Drive DRIVE = new Drive(
            0.90,
            0.35,
            0.022,
            0.070,
            0.012,
            30.0F,
            9.0F,
            4.0F,
            3.4,
            1.4
    );
    private static final Swim SWIM = new Swim(1.1, 0.22, 1.6F);
    public static final double WHEEL_RADIUS = 0.58;

    // ---- Seats ---------------------------------------------------------------

    /** 0 = driver, 1 = gunner, 2..7 = passengers, three a side. */
    private static final Vec3[] SEATS = {
            new Vec3( 0.62, 1.25,  2.05),   // driver's seat
            new Vec3( 0.00, 1.95, -0.75),   // gunner
            new Vec3( 0.50, 1.15, -1.75),
            new Vec3(-0.50, 1.15, -1.75),
            new Vec3( 0.50, 1.15, -2.40),
            new Vec3(-0.50, 1.15, -2.40),
            new Vec3( 0.50, 1.15, -3.00),
            new Vec3(-0.50, 1.15, -3.00),
    };

    private static final double[] FEET = {1.20, 2.35, -2.00};

    // ---- Gun -------------------------------------------------------------------

    private static final GunMount.Shape GUN = new GunMount.Shape(new Vec3(0.0, 2.72, -0.60), 0.7, 2.2, 0.0F, 180.0F, 45.0F, 8.0F, 7.0F);
    private static final Vec3 GUNNER_EYE = new Vec3(0.0, 3.30, -0.95);
    private static final Vec3 DRIVER_EYE = new Vec3( 0.62, 2.50, 2.20);

    private static final double CANNON_RANGE = 140.0;

    public SalamanderEntity(EntityType<? extends SalamanderEntity> type, Level level) {
        super(type, level);
    }

    @Override public float maxHull() { return Config.SALAMANDER_HULL.get().floatValue(); }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.SALAMANDER_ITEM.get()));
    }

    /**
     * Out-of-range indices are clamped to the driver seat or the last passenger seat instead of
     * throwing.
     */
    @Override public Vec3 seat(int index) { return SEATS[Mth.clamp(index, 0, SEATS.length - 1)]; }
    @Override public int seats() { return SEATS.length; }

    /** Driver and gunner face forward, passengers sit sideways facing each other. */
    @Override public float seatYaw(int seat) { return seat < 2 ? 0 : (seat % 2 == 0 ? 90 : -90); }

    @Override protected int cargoSlots() { return 18; }
    @Override protected Drive drive() { return DRIVE; }
    @Override protected Swim swim() { return SWIM; }
    @Override protected double[] feet() { return FEET; }
    @Override protected GunMount.Shape gunShape() { return GUN; }
    @Override protected Vec3 gunnerEye() { return GUNNER_EYE; }
    @Override protected int gunInterval() { return 5; }

    @Override public boolean hidesRiders() { return true; }

    /** The driver looks out from the cab. */
    @Override
    public Vec3 eye(Entity rider, float pt) {
        // A rider who both controls the truck and is the gunner falls through to the superclass
        // eye.
        return (rider == getControllingPassenger() && rider != gunner())
                ? DRIVER_EYE : super.eye(rider, pt);
    }

    @Override
    protected void fireGun(LivingEntity gunner) {
        // If load fails, no shell is fired. Each shell is sent along the direction at partial tick
        // 1.0 and carries up to 140 blocks.
        if (load(Ammo.Family.CANNON, gunner)) {
            fireShell(gunner, gun().muzzle(), gun().direction(1.0F),
                    CANNON_RANGE, ModRegistry.HYDRA_CANNON.get());
        }
    }

    @Override public float pivotHeight() { return 1.1F; }
    @Override public float cameraDistance() { return 12.0F; }
    @Override public float cameraHeight() { return 5.4F; }

    private static final VehiclePart.Box[] HITBOXES = {
            // cab
            new VehiclePart.Box(new Vec3( 0.75, 1.75,  2.15), 1.5f, 0.9f),
            new VehiclePart.Box(new Vec3(-0.75, 1.75,  2.15), 1.5f, 0.9f),
            new VehiclePart.Box(new Vec3( 0.75, 0.75,  2.15), 1.5f, 1.1f, false),
            new VehiclePart.Box(new Vec3(-0.75, 0.75,  2.15), 1.5f, 1.1f, false),
            new VehiclePart.Box(new Vec3( 0.00, 1.45,  3.25), 1.5f, 0.8f, false),
            // rear body
            new VehiclePart.Box(new Vec3( 0.75, 1.75, -2.20), 1.5f, 0.9f),
            new VehiclePart.Box(new Vec3(-0.75, 1.75, -2.20), 1.5f, 0.9f),
            new VehiclePart.Box(new Vec3( 0.75, 0.75, -2.20), 1.5f, 1.1f, false),
            new VehiclePart.Box(new Vec3(-0.75, 0.75, -2.20), 1.5f, 1.1f, false),
            new VehiclePart.Box(new Vec3( 0.00, 1.40, -3.30), 2.4f, 1.5f, false),
            // gun
            new VehiclePart.Box(new Vec3( 0.00, 2.65, -0.70), 1.9f, 0.9f, false),
            new VehiclePart.Box(new Vec3( 0.00, 2.55, -1.75), 1.5f, 0.7f, false),
    };

    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }
    @Override public SoundEvent engineSound() { return ModRegistry.TRUCK_ENGINE.get(); }
    @Override public float enginePitch() { return super.enginePitch() * 0.9F; }  // slightly deeper note

    // ---- Effects ---------------------------------------------------------------

    @Override
    protected void clientTick() {
        // The chance of smoke each tick equals the damage, starting once damage passes 0.6. Above
        // 0.85 the large smoke is used.
        float damage = 1.0F - hullFraction();
        if (damage > 0.6F && random.nextFloat() < damage) {
            // random.triangle spreads the smoke within ±0.3 of x = -0.55, that is between -0.85
            // and -0.25.
            Vec3 at = toWorld(new Vec3(-0.55 + random.triangle(0, 0.3), 2.30, 1.5));
            level().addAlwaysVisibleParticle(damage > 0.85F ? ParticleTypes.LARGE_SMOKE
                    : ParticleTypes.SMOKE, true, at.x, at.y, at.z, 0, 0.03, 0);
        }
        // Being afloat takes priority, so wheel dust never appears on water, even at speed.
        if (afloat()) {
            // Splashes behind the hull while swimming.
            if (speed > 0.05 && random.nextFloat() < 0.8F) {
                Vec3 at = toWorld(new Vec3(random.nextBoolean() ? 0.62 : -0.62, 1.05, -3.9));
                // The splash drifts backward at 0.15 against the heading, so it trails behind the
                // hull.
                Vec3 spill = heading().scale(-0.15);
                level().addParticle(ParticleTypes.SPLASH, at.x, at.y, at.z, spill.x, 0.12, spill.z);
            }
        } else if (onGround() && speed > 0.3 && random.nextFloat() < 0.6F) {
            // Dust from the rear wheels.
            Vec3 at = toWorld(new Vec3(random.nextBoolean() ? 1.3 : -1.3, 0.15, -2.7));
            level().addParticle(ParticleTypes.POOF, at.x, at.y, at.z, 0, 0.03, 0);
        }
    }
}
