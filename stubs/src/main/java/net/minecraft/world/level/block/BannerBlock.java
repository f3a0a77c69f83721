// Stand-in for net.minecraft.world.level.block.BannerBlock.
package net.minecraft.world.level.block;

public class BannerBlock {
}
