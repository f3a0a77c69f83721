/*
 * Abstract sea-going hull whose driver input, taken in steer or acceptPilotState, sets a signed
 * speed order and a rudder; simulate turns these each tick into forward speed, damped sideways
 * slip, a gradual change of heading and a hold at draught below the water surface. The server tick
 * counts unmanned ticks, which lets the order decay after a while, and refreshes chunk tickets
 * along the hull every twenty ticks. pushSynced publishes the order to DATA_ORDER, and clients
 * that are not piloting read it back in clientTick. A banner flag lives in synced data, moves
 * between item and entity through readItem and dressed, and is saved to NBT.
 */
package dev.zenlara.arsenal.vehicle;

import java.util.Comparator;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.TicketType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.entity.BannerPatternLayers;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/// A sea-going watercraft, driven at the server. The driver sets its order of speed and
/// its rudder.
public abstract class ShipEntity extends WatercraftEntity {

  /**
   * Written in pushSynced and read in clientTick by clients that hold no controls.
   */
  private static final EntityDataAccessor<Float> DATA_ORDER = SynchedEntityData
      .defineId(ShipEntity.class, EntityDataSerializers.FLOAT);
  /**
   * Holds a banner stack; ItemStack.EMPTY, the defined default, means no flag is flown.
   */
  private static final EntityDataAccessor<ItemStack> DATA_FLAG = SynchedEntityData
      .defineId(ShipEntity.class, EntityDataSerializers.ITEM_STACK);

  /**
   * top is the speed at full order ahead, back the speed at full order astern, pull the largest
   * speed change per tick, turn the heading change scale, draught the depth the hull sits below
   * the surface, and ahead both the set-down offset and the half-length used for chunk loading.
   */
  public record Handling(double top, double back, double pull, float turn, double draught,
      double ahead) {}

  protected ShipEntity(EntityType<? extends ShipEntity> type, Level level) {
    super(type, level);
  }

  protected abstract Handling handling();

  /// Where the name plate sits on the hull.
  public record Nameplate(double x, double y, double z, double tall, double wide) {}

  public abstract Nameplate nameplate();

  /// Where the flag is flown.
  public record Flagstaff(double x, double y, double z, double width) {}

  public abstract Flagstaff flagstaff();

  /// A device painted on the hull, turned to face its bearing. None by default.
  public record Emblem(double x, double y, double z, float facing, double width) {}

  /**
   * Returns a new empty array on each call unless a subclass overrides it.
   */
  public Emblem[] emblems() {
    return new Emblem[0];
  }

  /// The custom name, else the type's name in capitals.
  public String shipName() {
    Component given = getCustomName();
    return given != null ? given.getString()
        : getType().getDescription().getString().toUpperCase(Locale.ROOT);
  }

  public ItemStack flag() {
    return entityData.get(DATA_FLAG);
  }

  @Override
  public void readItem(ItemStack stack) {
    super.readItem(stack);
    Component given = stack.get(DataComponents.CUSTOM_NAME);
    if (given != null) {
      setCustomName(given);
    }
    // A base colour on the item rebuilds the flag as a banner of that colour, carrying the item's
    // patterns or empty layers.
    DyeColor ground = stack.get(DataComponents.BASE_COLOR);
    if (ground != null) {
      ItemStack banner = new ItemStack(BannerBlock.byColor(ground));
      banner.set(DataComponents.BANNER_PATTERNS, stack
          .getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY));
      entityData.set(DATA_FLAG, banner);
    }
  }

  /**
   * The reverse of readItem: it writes the name and the flag's colour and patterns onto the given
   * stack, then returns that same stack.
   */
  protected ItemStack dressed(ItemStack stack) {
    if (hasCustomName()) {
      stack.set(DataComponents.CUSTOM_NAME, getCustomName());
    }
    ItemStack banner = flag();
    if (banner.getItem() instanceof BannerItem cloth) {
      stack.set(DataComponents.BASE_COLOR, cloth.getColor());
      stack.set(DataComponents.BANNER_PATTERNS,
          banner.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY));
    }
    return stack;
  }

  @Override
  protected void defineSynchedData(SynchedEntityData.Builder builder) {
    super.defineSynchedData(builder);
    builder.define(DATA_ORDER, 0.0f);
    builder.define(DATA_FLAG, ItemStack.EMPTY);
  }

  @Override
  public boolean carriesStanders() {
    return true;
  }

  @Override
  public boolean serverDriven() {
    return true;
  }

  @Override
  protected double boardingRange() {
    return 5;
  }

  @Override
  public boolean liftable() {
    return false;
  }

  @Override
  public boolean needsWater() {
    return true;
  }

  /// Places the hull ahead of the given point, sunk by its draught when set on water.
  @Override
  public Vec3 setDownAt(Vec3 at, float yaw, boolean onWater) {
    // With yaw 0 the offset is (0, 0, +ahead); with yaw 90 it is (-ahead, 0, 0).
    float turn = yaw * Mth.DEG_TO_RAD;
    double ahead = handling().ahead();
    return at.add(-Mth.sin(turn) * ahead, onWater ? -handling().draught() : 0,
        Mth.cos(turn) * ahead);
  }

  @Override
  public boolean canDismountNow() {
    return true;
  }

  @Override
  public boolean canCollideWith(Entity other) {
    return false;
  }

  @Override
  public float pivotHeight() {
    return (float) handling().draught();
  }

  /// Signed speed grade. Negative is astern.
  private float order;
  private float rudder;
  private float swing;
  private int detent;
  private int deserted;

  /// The furthest order astern.
  public static final float ASTERN = 0.35f;

  public float order() {
    return order;
  }

  public float rudder() {
    // A client that is not piloting takes the rudder from helm rather than from the local field.
    return controls == null && level().isClientSide ? helm(1.0f) : rudder;
  }

  /// True while anyone is aboard.
  protected boolean manned() {
    // deserted is counted in serverTick and is zero only if the last server tick found someone
    // aboard.
    return deserted == 0;
  }

  /// Crossing zero holds the order in neutral for fifteen ticks before it can move on.
  @Override
  protected void steer(Controls c) {
    // Each tick moves the order by 0.01 per unit of input, so going from zero to full ahead takes
    // 100 ticks. For example, with the order at 0.005 and input -1, the order becomes -0.005; the
    // sign change forces it to 0 and sets detent to 15. Holding the input then only counts the
    // detent down, while releasing it clears the detent at once.
    float before = order;
    float ring = c.forward();
    if (detent > 0 && ring != 0) {
      detent--;
    } else {
      detent = 0;
      order = Mth.clamp(order + ring * 0.01f, -ASTERN, 1.0f);
      if (before != 0 && before * order <= 0) {
        order = 0;
        detent = 15;
      }
    }
    // The rudder follows the strafe input by at most 0.06 per tick.
    rudder = Mth.approach(rudder, c.strafe(), 0.06f);
    // The superclass sees only the order's magnitude, so running astern still counts as throttle.
    this.throttle = Math.abs(order);
  }

  @Override
  public float pilotThrottle() {
    return order;
  }

  @Override
  public float pilotRoll() {
    return rudder;
  }

  @Override
  public void acceptPilotState(float throttle, float roll, boolean primary,
      boolean secondary, boolean mode, Vec3 aim, int lock) {
    // Values may arrive as NaN or infinity; skip them so the hull's motion stays finite.
    if (Float.isFinite(throttle)) {
      // Clamped to the same range that steer enforces.
      order = Mth.clamp(throttle, -ASTERN, 1f);
    }
    if (Float.isFinite(roll)) {
      rudder = Mth.clamp(roll, -1f, 1f);
    }
    // Roll is passed as zero because the roll value has already been taken as the rudder.
    super.acceptPilotState(Math.abs(order), 0, primary, secondary, mode, aim, lock);
  }

  @Override
  protected void onModeChanged() {
    // Only the piloting client resets its order here; everyone else receives it from synced data.
    if (level().isClientSide && controls != null) {
      this.order = 0;
      this.detent = 0;
    }
  }

  @Override
  protected void pushSynced() {
    super.pushSynced();
    entityData.set(DATA_ORDER, order);
  }

  @Override
  protected void simulate(@Nullable Controls nobody) {
    Handling h = handling();
    if (getControllingPassenger() == null) {
      rudder = Mth.approach(rudder, 0, 0.04f);
    }
    // After more than 200 unmanned ticks the order winds down to zero by 0.01 per tick.
    if (deserted > 200) {
      order = Mth.approach(order, 0, 0.01f);
    }
    this.throttle = Math.abs(order);

    double surface = waterSurface(4);
    Vec3 v = getDeltaMovement();
    Vec3 ahead = heading();
    // In the hull's own frame: forward speed, and the slip the keel lets through.
    double going = v.x * ahead.x + v.z * ahead.z;
    double drift = v.z * ahead.x - v.x * ahead.z;
    double rise;

    if (floats(surface)) {
      // Speed closes on the order's target, ahead or astern, by at most pull each tick.
      double want = order >= 0 ? order * h.top() : order / ASTERN * h.back();
      going += Mth.clamp(want - going, -h.pull(), h.pull());
      if (onGround()) {
        going *= 0.85; // A grounded hull loses speed.
      }
      // The keel damps sideways slip.
      drift *= 0.7;
      if (Math.abs(drift) < 1e-6) {
        drift = 0;
      }
      // The rudder has full effect from 40% of top speed; at 20% of top, bite is 0.5.
      float bite = (float) Mth.clamp(Math.abs(going) / (0.4 * h.top()), 0, 1);
      // swing closes 5% of its gap to the target each tick. Its sign flips while going astern, so
      // the stern swings the way the rudder points.
      swing += (rudder * h.turn() * bite * (going < 0 ? -1 : 1) - swing) * 0.05f;
      if (rudder == 0 && Math.abs(swing) < 0.003f) {
        swing = 0;
      }
      setYRot(getYRot() + swing);
      // Vertical speed is at most 0.04 per tick toward the surface minus the draught.
      rise = Mth.clamp(surface - h.draught() - getY(), -0.04, 0.04);
      if (Math.abs(rise) < 1e-4) {
        rise = 0;
      }
    } else {
      swing = 0;
      if (onGround()) {
        going *= 0.8;
      }
      drift *= 0.5;
      // Off the water, vertical speed falls by 0.08 per tick, or is set to -0.08 while on the
      // ground.
      rise = onGround() ? -0.08 : v.y - 0.08; // Out of water she falls.
    }

    // The hull is kept level in pitch and roll.
    setXRot(0);
    roll = 0;

    ahead = heading();
    setDeltaMovement(ahead.x * going - ahead.z * drift, rise,
        ahead.z * going + ahead.x * drift);
  }

  @Override
  protected void serverTick() {
    // The hull is manned if anyone stands on deck or any living entity rides it, directly or
    // nested.
    boolean manned = standers > 0;
    for (Entity rider : getIndirectPassengers()) {
      manned |= rider instanceof LivingEntity;
    }
    deserted = manned ? 0 : deserted + 1;

    // Once a second, keep the chunks along the hull loaded while a player is near.
    if (tickCount % 20 == 0) {
      keepLoaded();
    }
  }

  private static final double IN_SIGHT = 96.0;

  private void keepLoaded() {
    if (!(level() instanceof ServerLevel server)) {
      return;
    }
    double half = handling().ahead();
    // A player must be within the hull's half-length plus IN_SIGHT for the chunks to be loaded.
    double far = half + IN_SIGHT;
    boolean watched = false;
    for (Player player : server.players()) {
      watched |= player.distanceToSqr(this) < far * far;
    }
    if (!watched) {
      return;
    }
    Vec3 ahead = heading();
    // Points are taken every 32 blocks along the keel, and the last one is clamped to the bow.
    // With half 40 the steps are -40, -8, 24 and 56, and 56 clamps to 40.
    for (double along = -half; along <= half + 16; along += 32) {
      double at = Math.min(along, half);
      ChunkPos chunk = new ChunkPos(
          BlockPos.containing(
              getX() + ahead.x * at, getY(), getZ() + ahead.z * at));
      // A ticket is added every 20 ticks and, by its type, lasts 40 ticks, so coverage overlaps
      // while the hull stays watched.
      server.getChunkSource().addRegionTicket(UNDER_SHIP, chunk, 3, chunk);
    }
  }

  /**
   * The last argument is the ticket's lifetime in ticks, which keepLoaded's refresh interval
   * relies on.
   */
  private static final TicketType<ChunkPos> UNDER_SHIP =
      TicketType.create("arsenal_ship",
          Comparator.comparingLong(ChunkPos::toLong), 40);

  @Override
  protected void clientTick() {
    if (controls == null) {
      // Clients that are not driving mirror the server's order for display.
      this.order = entityData.get(DATA_ORDER);
    }
  }

  @Override
  protected void addAdditionalSaveData(CompoundTag tag) {
    super.addAdditionalSaveData(tag);
    tag.putFloat("Order", order);
    tag.putFloat("Rudder", rudder);
    if (!flag().isEmpty()) {
      tag.put("Flag", flag().save(registryAccess()));
    }
  }

  @Override
  protected void readAdditionalSaveData(CompoundTag tag) {
    // Loaded values are clamped to the same ranges as live input, so a save outside those ranges
    // cannot exceed them.
    if (tag.contains("Order")) {
      order = Mth.clamp(tag.getFloat("Order"), -ASTERN, 1);
    }
    if (tag.contains("Rudder")) {
      rudder = Mth.clamp(tag.getFloat("Rudder"), -1, 1);
    }
    // The flag is restored only when stored as a compound tag.
    if (tag.contains("Flag", Tag.TAG_COMPOUND)) {
      entityData.set(DATA_FLAG, ItemStack.parseOptional(registryAccess(), tag.getCompound("Flag")));
    }
    super.readAdditionalSaveData(tag);
  }
}
