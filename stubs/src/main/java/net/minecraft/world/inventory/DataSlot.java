// Stand-in for net.minecraft.world.inventory.DataSlot.
package net.minecraft.world.inventory;

public class DataSlot {
}
