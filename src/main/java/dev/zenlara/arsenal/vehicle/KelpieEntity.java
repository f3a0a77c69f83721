/*
 * Configures one watercraft type by supplying fixed tuning data to the WatercraftEntity base:
 * sailing constants, six seat offsets and facings, a hull outline, hitboxes, cargo size, camera
 * and engine sound values. Most overrides return shared static constants or a config value. Each
 * client tick draws a wake between bow and stern points and, once hull damage passes 0.6, may add
 * smoke over the outboard.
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
 * KELPIE — a six-seat runabout with a small cargo hold.
 */
public class KelpieEntity extends WatercraftEntity {

    /**
     * One instance shared by every Kelpie; its nine arguments follow the Sailing constructor's
     * order.
     */
    private static final Sailing SAILING =
            new Sailing(0.85D, 0.22D, 0.030D, 0.035D, 3.4F, 0.30D, 0.10D, 6.0F, 7.0F);

    // Seats: one at the stern, two side-by-side pairs amidships, one forward.
    private static final Vec3[] SEATS = {
            new Vec3(0.0D, 0.45D, -1.8D),                               // stern
            new Vec3(0.7D, 0.66D, -0.7D), new Vec3(-0.7D, 0.66D, -0.7D), // aft pair
            new Vec3(0.7D, 0.66D, 0.3D), new Vec3(-0.7D, 0.66D, 0.3D),   // forward pair
            new Vec3(0.0D, 0.50D, 1.25D)                                 // forward
    };

    /**
     * Local offsets handed to wake() each client tick; BOW sits off-centre at x 0.55 while STERN
     * is on the centreline.
     */
    private static final Vec3 BOW = new Vec3(0.55D, 0.30D, 1.7D);
    private static final Vec3 STERN = new Vec3(0.0D, 0.25D, -2.75D);

    /** Hull outline as (x, z) points at height {@link #MASK_Y}. */
    public static final float MASK_Y = 0.48F;
    /**
     * Points run around the outline in order: straight sides from z -2.30 to 0.70, then tapering
     * to the tip at z 2.0, mirrored about x = 0.
     */
    public static final float[][] MASK = {
            {-0.50F, -2.30F}, {0.50F, -2.30F},
            {0.50F, 0.70F}, {0.42F, 1.30F}, {0.25F, 1.75F},
            {0.0F, 2.0F},
            {-0.25F, 1.75F}, {-0.42F, 1.30F}, {-0.50F, 0.70F}
    };

    /**
     * Returned directly by hitboxes(), so this one array is shared by all instances.
     */
    private static final VehiclePart.Box[] HITBOXES = {
            new VehiclePart.Box(new Vec3(0.0D, 0.45D, 1.3D), 2.0F, 0.8F),   // forward hull
            new VehiclePart.Box(new Vec3(0.0D, 0.62D, 2.25D), 0.9F, 0.7F),  // bow
            new VehiclePart.Box(new Vec3(0.0D, 0.42D, -1.6D), 2.0F, 0.75F), // aft deck
            new VehiclePart.Box(new Vec3(0.0D, 0.70D, -2.6D), 0.6F, 1.4F, false) // outboard
    };

    public KelpieEntity(EntityType<? extends KelpieEntity> type, Level level) {
        super(type, level);
    }

    @Override
    public float maxHull() {
        return Config.KELPIE_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.KELPIE_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        // Out-of-range indices snap to the nearest seat, e.g. -1 gives the stern seat and 9 gives
        // the forward seat.
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }

    @Override
    public int seats() {
        return SEATS.length;
    }

    @Override
    public float seatYaw(int index) {
        // Side seats (1-4) sit sideways: odd indices at 90, even at -90.
        if (index == 0 || index == 5) {
            return 0.0F;
        }
        // Seats 1 and 3 (x 0.7) face 90 and seats 2 and 4 (x -0.7) face -90; a negative index also
        // lands here, since -1 % 2 is -1, giving -90.
        return index % 2 == 1 ? 90.0F : -90.0F;
    }

    @Override
    protected Sailing sailing() {
        return SAILING;
    }

    @Override
    public float pivotHeight() {
        return 0.3F;
    }

    @Override
    public float cameraDistance() {
        return 9.0F;
    }

    @Override
    public float cameraHeight() {
        return 3.6F;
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
        return ModRegistry.KELPIE_ENGINE.get();
    }

    /** Outboard whine climbing with throttle and speed. */
    @Override
    public float enginePitch() {
        // Speed is clamped but throttle is not; at throttle 0 and speed 0 pitch is 0.7, at
        // throttle 1 and speed 1 or more it is 1.4.
        return 0.7F + 0.55F * throttle + (float) Mth.clamp(speed, 0.0D, 1.0D) * 0.15F;
    }

    @Override
    protected void clientTick() {
        float damage = 1.0F - hullFraction();
        // The per-tick chance equals the damage, e.g. damage 0.7 smokes on about 70% of ticks,
        // switching to large smoke above 0.85.
        if (damage > 0.6F && random.nextFloat() < damage) {
            Vec3 smoke = toWorld(new Vec3(0.0D, 1.2D, -2.6D));
            level().addAlwaysVisibleParticle(
                    damage > 0.85F ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE,
                    true, smoke.x, smoke.y, smoke.z, 0.0D, 0.03D, 0.0D);
        }
        wake(BOW, STERN);
    }
}
