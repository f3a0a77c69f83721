// Stand-in for net.minecraft.world.entity.item.ItemEntity: a dropped item stack that falls, slides and is picked up by players walking into it.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.defineId(ItemEntity.class, EntityDataSerializers.ITEM_STACK);
    /** Dropped items vanish after five minutes. */
    private static final int LIFETIME = 6000;

    private int age;
    private int pickupDelay;
    private float health = 5.0F;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        setOldPosAndRot();
        setDeltaMovement(random.nextDouble() * 0.2 - 0.1, 0.2, random.nextDouble() * 0.2 - 0.1);
        setItem(stack);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        builder.define(DATA_ITEM, ItemStack.EMPTY);
    }

    public ItemStack getItem() {
        return entityData.get(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        entityData.set(DATA_ITEM, stack);
    }

    /** Blasts, fire and lava wear the item down (5 health) unless the stack's item shrugs the damage off. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || !getItem().getItem().canBeHurtBy(getItem(), source)) return false;
        if (level().isClientSide) return true;
        markHurt();
        health -= amount;
        if (health <= 0.0F) discard();
        return true;
    }

    public void setPickUpDelay(int ticks) {
        pickupDelay = ticks;
    }

    public void setDefaultPickUpDelay() {
        pickupDelay = 10;
    }

    @Override
    public void tick() {
        if (getItem().isEmpty()) {
            discard();
            return;
        }
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
        Vec3 motion = getDeltaMovement();
        if (isInWater()) {
            setDeltaMovement(motion.x * 0.99, motion.y + (motion.y < 0.06 ? 5.0E-4 : 0.0), motion.z * 0.99);
        } else if (!isNoGravity()) {
            setDeltaMovement(motion.add(0.0, -0.04, 0.0));
        }
        move(MoverType.SELF, getDeltaMovement());
        // Ground friction here is a fixed 0.6 times 0.98, where the game uses the friction of the
        // block underneath, so items do not slide further on ice.
        double slide = onGround() ? 0.6 * 0.98 : 0.98;
        setDeltaMovement(getDeltaMovement().multiply(slide, 0.98, slide));
        if (level().isClientSide) return;
        if (++age >= LIFETIME) {
            discard();
            return;
        }
        if (pickupDelay == 0) {
            // The item looks for players itself in its box, grown by 1 sideways and 0.5 up and
            // down, and never merges with nearby dropped stacks as the game's items do.
            for (Player player : level().getEntitiesOfClass(Player.class, getBoundingBox().inflate(1.0, 0.5, 1.0))) {
                playerTouch(player);
                if (isRemoved()) return;
            }
        }
    }

    /** Puts as much of the stack as fits into the player's inventory; gone once all of it is taken. */
    public void playerTouch(Player player) {
        if (level().isClientSide || pickupDelay > 0 || !player.isAlive() || player.isSpectator()) return;
        ItemStack stack = getItem().copy();
        int before = stack.getCount();
        player.getInventory().add(stack);
        if (stack.getCount() == before) return;
        if (stack.isEmpty()) {
            discard();
        } else {
            setItem(stack);
        }
    }

    /**
     * Only age, pickup delay and the stack are kept; the game also saves the item's health, so
     * here it is back at 5 after loading.
     */
    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putShort("Age", (short) age);
        tag.putShort("PickupDelay", (short) pickupDelay);
        if (!getItem().isEmpty()) tag.put("Item", getItem().save(registryAccess()));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        age = tag.getShort("Age");
        pickupDelay = tag.getShort("PickupDelay");
        setItem(tag.contains("Item") ? ItemStack.parseOptional(registryAccess(), tag.getCompound("Item")) : ItemStack.EMPTY);
        if (getItem().isEmpty()) discard();
    }
}
