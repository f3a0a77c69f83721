// Stand-in for net.minecraft.world.Containers: drops a container's contents into the world as item entities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {
    }

    public static void dropContents(Level level, Entity at, Container container) {
        dropContents(level, at.getX(), at.getY(), at.getZ(), container);
    }

    public static void dropContents(Level level, BlockPos at, Container container) {
        dropContents(level, at.getX() + 0.5, at.getY() + 0.5, at.getZ() + 0.5, container);
    }

    /** Each stack goes whole into one item entity, and the slot is left empty. */
    private static void dropContents(Level level, double x, double y, double z, Container container) {
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            if (!stack.isEmpty()) {
                level.addFreshEntity(new ItemEntity(level, x, y, z, stack.split(stack.getCount())));
            }
        }
    }
}
