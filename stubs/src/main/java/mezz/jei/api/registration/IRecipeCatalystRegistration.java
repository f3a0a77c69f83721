// Stand-in for mezz.jei.api.registration.IRecipeCatalystRegistration: links an item to the recipe types it makes.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.level.ItemLike;

public interface IRecipeCatalystRegistration {

    void addRecipeCatalyst(ItemLike ingredient, RecipeType<?>... recipeTypes);
}
