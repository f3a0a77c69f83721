// Stand-in for net.minecraft.util.StringRepresentable.
package net.minecraft.util;

public interface StringRepresentable {
}
