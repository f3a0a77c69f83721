// Stand-in for net.minecraft.world.entity.Entity: id, position, motion, box, riding, fire, synched data, NBT and block-colliding movement.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SyncedDataHolder;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

import org.jetbrains.annotations.Nullable;

public abstract class Entity implements SyncedDataHolder {
    /** Hands out entity ids; public because the mod claims a run of ids from it for a vehicle and its parts. */
    public static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    protected static final int FLAG_ONFIRE = 0;
    private static final int FLAG_SHIFT_KEY_DOWN = 1;
    private static final int FLAG_INVISIBLE = 5;
    protected static final EntityDataAccessor<Byte> DATA_SHARED_FLAGS_ID =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BYTE);
    private static final EntityDataAccessor<Optional<Component>> DATA_CUSTOM_NAME =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.OPTIONAL_COMPONENT);
    private static final EntityDataAccessor<Boolean> DATA_SILENT =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);
    private static final EntityDataAccessor<Boolean> DATA_NO_GRAVITY =
            SynchedEntityData.defineId(Entity.class, EntityDataSerializers.BOOLEAN);

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();
    private Level level;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;

    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    public float yRotO;
    public float xRotO;
    public double xo;
    public double yo;
    public double zo;
    public double xOld;
    public double yOld;
    public double zOld;
    private AABB bb;
    private EntityDimensions dimensions;
    private float eyeHeight;

    private boolean onGround;
    public boolean horizontalCollision;
    public boolean verticalCollision;
    public float fallDistance;
    public boolean noPhysics;
    public boolean hurtMarked;
    public boolean blocksBuilding;
    public int tickCount;
    private int remainingFireTicks = -1;
    protected boolean wasTouchingWater;
    private boolean inLava;
    private boolean eyeInWater;
    private boolean invulnerable;
    protected int boardingCooldown;

    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private @Nullable RemovalReason removalReason;
    private boolean addedToLevel;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        this.eyeHeight = dimensions.eyeHeight();
        this.bb = dimensions.makeBoundingBox(0.0, 0.0, 0.0);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        builder.define(DATA_SHARED_FLAGS_ID, (byte) 0);
        builder.define(DATA_CUSTOM_NAME, Optional.empty());
        builder.define(DATA_SILENT, false);
        builder.define(DATA_NO_GRAVITY, false);
        defineSynchedData(builder);
        this.entityData = builder.build();
        setPos(0.0, 0.0, 0.0);
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);

    protected abstract void readAdditionalSaveData(CompoundTag tag);

    protected abstract void addAdditionalSaveData(CompoundTag tag);

    /* Identity */

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RegistryAccess registryAccess() {
        return level.registryAccess();
    }

    public SynchedEntityData getEntityData() {
        return entityData;
    }

    public boolean is(Entity entity) {
        return this == entity;
    }

    /* Position, rotation and motion */

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public int getBlockX() {
        return Mth.floor(getX());
    }

    public int getBlockZ() {
        return Mth.floor(getZ());
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
        bb = dimensions.makeBoundingBox(x, y, z);
    }

    public void setPos(Vec3 at) {
        setPos(at.x, at.y, at.z);
    }

    /** Places the entity and its old position at once, as for a spawn or teleport. */
    public void moveTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        xo = xOld = x;
        yo = yOld = y;
        zo = zOld = z;
        setYRot(yRot);
        setXRot(xRot);
        yRotO = yRot;
        xRotO = xRot;
    }

    /** Places the entity exactly, old position and rotation included, as the server does with a move a client reports. */
    public void absMoveTo(double x, double y, double z, float yRot, float xRot) {
        // Unlike the game's Entity, this stub does not clamp the pitch to -90..90 here.
        moveTo(x, y, z, yRot % 360.0F, xRot % 360.0F);
    }

    public void teleportTo(double x, double y, double z) {
        // The game's Entity teleports only in a server level, and then it also repositions the
        // passengers; this stub moves just this entity, on either side.
        moveTo(x, y, z, getYRot(), getXRot());
    }

    /** What the level does before each tick: the current pose becomes the old one. */
    public void setOldPosAndRot() {
        xo = xOld = getX();
        yo = yOld = getY();
        zo = zOld = getZ();
        yRotO = getYRot();
        xRotO = getXRot();
    }

    public Vec3 getPosition(float partialTick) {
        return new Vec3(Mth.lerp(partialTick, xo, getX()), Mth.lerp(partialTick, yo, getY()),
                Mth.lerp(partialTick, zo, getZ()));
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        if (Float.isFinite(xRot)) this.xRot = xRot;
    }

    protected void setRot(float yRot, float xRot) {
        setYRot(yRot % 360.0F);
        setXRot(xRot % 360.0F);
    }

    public float getYHeadRot() {
        return 0.0F;
    }

    public void setYHeadRot(float yHeadRot) {}

    public void setYBodyRot(float yBodyRot) {}

    public float getViewYRot(float partialTick) {
        return partialTick == 1.0F ? getYRot() : Mth.lerp(partialTick, yRotO, getYRot());
    }

    public float getViewXRot(float partialTick) {
        return partialTick == 1.0F ? getXRot() : Mth.lerp(partialTick, xRotO, getXRot());
    }

    public Vec3 getViewVector(float partialTick) {
        return calculateViewVector(getViewXRot(partialTick), getViewYRot(partialTick));
    }

    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    /** The head's up direction for the given pitch and yaw: the view turned 90 degrees up. */
    protected final Vec3 calculateUpVector(float xRot, float yRot) {
        return calculateViewVector(xRot - 90.0F, yRot);
    }

    public Vec3 getLookAngle() {
        return getViewVector(1.0F);
    }

    public float getEyeHeight() {
        return eyeHeight;
    }

    public double getEyeY() {
        return getY() + eyeHeight;
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    public Vec3 getEyePosition(float partialTick) {
        return getPosition(partialTick).add(0.0, eyeHeight, 0.0);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public void addDeltaMovement(Vec3 motion) {
        setDeltaMovement(deltaMovement.add(motion));
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = getX() - x;
        double dy = getY() - y;
        double dz = getZ() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Vec3 at) {
        return distanceToSqr(at.x, at.y, at.z);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position());
    }

    public float distanceTo(Entity other) {
        return (float) Math.sqrt(distanceToSqr(other));
    }

    /* Size and box */

    public AABB getBoundingBox() {
        return bb;
    }

    public AABB getBoundingBoxForCulling() {
        return getBoundingBox();
    }

    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public Pose getPose() {
        // Fixed here; the game's Entity keeps the pose in synched data, where setPose can change
        // it.
        return Pose.STANDING;
    }

    /** Takes the size for the current pose and rebuilds the box around the position. */
    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
        eyeHeight = dimensions.eyeHeight();
        bb = dimensions.makeBoundingBox(getX(), getY(), getZ());
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        // This stub uses the box's x size and falls back to 64 on NaN; the game uses the average
        // edge length, falls back to 1 on NaN, and also multiplies by the client's entity view
        // scale.
        double size = getBoundingBox().getXsize() * 64.0;
        if (Double.isNaN(size)) size = 64.0;
        return distance < size * size;
    }

    /* Ticking */

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        if (isPassenger() && getVehicle().isRemoved()) stopRiding();
        if (boardingCooldown > 0) boardingCooldown--;
        updateFluidState();
        if (level.isClientSide) {
            clearFire();
        } else if (remainingFireTicks > 0) {
            if (fireImmune()) {
                setRemainingFireTicks(Math.max(0, remainingFireTicks - 4));
            } else {
                if (remainingFireTicks % 20 == 0 && !isInLava()) hurt(damageSources().onFire(), 1.0F);
                setRemainingFireTicks(remainingFireTicks - 1);
            }
        }
        if (isInLava()) {
            lavaHurt();
            fallDistance *= 0.5F;
        }
        // Fixed at -128 here; the game's limit is 64 below the level's lowest build height.
        if (getY() < -128.0) discard();
        if (!level.isClientSide) setSharedFlag(FLAG_ONFIRE, remainingFireTicks > 0);
    }

    /** A passenger's tick: no motion of its own, then placed on its seat. */
    public void rideTick() {
        setDeltaMovement(Vec3.ZERO);
        tick();
        if (isPassenger()) getVehicle().positionRider(this);
    }

    /** Water and lava are read from the fluid blocks the box reaches into. */
    private void updateFluidState() {
        // This stub only notes contact; unlike the game, no fluid current pushes the entity.
        AABB box = getBoundingBox().deflate(0.001);
        boolean water = false;
        boolean lava = false;
        int x0 = Mth.floor(box.minX);
        int x1 = Mth.floor(box.maxX);
        int y0 = Mth.floor(box.minY);
        int y1 = Mth.floor(box.maxY);
        int z0 = Mth.floor(box.minZ);
        int z1 = Mth.floor(box.maxZ);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (fluid.isEmpty() || y + fluid.getHeight(level, pos) < box.minY) continue;
                    if (fluid.is(FluidTags.WATER)) water = true;
                    if (fluid.is(FluidTags.LAVA)) lava = true;
                }
            }
        }
        wasTouchingWater = water;
        inLava = lava;
        if (water) clearFire();
        BlockPos eye = BlockPos.containing(getX(), getEyeY(), getZ());
        FluidState atEye = level.getFluidState(eye);
        eyeInWater = atEye.is(FluidTags.WATER) && getEyeY() < eye.getY() + atEye.getHeight(level, eye);
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isUnderWater() {
        return eyeInWater;
    }

    public boolean isInLava() {
        return inLava;
    }

    /* Movement against blocks */

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public boolean isNoGravity() {
        return entityData.get(DATA_NO_GRAVITY);
    }

    public void setNoGravity(boolean noGravity) {
        entityData.set(DATA_NO_GRAVITY, noGravity);
    }

    public float maxUpStep() {
        return 0.0F;
    }

    protected float getBlockSpeedFactor() {
        // Always 1 here; the game's Entity reads the speed factor of the block under the feet,
        // which slows movement on soul sand or honey.
        return 1.0F;
    }

    /** Moves by the given offset, stopped by block boxes and collidable entities, stepping up where allowed. */
    public void move(MoverType type, Vec3 movement) {
        if (noPhysics) {
            setPos(getX() + movement.x, getY() + movement.y, getZ() + movement.z);
            return;
        }
        // The game's move also plays step sounds, runs stepOn and inside-block effects and applies
        // slowdowns such as cobwebs; this stub does none of that.
        Vec3 allowed = collide(movement);
        if (allowed.lengthSqr() > 1.0E-7) setPos(getX() + allowed.x, getY() + allowed.y, getZ() + allowed.z);
        boolean stoppedX = Math.abs(movement.x - allowed.x) > 1.0E-5;
        boolean stoppedZ = Math.abs(movement.z - allowed.z) > 1.0E-5;
        horizontalCollision = stoppedX || stoppedZ;
        verticalCollision = movement.y != allowed.y;
        onGround = verticalCollision && movement.y < 0.0;
        BlockPos below = BlockPos.containing(getX(), getY() - 0.2, getZ());
        checkFallDamage(allowed.y, onGround, level.getBlockState(below), below);
        if (isRemoved()) return;
        Vec3 motion = getDeltaMovement();
        if (horizontalCollision) setDeltaMovement(stoppedX ? 0.0 : motion.x, motion.y, stoppedZ ? 0.0 : motion.z);
        // Landing on (or bumping into) a plain block stops vertical motion.
        if (verticalCollision) setDeltaMovement(getDeltaMovement().x, 0.0, getDeltaMovement().z);
        float factor = getBlockSpeedFactor();
        setDeltaMovement(getDeltaMovement().multiply(factor, 1.0, factor));
    }

    private Vec3 collide(Vec3 movement) {
        // The game also adds the world border as a wall when the box is close to it; this stub
        // does not.
        AABB box = getBoundingBox();
        List<AABB> entities = new ArrayList<>();
        for (Entity other : level.getEntities(this, box.expandTowards(movement).expandTowards(0.0, maxUpStep(), 0.0).inflate(1.0E-7),
                e -> e.canBeCollidedWith() && canCollideWith(e))) {
            entities.add(other.getBoundingBox());
        }
        Vec3 allowed = movement.lengthSqr() == 0.0 ? movement : collideBoundingBox(this, movement, box, level, entities);
        boolean stoppedX = movement.x != allowed.x;
        boolean stoppedZ = movement.z != allowed.z;
        boolean landing = onGround || movement.y != allowed.y && movement.y < 0.0;
        float step = maxUpStep();
        if (step > 0.0F && landing && (stoppedX || stoppedZ)) {
            // Rise as far as there is room, up to the step, go across from there, then settle back down.
            Vec3 lift = collideBoundingBox(this, new Vec3(0.0, step, 0.0), box, level, entities);
            Vec3 across = collideBoundingBox(this, new Vec3(movement.x, 0.0, movement.z), box.move(lift), level, entities);
            if (across.horizontalDistanceSqr() > allowed.horizontalDistanceSqr()) {
                AABB raised = box.move(across.x, lift.y, across.z);
                Vec3 settle = collideBoundingBox(this, new Vec3(0.0, movement.y - lift.y, 0.0), raised, level, entities);
                return new Vec3(across.x, lift.y + settle.y, across.z);
            }
        }
        return allowed;
    }

    /**
     * How far the box can go along the movement: y first, then the longer horizontal axis, then
     * the other, each cut short by the level's block boxes and the given entity boxes.
     */
    public static Vec3 collideBoundingBox(@Nullable Entity entity, Vec3 movement, AABB box, Level level, List<AABB> entityShapes) {
        List<AABB> shapes = new ArrayList<>(entityShapes);
        shapes.addAll(level.getBlockCollisionBoxes(entity, box.expandTowards(movement)));
        double x = movement.x;
        double y = movement.y;
        double z = movement.z;
        if (y != 0.0) {
            y = clipAxis(1, box, shapes, y);
            box = box.move(0.0, y, 0.0);
        }
        boolean zFirst = Math.abs(x) < Math.abs(z);
        if (zFirst && z != 0.0) {
            z = clipAxis(2, box, shapes, z);
            box = box.move(0.0, 0.0, z);
        }
        if (x != 0.0) {
            x = clipAxis(0, box, shapes, x);
            box = box.move(x, 0.0, 0.0);
        }
        if (!zFirst && z != 0.0) z = clipAxis(2, box, shapes, z);
        return new Vec3(x, y, z);
    }

    /** The distance left of the wanted one along one axis before the box touches any of the shapes. */
    private static double clipAxis(int axis, AABB box, List<AABB> shapes, double distance) {
        final double eps = 1.0E-7;
        for (AABB s : shapes) {
            boolean overlaps = axis == 0
                    ? s.maxY > box.minY + eps && s.minY < box.maxY - eps && s.maxZ > box.minZ + eps && s.minZ < box.maxZ - eps
                    : axis == 1
                    ? s.maxX > box.minX + eps && s.minX < box.maxX - eps && s.maxZ > box.minZ + eps && s.minZ < box.maxZ - eps
                    : s.maxX > box.minX + eps && s.minX < box.maxX - eps && s.maxY > box.minY + eps && s.minY < box.maxY - eps;
            if (!overlaps) continue;
            double lo = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
            double hi = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
            double sLo = axis == 0 ? s.minX : axis == 1 ? s.minY : s.minZ;
            double sHi = axis == 0 ? s.maxX : axis == 1 ? s.maxY : s.maxZ;
            if (distance > 0.0 && sLo >= hi - eps) {
                distance = Math.min(distance, sLo - hi);
            } else if (distance < 0.0 && sHi <= lo + eps) {
                distance = Math.max(distance, sHi - lo);
            }
        }
        return Math.abs(distance) < eps ? 0.0 : distance;
    }

    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            // The game passes this through the fallOn of the block landed on, so blocks such as
            // hay bales change the damage; this stub always uses multiplier 1.
            if (fallDistance > 0.0F) causeFallDamage(fallDistance, 1.0F, damageSources().fall());
            resetFallDistance();
        } else if (y < 0.0) {
            fallDistance -= (float) y;
        }
    }

    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        // The game's Entity passes the fall on to each passenger unless the type is immune to fall
        // damage; this stub does nothing.
        return false;
    }

    public void resetFallDistance() {
        fallDistance = 0.0F;
    }

    /* Client-side smoothing toward the server's pose */

    public boolean isControlledByLocalInstance() {
        return getControllingPassenger() instanceof Player player ? player.isLocalPlayer() : !level.isClientSide;
    }

    /** Positions go across whole here, so there is no packet base to keep. */
    public void syncPacketPositionCodec(double x, double y, double z) {}

    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps) {
        setPos(x, y, z);
        setRot(yRot, xRot);
    }

    public double lerpTargetX() {
        return getX();
    }

    public double lerpTargetY() {
        return getY();
    }

    public double lerpTargetZ() {
        return getZ();
    }

    public float lerpTargetXRot() {
        return getXRot();
    }

    public float lerpTargetYRot() {
        return getYRot();
    }

    /** One step of a lerp lasting the given number of steps toward the target pose. */
    protected void lerpPositionAndRotationStep(int steps, double x, double y, double z, double yRot, double xRot) {
        double f = 1.0 / steps;
        setPos(Mth.lerp(f, getX(), x), Mth.lerp(f, getY(), y), Mth.lerp(f, getZ(), z));
        setRot((float) (getYRot() + Mth.wrapDegrees(yRot - getYRot()) * f), (float) Mth.lerp(f, getXRot(), xRot));
    }

    /* Passengers and vehicle */

    public List<Entity> getPassengers() {
        return Collections.unmodifiableList(passengers);
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    /** Every passenger, and theirs in turn, depth first. */
    public Iterable<Entity> getIndirectPassengers() {
        List<Entity> all = new ArrayList<>();
        for (Entity passenger : passengers) {
            all.add(passenger);
            for (Entity inner : passenger.getIndirectPassengers()) all.add(inner);
        }
        return all;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.isPassenger()) root = root.getVehicle();
        return root;
    }

    public boolean isPassengerOfSameVehicle(Entity other) {
        return getRootVehicle() == other.getRootVehicle();
    }

    public @Nullable LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false);
    }

    /** Boards the vehicle; without force the rider must be able to ride and the vehicle to take it. */
    public boolean startRiding(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == this) return false;
        for (Entity e = vehicle; e.vehicle != null; e = e.vehicle) {
            if (e.vehicle == this) return false;
        }
        if (!force && (!canRide(vehicle) || !vehicle.canAddPassenger(this))) return false;
        if (isPassenger()) stopRiding();
        this.vehicle = vehicle;
        vehicle.addPassenger(this);
        return true;
    }

    protected boolean canRide(Entity vehicle) {
        return !isShiftKeyDown() && boardingCooldown <= 0;
    }

    protected boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    protected void addPassenger(Entity passenger) {
        if (passenger.getVehicle() != this) throw new IllegalStateException("Use startRiding to board a vehicle");
        passengers.add(passenger);
    }

    protected void removePassenger(Entity passenger) {
        if (passenger.getVehicle() == this) throw new IllegalStateException("Use stopRiding to leave a vehicle");
        passengers.remove(passenger);
        passenger.boardingCooldown = 60;
    }

    public void stopRiding() {
        if (vehicle != null) {
            Entity old = vehicle;
            vehicle = null;
            old.removePassenger(this);
        }
    }

    public void ejectPassengers() {
        for (int i = passengers.size() - 1; i >= 0; i--) passengers.get(i).stopRiding();
    }

    /** Where a passenger's attachment point goes: by default on top of the box. */
    public Vec3 getPassengerRidingPosition(Entity passenger) {
        return position().add(0.0, getBbHeight(), 0.0);
    }

    /** The point of this entity that sits on the vehicle's riding position, relative to its feet. */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return Vec3.ZERO;
    }

    public final void positionRider(Entity passenger) {
        // Unlike the game, this stub does not first check that the entity is a passenger of this
        // one, so any entity given is moved.
        positionRider(passenger, Entity::setPos);
    }

    protected void positionRider(Entity passenger, MoveFunction callback) {
        Vec3 at = getPassengerRidingPosition(passenger);
        Vec3 attach = passenger.getVehicleAttachmentPoint(this);
        callback.accept(passenger, at.x - attach.x, at.y - attach.y, at.z - attach.z);
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }

    /* Collision and picking */

    public boolean isPickable() {
        return false;
    }

    public boolean canBeCollidedWith() {
        return false;
    }

    public boolean canCollideWith(Entity other) {
        return other.canBeCollidedWith() && !isPassengerOfSameVehicle(other);
    }

    public boolean isPushable() {
        return false;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public @Nullable ItemStack getPickResult() {
        return null;
    }

    /* Damage and fire */

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source)) return false;
        markHurt();
        return false;
    }

    protected void markHurt() {
        hurtMarked = true;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved()
                || invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY) && !source.isCreativePlayer()
                || source.is(DamageTypeTags.IS_FIRE) && fireImmune();
    }

    public boolean fireImmune() {
        return type.fireImmune();
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public final void igniteForSeconds(float seconds) {
        igniteForTicks(Mth.floor(seconds * 20.0F));
    }

    public void clearFire() {
        // A negative count is kept as it is; the game's clearFire sets the count to 0 in every
        // case.
        setRemainingFireTicks(Math.min(0, remainingFireTicks));
    }

    public void lavaHurt() {
        if (fireImmune()) return;
        igniteForSeconds(15.0F);
        hurt(damageSources().lava(), 4.0F);
    }

    /* Shared flags */

    protected boolean getSharedFlag(int flag) {
        return (entityData.get(DATA_SHARED_FLAGS_ID) & 1 << flag) != 0;
    }

    protected void setSharedFlag(int flag, boolean set) {
        byte flags = entityData.get(DATA_SHARED_FLAGS_ID);
        entityData.set(DATA_SHARED_FLAGS_ID, (byte) (set ? flags | 1 << flag : flags & ~(1 << flag)));
    }

    public boolean isShiftKeyDown() {
        return getSharedFlag(FLAG_SHIFT_KEY_DOWN);
    }

    public void setShiftKeyDown(boolean down) {
        setSharedFlag(FLAG_SHIFT_KEY_DOWN, down);
    }

    public boolean isInvisible() {
        return getSharedFlag(FLAG_INVISIBLE);
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isSilent() {
        return entityData.get(DATA_SILENT);
    }

    public void setSilent(boolean silent) {
        entityData.set(DATA_SILENT, silent);
    }

    @Override
    public void onSyncedDataUpdated(EntityDataAccessor<?> key) {}

    @Override
    public void onSyncedDataUpdated(List<SynchedEntityData.DataValue<?>> values) {}

    public void handleEntityEvent(byte id) {}

    /* Names */

    public boolean hasCustomName() {
        return entityData.get(DATA_CUSTOM_NAME).isPresent();
    }

    public @Nullable Component getCustomName() {
        return entityData.get(DATA_CUSTOM_NAME).orElse(null);
    }

    public void setCustomName(@Nullable Component name) {
        entityData.set(DATA_CUSTOM_NAME, Optional.ofNullable(name));
    }

    public Component getName() {
        Component custom = getCustomName();
        return custom != null ? custom : type.getDescription();
    }

    public Component getDisplayName() {
        // The bare name here; the game's Entity also applies the team's formatting and adds a
        // hover event and the UUID as insertion text.
        return getName();
    }

    /* Sounds, events and drops */

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, getX(), getY(), getZ(), sound, getSoundSource(), volume, pitch);
    }

    public void gameEvent(Holder<GameEvent> event, @Nullable Entity cause) {
        level.gameEvent(cause, event, position());
    }

    public @Nullable ItemEntity spawnAtLocation(ItemStack stack) {
        if (stack.isEmpty() || level.isClientSide) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
        return item;
    }

    /* Removal and level membership */

    public boolean isAlive() {
        return !isRemoved();
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /** Marks the entity removed and leaves its vehicle and passengers; the level drops it from its list. */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        // Done for every reason here; the game leaves the vehicle only for reasons that destroy
        // the entity, so one unloaded with its chunk stays seated.
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void onAddedToLevel() {
        addedToLevel = true;
    }

    public void onRemovedFromLevel() {
        addedToLevel = false;
    }

    public boolean isAddedToLevel() {
        return addedToLevel;
    }

    public boolean isMultipartEntity() {
        return false;
    }

    public @Nullable PartEntity<?>[] getParts() {
        return null;
    }

    public boolean shouldBeSaved() {
        // The game's version also refuses to save a vehicle whose only passenger is a player; this
        // stub does not check that.
        return (removalReason == null || removalReason.shouldSave()) && !isPassenger();
    }

    public enum RemovalReason {
        KILLED(false),
        DISCARDED(false),
        UNLOADED_TO_CHUNK(true);

        private final boolean save;

        RemovalReason(boolean save) {
            this.save = save;
        }

        public boolean shouldSave() {
            return save;
        }
    }

    /* Saving */

    /** Writes "id" and the whole entity, passengers included; false for what is not saved (players, parts, removed). */
    public boolean save(CompoundTag tag) {
        // Any removal stops saving here, UNLOADED_TO_CHUNK included; the game still saves an
        // entity removed for a reason whose shouldSave is true.
        if (isRemoved() || !shouldBeSaved() || !type.canSerialize()) return false;
        tag.putString("id", EntityType.getKey(type).toString());
        saveWithoutId(tag);
        return true;
    }

    public CompoundTag saveWithoutId(CompoundTag tag) {
        ListTag pos = new ListTag();
        pos.add(DoubleTag.valueOf(getX()));
        pos.add(DoubleTag.valueOf(getY()));
        pos.add(DoubleTag.valueOf(getZ()));
        tag.put("Pos", pos);
        Vec3 motion = getDeltaMovement();
        ListTag move = new ListTag();
        move.add(DoubleTag.valueOf(motion.x));
        move.add(DoubleTag.valueOf(motion.y));
        move.add(DoubleTag.valueOf(motion.z));
        tag.put("Motion", move);
        ListTag rotation = new ListTag();
        rotation.add(FloatTag.valueOf(getYRot()));
        rotation.add(FloatTag.valueOf(getXRot()));
        tag.put("Rotation", rotation);
        tag.putFloat("FallDistance", fallDistance);
        tag.putShort("Fire", (short) remainingFireTicks);
        tag.putBoolean("OnGround", onGround);
        tag.putBoolean("Invulnerable", invulnerable);
        tag.putUUID("UUID", uuid);
        Component name = getCustomName();
        // Only the plain text is kept; the game writes the name as a JSON component, so its
        // styling survives a reload.
        if (name != null) tag.putString("CustomName", name.getString());
        if (isSilent()) tag.putBoolean("Silent", true);
        if (isNoGravity()) tag.putBoolean("NoGravity", true);
        addAdditionalSaveData(tag);
        ListTag riders = new ListTag();
        for (Entity passenger : passengers) {
            CompoundTag rider = new CompoundTag();
            if (passenger.type.canSerialize() && !passenger.isRemoved()) {
                rider.putString("id", EntityType.getKey(passenger.type).toString());
                passenger.saveWithoutId(rider);
                riders.add(rider);
            }
        }
        if (!riders.isEmpty()) tag.put("Passengers", riders);
        return tag;
    }

    public void load(CompoundTag tag) {
        ListTag pos = tag.getList("Pos", 6);
        ListTag move = tag.getList("Motion", 6);
        ListTag rotation = tag.getList("Rotation", 5);
        double x = pos.getDouble(0);
        double y = pos.getDouble(1);
        double z = pos.getDouble(2);
        // The saved motion is taken as it is; the game's Entity zeroes any component larger than
        // 10 and clamps the position to the world's limits.
        setDeltaMovement(move.getDouble(0), move.getDouble(1), move.getDouble(2));
        moveTo(x, y, z, rotation.getFloat(0), rotation.getFloat(1));
        fallDistance = tag.getFloat("FallDistance");
        remainingFireTicks = tag.getShort("Fire");
        onGround = tag.getBoolean("OnGround");
        invulnerable = tag.getBoolean("Invulnerable");
        if (tag.hasUUID("UUID")) uuid = tag.getUUID("UUID");
        if (tag.contains("CustomName")) setCustomName(Component.literal(tag.getString("CustomName")));
        setSilent(tag.getBoolean("Silent"));
        setNoGravity(tag.getBoolean("NoGravity"));
        readAdditionalSaveData(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getId() + " " + EntityType.getKey(type) + " at " + position + "]";
    }
}
