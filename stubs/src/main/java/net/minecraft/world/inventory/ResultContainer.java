// Stand-in for net.minecraft.world.inventory.ResultContainer: the one-slot container a crafting result sits in.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class ResultContainer extends SimpleContainer {
    public ResultContainer() {
        super(1);
    }

    /** A result is always taken whole. */
    @Override
    public ItemStack removeItem(int slot, int count) {
        return super.removeItem(slot, getItem(slot).getCount());
    }
}
