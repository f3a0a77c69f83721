// Stand-in for net.minecraft.world.level.block.Block.
package net.minecraft.world.level.block;

public class Block {
}
