// Stand-in for net.minecraft.world.item.Items: the vanilla items the game needs, registered under minecraft ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BannerBlock;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()));

    static {
        // One banner item per colour, for the workbench's flag slot.
        for (DyeColor color : DyeColor.values()) {
            register(color.getName() + "_banner", new BannerItem(BannerBlock.byColor(color), new Item.Properties().stacksTo(16)));
        }
        // Plain materials the shipped assembly recipes ask for.
        for (String name : new String[] {"black_dye", "blaze_rod", "chain", "copper_ingot", "glass", "glass_pane",
                "iron_block", "leather", "oak_planks", "piston", "redstone"}) {
            register(name, new Item(new Item.Properties()));
        }
    }

    private Items() {
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
