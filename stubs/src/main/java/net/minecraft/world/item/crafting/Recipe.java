// Stand-in for net.minecraft.world.item.crafting.Recipe: a recipe of some type, made by its serializer.
package net.minecraft.world.item.crafting;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public interface Recipe<T extends RecipeInput> {
    boolean matches(T input, Level level);

    ItemStack assemble(T input, HolderLookup.Provider registries);

    boolean canCraftInDimensions(int width, int height);

    ItemStack getResultItem(HolderLookup.Provider registries);

    /** Special recipes are kept out of the recipe book. */
    default boolean isSpecial() {
        return false;
    }

    RecipeSerializer<?> getSerializer();

    RecipeType<?> getType();
}
