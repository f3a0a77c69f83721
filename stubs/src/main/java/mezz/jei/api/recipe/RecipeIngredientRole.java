// Stand-in for mezz.jei.api.recipe.RecipeIngredientRole: whether a recipe slot takes or gives its ingredient.
package mezz.jei.api.recipe;

public enum RecipeIngredientRole {
    INPUT,
    OUTPUT
}
