// Stand-in for mezz.jei.api.gui.ingredient.IRecipeSlotDrawable: a laid-out recipe slot that widgets can place and draw.
package mezz.jei.api.gui.ingredient;

public interface IRecipeSlotDrawable extends IRecipeSlotView {
}
