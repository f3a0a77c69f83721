package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.compat.jei.ArsenalJeiPlugin;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;

import java.util.List;

import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.client.main.WorkbenchActions;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.junit.jupiter.api.Test;

/** J29: JEI finds the plugin; the assembly category lists the synced recipes, lays one out, and opens from the bench's title. */
class JeiTest {
    @Test
    void theAssemblyCategoryShowsTheRecipesWithTheBenchAsCatalyst() {
        Game game = Bench.open();
        JeiRuntime jei = game.main.parts.stream().filter(WorkbenchActions.class::isInstance).map(p -> ((WorkbenchActions) p).jei)
                .findFirst().orElseThrow();
        assertEquals(List.of(ArsenalJeiPlugin.class), jei.plugins.stream().map(Object::getClass).toList());
        List<RecipeHolder<AssemblyRecipe>> recipes = jei.recipes(ArsenalJeiPlugin.ASSEMBLY);
        assertEquals(AssemblyRecipe.all(game.main.server.overworld()).stream().map(RecipeHolder::id).toList(),
                recipes.stream().map(RecipeHolder::id).toList());
        assertTrue(jei.catalysts.get(0).stack().is(ModRegistry.WORKBENCH_ITEM.get()));

        // The Hydra: six parts in the 3 x 2 grid at (12, 26), the result right of the arrow.
        JeiRuntime.Layout hydra = jei.layout(ArsenalJeiPlugin.ASSEMBLY, recipes.get(0));
        List<JeiRuntime.RecipeSlot> slots = hydra.slots();
        assertEquals(7, slots.size());
        assertEquals(List.of(48, 44), List.of(slots.get(5).x, slots.get(5).y));
        assertEquals(List.of("Needs 3"), slots.get(5).tooltip());
        assertEquals(List.of(148, 36), List.of(slots.get(6).x, slots.get(6).y));
        assertTrue(slots.get(6).stacks.get(0).is(ModRegistry.HYDRA_ITEM.get()));
        assertTrue(slots.stream().allMatch(slot -> slot.visible));

        // The bench's title lies in the click area.
        assertTrue(game.play("click Vehicle Workbench").contains("[jei] Vehicle Workbench: 29 recipes"));
        assertFalse(game.play("click Parts").contains("[jei]"));
    }
}
