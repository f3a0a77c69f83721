// Stand-in for mezz.jei.api.gui.widgets.IRecipeExtrasBuilder.
package mezz.jei.api.gui.widgets;

public interface IRecipeExtrasBuilder {
}
