// Stand-in for net.minecraft.world.SimpleContainer: a container backed by a fixed list of stacks.
package net.minecraft.world;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    private final NonNullList<ItemStack> items;

    public SimpleContainer(int size) {
        this.items = NonNullList.withSize(size, ItemStack.EMPTY);
    }

    public NonNullList<ItemStack> getItems() {
        return items;
    }

    @Override
    public int getContainerSize() {
        return items.size();
    }

    @Override
    public ItemStack getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : ItemStack.EMPTY;
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack taken = ContainerHelper.removeItem(items, slot, count);
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    /** Takes up to count of the item from the slots, last slot first, and returns what was taken. */
    public ItemStack removeItemType(Item item, int count) {
        ItemStack taken = new ItemStack(item, 0);
        for (int slot = items.size() - 1; slot >= 0 && taken.getCount() < count; slot--) {
            ItemStack stack = getItem(slot);
            if (stack.getItem() == item) {
                ItemStack part = stack.split(count - taken.getCount());
                taken.grow(part.getCount());
            }
        }
        if (!taken.isEmpty()) {
            setChanged();
        }
        return taken;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        ItemStack stack = items.get(slot);
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        items.set(slot, ItemStack.EMPTY);
        return stack;
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
        stack.limitSize(getMaxStackSize(stack));
        setChanged();
    }

    /** Puts the stack into matching stacks, then empty slots; returns what did not fit. */
    public ItemStack addItem(ItemStack stack) {
        if (stack.isEmpty()) {
            return ItemStack.EMPTY;
        }
        ItemStack left = stack.copy();
        for (int slot = 0; slot < items.size() && !left.isEmpty(); slot++) {
            ItemStack held = items.get(slot);
            if (ItemStack.isSameItemSameComponents(held, left)) {
                int moved = Math.min(left.getCount(), getMaxStackSize(held) - held.getCount());
                if (moved > 0) {
                    held.grow(moved);
                    left.shrink(moved);
                }
            }
        }
        // Here the leftover is split over as many empty slots as it needs, each up to the stack
        // limit; the game's SimpleContainer puts all of it into the first empty slot through
        // setItem, which caps that one stack at the limit.
        for (int slot = 0; slot < items.size() && !left.isEmpty(); slot++) {
            if (items.get(slot).isEmpty()) {
                items.set(slot, left.split(getMaxStackSize(left)));
            }
        }
        setChanged();
        return left.isEmpty() ? ItemStack.EMPTY : left;
    }

    /**
     * Empty in this stub; the game's SimpleContainer calls every listener added to it here.
     */
    @Override
    public void setChanged() {
    }

    @Override
    public boolean stillValid(Player player) {
        return true;
    }

    @Override
    public void clearContent() {
        items.clear();
        setChanged();
    }

    /** The non-empty stacks in slot order (slots are not kept). */
    public ListTag createTag(HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) {
                list.add(stack.save(registries));
            }
        }
        return list;
    }

    public void fromTag(ListTag list, HolderLookup.Provider registries) {
        clearContent();
        for (int i = 0; i < list.size(); i++) {
            ItemStack.parse(registries, list.getCompound(i)).ifPresent(this::addItem);
        }
    }
}
