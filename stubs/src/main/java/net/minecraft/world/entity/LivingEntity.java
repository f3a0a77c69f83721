// Stand-in for net.minecraft.world.entity.LivingEntity: health, hurt cooldown, air, hands, body and head yaw, and simple walking physics.
package net.minecraft.world.entity;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class LivingEntity extends Entity {
    private static final EntityDataAccessor<Float> DATA_HEALTH_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_AIR_SUPPLY_ID =
            SynchedEntityData.defineId(LivingEntity.class, EntityDataSerializers.INT);

    public float yBodyRot;
    public float yHeadRot;
    /** Walking input: sideways, up and forward, each -1 to 1. */
    public float xxa;
    public float yya;
    public float zza;
    public boolean jumping;
    public int invulnerableTime;
    public int deathTime;
    protected float lastHurt;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        setHealth(getMaxHealth());
        blocksBuilding = true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_HEALTH_ID, 1.0F);
        builder.define(DATA_AIR_SUPPLY_ID, 300);
    }

    /* Health and damage */

    public float getHealth() {
        return entityData.get(DATA_HEALTH_ID);
    }

    public void setHealth(float health) {
        entityData.set(DATA_HEALTH_ID, Math.max(0.0F, Math.min(health, getMaxHealth())));
    }

    public float getMaxHealth() {
        return 20.0F;
    }

    public boolean isDeadOrDying() {
        return getHealth() <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && getHealth() > 0.0F;
    }

    /**
     * Takes the damage off the health. For half a second after a hit only a harder hit counts,
     * and then only for what it exceeds the last one by, unless the source bypasses that cooldown.
     */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || level().isClientSide || isDeadOrDying()) return false;
        amount = Math.max(amount, 0.0F);
        boolean cooling = invulnerableTime > 10 && !source.is(DamageTypeTags.BYPASSES_COOLDOWN);
        if (cooling) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
        }
        markHurt();
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        if (!isInvulnerableTo(source)) setHealth(getHealth() - amount);
    }

    /** Nothing here drops loot or counts kills: the body lies until tickDeath removes it. */
    public void die(DamageSource source) {}

    /** A dead mob lies for a second and is then removed; players wait to be respawned. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !level().isClientSide && !isRemoved()) remove(RemovalReason.KILLED);
    }

    /* Air */

    public int getAirSupply() {
        return entityData.get(DATA_AIR_SUPPLY_ID);
    }

    public void setAirSupply(int air) {
        entityData.set(DATA_AIR_SUPPLY_ID, air);
    }

    public int getMaxAirSupply() {
        return 300;
    }

    /* Hands */

    /** Only players (see Player) hold anything here. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    /* Rotation */

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public void setYBodyRot(float yBodyRot) {
        this.yBodyRot = yBodyRot;
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    @Override
    public boolean isPushable() {
        return isAlive() && !isSpectator();
    }

    /* Ticking */

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && !level().isClientSide) {
            if (isUnderWater()) {
                setAirSupply(getAirSupply() - 1);
                if (getAirSupply() <= -20) {
                    setAirSupply(0);
                    hurt(damageSources().drown(), 2.0F);
                }
            } else if (getAirSupply() < getMaxAirSupply()) {
                setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
            }
        }
        if (invulnerableTime > 0) invulnerableTime--;
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    public void tick() {
        super.tick();
        if (!isPassenger() && isAlive()) aiStep();
    }

    /** Where this side moves the entity itself, it walks from its input. */
    public void aiStep() {
        if (isControlledByLocalInstance()) travel(new Vec3(xxa, yya, zza));
    }

    /** Walks by the input with ground or air friction, gravity, jumping and swimming. */
    public void travel(Vec3 input) {
        boolean water = isInWater();
        if (jumping && (onGround() || water)) setDeltaMovement(getDeltaMovement().x, water ? 0.04 + getDeltaMovement().y : 0.42, getDeltaMovement().z);
        float friction = water ? 0.8F : onGround() ? 0.6F * 0.91F : 0.91F;
        float accel = water ? 0.02F : onGround() ? getSpeed() * (0.21600002F / (friction * friction * friction)) : 0.02F;
        moveRelative(accel, input);
        move(MoverType.SELF, getDeltaMovement());
        Vec3 motion = getDeltaMovement();
        double y = motion.y;
        if (!isNoGravity()) y -= water ? 0.02 : 0.08;
        setDeltaMovement(motion.x * friction, y * (water ? 0.8 : 0.98), motion.z * friction);
    }

    /** Living things walk up slabs and stairs. */
    @Override
    public float maxUpStep() {
        return 0.6F;
    }

    public float getSpeed() {
        return 0.1F;
    }

    /** Adds the input, turned by the yaw, scaled to the given speed. */
    public void moveRelative(float speed, Vec3 input) {
        double length = input.lengthSqr();
        if (length < 1.0E-7) return;
        Vec3 v = (length > 1.0 ? input.normalize() : input).scale(speed);
        double sin = Math.sin(Math.toRadians(getYRot()));
        double cos = Math.cos(Math.toRadians(getYRot()));
        addDeltaMovement(new Vec3(v.x * cos - v.z * sin, v.y, v.z * cos + v.x * sin));
    }

    /* Riding */

    @Override
    public void stopRiding() {
        Entity vehicle = getVehicle();
        super.stopRiding();
        if (vehicle != null && vehicle != getVehicle() && !level().isClientSide) dismountVehicle(vehicle);
    }

    /** Steps off at the place the vehicle offers. */
    public void dismountVehicle(Entity vehicle) {
        Vec3 at = isRemoved() || vehicle.isRemoved() ? position() : vehicle.getDismountLocationForPassenger(this);
        teleportTo(at.x, at.y, at.z);
    }
}
