// Stand-in for net.minecraft.util.FastColor.
package net.minecraft.util;

public class FastColor {
}
