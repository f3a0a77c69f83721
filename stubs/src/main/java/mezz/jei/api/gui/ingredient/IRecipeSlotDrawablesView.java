// Stand-in for mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView: a recipe's laid-out slots, by role.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotDrawablesView {

    List<IRecipeSlotDrawable> getSlots(RecipeIngredientRole role);
}
