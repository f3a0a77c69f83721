// Stand-in for mezz.jei.api.recipe.IFocusGroup: the ingredients the viewer is looking up; passed through untouched here.
package mezz.jei.api.recipe;

public interface IFocusGroup {
}
