// Stand-in for mezz.jei.api.gui.widgets.IRecipeExtrasBuilder: adds widgets to a laid-out recipe.
package mezz.jei.api.gui.widgets;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotDrawablesView;

public interface IRecipeExtrasBuilder {

    IRecipeSlotDrawablesView getRecipeSlots();

    /** Places the slots in a grid of the given columns, showing visibleRows rows and scrolling the rest. */
    IScrollGridWidget addScrollGridWidget(List<IRecipeSlotDrawable> slots, int columns, int visibleRows);
}
