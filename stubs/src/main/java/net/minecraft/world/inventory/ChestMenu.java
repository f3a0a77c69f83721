// Stand-in for net.minecraft.world.inventory.ChestMenu.
package net.minecraft.world.inventory;

public class ChestMenu {
}
