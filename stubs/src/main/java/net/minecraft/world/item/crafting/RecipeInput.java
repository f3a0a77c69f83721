// Stand-in for net.minecraft.world.item.crafting.RecipeInput: the stacks a recipe is matched against.
package net.minecraft.world.item.crafting;

public interface RecipeInput {
}
