// Stand-in for net.minecraft.world.item.crafting.RecipeHolder.
package net.minecraft.world.item.crafting;

public class RecipeHolder<T extends Recipe<?>> {
}
