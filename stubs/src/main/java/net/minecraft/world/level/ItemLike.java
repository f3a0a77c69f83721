// Stand-in for net.minecraft.world.level.ItemLike: anything that stands for an item (items, blocks, register entries).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    Item asItem();
}
