// Stand-in for net.minecraft.world.entity.animal.WaterAnimal.
package net.minecraft.world.entity.animal;

public class WaterAnimal {
}
