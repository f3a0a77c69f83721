// Stand-in for net.minecraft.core.NonNullList.
package net.minecraft.core;

public class NonNullList<E> {
}
