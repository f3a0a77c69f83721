/*
 * Checks how a banner in the bench's second slot meets the result. A Tiamat with a red striped
 * banner beside it comes out with base colour red and the banner's pattern layers, and the banner
 * is used up. A Hydra with a red banner is painted and taken out, and the banner stays in menu
 * slot 1. Slot actions move stacks between menu slots; inventory slot n is menu slot 30 + n.
 */
package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

import org.junit.jupiter.api.Test;

/** J7: a banner beside a ship gives the result its colour and patterns, and is used up with the ship. */
class FlagTest {
    @Test
    void aBannerBesideAShipGivesItAFlag() {
        Game game = Bench.open();
        // One white stripe_top layer, compared whole against the result's BANNER_PATTERNS below.
        BannerPatternLayers stripes = new BannerPatternLayers(List.of(
                new BannerPatternLayers.Layer(ResourceLocation.withDefaultNamespace("stripe_top"), DyeColor.WHITE)));
        Item red = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("red_banner"));
        ItemStack banner = new ItemStack(red);
        banner.set(DataComponents.BANNER_PATTERNS, stripes);
        game.put(0, new ItemStack(ModRegistry.TIAMAT_ITEM.get()));
        game.put(1, banner);
        // Moves inventory slot 0 (menu 30) into bench slot 0 and inventory slot 1 (menu 31) into
        // bench slot 1, then takes the result from slot 2 into menu 32, which is inventory slot 2.
        game.play("slot 30\nslot 0\nslot 31\nslot 1\nslot 2\nslot 32");
        ItemStack flagged = game.main.player.getInventory().getItem(2);
        assertEquals(DyeColor.RED, flagged.get(DataComponents.BASE_COLOR));
        assertEquals(stripes, flagged.get(DataComponents.BANNER_PATTERNS));
        // The count covers the whole inventory, so zero means the banner was used up, not handed
        // back.
        assertEquals(0, Bench.count(game, red));
    }

    @Test
    void aVehicleThatTakesNoFlagLeavesTheBanner() {
        Game game = Bench.open();
        Item red = BuiltInRegistries.ITEM.get(ResourceLocation.withDefaultNamespace("red_banner"));
        game.put(0, new ItemStack(ModRegistry.HYDRA_ITEM.get()));
        game.put(1, new ItemStack(red));
        // Painted (widget 8 is the pattern's ">"), then taken out; the banner stays in its slot.
        game.play("slot 30\nslot 0\nslot 31\nslot 1\nclick Paint\nclick 8\ntick\nslot 2\nslot 32");
        assertEquals(ModRegistry.HYDRA_ITEM.get(), game.main.player.getInventory().getItem(2).getItem());
        // Menu slot 1 is where the banner was put, and it is still there after the Hydra is taken.
        assertEquals(red, Bench.menu(game).getSlot(1).getItem().getItem());
    }
}
