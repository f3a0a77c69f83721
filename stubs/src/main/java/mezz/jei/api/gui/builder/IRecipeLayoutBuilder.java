// Stand-in for mezz.jei.api.gui.builder.IRecipeLayoutBuilder: adds a recipe's slots to its layout.
package mezz.jei.api.gui.builder;

public interface IRecipeLayoutBuilder {

    /** An input slot with no position of its own: a widget such as a scroll grid places it. */
    IRecipeSlotBuilder addInputSlot();

    IRecipeSlotBuilder addOutputSlot(int x, int y);
}
