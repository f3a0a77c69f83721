// Stand-in for net.minecraft.world.level.material.FluidState.
package net.minecraft.world.level.material;

public class FluidState {
}
