// Stand-in for net.minecraft.world.Containers.
package net.minecraft.world;

public class Containers {
}
