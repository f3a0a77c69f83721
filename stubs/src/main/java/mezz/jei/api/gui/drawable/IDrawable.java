// Stand-in for mezz.jei.api.gui.drawable.IDrawable.
package mezz.jei.api.gui.drawable;

public interface IDrawable {
}
