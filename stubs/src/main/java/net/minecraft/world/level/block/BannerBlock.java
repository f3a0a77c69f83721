// Stand-in for net.minecraft.world.level.block.BannerBlock: a standing banner of one base colour.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.material.MapColor;

public class BannerBlock extends Block {
    private static final Map<DyeColor, Block> BY_COLOR = new EnumMap<>(DyeColor.class);

    private final DyeColor color;

    public BannerBlock(DyeColor color, Properties properties) {
        super(properties);
        this.color = color;
    }

    public DyeColor getColor() {
        return color;
    }

    /** The banner of a colour; the first call makes and registers one banner per colour. */
    public static Block byColor(DyeColor color) {
        if (BY_COLOR.isEmpty()) {
            for (DyeColor each : DyeColor.values()) {
                BY_COLOR.put(each, Blocks.register(each.getName() + "_banner",
                        new BannerBlock(each, Properties.of().mapColor(MapColor.WOOD).noCollission().strength(1.0F))));
            }
        }
        return BY_COLOR.get(color);
    }
}
