// Stand-in for net.minecraft.core.HolderLookup.
package net.minecraft.core;

public interface HolderLookup {
}
