// Stand-in for net.minecraft.world.SimpleMenuProvider.
package net.minecraft.world;

public class SimpleMenuProvider {
}
