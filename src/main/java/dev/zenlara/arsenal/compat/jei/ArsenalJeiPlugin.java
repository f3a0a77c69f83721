/*
 * Registers the workbench assembly recipes with JEI on the client. JEI calls getPluginUid and then
 * each register method, and every registration passes the ASSEMBLY recipe type, which ties
 * together the category from AssemblyCategory, the recipe list, the workbench catalyst and the
 * click area on the workbench screen. The recipes are read from the client's loaded level at the
 * moment JEI asks for them.
 */
package dev.zenlara.arsenal.compat.jei;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.client.WorkbenchScreen;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;

import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeHolder;

/**
 * JEI plugin: shows the Arsenal Workbench assembly recipes, with the workbench as catalyst and a
 * click area on the workbench screen that opens them.
 */
@JeiPlugin
public final class ArsenalJeiPlugin implements IModPlugin {

    /**
     * This key is shared with AssemblyCategory.getRecipeType, and the category, recipes, catalyst
     * and click area are all matched through this one value.
     */
    public static final RecipeType<RecipeHolder<AssemblyRecipe>> ASSEMBLY =
            RecipeType.createRecipeHolderType(ArsenalOfVehicles.id("assembly"));

    @Override
    public ResourceLocation getPluginUid() {
        return ArsenalOfVehicles.id("jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        registration.addRecipeCategories(new AssemblyCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        ClientLevel level = Minecraft.getInstance().level;
        // With no world loaded there is no level to read recipes from, so no assembly recipes are
        // added.
        if (level == null) return;

        List<RecipeHolder<AssemblyRecipe>> recipes = AssemblyRecipe.all(level);
        registration.addRecipes(ASSEMBLY, recipes);
        ArsenalOfVehicles.LOG.debug("Registered {} Arsenal Workbench recipes with JEI", recipes.size());
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        registration.addRecipeCatalyst(ModRegistry.WORKBENCH_ITEM.get(), ASSEMBLY);
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration) {
        // The rectangle is in the screen's GUI coordinates: x 8, y 4, 180 wide and 10 tall.
        // Clicking inside it on a WorkbenchScreen opens the assembly recipes.
        registration.addRecipeClickArea(WorkbenchScreen.class, 8, 4, 180, 10, ASSEMBLY);
    }
}
