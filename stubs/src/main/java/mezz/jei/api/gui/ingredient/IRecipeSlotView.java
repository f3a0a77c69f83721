// Stand-in for mezz.jei.api.gui.ingredient.IRecipeSlotView: one laid-out recipe slot, as the tooltip callback sees it.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotView {
}
