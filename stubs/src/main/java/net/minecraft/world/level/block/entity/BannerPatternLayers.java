// Stand-in for net.minecraft.world.level.block.entity.BannerPatternLayers: the pattern layers painted on a banner, bottom first.
package net.minecraft.world.level.block.entity;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;

public record BannerPatternLayers(List<Layer> layers) {
    public static final BannerPatternLayers EMPTY = new BannerPatternLayers(List.of());

    /** One pattern (its asset id, e.g. "minecraft:stripe_top") in one colour. */
    public record Layer(ResourceLocation pattern, DyeColor color) {
    }
}
