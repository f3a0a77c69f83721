// Stand-in for net.minecraft.world.phys.EntityHitResult.
package net.minecraft.world.phys;

public class EntityHitResult {
}
