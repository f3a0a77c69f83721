// Stand-in for net.minecraft.world.inventory.ContainerListener.
package net.minecraft.world.inventory;

public interface ContainerListener {
}
