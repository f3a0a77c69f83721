// Stand-in for net.minecraft.world.entity.player.Player: a named living entity with inventory, abilities, open menu and the messages shown to it.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    /** Where a player's body meets a seat, above its feet. */
    private static final Vec3 VEHICLE_ATTACHMENT = new Vec3(0.0, 0.6, 0.0);

    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** The menu open just now, or null when only the player's own inventory is (the game keeps that menu here). */
    public @Nullable AbstractContainerMenu containerMenu;
    /** What was shown to this player, oldest first: action-bar lines (overlay) and chat lines. */
    public final List<Message> messages = new ArrayList<>();

    public record Message(Component text, boolean overlay) {}

    protected Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isCreative() {
        return abilities.instabuild;
    }

    public boolean isLocalPlayer() {
        return false;
    }

    /** Players move themselves on their own client; the server takes the moves they report. */
    @Override
    public boolean isControlledByLocalInstance() {
        return isLocalPlayer();
    }

    /** Creative players take only damage that bypasses invulnerability. */
    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        return super.isInvulnerableTo(source) || abilities.instabuild && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    public boolean isSecondaryUseActive() {
        return isShiftKeyDown();
    }

    public double blockInteractionRange() {
        return isCreative() ? 5.0 : 4.5;
    }

    /** Whether the block is within reach of the eyes, plus the given allowance. */
    public boolean canInteractWithBlock(BlockPos pos, double buffer) {
        double reach = blockInteractionRange() + buffer;
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - (pos.getX() + 1)), 0.0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - (pos.getY() + 1)), 0.0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - (pos.getZ() + 1)), 0.0);
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(new Message(message, actionBar));
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    /* Hands and items */

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : inventory.offhand.get(0);
    }

    /** A bare-handed hit: one point of player-attack damage, dealt directly by this player. */
    public void attack(Entity target) {
        target.hurt(damageSources().playerAttack(this), 1.0F);
    }

    /** The arm swing is only an animation, which nothing draws here. */
    public void swing(InteractionHand hand) {}

    /** Throws the stack out from the eyes along the look, as a new item entity. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty() || level().isClientSide) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        item.setPickUpDelay(40);
        item.setDeltaMovement(getLookAngle().scale(0.3).add(0.0, 0.1, 0.0));
        level().addFreshEntity(item);
        return item;
    }

    /* Menus */

    /** Only the server opens menus; see ServerPlayer. */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    public void closeContainer() {
        containerMenu = null;
    }

    /* Riding */

    @Override
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return VEHICLE_ATTACHMENT;
    }

    /** A passenger holding sneak on the server gets off. */
    @Override
    public void rideTick() {
        if (!level().isClientSide && isShiftKeyDown() && isPassenger()) {
            stopRiding();
            setShiftKeyDown(false);
            return;
        }
        super.rideTick();
    }

    /** Players lie dead until respawned, rather than being removed. */
    @Override
    protected void tickDeath() {
        deathTime++;
    }

    @Override
    protected void readAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {}

    @Override
    protected void addAdditionalSaveData(net.minecraft.nbt.CompoundTag tag) {}
}
