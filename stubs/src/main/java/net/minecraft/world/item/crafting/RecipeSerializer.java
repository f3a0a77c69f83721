// Stand-in for net.minecraft.world.item.crafting.RecipeSerializer.
package net.minecraft.world.item.crafting;

public interface RecipeSerializer<T extends Recipe<?>> {
}
