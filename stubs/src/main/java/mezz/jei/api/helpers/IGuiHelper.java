// Stand-in for mezz.jei.api.helpers.IGuiHelper: makes the drawables categories use.
package mezz.jei.api.helpers;

import mezz.jei.api.gui.drawable.IDrawable;

import net.minecraft.world.item.ItemStack;

public interface IGuiHelper {

    IDrawable createDrawableItemStack(ItemStack stack);

    /** JEI's right-pointing recipe arrow. */
    IDrawable getRecipeArrow();
}
