// Stand-in for net.minecraft.world.item.crafting.RecipeHolder: a recipe with the id it was loaded under.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public record RecipeHolder<T extends Recipe<?>>(ResourceLocation id, T value) {
    @Override
    public String toString() {
        return id.toString();
    }
}
