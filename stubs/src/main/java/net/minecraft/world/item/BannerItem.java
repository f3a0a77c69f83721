// Stand-in for net.minecraft.world.item.BannerItem: the item of a banner block, with its base colour.
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class BannerItem extends BlockItem {
    public BannerItem(Block block, Properties properties) {
        super(block, properties);
    }

    public DyeColor getColor() {
        return ((BannerBlock) getBlock()).getColor();
    }

    /** One grey line per pattern layer: the pattern's translated name in its colour, at most six. */
    public static void appendHoverTextFromBannerBlockEntityTag(ItemStack stack, List<Component> tooltip) {
        BannerPatternLayers patterns = stack.get(DataComponents.BANNER_PATTERNS);
        if (patterns == null) {
            return;
        }
        for (int i = 0; i < Math.min(6, patterns.layers().size()); i++) {
            BannerPatternLayers.Layer layer = patterns.layers().get(i);
            tooltip.add(Component.translatable("block." + layer.pattern().getNamespace() + ".banner."
                    + layer.pattern().getPath() + "." + layer.color().getName()).withStyle(ChatFormatting.GRAY));
        }
    }
}
