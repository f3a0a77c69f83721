// Stand-in for net.minecraft.world.SimpleContainer.
package net.minecraft.world;

public class SimpleContainer {
}
