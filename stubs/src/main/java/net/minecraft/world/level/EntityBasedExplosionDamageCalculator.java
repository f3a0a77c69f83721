// Stand-in for net.minecraft.world.level.EntityBasedExplosionDamageCalculator: the damage model of a blast caused by an entity.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;

public class EntityBasedExplosionDamageCalculator extends ExplosionDamageCalculator {
    // Kept for what the source would change (its own block resistances); nothing uses it in the flat world.
    private final Entity source;

    public EntityBasedExplosionDamageCalculator(Entity source) {
        this.source = source;
    }
}
