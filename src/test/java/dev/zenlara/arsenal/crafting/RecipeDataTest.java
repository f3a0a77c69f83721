/*
 * Checks the shipped assembly recipes as data: all 29 load from a running server's overworld, in
 * tab order and each with a cost, and the recipe parser refuses a malformed ingredient list. The
 * first test reads them through AssemblyRecipe.all; the second feeds hand-written JSON straight to
 * RecipeManager.fromJson.
 */
package dev.zenlara.arsenal.crafting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.Game;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;

class RecipeDataTest {
    @Test
    void everyShippedRecipeDecodesAndIsListedVehiclesFirst() {
        // A new Game brings up an integrated server, whose overworld gives access to the loaded
        // recipes.
        List<RecipeHolder<AssemblyRecipe>> all = AssemblyRecipe.all(new Game().main.server.overworld());
        assertEquals(29, all.size());
        // Indices 0-16 are the 17 vehicle recipes and 17-28 the 12 part recipes, which together
        // cover all 29.
        assertTrue(all.subList(0, 17).stream().allMatch(h -> h.value().tab().equals(AssemblyRecipe.VEHICLES)));
        assertTrue(all.subList(17, 29).stream().allMatch(h -> h.value().tab().equals(AssemblyRecipe.PARTS)));
        assertEquals("hydra", BuiltInRegistries.ITEM.getKey(all.get(0).value().result().getItem()).getPath());
        assertTrue(all.stream().allMatch(h -> !h.value().costs().isEmpty()));
    }

    @Test
    void anEmptyIngredientEntryIsRejected() {
        // The Game is built only for what its construction sets up; it is not kept.
        new Game();
        var json = JsonParser.parseString("{\"type\": \"arsenal_of_vehicles:assembly\", \"ingredients\": [{}],"
                + " \"result\": {\"id\": \"arsenal_of_vehicles:hydra\"}}").getAsJsonObject();
        // The one ingredient entry is an empty object, which must fail with
        // IllegalArgumentException instead of decoding.
        assertThrows(IllegalArgumentException.class,
                () -> RecipeManager.fromJson(ArsenalOfVehicles.id("bad"), json, RegistryAccess.EMPTY));
    }
}
