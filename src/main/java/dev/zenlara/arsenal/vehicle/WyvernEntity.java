package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The wyvern — a two-seat helicopter. The gunner slews a cannon on a nose turret and looks through a zoomed sight;
 * two missile rails hang from the sponsons, and the pilot fires rockets from two pods, alternately.
 *
 * <p>The turret turns around {@link #GUN}; the muzzle sits {@link #BARREL} ahead of it along the barrel. Bullets
 * leave along the same direction the sight previews, so the tracer lands where the crosshair sits. The turret slews
 * at up to {@link #GUN_SLEW} degrees per tick.</p>
 */
public class WyvernEntity extends HelicopterEntity {

    @Override
    public Set<Ammo.Family> families() {
        return EnumSet.of(Ammo.Family.CANNON, Ammo.Family.MISSILE, Ammo.Family.ROCKET);
    }

    private static final EntityDataAccessor<Float> DATA_GUN_YAW = SynchedEntityData.defineId(WyvernEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_GUN_PITCH = SynchedEntityData.defineId(WyvernEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Byte> DATA_RAILS = SynchedEntityData.defineId(WyvernEntity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Integer> DATA_MISSILES = SynchedEntityData.defineId(WyvernEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Integer> DATA_ROCKETS = SynchedEntityData.defineId(WyvernEntity.class, EntityDataSerializers.INT);

    private static final Handling HANDLING =
            new Handling(1.45, 0.6, 0.8, 0.45, 70,
                    4F, 1.0, 1.0F, 47.0F);

    /** Pilot and gunner. */
    private static final Vec3[] SEATS = {new Vec3(0, 1.78, 2.05), new Vec3(0, 1.42, 3.5)};
    /** The gunner's eye point, at the sight. */
    private static final Vec3 SIGHT = new Vec3(0, 1.42, 5.9);
    /** The sideways axis used to tell which rail faces a target. */
    private static final Vec3 LEFT = new Vec3(1, 0, 0);
    /** The turret pivot. The muzzle is {@link #BARREL} ahead of it. */
    private static final Vec3 GUN = new Vec3(0, 0.8, 4.25);
    /** From the turret pivot to the muzzle. */
    private static final double BARREL = 1.5;
    /** The rocket pods, fired alternately. */
    private static final Vec3[] PODS = {new Vec3(1.5, 1.15, 0.95), new Vec3(-1.5, 1.15, 0.95)};
    /** The two missile rails. */
    private static final Vec3[] RAILS = {new Vec3(2.36, 1.35, 0.1), new Vec3(-2.36, 1.35, 0.1)};

    /** Hit boxes along the hull. */
    private static final VehiclePart.Box[] HITBOXES = {
            // Cabin and nose.
            new VehiclePart.Box(new Vec3(0, 1.95, 2.3), 2.0F, 2.1F),
            new VehiclePart.Box(new Vec3(0, 1.9, 3.8), 1.3F, 2.1F),
            new VehiclePart.Box(new Vec3(0, 1.4, 5.1), 1.3F, 1.4F),
            // Rotor mast.
            new VehiclePart.Box(new Vec3(0, 3.1, 0.4), 0.8F, 0.6F),
            // Aft fuselage and tail boom.
            new VehiclePart.Box(new Vec3(0, 1.9, -2.15), 1.8F, 1.8F),
            new VehiclePart.Box(new Vec3(0, 1.5, -3.8), 0.9F, 0.9F),
            new VehiclePart.Box(new Vec3(0, 1.36, -4.5), 0.6F, 0.8F),
            new VehiclePart.Box(new Vec3(0, 1.25, -5.2), 0.7F, 0.7F),
            new VehiclePart.Box(new Vec3(0, 1.16, -5.87), 0.6F, 0.6F),
            // Tail fin and tailplanes.
            new VehiclePart.Box(new Vec3(0, 1.95, -6.85), 1.2F, 2.3F),
            new VehiclePart.Box(new Vec3(1, 0.98, -6.9), 0.9F, 0.4F),
            new VehiclePart.Box(new Vec3(-1, 0.98, -6.9), 0.9F, 0.4F),
            // Sponsons and the missile rails they carry.
            new VehiclePart.Box(new Vec3(1.7, 1.5, 0.2), 1.5F, 0.9F),
            new VehiclePart.Box(new Vec3(-1.7, 1.5, 0.2), 1.5F, 0.9F),
            new VehiclePart.Box(new Vec3(1.95, 1.2, -0.55), 1.0F, 0.8F),
            new VehiclePart.Box(new Vec3(-1.95, 1.2, -0.55), 1.0F, 0.8F),
            new VehiclePart.Box(new Vec3(2.3, 1.45, 0.1), 0.7F, 0.8F),
            new VehiclePart.Box(new Vec3(-2.3, 1.45, 0.1), 0.7F, 0.8F)};

    /** Cannon range. */
    private static final double GUN_RANGE = 110;
    /** Turret traverse each way, in degrees. */
    private static final float GUN_SWING = 110F;
    /** Turret elevation limit, in degrees. */
    private static final float GUN_UP = 14F;
    /** Turret depression limit, in degrees. */
    private static final float GUN_DOWN = 60F;
    /** Turret slew, in degrees per tick. */
    private static final float GUN_SLEW = 14F;
    /** Aiming cones for rockets and missiles. */
    private static final double ROCKET_CONE = 30;
    private static final double MISSILE_CONE = 30;
    private static final double LOCK_HOLD = 14;
    private static final double LOCK_RANGE = 140;
    /** The gunner's sight zoom. */
    private static final float SIGHT_ZOOM = 0.7F;

    private float gunYaw, gunPitch, gunYawO, gunPitchO;
    private int gunCooldown;
    private int rocketCooldown;
    private int launchGap;
    private int shots;
    /**
     * Ticks left before each rail is loaded again; index matches RAILS.
     */
    private final int[] railCooldown = new int[RAILS.length];

    public WyvernEntity(EntityType<? extends WyvernEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_GUN_YAW, 0F);
        builder.define(DATA_GUN_PITCH, 0F);
        builder.define(DATA_RAILS, (byte) 0);
        builder.define(DATA_MISSILES, 0);
        builder.define(DATA_ROCKETS, 0);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // What it is
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public float maxHull() {
        return Config.WYVERN_HULL.get().floatValue();
    }

    @Override
    public ItemStack asItem() {
        return withHull(new ItemStack(ModRegistry.WYVERN_ITEM.get()));
    }

    @Override
    public Vec3 seat(int index) {
        // An out-of-range index gives the nearest seat, not an exception.
        return SEATS[Mth.clamp(index, 0, SEATS.length - 1)];
    }

    @Override
    public int seats() {
        return SEATS.length;
    }

    @Override
    protected int stations() {
        return 1;
    }

    @Override
    protected Handling handling() {
        return HANDLING;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Gunner
    // ---------------------------------------------------------------------------------------------------------------

    /** The gunner, or failing that the pilot. */
    @Nullable
    private LivingEntity gunHand() {
        // The gunner takes the gun whenever present; the pilot handles it only when flying alone.
        Player gunner = gunner();
        if (gunner != null) return gunner;
        return getControllingPassenger();
    }

    @Override
    public Vec3 eye(Entity rider) {
        // Only the gunner looks from the sight; the pilot keeps the default eye point.
        return rider == gunner() ? SIGHT : super.eye(rider);
    }

    @Override
    public boolean steadyView(Entity rider) {
        return rider == gunner();
    }

    @Override
    public float viewZoom(Entity rider) {
        return rider == gunner() ? SIGHT_ZOOM : 1;
    }

    @Override
    public boolean seeks(Entity rider) {
        // Only the gun hand, the gunner or else the pilot, seeks targets.
        return rider == gunHand();
    }

    @Override
    public double gunCone(Entity rider) {
        // The gun hand aims exactly; other riders get the 30 degree rocket cone.
        return rider == gunHand() ? 0 : ROCKET_CONE;
    }

    @Override
    public float pivotHeight() {
        return 1.9F;
    }

    @Override
    public float cameraDistance() {
        return 14F;
    }

    @Override
    public float cameraHeight() {
        return 5.4F;
    }

    /**
     * For the gun hand only: the point along the turret's line of fire at the target's distance from the muzzle
     * pivot.
     */
    @Override
    public Vec3 gunSight(Entity rider, Vec3 target, float partialTick) {
        // Null for any rider but the gun hand.
        if (rider != gunHand()) return null;
        Vec3 origin = toWorld(GUN, partialTick);
        // Scaled by the target's distance from the pivot, so a target 20 blocks from the pivot
        // gives a point 20 blocks along the line of fire.
        return origin.add(gunDirection(partialTick).scale(origin.distanceTo(target)));
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Damage
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    protected VehiclePart.Box[] hitboxes() {
        return HITBOXES;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Cargo
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    protected int cargoSlots() {
        return 9;
    }

    @Override
    protected boolean loadsByHand(ItemStack stack) {
        return super.loadsByHand(stack);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Radar
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public double lockRange() {
        return LOCK_RANGE;
    }

    @Override
    public double lockHold() {
        return LOCK_HOLD;
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Sound
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    public SoundEvent engineSound() {
        return ModRegistry.WYVERN_ROTOR.get();
    }

    // ---------------------------------------------------------------------------------------------------------------
    // What the client may read
    // ---------------------------------------------------------------------------------------------------------------

    public float gunYaw(float partialTick) {
        return Mth.lerp(partialTick, gunYawO, gunYaw);
    }

    public float gunPitch(float partialTick) {
        return Mth.lerp(partialTick, gunPitchO, gunPitch);
    }

    public boolean railLoaded(int rail) {
        // One bit per rail, bit 0 for rail 0, as packed in serverTick.
        return (entityData.get(DATA_RAILS) >> rail & 1) != 0;
    }

    public int missiles() {
        return entityData.get(DATA_MISSILES);
    }

    public int rockets() {
        return entityData.get(DATA_ROCKETS);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // The turret
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    protected void animate() {
        super.animate();
        // Taken before this tick's change so gunYaw(partialTick) and gunPitch(partialTick)
        // interpolate from the last tick.
        gunYawO = gunYaw;
        gunPitchO = gunPitch;
        boolean crewed = gunner() != null;
        if (!level().isClientSide) {
            // The server aims at the gunner's point, else the pilot's, and syncs the result.
            Vec3 aim = crewed ? at(1).aim : getControllingPassenger() != null ? this.aim : null;
            aimGun(aim);
            entityData.set(DATA_GUN_YAW, gunYaw);
            entityData.set(DATA_GUN_PITCH, gunPitch);
        } else if (stationHere == 1) {
            // The gunner's own client slews the turret locally.
            aimGun(at(1).aim);
        } else if (controls != null && !crewed) {
            // The pilot's client, with no gunner aboard, slews by the same rule as the server.
            aimGun(aim);
        } else {
            // Everyone else eases toward the synced angles.
            gunYaw += (entityData.get(DATA_GUN_YAW) - gunYaw) * 0.6F;
            gunPitch += (entityData.get(DATA_GUN_PITCH) - gunPitch) * 0.6F;
        }
    }

    private void aimGun(@Nullable Vec3 at) {
        // Zero angles mean straight ahead, so a null aim brings the turret back to centre.
        float wantYaw = 0F, wantPitch = 0F;
        if (at != null) {
            Vec3 to = at.subtract(toWorld(GUN));
            Vector3f local = new Vector3f((float) to.x, (float) to.y, (float) to.z)
                    .rotate(orientation(1).conjugate());
            // Within one block of the pivot the wanted angles stay at zero and the turret slews
            // back to centre.
            if (local.lengthSquared() > 1) { // skip point-blank targets
                // Yaw is measured from the hull's forward axis and held to 110 degrees each way.
                wantYaw = Mth.clamp((float) (Mth.atan2(local.x, local.z) * Mth.RAD_TO_DEG), -GUN_SWING, GUN_SWING);
                float rise = (float) (Mth.atan2(local.y, Math.sqrt(local.x * local.x + local.z * local.z)) * Mth.RAD_TO_DEG);
                // Negated so positive pitch points down, as in gunDirection: a target 10 below and
                // 10 ahead gives rise -45 and pitch 45, and rise is held to the range -60 to 14.
                wantPitch = -Mth.clamp(rise, -GUN_DOWN, GUN_UP);
            }
        }
        // Limited to 14 degrees a tick: a swing from 0 to 110 takes eight ticks, seven of 14 and a
        // last of 12.
        gunYaw += Mth.clamp(wantYaw - gunYaw, -GUN_SLEW, GUN_SLEW);
        gunPitch += Mth.clamp(wantPitch - gunPitch, -GUN_SLEW, GUN_SLEW);
    }

    /** Turret direction in world space. Positive pitch points the muzzle down. */
    private Vec3 gunDirection(float partialTick) {
        float yaw = gunYaw(partialTick) * Mth.DEG_TO_RAD;
        float pitch = gunPitch(partialTick) * Mth.DEG_TO_RAD;
        // Unit vector in the hull frame: yaw 0 and pitch 0 give (0, 0, 1), straight ahead.
        Vec3 local = new Vec3(Mth.sin(yaw) * Mth.cos(pitch), -Mth.sin(pitch), Mth.cos(yaw) * Mth.cos(pitch));
        return direction(local, partialTick);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Weapons
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    protected void serverTick() {
        // All weapon counters drop once a tick before any firing is checked.
        if (gunCooldown > 0) gunCooldown--;
        if (rocketCooldown > 0) rocketCooldown--;
        if (launchGap > 0) launchGap--;
        LivingEntity pilot = getControllingPassenger();
        Player gunner = gunner();
        // Whoever holds the gun, the gunner or else the pilot, decides which missile kind the
        // readout counts.
        LivingEntity gunHand = gunner != null ? gunner : pilot;
        // --- Store readouts
        int missiles = rounds(Ammo.Family.MISSILE, kindFor(gunHand));
        // Unlimited ammo on either crew member shows both rails loaded whatever the store holds.
        int toHang = unlimited(pilot) || unlimited(gunner) ? RAILS.length : missiles;
        byte loaded = 0;
        for (int i = 0; i < RAILS.length; i++) {
            if (railCooldown[i] > 0) railCooldown[i]--;
            // Rails fill in order, rail 0 first, and a rail still cooling down does not use up a
            // missile, so one missile in store shows on only the first ready rail.
            if (railCooldown[i] == 0 && toHang-- > 0) loaded |= 1 << i;
        }
        entityData.set(DATA_RAILS, loaded);
        entityData.set(DATA_MISSILES, missiles);
        entityData.set(DATA_ROCKETS, rounds(Ammo.Family.ROCKET, kindFor(pilot)));
        if (gunner != null) {
            Station seat = at(1);
            if (seat.primary && gunCooldown == 0) fireGun(gunner);
            // Missiles go at the locked target when there is one, else at the aim point.
            if (seat.secondary && seat.aim != null && !fireMissile(gunner, seat.aim, lockedTarget(toWorld(GUN), seat.lock))) {
                // Both rails empty: a dry click, at most every 10 ticks.
                if (launchGap == 0) {
                    launchGap = 10;
                    playSound(SoundEvents.DISPENSER_FAIL, 1, 1.2F);
                }
            }
            // With a gunner aboard, either of the pilot's triggers fires rockets.
            if (pilot != null && (firePrimary || fireSecondary)) fireRocket(pilot);
        } else if (pilot != null) {
            if (firePrimary && gunCooldown == 0) fireGun(pilot);
            if (fireSecondary) {
                // Without a lock, or with both rails empty, the secondary trigger fires rockets.
                Entity target = lockedTarget(toWorld(GUN), lockTarget);
                // The pilot's secondary trigger launches missiles only with a lock.
                if (target == null || !fireMissile(pilot, aim, target)) fireRocket(pilot);
            }
        }
    }

    private void fireGun(LivingEntity shooter) {
        // Set before the load, so an empty cannon also waits: at most one shell every other tick.
        gunCooldown = 2;
        if (!load(Ammo.Family.CANNON, shooter)) return;
        Vec3 direction = gunDirection(1);
        fireShell(shooter, toWorld(GUN).add(direction.scale(BARREL)), direction, GUN_RANGE,
                ModRegistry.HYDRA_CANNON.get());
    }

    /** Launches from the loaded rail on the target's side, else from the other one. */
    private boolean fireMissile(LivingEntity shooter, Vec3 at, @Nullable Entity track) {
        Vec3 targetAt = track != null ? track.position() : at;
        // A target on the positive-x side of the hull, or dead ahead, picks rail 0 at x = 2.36;
        // one on the negative side picks rail 1.
        int side = targetAt.subtract(position()).dot(direction(LEFT)) < 0 ? 1 : 0;
        // Falls back to the far rail, and -1 means neither rail is loaded.
        int rail = railLoaded(side) ? side : railLoaded(1 - side) ? 1 - side : -1;
        if (rail < 0) return false; // both rails empty
        // Returning true while the gap runs keeps the caller from playing the dry click or falling
        // back to rockets.
        if (launchGap > 0) return true; // held fire, not a dry trigger
        // A failed load also returns true, so neither the dry click nor the rocket fallback
        // follows.
        if (!load(Ammo.Family.MISSILE, shooter)) return true;
        railCooldown[rail] = Config.MISSILE_RELOAD_TICKS.get();
        // The dry click in serverTick sets this same counter, so after a click launches are also
        // held for up to 10 ticks.
        launchGap = 12;
        Vec3 from = toWorld(RAILS[rail]);
        level().addFreshEntity(MissileEntity.launch(level(), this, shooter, from, aimFrom(from, MISSILE_CONE, at),
                getDeltaMovement(), track, at, false).arm(charge()));
        level().playSound(null, from.x, from.y, from.z, ModRegistry.MISSILE_LAUNCH.get(),
                SoundSource.PLAYERS, 1, 0.95F + random.nextFloat() * 0.1F);
        return true;
    }

    private void fireRocket(LivingEntity pilot) {
        if (rocketCooldown > 0) return;
        if (!load(Ammo.Family.ROCKET, pilot)) {
            // An empty rocket load waits 10 ticks before trying again.
            rocketCooldown = 10;
            return;
        }
        // Counters drop at the start of each server tick, so 3 means one rocket every third tick
        // while the trigger is held.
        rocketCooldown = 3;
        // The low bit alternates the pods 0, 1, 0, 1, and stays correct after the counter
        // overflows.
        Vec3 at = toWorld(PODS[shots++ & 1]);
        level().addFreshEntity(MissileEntity.launch(level(), this, pilot, at, aimFrom(at, ROCKET_CONE),
                getDeltaMovement(), null, aim, true).arm(charge()));
        level().playSound(null, at.x, at.y, at.z, ModRegistry.MISSILE_LAUNCH.get(),
                SoundSource.PLAYERS, 0.7F, 1.35F + random.nextFloat() * 0.15F);
    }

    // ---------------------------------------------------------------------------------------------------------------
    // Client-side only
    // ---------------------------------------------------------------------------------------------------------------

    @Override
    protected void clientTick() {
        float hurt = 1 - hullFraction();
        // Smoke starts below 40% hull, more often as damage grows, and turns to large smoke below
        // 15%.
        if (hurt > 0.6F && random.nextFloat() < hurt) {
            Vec3 at = toWorld(new Vec3(random.triangle(0.0, 0.5), 2.6, -0.8));
            level().addAlwaysVisibleParticle(hurt > 0.85F ? ParticleTypes.LARGE_SMOKE : ParticleTypes.SMOKE, true,
                    at.x, at.y, at.z, 0, 0.03, 0);
        }
        rotorWash(6.0);
    }
}
