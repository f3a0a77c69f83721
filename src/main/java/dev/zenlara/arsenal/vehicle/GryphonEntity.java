package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// The rescue Gryphon: a helicopter built for going after other craft. Below its
/// centre sits a hook on a short chain: with the hook armed, hover over a vehicle
/// and it is picked up to hang underneath. Its sling holds a vehicle only.
public class GryphonEntity extends HelicopterEntity {
    /// Chain let out below the hook, winched in over time.
    private static final EntityDataAccessor<Float> DATA_SLACK = SynchedEntityData.defineId(GryphonEntity.class, EntityDataSerializers.FLOAT);

    private static final Handling HANDLING = new Handling(1.1, 0.4, 0.5, 0.34, 110, 2.4F, 0.65, 0.7F, 36);
    /// Two seats up front, one aft-facing seat behind them, and the sling seat at
    /// the hook (see [#HOOK]).
    private static final Vec3[] SEATS = {new Vec3(-0.45, 2.62, 4.9), new Vec3(0.45, 2.62, 4.9), new Vec3(0, 2.62, 3.85), new Vec3(0, 2.5, 0.30)};
    private static final int SLING = 3;

    /// Where the chain hangs from, in local coordinates.
    public static final Vec3 HOOK = new Vec3(0, 2.50, 0.30);
    /**
     * The fixed chain below the hook. `REACH` is how far below the hook a roof can sit and still
     * be picked up.
     */
    private static final double CABLE = 0.9;
    private static final double REACH = 5;
    /// Slack taken up per tick.
    private static final double WINCH = 0.12;

    private static final VehiclePart.Box[] HITBOXES = {new VehiclePart.Box(new Vec3(0, 3, 4.9), 2, 2.2f), new VehiclePart.Box(new Vec3(0, 2.95, 5.9), 1, 1), new VehiclePart.Box(new Vec3(0, 3.35, 3.0), 1.3f, 1.2f), new VehiclePart.Box(new Vec3(0, 3.35, 1.7), 1.3f, 1.2f), new VehiclePart.Box(new Vec3(0, 3.35, 0.4), 1.3f, 1.2f), new VehiclePart.Box(new Vec3(0, 3.35, -0.9), 1.3f, 1.2f), new VehiclePart.Box(new Vec3(0, 3.35, -2.2), 1.3f, 1.2f), new VehiclePart.Box(new Vec3(0, 4.15, 1.7), 1.4f, 0.6f), new VehiclePart.Box(new Vec3(0, 4.2, 0.4), 1.4f, 0.8f), new VehiclePart.Box(new Vec3(0, 4.15, -0.7), 1.4f, 0.6f), new VehiclePart.Box(new Vec3(0.9, 2.9, 1.9), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(-0.9, 2.9, 1.9), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(0.9, 2.9, 0.7), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(-0.9, 2.9, 0.7), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(0.9, 2.9, -0.5), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(-0.9, 2.9, -0.5), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(0.9, 2.9, -1.6), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(-0.9, 2.9, -1.6), 0.6f, 0.6f), new VehiclePart.Box(new Vec3(1.25, 2.75, -0.7), 0.8f, 0.8f), new VehiclePart.Box(new Vec3(-1.25, 2.75, -0.7), 0.8f, 0.8f), new VehiclePart.Box(new Vec3(1.92, 1.4, -0.7), 0.6f, 2.4f), new VehiclePart.Box(new Vec3(-1.92, 1.4, -0.7), 0.6f, 2.4f), new VehiclePart.Box(new Vec3(0, 1.3, 4.65), 0.6f, 2), new VehiclePart.Box(new Vec3(0, 3.5, -3.8), 1, 1), new VehiclePart.Box(new Vec3(0, 3.7, -4.9), 0.9f, 0.9f), new VehiclePart.Box(new Vec3(0, 3.9, -5.9), 0.9f, 0.9f), new VehiclePart.Box(new Vec3(0, 4.9, -6.9), 1f, 2.2f), new VehiclePart.Box(new Vec3(-0.7, 5.5, -7.2), 1.3f, 0.4f)};

    public GryphonEntity(EntityType<? extends GryphonEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SLACK, 0F);
    }

    @Override
    public float maxHull() {
        return Config.GRYPHON_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.GRYPHON_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        // An out-of-range index gets the nearest end seat rather than throwing.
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

    /// The third seat faces aft; the rest forward.
    @Override
    public float seatYaw(int index) {
        return index == 2 ? 180 : 0;
    }

    @Override
    protected Handling handling() {
        return HANDLING;
    }

    /// Carries no weapons.
    @Override
    public boolean armed(Entity rider) {
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    @Override
    public boolean canCollideWith(Entity other) {
        // Vehicles short enough to pass under the hook are not collided with.
        if (other instanceof VehicleEntity craft && craft.getBbHeight() < HOOK.y - 0.2) {
            return false;
        }
        return super.canCollideWith(other);
    }

    @Override
    public float pivotHeight() {
        return 3.2f;
    }

    /// Pulled well back for the long, wide airframe.
    @Override
    public float cameraDistance() {
        return 21;
    }

    @Override
    public float cameraHeight() {
        return 8.5f;
    }

    /// The tail and booms reach well past the plain box once the body pitches.
    @Override
    public AABB getBoundingBoxForCulling() {
        return getBoundingBox().inflate(12.0);
    }

    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    @Override
    protected int cargoSlots() {
        return 54;
    }

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.WYVERN_ROTOR.get();
    }

    /// Keeps the rotor loop a shade under the default pitch.
    @Override
    public float enginePitch() {
        return super.enginePitch() * 0.82f;
    }

    public boolean hookArmed() {
        return mode;
    }

    /// The vehicle hanging from the hook.
    @Override
    public @Nullable VehicleEntity load() {
        // Null unless a vehicle sits in the sling seat.
        return rider(SLING) instanceof VehicleEntity craft ? craft : null;
    }

    /// Chain not yet taken up.
    public float slack() {
        return entityData.get(DATA_SLACK);
    }

    /// A carried vehicle hangs from the hook, not a seat.
    @Override
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        if (passenger != load()) {
            return super.getPassengerRidingPosition(passenger);
        }
        Vec3 hook = toWorld(HOOK);
        // The load's roof hangs `CABLE + slack` under the hook. With the hook at 100, slack 2 and
        // a load 1.5 tall, its feet sit at 95.6.
        return new Vec3(hook.x, hook.y - CABLE - slack() - passenger.getBbHeight(), hook.z);
    }

    /// Stops descending once the slung load would touch something below it.
    @Override
    protected void simulate(@Nullable Controls controls) {
        super.simulate(controls);
        VehicleEntity load = load();
        Vec3 v = getDeltaMovement();
        // Looks 0.05 past this tick's drop. Only the vertical motion is stopped, so the craft
        // still drifts sideways.
        if (load != null && v.y < 0
                && !level().noCollision(load, load.getBoundingBox().move(0, v.y - 0.05, 0))) {
            setDeltaMovement(v.x, 0, v.z);
        }
    }

    @Override
    protected void onModeChanged() {
        // Only the server lets go, and only when the hook is disarmed.
        if (!level().isClientSide && !mode) {
            release();
        }
    }

    @Override
    protected void serverTick() {
        float slack = slack();
        if (slack > 0) {
            // Winches in at 0.12 a tick, so a slack of 2.4 takes 20 ticks and never goes below 0.
            entityData.set(DATA_SLACK, Math.max(0, slack - (float) WINCH));
        }
        // Scans for a load on every fourth tick only.
        if (mode && load() == null && tickCount % 4 == 0) {
            hook();
        }
        // With no pilot and nothing hooked, the hook disarms.
        if (getControllingPassenger() == null && load() == null && mode) {
            mode = false;
        }
    }

    private void hook() {
        Vec3 hook = toWorld(HOOK);
        // A 4×4 column from the hook down to 9 below. Height is then narrowed by `outOfReach`.
        AABB below = new AABB(hook.x - 2, hook.y - REACH - 4, hook.z - 2, hook.x + 2, hook.y, hook.z + 2);
        VehicleEntity best = null;
        double nearest = Double.MAX_VALUE;
        for (VehicleEntity other : level().getEntitiesOfClass(VehicleEntity.class, below,
                v -> v != this && v.isAlive() && v.liftable() && !v.isPassenger() && v.load() == null)) {
            double roof = other.getY() + other.getBbHeight();
            double away = Mth.square(other.getX() - hook.x) + Mth.square(other.getZ() - hook.z);
            // A roof qualifies only between 0.3 and `REACH` below the hook.
            boolean outOfReach = roof > hook.y - 0.3 || roof < hook.y - REACH;
            // Squared horizontal distance, so at most 2.2 blocks. The nearest qualifying craft
            // wins.
            if (!outOfReach && away <= 2.2 * 2.2 && away < nearest) {
                nearest = away;
                best = other;
            }
        }
        if (best == null) {
            return;
        }
        // The slack is set so the hang position in `getPassengerRidingPosition` equals the load's
        // current height. It is picked up where it stands, then winched up.
        entityData.set(DATA_SLACK, (float) Math.max(0, hook.y - CABLE - best.getBbHeight() - best.getY()));
        if (best.startRiding(this, true)) {
            playSound(SoundEvents.CHAIN_PLACE, 1.5f, 0.7f);
        }
    }

    private void release() {
        VehicleEntity load = load();
        if (load == null) {
            return;
        }
        load.stopRiding();
        // The dropped load keeps the carrier's momentum.
        load.setDeltaMovement(getDeltaMovement());
        entityData.set(DATA_SLACK, 0F);
        playSound(SoundEvents.CHAIN_BREAK, 1.5f, 0.7f);
    }

    @Override
    protected void clientTick() {
        // Smoke from the engine once badly damaged, heavier near wreckage.
        float hurt = 1.0F - hullFraction();
        // Smoke starts below 40% hull, grows likelier with damage, and turns heavy below 15%.
        if (hurt > 0.6F && random.nextFloat() < hurt) {
            Vec3 at = toWorld(new Vec3(random.nextBoolean() ? 0.6 : -0.6, 4.1, 0.2));
            level().addAlwaysVisibleParticle(hurt > 0.85F ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE, true,
                    at.x, at.y, at.z, 0.0, 0.03, 0.0);
        }
        rotorWash(9.0);
    }
}
