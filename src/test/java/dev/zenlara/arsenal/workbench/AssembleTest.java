/*
 * Checks assembly from the Parts tab on an opened bench. With 20 iron ingots, the Wing recipe
 * shows 20/8, and Assemble leaves 12 ingots and one wing. With 5 ingots the button is inactive,
 * and a button click sent straight from the client must still take nothing. A creative player then
 * gets the wing and keeps all 5 ingots.
 */
package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** J4: a recipe chosen on the Parts tab is assembled from the inventory. */
class AssembleTest {
    @Test
    void assemblingTakesThePartsAndGivesTheResult() {
        Game game = Bench.open();
        game.put(1, new ItemStack(Items.IRON_INGOT, 20));
        String shown = game.play("click Parts\nclick Wing\ntick\nscreen\nclick Assemble");
        // Shown as held/needed: 20 ingots against a cost of 8, so assembling leaves 20 - 8 = 12.
        assertTrue(shown.contains("Wing | 20/8"), shown);
        assertEquals(12, Bench.count(game, Items.IRON_INGOT));
        assertEquals(1, Bench.count(game, ModRegistry.WING.get()));
    }

    @Test
    void anUnaffordableRecipeTakesNothingAndCreativePaysNothing() {
        Game game = Bench.open();
        game.put(1, new ItemStack(Items.IRON_INGOT, 5));
        assertTrue(game.play("click Parts\nclick Wing\ntick\nscreen").contains("button \"Assemble\" inactive"));
        // A client that presses it anyway: the server's menu checks before paying.
        int wing = AssemblyRecipe.all(game.main.server.overworld()).stream().map(h -> h.value().result().getItem()).toList()
                .indexOf(ModRegistry.WING.get());
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(Bench.menu(game).containerId, wing);
        // One tick lets the server handle the click before the counts are read.
        game.play("tick");
        assertEquals(5, Bench.count(game, Items.IRON_INGOT));
        assertEquals(0, Bench.count(game, ModRegistry.WING.get()));

        game.play("gamemode creative\ntick\nclick Assemble");
        assertEquals(5, Bench.count(game, Items.IRON_INGOT));
        assertEquals(1, Bench.count(game, ModRegistry.WING.get()));
    }
}
