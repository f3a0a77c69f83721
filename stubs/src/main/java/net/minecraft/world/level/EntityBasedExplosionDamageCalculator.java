// Stand-in for net.minecraft.world.level.EntityBasedExplosionDamageCalculator.
package net.minecraft.world.level;

public class EntityBasedExplosionDamageCalculator {
}
