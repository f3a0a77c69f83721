// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil.
package net.minecraft.world.entity.projectile;

public class ProjectileUtil {
}
