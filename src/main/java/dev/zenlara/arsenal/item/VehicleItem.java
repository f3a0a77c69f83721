package dev.zenlara.arsenal.item;

import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The physical vehicle item: use it to deploy the vehicle, which reads its state back from the item.
 */
public class VehicleItem extends Item {

    /**
     * Resolved on each call, so the entity type need not exist when the item is constructed.
     */
    private final Supplier<? extends EntityType<? extends VehicleEntity>> type;

    public VehicleItem(Supplier<? extends EntityType<? extends VehicleEntity>> type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public EntityType<? extends VehicleEntity> vehicle() {
        return this.type.get();
    }

    /** Lift off the deck plane so nothing sinks into the hull. */
    private static final double DECK_CLEAR = 0.02;

    /**
     * Where a vehicle would be set down: the spot, the yaw (the player's facing), whether it fits, and
     * the message key suffix explaining why not when it does not.
     */
    public record Spot(Vec3 at, float yaw, boolean fits, String wrong) {}

    /**
     * The spot a vehicle placed with this aim would occupy, or null when nothing placeable is aimed at.
     * A looked-at deck wins; otherwise it is the aimed block or water. Without a probe the spot is
     * reported as fitting; with one, the probe's bounding box is checked for water and room.
     */
    @Nullable
    public Spot spot(Level level, Player player, @Nullable VehicleEntity probe) {
        // Fluid.ANY lets the aim stop on water surfaces.
        BlockHitResult hit = getPlayerPOVHitResult(level, player, ClipContext.Fluid.ANY);
        Vec3 eye = player.getEyePosition();
        // Without a block hit, decks are searched along the full interaction range.
        Vec3 far = hit.getType() == HitResult.Type.BLOCK ? hit.getLocation()
                : eye.add(player.getViewVector(1.0F).scale(player.blockInteractionRange()));
        // A deck along the line of sight takes precedence over the aimed block.
        VehicleEntity.Deck deck = VehicleEntity.deckAlong(level, player, eye, far);
        if (deck != null) {
            Vec3 on = deck.at().add(0, DECK_CLEAR, 0);
            if (probe == null) return new Spot(on, player.getYRot(), true, "");
            // The probe is moved so its bounding box sits at the candidate spot, with pitch 0.
            probe.moveTo(on.x, on.y, on.z, player.getYRot(), 0);
            // On a deck, a water-only vehicle always fails. Room is lacking if the ship's own
            // shape fouls the box or the world collides with it.
            String wrong = probe.needsWater() ? "needs_water"
                    : deck.ship().fouls(probe.getBoundingBox()) || !level.noCollision(probe, probe.getBoundingBox()) ? "no_room" : "";
            return new Spot(on, player.getYRot(), wrong.isEmpty(), wrong);
        }
        // A miss with no deck means there is nothing to place on.
        if (hit.getType() != HitResult.Type.BLOCK) return null;
        boolean water = level.getFluidState(hit.getBlockPos()).is(FluidTags.WATER);
        BlockPos beside = hit.getBlockPos().relative(hit.getDirection());
        // On water the exact hit point is used. Otherwise it is the centre of the block beside the
        // hit face, at that block's floor.
        Vec3 at = water ? hit.getLocation() : new Vec3(beside.getX() + 0.5, beside.getY(), beside.getZ() + 0.5);
        float yaw = player.getYRot();
        if (probe == null) return new Spot(at, yaw, true, "");
        // setDownAt may adjust the point, so it runs before the probe is moved there.
        at = probe.setDownAt(at, yaw, water);
        probe.moveTo(at.x, at.y, at.z, yaw, 0);
        // Needing water is reported before lack of room.
        String wrong = probe.needsWater() && !water ? "needs_water"
                : level.noCollision(probe, probe.getBoundingBox()) ? "" : "no_room";
        return new Spot(at, yaw, wrong.isEmpty(), wrong);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Player player = context.getPlayer();
        // Without a player there is no aim to place by.
        return player == null ? InteractionResult.FAIL : place(context.getLevel(), player, context.getItemInHand()).getResult();
    }

    /** Using the item without a targeted block places too, e.g. when aiming at water or a deck. */
    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return place(level, player, player.getItemInHand(hand));
    }

    private InteractionResultHolder<ItemStack> place(Level level, Player player, ItemStack stack) {
        // Checked before the client branch, so both sides refuse and the message shows.
        if (VehicleRepair.isDestroyed(stack)) {
            // A wreck cannot be deployed; it has to be repaired first.
            player.displayClientMessage(Component.translatable("message.arsenal_of_vehicles.vehicle_destroyed"), true);
            return InteractionResultHolder.fail(stack);
        }
        // The client only predicts from the aim, without a probe; the server decides whether the
        // vehicle fits.
        if (level.isClientSide) return spot(level, player, null) == null ? InteractionResultHolder.pass(stack) : InteractionResultHolder.success(stack);

        VehicleEntity vehicle = this.type.get().create(level);
        // Entity creation can yield null.
        if (vehicle == null) return InteractionResultHolder.fail(stack);
        Spot spot = spot(level, player, vehicle);
        if (spot == null) return InteractionResultHolder.pass(stack);
        if (!spot.fits()) {
            // The message key ends with the Spot's reason suffix.
            player.displayClientMessage(Component.translatable("message.arsenal_of_vehicles." + spot.wrong()), true);
            return InteractionResultHolder.fail(stack);
        }
        // The item's state is loaded before the entity is added to the world.
        vehicle.readItem(stack);
        vehicle.setOwner(player.getUUID());
        level.addFreshEntity(vehicle);
        level.gameEvent(player, GameEvent.ENTITY_PLACE, vehicle.position());
        // Consumed only after a successful spawn.
        stack.consume(1, player);
        return InteractionResultHolder.consume(stack);
    }

    @Override
    public Component getName(ItemStack stack) {
        Component name = super.getName(stack);
        // A wreck wraps its usual name in the destroyed-name translation.
        return VehicleRepair.isDestroyed(stack) ? Component.translatable("item.arsenal_of_vehicles.destroyed_name", name) : name;
    }

    /**
     * A wreck shrugs off explosions and fire (unless the damage bypasses invulnerability); any other
     * damage, and any damage to an intact vehicle item, works as usual.
     */
    @Override
    public boolean canBeHurtBy(ItemStack stack, DamageSource source) {
        // Only a wreck hit by explosion or fire damage that does not bypass invulnerability is
        // protected.
        return !VehicleRepair.isDestroyed(stack) || source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)
                || !source.is(DamageTypeTags.IS_EXPLOSION) && !source.is(DamageTypeTags.IS_FIRE);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (VehicleRepair.isDestroyed(stack)) {
            tooltip.add(Component.translatable("tooltip.arsenal_of_vehicles.destroyed").withStyle(ChatFormatting.RED));
            tooltip.add(Component.translatable("tooltip.arsenal_of_vehicles.repair_bench").withStyle(ChatFormatting.GOLD));
        } else if (data != null && data.contains("Hull")) {
            tooltip.add(Component.translatable("tooltip.arsenal_of_vehicles.damaged").withStyle(ChatFormatting.RED));
        }
        // Every vehicle item needs a description-id-plus-".tooltip" translation.
        tooltip.add(Component.translatable(this.getDescriptionId() + ".tooltip").withStyle(ChatFormatting.GRAY));

        // Identity surfaces on the item: which registered scheme skinned it, and which heraldry.
        Skin skin = stack.get(ModRegistry.SKIN.get());
        if (skin != null) {
            // A null scheme shows the custom-skin label.
            Skin.Scheme scheme = skin.scheme();
            tooltip.add(Component.translatable("tooltip.arsenal_of_vehicles.skin",
                            Component.translatable(scheme != null ? scheme.key() : "skin.arsenal_of_vehicles.custom"))
                    .withStyle(ChatFormatting.GRAY));
        }
        DyeColor ground = stack.get(DataComponents.BASE_COLOR);
        if (ground != null) {
            tooltip.add(Component.translatable("tooltip.arsenal_of_vehicles.flag",
                            Component.translatable("color.minecraft." + ground.getName()))
                    .withStyle(ChatFormatting.GRAY));
            // Banner patterns are listed only when a base colour is present.
            BannerItem.appendHoverTextFromBannerBlockEntityTag(stack, tooltip);
        }
    }
}
