/*
 * Supplies drive tuning, a fourteen-seat layout with outward-facing benches, a gun mount shape, a
 * gunner eye point, armour boxes and cargo size to the inherited gun-truck code through overrides.
 * It also adds its own damage smoke, exhaust and dust particles on the client.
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

/**
 * The Behemoth: a larger {@link GunTruckEntity} with side benches for troops.
 */
public class BehemothEntity extends GunTruckEntity {

    private static final WheeledVehicleEntity.Drive DRIVE =
            new WheeledVehicleEntity.Drive(0.95, 0.35, 0.020, 0.060, 0.012,
                    34.0f, 9.0f, 4.0f, 4.4, 2.7);

    public static final double WHEEL_RADIUS = 0.62;

    // ---- crew --------------------------------------------------------------

    private static final int BENCH = 6;
    /**
     * Two front seats plus six rows of two bench seats give 14 seats in all.
     */
    private static final Vec3[] SEATS = new Vec3[2 + BENCH * 2];
    static {
        SEATS[0] = new Vec3(0.60, 1.62, 2.08);
        SEATS[1] = new Vec3(0.00, 2.30, 0.35);
        // bench seats, alternating right and left, facing outward
        for (int i = 0; i < BENCH; i++) {
            // Bench row i puts its right seat (+x) at an even index and its left seat at the next
            // odd one. Rows step 0.68 back from z -0.55, so the last row sits at z -3.95.
            SEATS[2 + 2 * i] = new Vec3( 0.94, 1.77, -0.55 - 0.68 * i);
            SEATS[3 + 2 * i] = new Vec3(-0.94, 1.77, -0.55 - 0.68 * i);
        }
    }

    private static final double[] FEET = {1.13, 3.30, -2.70};

    private static final GunMount.Shape GUN =
            new GunMount.Shape(new Vec3(0.0, 3.26, 0.475), 0.50, 0.95,
                    0.0f, 180.0f, 50.0f, 28.0f, 12.0f);

    private static final Vec3 GUNNER_EYE = new Vec3(0.0, 3.62, 0.475);

    // armour boxes in chassis-local space
    private static final VehiclePart.Box[] HITBOXES = {
            new VehiclePart.Box(new Vec3(0.0, 2.10, 3.05), 3.0f, 1.7f),
            new VehiclePart.Box(new Vec3(0.0, 0.75, 3.05), 3.0f, 1.0f, false),
            new VehiclePart.Box(new Vec3(0.0, 1.95, -2.95), 3.0f, 1.3f),
            new VehiclePart.Box(new Vec3(0.0, 0.75, -2.95), 3.0f, 1.0f, false),
    };

    public BehemothEntity(EntityType<? extends BehemothEntity> type, Level level) {
        super(type, level);
    }

    @Override protected WheeledVehicleEntity.Drive drive() { return DRIVE; }

    @Override public float maxHull() { return Config.BEHEMOTH_HULL.get().floatValue(); }
    @Override public ItemStack asItem() { return withHull(new ItemStack(ModRegistry.BEHEMOTH_ITEM.get())); }
    /**
     * Out-of-range indexes clamp to the first or last seat.
     */
    @Override public Vec3 seat(int index) { return SEATS[Mth.clamp(index, 0, SEATS.length - 1)]; }
    @Override public int seats() { return SEATS.length; }
    @Override public float seatYaw(int index) {
        // The first two seats face forward. Even indexes, the right bench, turn +90 and odd
        // indexes -90, so each rider faces out from their side.
        return index < 2 ? 0f : (index % 2 == 0 ? 90f : -90f);
    }
    @Override protected double[] feet() { return FEET; }
    @Override protected GunMount.Shape gunShape() { return GUN; }
    @Override protected Vec3 gunnerEye() { return GUNNER_EYE; }
    @Override public float pivotHeight() { return 0.90f; }
    @Override public float cameraDistance() { return 14.0f; }
    @Override public float cameraHeight() { return 5.4f; }
    @Override protected VehiclePart.Box[] hitboxes() { return HITBOXES; }
    @Override protected int cargoSlots() { return 18; }
    @Override public SoundEvent engineSound() { return ModRegistry.TRUCK_ENGINE.get(); }

    // ---- client ------------------------------------------------------------

    @Override
    protected void clientTick() {
        // Damage smoke follows the Basilisk's thresholds, 60% for smoke and 85% for large smoke,
        // but rises from the front of the hull at z 3.80.
        float broken = 1.0f - hullFraction();

        if (broken > 0.6f && random.nextFloat() < broken) {
            Vec3 stack = toWorld(new Vec3(random.triangle(0, 0.6), 2.10, 3.80));
            level().addAlwaysVisibleParticle(broken > 0.85f ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, stack.x, stack.y, stack.z, 0, 0.03, 0);
        }

        if (throttle > 0.25f && random.nextFloat() < throttle * 0.5f) {
            // Exhaust comes from one fixed point and rises straight up, faster with throttle: from
            // 0.04 at rest to 0.10 at full.
            Vec3 exhaust = toWorld(new Vec3(-1.33, 3.25, 1.30));
            level().addParticle(ParticleTypes.SMOKE, exhaust.x, exhaust.y, exhaust.z,
                    0, 0.04 + 0.06 * throttle, 0);
        }

        // Dust appears only above speed 0.3, at a random one of the two rear positions at x ±1.13.
        if (onGround() && speed > 0.3 && random.nextFloat() < 0.6f) {
            Vec3 rooster = toWorld(new Vec3(random.nextBoolean() ? 1.13 : -1.13, 0.15, -4.10));
            level().addParticle(ParticleTypes.POOF, rooster.x, rooster.y, rooster.z, 0, 0.03, 0);
        }
    }
}
