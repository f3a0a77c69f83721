// Stand-in for mezz.jei.api.recipe.RecipeType.
package mezz.jei.api.recipe;

public interface RecipeType<T> {
}
