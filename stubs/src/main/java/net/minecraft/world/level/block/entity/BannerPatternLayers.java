// Stand-in for net.minecraft.world.level.block.entity.BannerPatternLayers.
package net.minecraft.world.level.block.entity;

public class BannerPatternLayers {
}
