// Stand-in for mezz.jei.api.gui.ingredient.IRecipeSlotsView: the recipe's slots as passed to a category's draw.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotsView {
}
