// Stand-in for net.minecraft.world.inventory.ResultContainer.
package net.minecraft.world.inventory;

public class ResultContainer {
}
