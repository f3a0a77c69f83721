// Stand-in for net.minecraft.world.inventory.AbstractContainerMenu: a menu's slots, synced data, carried stack, clicks and change listeners.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.jetbrains.annotations.Nullable;

/**
 * Only plain clicks and shift-clicks are played out here, and listeners learn of changes only
 * through broadcastChanges; the game's menu also handles swaps, drags, throws and clones, and
 * keeps a remote copy of the slots and the carried stack in step.
 */
public abstract class AbstractContainerMenu {
    /** Slot id for a click outside the menu, which drops the carried stack. */
    public static final int SLOT_CLICKED_OUTSIDE = -999;

    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final NonNullList<ItemStack> lastSlots = NonNullList.create();
    private final List<ContainerListener> listeners = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) {
            throw new UnsupportedOperationException("Unable to construct this menu by type");
        }
        return menuType;
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        lastSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot data) {
        dataSlots.add(data);
        return data;
    }

    public Slot getSlot(int index) {
        return slots.get(index);
    }

    public void addSlotListener(ContainerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            broadcastChanges();
        }
    }

    public void removeSlotListener(ContainerListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners about every slot and data value that changed since the last call. */
    public void broadcastChanges() {
        // Only slots and data values are compared here; the game's menu also sends the carried
        // stack to its synchronizer on each call.
        for (int i = 0; i < slots.size(); i++) {
            ItemStack now = slots.get(i).getItem();
            if (!ItemStack.matches(lastSlots.get(i), now)) {
                ItemStack copy = now.copy();
                lastSlots.set(i, copy);
                for (ContainerListener listener : List.copyOf(listeners)) {
                    listener.slotChanged(this, i, copy);
                }
            }
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            DataSlot data = dataSlots.get(i);
            if (data.checkAndClearUpdateFlag()) {
                for (ContainerListener listener : List.copyOf(listeners)) {
                    listener.dataChanged(this, i, data.get());
                }
            }
        }
    }

    /** A synced data value arriving (on the client). */
    public void setData(int index, int value) {
        dataSlots.get(index).set(value);
    }

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        carried = stack;
    }

    public boolean clickMenuButton(Player player, int id) {
        return false;
    }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    /** True while the player can reach the block the access names and it is still that block. */
    protected static boolean stillValid(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> level.getBlockState(pos).is(block) && player.canInteractWithBlock(pos, 4.0), true);
    }

    public void slotsChanged(Container container) {
        broadcastChanges();
    }

    /** The menu closes: the carried stack goes back to the player. */
    public void removed(Player player) {
        // This runs on either side and always tries the inventory first; the game does it only for
        // server players and drops the stack when the player is dead or has left.
        if (!carried.isEmpty()) {
            give(player, carried);
            carried = ItemStack.EMPTY;
        }
    }

    /** Empties the container into the player's inventory, dropping what does not fit. */
    protected void clearContainer(Player player, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            give(player, container.removeItemNoUpdate(slot));
        }
    }

    private static void give(Player player, ItemStack stack) {
        if (!stack.isEmpty() && !player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
    }

    /**
     * Merges the stack into the slots start (inclusive) to end (exclusive), first into matching
     * stacks, then into the first empty slot; backwards when reverse. True when anything moved.
     */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.isStackable()) {
            for (int i = reverse ? end - 1 : start; !stack.isEmpty() && (reverse ? i >= start : i < end); i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                ItemStack held = slot.getItem();
                if (!held.isEmpty() && ItemStack.isSameItemSameComponents(stack, held)) {
                    int max = slot.getMaxStackSize(held);
                    int total = held.getCount() + stack.getCount();
                    if (total <= max) {
                        stack.setCount(0);
                        held.setCount(total);
                        slot.setChanged();
                        moved = true;
                    } else if (held.getCount() < max) {
                        stack.shrink(max - held.getCount());
                        held.setCount(max);
                        slot.setChanged();
                        moved = true;
                    }
                }
            }
        }
        if (!stack.isEmpty()) {
            for (int i = reverse ? end - 1 : start; reverse ? i >= start : i < end; i += reverse ? -1 : 1) {
                Slot slot = slots.get(i);
                if (!slot.hasItem() && slot.mayPlace(stack)) {
                    slot.setByPlayer(stack.split(Math.min(stack.getCount(), slot.getMaxStackSize(stack))));
                    slot.setChanged();
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }

    /**
     * A click on a slot, as the server handles it: PICKUP with button 0 takes or places the whole
     * stack, button 1 half (taking) or one (placing); QUICK_MOVE repeats quickMoveStack while it moves
     * the same item. A PICKUP outside the menu drops the carried stack.
     */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (type == ClickType.QUICK_MOVE) {
            if (slotId < 0 || slotId >= slots.size() || !slots.get(slotId).mayPickup(player)) {
                return;
            }
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slots.get(slotId).getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
            return;
        }
        // A shift-click outside the menu has already returned above and drops nothing, unlike the
        // game, which drops the carried stack for plain and shift clicks alike; and any button but
        // 0 acts as 1 here, where the game ignores buttons other than 0 and 1.
        if (slotId == SLOT_CLICKED_OUTSIDE) {
            if (!carried.isEmpty()) {
                player.drop(button == 0 ? carried : carried.split(1), true);
                if (button == 0) {
                    carried = ItemStack.EMPTY;
                }
            }
            return;
        }
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        ItemStack held = slot.getItem();
        if (held.isEmpty()) {
            if (!carried.isEmpty()) {
                carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
            }
        } else if (slot.mayPickup(player)) {
            if (carried.isEmpty()) {
                carried = slot.safeTake(button == 0 ? held.getCount() : (held.getCount() + 1) / 2, player);
            } else if (slot.mayPlace(carried)) {
                if (ItemStack.isSameItemSameComponents(held, carried)) {
                    carried = slot.safeInsert(carried, button == 0 ? carried.getCount() : 1);
                } else if (carried.getCount() <= slot.getMaxStackSize(carried)) {
                    ItemStack taken = slot.safeTake(held.getCount(), player);
                    slot.setByPlayer(carried);
                    carried = taken;
                }
            } else if (ItemStack.isSameItemSameComponents(held, carried)) {
                int room = carried.getMaxStackSize() - carried.getCount();
                ItemStack taken = slot.safeTake(Math.min(room, held.getCount()), player);
                carried.grow(taken.getCount());
            }
        }
        slot.setChanged();
    }
}
