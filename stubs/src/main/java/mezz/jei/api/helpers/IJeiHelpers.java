// Stand-in for mezz.jei.api.helpers.IJeiHelpers: hands plugins JEI's helpers.
package mezz.jei.api.helpers;

public interface IJeiHelpers {

    IGuiHelper getGuiHelper();
}
