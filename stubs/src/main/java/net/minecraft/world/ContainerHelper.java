// Stand-in for net.minecraft.world.ContainerHelper.
package net.minecraft.world;

public class ContainerHelper {
}
