package dev.zenlara.arsenal.vehicle;

import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.weapon.Ammo;

import java.util.EnumSet;
import java.util.Set;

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
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// A wheeled vehicle with a machine-gun mount, worked by the gunner, or by
/// the driver when no gunner is aboard.
public abstract class GunTruckEntity extends WheeledVehicleEntity {

    /// Only machine-gun ammunition is carried.
    @Override
    public Set<Ammo.Family> families() {
        // Loading and firing only ever ask for this family, so no other ammunition is taken on.
        return EnumSet.of(Ammo.Family.MACHINE_GUN);
    }

    private static final EntityDataAccessor<Float> DATA_MG_YAW =
            SynchedEntityData.defineId(GunTruckEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_MG_PITCH =
            SynchedEntityData.defineId(GunTruckEntity.class, EntityDataSerializers.FLOAT);

    /// Reach of the machine gun's rounds.
    private static final double MG_RANGE = 110.0;

    /// The machine-gun mount, synced through the yaw and pitch data.
    private final GunMount gun;

    protected GunTruckEntity(EntityType<? extends GunTruckEntity> type, Level level) {
        super(type, level);
        // Entity's constructor has already run defineSynchedData, so both accessors are registered
        // before the mount is built on them.
        this.gun = new GunMount(this, gunShape(), DATA_MG_YAW, DATA_MG_PITCH);
    }

    /// The truck's machine-gun mount.
    protected abstract GunMount.Shape gunShape();

    /// Where the gunner's eye sits, relative to the body.
    protected abstract Vec3 gunnerEye();

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_MG_YAW, 0f);
        builder.define(DATA_MG_PITCH, 0f);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Angles are taken at partial tick 1, the value at the end of the current tick.
        tag.putFloat("GunYaw", this.gun.yaw(1f));
        tag.putFloat("GunPitch", this.gun.pitch(1f));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("GunYaw")) this.gun.restore(tag.getFloat("GunYaw"), tag.getFloat("GunPitch"));
    }

    @Override
    protected int stations() {
        // The single station is read as at(1), the gunner's inputs, in animate and serverTick.
        return 1;
    }

    /// The machine-gun mount, for renderers.
    public GunMount gun() {
        return this.gun;
    }

    /// Ticks between machine-gun rounds.
    protected int gunInterval() {
        return 2;
    }

    /// Fires one machine-gun round from the mount's muzzle, if the hand has
    /// ammunition loaded.
    protected void fireGun(LivingEntity hand) {
        if (!load(Ammo.Family.MACHINE_GUN, hand)) {
            return;
        }
        fireShell(hand, this.gun.muzzle(), this.gun.direction(1f),
                MG_RANGE, ModRegistry.HYDRA_CANNON.get(),
                Config.TANK_MG_DAMAGE.get().floatValue(), 0f, false, 0.012);
    }

    /// The hand that works the machine gun — the gunner, else the driver.
    @Nullable
    private LivingEntity gunHand() {
        Player gunner = gunner();
        // A gunner always takes the gun from the driver; null when neither is aboard.
        return gunner != null ? gunner : getControllingPassenger();
    }

    @Override
    public boolean armed(Entity rider) {
        return rider == gunHand();
    }

    /// The gunner's eye swings around the mount centre by the gunner's view
    /// yaw relative to the body.
    @Override
    public Vec3 eye(Entity rider) {
        return eye(rider, 1f);
    }

    @Override
    public Vec3 eye(Entity rider, float partialTick) {
        // Only the gunner's eye swings with the mount; other riders get the body eye.
        if (rider != gunner()) {
            return super.eye(rider);
        }
        Vec3 ref = this.gunShape().centre();
        Vec3 off = gunnerEye().subtract(ref);
        // Turn of the view relative to the body, wrapped to the short way round and negated into
        // radians; rotLerp keeps the body yaw from sweeping the long way across ±180°.
        float yaw = -Mth.wrapDegrees(rider.getViewYRot(partialTick)
                - Mth.rotLerp(partialTick, this.yRotO, getYRot())) * Mth.DEG_TO_RAD;
        float sin = Mth.sin(yaw);
        float cos = Mth.cos(yaw);
        // Rotates the offset about the centre in the horizontal plane only. With the view 90°
        // right of the body, sin = -1 and cos = 0, giving (ref.x - off.z, ref.z + off.x).
        return new Vec3(ref.x + off.x * cos + off.z * sin, ref.y + off.y,
                ref.z - off.x * sin + off.z * cos);
    }

    /// Only the gunner's view is held steady.
    @Override
    public boolean steadyView(Entity rider) {
        return rider == gunner();
    }

    /// The mount's sight line, for whoever works the machine gun.
    @Override
    @Nullable
    public Vec3 gunSight(Entity rider, Vec3 target, float partialTick) {
        // Riders not working the gun get no sight line.
        return rider == gunHand() ? this.gun.sight(target, partialTick) : null;
    }

    @Override
    protected void animate() {
        super.animate();
        Player gunner = gunner();
        if (!this.level().isClientSide) {
            // The server aims by the gunner, else by the driver only when a player drives;
            // otherwise the mount is given no aim.
            this.gun.tick(true, gunner != null ? at(1).aim
                    : getControllingPassenger() instanceof Player ? this.aim : null);
        } else if (this.stationHere == 1) {
            this.gun.tick(true, at(1).aim);
        } else if (this.controls == null || gunner != null) {
            this.gun.tick(false, null);
        } else {
            this.gun.tick(true, this.aim);
        }
    }

    @Override
    protected void serverTick() {
        Player gunner = gunner();
        LivingEntity hand = gunHand();
        // With a gunner aboard only the gunner's triggers count; the driver's fire flags are
        // ignored.
        boolean firing = gunner != null ? at(1).primary || at(1).secondary
                :  this.firePrimary || this.fireSecondary;
        if (hand != null && firing && this.gun.cooldown == 0) {
            // Cooldown is set before the load check, so a shot with no ammunition still spends the
            // interval.
            this.gun.cooldown = gunInterval();
            fireGun(hand);
        }
    }
}
