// Stand-in for net.minecraft.world.phys.HitResult.
package net.minecraft.world.phys;

public class HitResult {
}
