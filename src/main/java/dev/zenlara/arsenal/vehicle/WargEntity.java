/*
 * Defines the Warg gun truck by handing fixed tuning tables (drive, three seats, gun mount, gunner
 * eye, hitboxes) and fixed camera and cargo numbers to its parent class, which reads them through
 * the overridden hooks. Its one piece of behaviour is client-side effects: smoke that grows with
 * hull damage and dust from the rear wheels while moving.
 */
package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** The Warg: a gun truck with three seats, a mounted gun and a cargo hold. */
public class WargEntity extends GunTruckEntity {
    /**
     * The arguments follow the Drive record's component order: top speed 1.25, reverse 0.45, pull
     * 0.035, brakes 0.08, rolling 0.014, lock 36°, fast lock 10°, steering 5°, wheelbase 2.5, rear
     * swing 1.25.
     */
    private static final Drive DRIVE = new Drive(1.25, 0.45, 0.035, 0.08, 0.014, 36f, 10f, 5f, 2.5, 1.25);

    /** Wheel radius. */
    public static final double WHEEL_RADIUS = 0.45;

    /**
     * The seat count returned by seats() comes from this array's length, so adding a seat here
     * adds a seat.
     */
    private static final Vec3[] SEATS = {
            new Vec3(0.42, 0.95, 0.15), new Vec3(0.0, 1.3, -1.24), new Vec3(-0.42, 0.95, 0.15)
    };

    private static final double[] FEET = {0.90, 1.25, -1.25};

    private static final GunMount.Shape GUN = new GunMount.Shape(
            new Vec3(0, 2.0, -0.55), 0.0, 1.0, 0f, 180f, 50f, 25f, 14f);
    private static final Vec3 GUNNER_EYE = new Vec3(0, 2.42, -1.0);

    /**
     * Boxes come in left/right pairs mirrored on x, at the front (z 1.55) and the rear (z -1.5),
     * followed by two centred boxes.
     */
    private static final VehiclePart.Box[] HITBOXES = {
            new VehiclePart.Box(new Vec3(0.5, 1.2, 1.55), 1f, 0.3f),
            new VehiclePart.Box(new Vec3(-0.5, 1.2, 1.55), 1f, 0.3f),
            new VehiclePart.Box(new Vec3(0.5, 0.6, 1.55), 1f, 0.9f, false),
            new VehiclePart.Box(new Vec3(-0.5, 0.6, 1.55), 1f, 0.9f, false),
            new VehiclePart.Box(new Vec3(0.5, 1.15, -1.5), 1f, 0.2f),
            new VehiclePart.Box(new Vec3(-0.5, 1.15, -1.5), 1f, 0.2f),
            new VehiclePart.Box(new Vec3(0.5, 0.6, -1.5), 1f, 0.9f, false),
            new VehiclePart.Box(new Vec3(-0.5, 0.6, -1.5), 1f, 0.9f, false),
            new VehiclePart.Box(new Vec3(0, 1.7, 0.6), 1.7f, 0.7f, false),
            new VehiclePart.Box(new Vec3(0, 1.95, -0.55), 0.9f, 0.9f, false),   // gun turret
    };

    public WargEntity(EntityType<? extends WargEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public float maxHull() {
        return Config.WARG_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.WARG_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        // Out-of-range indices return the nearest seat instead of throwing; for example -1 gives
        // seat 0 and 7 gives seat 2.
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }

    @Override
    public int seats() {
        return SEATS.length;
    }

    @Override
    protected Drive drive() {
        return DRIVE;
    }

    @Override
    protected double[] feet() {
        return FEET;
    }

    @Override
    protected GunMount.Shape gunShape() {
        return GUN;
    }

    @Override
    protected Vec3 gunnerEye() {
        return GUNNER_EYE;
    }

    @Override
    public float pivotHeight() {
        return 0.7f;
    }

    @Override
    public float cameraDistance() {
        return 8f;
    }

    @Override
    public float cameraHeight() {
        return 3.8f;
    }

    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    @Override
    protected int cargoSlots() {
        return 9;
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.TRUCK_ENGINE.get();
    }

    @Override
    public float enginePitch() {
        // Raises the inherited pitch by 35%, so the Warg's engine sounds higher at any throttle
        // and speed.
        return super.enginePitch() * 1.35f;
    }

    @Override
    protected void clientTick() {
        float hurt = 1f - hullFraction();
        // Smoke starts only below 40% hull, and its per-tick chance equals the damage; at 30%
        // hull, hurt is 0.7, giving a 70% chance. Below 15% hull it switches to large smoke.
        if (hurt > 0.6f && random.nextFloat() < hurt) {
            Vec3 at = toWorld(new Vec3(random.triangle(0.0, 0.3), 1.35, 1.5));
            // Uses the always-visible variant so damage smoke renders beyond the normal particle
            // range.
            level().addAlwaysVisibleParticle(
                    hurt > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, at.x, at.y, at.z, 0.0, 0.03, 0.0);
        }
        // Needs ground contact and speed above 0.3; each qualifying tick has a 60% chance of one
        // puff behind a randomly chosen rear wheel.
        if (onGround() && speed > 0.3 && random.nextFloat() < 0.6f) {
            // Dust kicked off the back tires.
            Vec3 at = toWorld(new Vec3(random.nextBoolean() ? 0.9 : -0.9, 0.15, -1.8));
            level().addParticle(ParticleTypes.POOF, at.x, at.y, at.z, 0.0, 0.03, 0.0);
        }
    }
}
