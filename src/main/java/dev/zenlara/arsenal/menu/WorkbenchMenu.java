package dev.zenlara.arsenal.menu;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.core.Config;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.item.VehicleItem;
import dev.zenlara.arsenal.skin.Skin;

import java.util.List;
import java.util.Objects;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.StringUtil;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BannerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.jetbrains.annotations.Nullable;

/**
 * The workbench: a ship slot, a banner slot and a result slot.
 *
 * <p>The result is a copy of the ship carrying the chosen skin, the typed name
 * and the banner's colour and patterns. Menu buttons repair the ship or
 * assemble a recipe.
 */
public class WorkbenchMenu extends AbstractContainerMenu {
    /**
     * Menu slot indices follow addSlot order: 0 ship, 1 banner, 2 result, 3 to 29 the player's
     * main inventory, 30 to 38 the hotbar; END is exclusive.
     */
    public static final int SHIP = 0;
    public static final int BANNER = 1;
    public static final int RESULT = 2;
    private static final int PACK = 3;
    private static final int HOTBAR = 30;
    private static final int END = 39;

    /** Longest name the workbench takes. */
    public static final int MAX_NAME = 24;

    /**
     * Negative, so it can never collide with a recipe index, which runs from 0 upward.
     */
    public static final int REPAIR_BUTTON = -1;

    public static final TagKey<Item> SHIPS = TagKey.create(Registries.ITEM, ArsenalOfVehicles.id("ships"));

    private final ContainerLevelAccess access;
    private final Player player;
    private final ResultContainer output = new ResultContainer();
    /**
     * Any change to the ship or banner slot re-runs offer through slotsChanged, so the result
     * always follows the inputs.
     */
    private final Container input = new SimpleContainer(2) {
        @Override
        public void setChanged() {
            super.setChanged();
            WorkbenchMenu.this.slotsChanged(this);
        }
    };

    /**
     * Name awaiting the result, kept only while the ship in the slot still
     * matches {@link #named}.
     */
    @Nullable
    private String name;

    /**
     * Copy of the ship the name was typed for; offer drops the name once the slot no longer
     * matches it.
     */
    private ItemStack named = ItemStack.EMPTY;

    /** The pending skin, flagged because {@code null} is a real answer ("no pattern"). */
    @Nullable
    private Skin skin;

    /**
     * Needed because skin alone cannot tell "nothing chosen" from "chose no pattern".
     */
    private boolean skinChosen;

    /**
     * Copy of the ship the skin was chosen for, compared the same way as named.
     */
    private ItemStack painted = ItemStack.EMPTY;

    public WorkbenchMenu(int containerId, Inventory inventory) {
        // With ContainerLevelAccess.NULL, every access.execute call does nothing, so sounds and
        // clearContainer are skipped.
        this(containerId, inventory, ContainerLevelAccess.NULL);
    }

    public WorkbenchMenu(int containerId, Inventory inventory, ContainerLevelAccess access) {
        super(ModRegistry.WORKBENCH_MENU.get(), containerId);
        this.access = access;
        this.player = inventory.player;

        // Server-authoritative: clients render the price, but `repair` pays the server's.
        addDataSlot(new DataSlot() {
            @Override
            public int get() {
                // Runs on the server when syncing. Synced menu data travels as a short, so the
                // configured percent has to fit one.
                return repairPercent();
            }

            @Override
            public void set(int value) {
                // Runs on the client and stores the server's rate.
                repairPercent = value;
            }
        });

        addSlot(new Slot(input, SHIP, 8, 121) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof VehicleItem;
            }
        });
        addSlot(new Slot(input, BANNER, 30, 121) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                return stack.getItem() instanceof BannerItem;
            }
        });
        addSlot(new Slot(output, 0, 246, 121) {
            @Override
            public boolean mayPlace(ItemStack stack) {
                // Nothing can be placed into the result; it is only filled by offer.
                return false;
            }

            @Override
            public void onTake(Player taker, ItemStack stack) {
                // Consume one ship, and one banner only when the ship took its flag; the input's
                // setChanged re-offers.
                boolean flagged = input.getItem(SHIP).is(SHIPS);
                input.removeItem(SHIP, 1);
                if (flagged) input.removeItem(BANNER, 1);
                access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1f, 1f));
                super.onTake(taker, stack);
            }
        });

        // Inventory indices 9 to 35 are the main grid, 0 to 8 the hotbar. Slots are 18 pixels
        // apart.
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(inventory, column + row * 9 + 9, 57 + column * 18, 146 + row * 18));
            }
        }
        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 57 + column * 18, 204));
        }
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModRegistry.WORKBENCH.get());
    }

    /**
     * What a repair of the current ship costs at {@link #repairPercent()}, the
     * server's rate; {@code null} when no repair is on offer.
     */
    @Nullable
    public VehicleRepair.Quote repairQuote() {
        return VehicleRepair.quote(player.level(), input.getItem(SHIP), repairPercent());
    }

    /** {@link #REPAIR_BUTTON} repairs the ship; any other id assembles the recipe at that index. */
    @Override
    public boolean clickMenuButton(Player player, int button) {
        if (button == REPAIR_BUTTON) {
            return repair(player);
        }
        List<RecipeHolder<AssemblyRecipe>> recipes = AssemblyRecipe.all(player.level());
        // Any id other than REPAIR_BUTTON that is outside the recipe list does nothing.
        if (button >= 0 && button < recipes.size()) {
            AssemblyRecipe recipe = recipes.get(button).value();
            // Check before paying, so a failed purchase costs nothing.
            if (!recipe.affordable(player)) {
                return false;
            }
            recipe.pay(player);
            // Hand out a copy so the recipe's own result stack is never given away.
            ItemStack made = recipe.result().copy();
            if (!player.getInventory().add(made)) {
                // Whatever did not fit in the inventory is dropped at the player.
                player.drop(made, false);
            }
            access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1f, 0.8f));
            broadcastChanges();
            return true;
        }
        return false;
    }

    /**
     * The rate a repair is spent at: the configured value on the server, the
     * synced value on the client.
     */
    public int repairPercent() {
        // The client never reads the config for this; it shows the value the server sent.
        return player.level().isClientSide ? repairPercent : Config.VEHICLE_REPAIR_PERCENT.get();
    }

    /**
     * Initial value until the first sync reaches the client.
     */
    private int repairPercent = Config.VEHICLE_REPAIR_PERCENT.get();

    /** Repair the ship in {@link #SHIP} against its recipe. Server-side only. */
    private boolean repair(Player taker) {
        // Only the menu's owner, on the server, and still at the workbench, may repair.
        if (taker != player || player.level().isClientSide || !stillValid(taker)) {
            return false;
        }

        VehicleRepair.Quote quote = repairQuote();
        // Payment comes before the repair, so a failed payment leaves the ship untouched.
        if (quote == null || !VehicleRepair.pay(taker, quote)) {
            return false;
        }

        input.setItem(SHIP, VehicleRepair.repaired(input.getItem(SHIP)));
        slotsChanged(input);

        access.execute((level, pos) -> level.playSound(null, pos, SoundEvents.SMITHING_TABLE_USE, SoundSource.BLOCKS, 1f, 0.8f));
        broadcastChanges();
        return true;
    }

    /**
     * Take up a skin for the ship in the slot and re-offer the result.
     *
     * <p>{@code null} means "no pattern" and is a real choice.
     */
    public void setSkin(@Nullable Skin chosen) {
        skin = chosen;
        skinChosen = true;
        // Binds the choice to this exact ship; see offer.
        painted = input.getItem(SHIP).copy();
        offer();
    }

    /** Use the name as typed; a cleared field means "take the name back off". */
    public void setName(String text) {
        // A name longer than MAX_NAME after filtering is ignored, and the previous name stays. An
        // empty result clears the custom name.
        String clean = StringUtil.filterText(text).strip();
        if (clean.length() > MAX_NAME) {
            return;
        }
        name = clean;
        named = input.getItem(SHIP).copy();
        offer();
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        if (container == input) {
            offer();
        }
    }

    /** Apply skin, name and banner to a copy of the ship, and decide whether there is anything worth taking. */
    private void offer() {
        // The result is computed on the server only and reaches the client through menu sync.
        if (player.level().isClientSide) {
            return;
        }

        ItemStack ship = input.getItem(SHIP);
        ItemStack banner = input.getItem(BANNER);

        // A different ship drops the name or skin chosen for the last one.
        if (!ItemStack.matches(ship, named)) {
            name = null;
            named = ItemStack.EMPTY;
        }
        if (!ItemStack.matches(ship, painted)) {
            skinChosen = false;
            painted = ItemStack.EMPTY;
        }

        ItemStack result = ItemStack.EMPTY;

        if (ship.getItem() instanceof VehicleItem) {
            // The result is always one ship, matching the single ship onTake removes.
            ItemStack out = ship.copyWithCount(1);
            boolean changed = false;

            // `Objects.equals` rather than a null check, because "no pattern" is a
            // choice and must be writable.
            if (skinChosen && !Objects.equals(skin, ship.get(ModRegistry.SKIN.get()))) {
                if (skin == null) {
                    out.remove(ModRegistry.SKIN.get());
                } else {
                    out.set(ModRegistry.SKIN.get(), skin);
                }
                changed = true;
            }

            // Names and banners apply only to ships.
            if (ship.is(SHIPS)) {
                // An unnamed ship counts as "", so clearing the name of an unnamed ship is not a
                // change.
                String had = ship.has(DataComponents.CUSTOM_NAME) ? ship.getHoverName().getString() : "";
                // A null name means nothing was typed for this ship.
                if (name != null && !name.equals(had)) {
                    if (name.isEmpty()) {
                        out.remove(DataComponents.CUSTOM_NAME);
                    } else {
                        out.set(DataComponents.CUSTOM_NAME, Component.literal(name));
                    }
                    changed = true;
                }

                if (banner.getItem() instanceof BannerItem flag) {
                    out.set(DataComponents.BASE_COLOR, flag.getColor());
                    out.set(DataComponents.BANNER_PATTERNS,
                            banner.getOrDefault(DataComponents.BANNER_PATTERNS, BannerPatternLayers.EMPTY));
                    changed = true;
                }
            }

            // Nothing is offered unless something differs, so an unaltered ship cannot be taken
            // out through the result.
            if (changed) {
                result = out;
            }
        }

        output.setItem(0, result);
        broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Gives the ship and banner back to the player; skipped on the client, where access is
        // NULL.
        access.execute((level, pos) -> clearContainer(player, input));
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack stack = slot.getItem();
        ItemStack before = stack.copy();

        if (index < PACK) {
            // Passing true fills from the hotbar end first.
            if (!moveItemStackTo(stack, PACK, END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof VehicleItem) {
            if (!moveItemStackTo(stack, SHIP, SHIP + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (stack.getItem() instanceof BannerItem) {
            if (!moveItemStackTo(stack, BANNER, BANNER + 1, false)) {
                return ItemStack.EMPTY;
            }
        } else if (index < HOTBAR) {
            if (!moveItemStackTo(stack, HOTBAR, END, false)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stack, PACK, HOTBAR, false)) {
            return ItemStack.EMPTY;
        }

        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Returning EMPTY when nothing moved stops the caller from repeating the shift-click.
        if (stack.getCount() == before.getCount()) {
            return ItemStack.EMPTY;
        }
        // For the result slot, this consumes a ship and a banner just as a normal take does.
        slot.onTake(player, stack);
        return before;
    }
}
