// Stand-in for net.minecraft.world.item.DyeColor.
package net.minecraft.world.item;

public enum DyeColor {
}
