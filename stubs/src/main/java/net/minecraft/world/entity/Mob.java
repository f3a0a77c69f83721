// Stand-in for net.minecraft.world.entity.Mob: a living entity with AI; none runs here, so no mob targets anything or turns aggressive.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public @Nullable LivingEntity getTarget() {
        return null;
    }

    public boolean isAggressive() {
        return false;
    }
}
