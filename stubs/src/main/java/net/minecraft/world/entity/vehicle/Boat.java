// Stand-in for net.minecraft.world.entity.vehicle.Boat.
package net.minecraft.world.entity.vehicle;

public class Boat {
}
