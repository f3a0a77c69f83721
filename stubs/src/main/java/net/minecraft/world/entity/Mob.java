// Stand-in for net.minecraft.world.entity.Mob: a living entity with a target and an aggressive flag.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    private @Nullable LivingEntity target;
    private boolean aggressive;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public @Nullable LivingEntity getTarget() {
        return target;
    }

    public boolean isAggressive() {
        return aggressive;
    }
}
