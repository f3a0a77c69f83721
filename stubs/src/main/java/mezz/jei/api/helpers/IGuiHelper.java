// Stand-in for mezz.jei.api.helpers.IGuiHelper.
package mezz.jei.api.helpers;

public interface IGuiHelper {
}
