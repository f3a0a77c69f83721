package dev.zenlara.arsenal.vehicle;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.entity.PartEntity;

/**
 * A collision box of a large vehicle. Damage and interaction are passed on to
 * the parent vehicle; explosions are ignored here. The part is never saved.
 */
public class VehiclePart extends PartEntity<VehicleEntity> {
    /**
     * What a box counts as.
     *
     * <ul>
     * <li>{@code HULL} — solid, not a deck</li>
     * <li>{@code SHELL} — neither solid nor a deck</li>
     * <li>{@code DECK} — a deck</li>
     * <li>{@code RAMP} — a deck</li>
     * <li>{@code DOOR} — a deck</li>
     * <li>{@code SOLID} — both solid and a deck</li>
     * </ul>
     */
    public enum Kind { HULL, SHELL, DECK, RAMP, DOOR, SOLID }

    /**
     * One collision box of a large vehicle (centre, width and height in
     * blocks). {@link #solid()} and {@link #deck()} test the kind;
     * {@code lift} is the lift the box belongs to (0 = none).
     */
    public record Box(Vec3 centre, float width, float height, Kind kind, int lift) {
        /**
         * A box made without a lift number belongs to no lift.
         */
        public Box(Vec3 centre, float width, float height, Kind kind) {
            this(centre, width, height, kind, 0);
        }

        /** A {@code HULL} box. */
        public Box(Vec3 centre, float width, float height) {
            this(centre, width, height, Kind.HULL);
        }

        /** A {@code HULL} box if solid, otherwise a {@code SHELL} box. */
        public Box(Vec3 centre, float width, float height, boolean solid) {
            this(centre, width, height, solid ? Kind.HULL : Kind.SHELL);
        }

        /** HULL or SOLID */
        public boolean solid() {
            return kind == Kind.HULL || kind == Kind.SOLID;
        }

        /** DECK, RAMP, DOOR or SOLID */
        public boolean deck() {
            return kind == Kind.DECK || kind == Kind.RAMP || kind == Kind.DOOR
                || kind == Kind.SOLID;
        }
    }

    final Box box;
    private final EntityDimensions size;

    VehiclePart(VehicleEntity parent, Box box) {
        super(parent);
        this.box = box;
        // The size is fixed by the box and applied at once, so the part never rescales.
        size = EntityDimensions.scalable(box.width(), box.height());
        refreshDimensions();
    }

    /**
     * A part holds no state of its own, so these are empty. It is never saved (see shouldBeSaved).
     */
    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return size;
    }

    // Pickable while the parent is present and bears this box
    @Override
    public boolean isPickable() {
        return !getParent().isRemoved() && getParent().bears(box);
    }

    @Override
    public boolean canBeCollidedWith() {
        VehicleEntity parent = getParent();
        // Only deck kinds collide: a HULL box is solid but not collidable here. The parent must
        // also bear the box and report solidNow.
        return box.deck() && parent.bears(box) && parent.solidNow();
    }

    /** Whether this box can be stood on. */
    boolean stoodOn() {
        return box.deck() && getParent().bears(box);
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Explosions are ignored here; everything else goes to the parent
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            // An explosion reaches every part in its radius, so forwarding it would hit the parent
            // once per part.
            return false;
        }
        return getParent().hurt(source, amount);
    }

    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        return getParent().interact(player, hand);
    }

    @Override
    public boolean is(Entity entity) {
        // The parent counts as this entity, so identity checks made against a part also match the
        // vehicle.
        return this == entity || getParent() == entity;
    }

    @Override
    public ItemStack getPickResult() {
        return getParent().getPickResult();
    }

    @Override
    public boolean shouldBeSaved() {
        return false;
    }
}
