// Stand-in for net.minecraft.world.level.EntityBasedExplosionDamageCalculator: the damage model of a blast caused by an entity.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class EntityBasedExplosionDamageCalculator extends ExplosionDamageCalculator {
    // The source would change its own block resistances; nothing here needs that in the flat world, so it is not kept.
    public EntityBasedExplosionDamageCalculator(Entity source) {
    }
}
