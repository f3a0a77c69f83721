// Stand-in for net.minecraft.core.BlockPos.
package net.minecraft.core;

public class BlockPos {
}
