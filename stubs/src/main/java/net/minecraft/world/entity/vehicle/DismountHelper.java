// Stand-in for net.minecraft.world.entity.vehicle.DismountHelper: finds a spot where an entity can stand after leaving a vehicle.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class DismountHelper {
    /**
     * The bottom of the block, as the point the entity would stand on, when the block is open, the one below solid
     * (every solid block is a full cube here) and the entity's box has room there; null otherwise. With checkFluid,
     * open fluid on the floor is no place to stand.
     */
    public static @Nullable Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean checkFluid) {
        if (level.getBlockState(pos).blocksMotion() || !level.getBlockState(pos.below()).blocksMotion()) return null;
        if (checkFluid && !level.getFluidState(pos).isEmpty()) return null;
        Vec3 at = new Vec3(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        return level.noBlockCollision(null, type.getDimensions().makeBoundingBox(at).deflate(1.0E-6)) ? at : null;
    }

    private DismountHelper() {}
}
