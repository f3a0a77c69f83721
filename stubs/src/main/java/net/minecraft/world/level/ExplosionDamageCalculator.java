// Stand-in for net.minecraft.world.level.ExplosionDamageCalculator: how hard blocks resist a blast and how much it hurts an entity.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class ExplosionDamageCalculator {
    /** Empty for air: nothing there to resist. */
    public Optional<Float> getBlockExplosionResistance(Explosion explosion, BlockGetter level, BlockPos pos, BlockState state) {
        return state.isAir() ? Optional.empty() : Optional.of(state.getBlock().getExplosionResistance());
    }

    public boolean shouldDamageEntity(Explosion explosion, Entity entity) {
        return true;
    }

    /** Falls off linearly to nothing at twice the radius, scaled by how much of the entity the blast sees. */
    public float getEntityDamageAmount(Explosion explosion, Entity entity) {
        double reach = explosion.radius() * 2.0;
        Vec3 centre = explosion.center();
        double near = 1.0 - Math.sqrt(entity.distanceToSqr(centre)) / reach;
        double exposure = near * Explosion.getSeenPercent(centre, entity);
        return (float) ((exposure * exposure + exposure) / 2.0 * 7.0 * reach + 1.0);
    }
}
