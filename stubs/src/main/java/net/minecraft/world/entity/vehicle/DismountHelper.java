// Stand-in for net.minecraft.world.entity.vehicle.DismountHelper.
package net.minecraft.world.entity.vehicle;

public class DismountHelper {
}
