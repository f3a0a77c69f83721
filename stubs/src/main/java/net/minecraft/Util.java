// Stand-in for net.minecraft.Util.
package net.minecraft;

public class Util {
}
