// Stand-in for net.minecraft.world.level.block.Blocks: the vanilla blocks of the flat world, registered under minecraft ids.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public class Blocks {
    // Every block is made before any is registered: registering loads the registries, which load the items, and
    // those need the blocks to exist already.
    public static final Block AIR = new Block(BlockBehaviour.Properties.of().noCollission().air());
    public static final Block STONE = new Block(BlockBehaviour.Properties.of().mapColor(MapColor.STONE).strength(1.5F, 6.0F));
    public static final Block WATER = new LiquidBlock(Fluids.WATER,
            BlockBehaviour.Properties.of().mapColor(MapColor.WATER).noCollission().strength(100.0F));
    public static final Block LAVA = new LiquidBlock(Fluids.LAVA,
            BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).noCollission().strength(100.0F));
    public static final Block FIRE = new BaseFireBlock(BlockBehaviour.Properties.of().mapColor(MapColor.FIRE).noCollission());

    static {
        register("air", AIR);
        register("stone", STONE);
        register("water", WATER);
        register("lava", LAVA);
        register("fire", FIRE);
        // The vanilla block tag the mod checks (its data file is not part of this game).
        BuiltInRegistries.BLOCK.addToTag(BlockTags.FIRE, List.of(FIRE));
    }

    static Block register(String id, Block block) {
        return BuiltInRegistries.BLOCK.register(ResourceLocation.withDefaultNamespace(id), block);
    }
}
