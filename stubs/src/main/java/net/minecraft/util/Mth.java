// Stand-in for net.minecraft.util.Mth.
package net.minecraft.util;

public class Mth {
}
