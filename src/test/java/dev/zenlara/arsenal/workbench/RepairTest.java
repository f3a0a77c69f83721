/*
 * Checks the workbench's Repair tab from end to end. Each test puts a destroyed Hydra and exactly
 * one recipe's worth of its parts in the player's slots 0 to 6, moves the wreck into the bench and
 * selects the tab. It then reads the bench slot, the parts left over, the screen text or the
 * menu's repair quote. The second test changes vehicleRepairPercent and sets it back to 25 in a
 * finally block, and the third removes the Hydra recipe on both the server and the client side.
 */
package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.VehicleRepair;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.junit.jupiter.api.Test;

/** J8: a wreck is repaired for a share (vehicleRepairPercent) of its recipe, each part rounded up; no recipe, no repair. */
class RepairTest {
    /** The Hydra's recipe: airframe 1, cockpit 1, wing 2, jet engine 1, swivel nozzle 4, landing gear 3. */
    private static void wreckAndParts(Game game) {
        // Slot 0 holds the wreck and slots 1 to 6 hold one recipe's worth of each part, so the
        // count left after a repair is the recipe amount minus the price.
        game.put(0, VehicleRepair.destroyed(new ItemStack(ModRegistry.HYDRA_ITEM.get())));
        game.put(1, new ItemStack(ModRegistry.SWIVEL_NOZZLE.get(), 4));
        game.put(2, new ItemStack(ModRegistry.LANDING_GEAR.get(), 3));
        game.put(3, new ItemStack(ModRegistry.WING.get(), 2));
        game.put(4, new ItemStack(ModRegistry.AIRFRAME.get()));
        game.put(5, new ItemStack(ModRegistry.COCKPIT.get()));
        game.put(6, new ItemStack(ModRegistry.JET_ENGINE.get()));
    }

    @Test
    void aWreckIsRepairedForAQuarterOfItsParts() {
        Game game = Bench.open();
        // Clicking menu slot 30 and then slot 0 carries the wreck into the bench's slot 0, where
        // the assertions read it back.
        wreckAndParts(game);
        // Widget 3 is the Repair tab, widget 4 the Repair button.
        game.play("slot 30\nslot 0\nclick 3\ntick\nclick 4");
        ItemStack ship = Bench.menu(game).getSlot(0).getItem();
        assertTrue(ship.is(ModRegistry.HYDRA_ITEM.get()));
        assertFalse(VehicleRepair.isDestroyed(ship));
        // A quarter of each, rounded up: one of every part.
        assertEquals(3, Bench.count(game, ModRegistry.SWIVEL_NOZZLE.get()));
        assertEquals(2, Bench.count(game, ModRegistry.LANDING_GEAR.get()));
        assertEquals(1, Bench.count(game, ModRegistry.WING.get()));
        assertEquals(0, Bench.count(game, ModRegistry.JET_ENGINE.get()));
    }

    @Test
    void theConfiguredPercentSetsThePriceRoundedUp() {
        Game game = new Game();
        try {
            // A plain Game is used so the percent can be set first; Bench.OPEN's script then opens
            // the bench with the new share in force.
            game.play("config arsenal_of_vehicles-common.toml vehicleRepairPercent 40\n" + Bench.OPEN);
            wreckAndParts(game);
            String shown = game.play("slot 30\nslot 0\nclick 3\ntick\nscreen");
            assertTrue(shown.contains("Repairing costs | 40% of the"), shown);
            // 40 % of 1, 1, 2, 1, 4, 3: 0.4 → 1, 0.8 → 1, 1.6 → 2, 1.2 → 2.
            assertEquals(List.of(1, 1, 1, 1, 2, 2), Bench.menu(game).repairQuote().costs().stream().map(SizedIngredient::count).toList());
        } finally {
            // This runs even when an assertion fails, so the changed percent never reaches a later
            // test that expects a quarter.
            game.play("config arsenal_of_vehicles-common.toml vehicleRepairPercent 25");
        }
    }

    @Test
    void aWreckWithNoRecipeIsNotRepaired() {
        Game game = Bench.open();
        // Both the integrated server's and the client level's managers lose the recipe whose id
        // path is hydra, so neither side can price the wreck.
        for (RecipeManager recipes : List.of(game.main.server.getRecipeManager(), Minecraft.getInstance().level.getRecipeManager())) {
            List<RecipeHolder<?>> kept = recipes.getRecipes().stream().filter(h -> !h.id().getPath().equals("hydra")).toList();
            recipes.replaceRecipes(kept);
        }
        wreckAndParts(game);
        String shown = game.play("slot 30\nslot 0\nclick 3\ntick\nscreen\nclick 4");
        assertTrue(shown.contains("There is no recipe | to repair this"), shown);
        assertTrue(shown.contains("button \"Repair\" inactive"), shown);
        // Sends a menu button click with id -1 straight through the client game mode, past the
        // inactive screen button. The wreck stays destroyed and all 4 nozzles are still there.
        Minecraft.getInstance().gameMode.handleInventoryButtonClick(Bench.menu(game).containerId, -1);
        game.play("tick");
        assertTrue(VehicleRepair.isDestroyed(Bench.menu(game).getSlot(0).getItem()));
        assertEquals(4, Bench.count(game, ModRegistry.SWIVEL_NOZZLE.get()));
    }
}
