// Stand-in for net.minecraft.world.entity.vehicle.DismountHelper: finds a spot where an entity can stand after leaving a vehicle.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class DismountHelper {
    /**
     * The floor in the block (or the top of the block below), if lower than a full block up, with
     * room there for the entity's box, as the point it would stand on; null otherwise. With
     * checkFluid, open fluid on the floor is no place to stand.
     */
    public static @Nullable Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean checkFluid) {
        double floor = floorHeight(level, pos);
        if (Double.isInfinite(floor) || floor >= 1.0) return null;
        if (checkFluid && floor <= 0.0 && !level.getFluidState(pos).isEmpty()) return null;
        Vec3 at = new Vec3(pos.getX() + 0.5, pos.getY() + floor, pos.getZ() + 0.5);
        AABB box = type.getDimensions().makeBoundingBox(at).deflate(1.0E-6);
        return level.getBlockCollisionBoxes(null, box).stream().anyMatch(b -> b.intersects(box)) ? null : at;
    }

    /** The top of the collision in the block, else of the block below less one when that is full height, else none. */
    private static double floorHeight(Level level, BlockPos pos) {
        double top = Double.NEGATIVE_INFINITY;
        AABB cell = new AABB(pos.getX(), pos.getY(), pos.getZ(), pos.getX() + 1, pos.getY() + 1, pos.getZ() + 1);
        for (AABB b : level.getBlockCollisionBoxes(null, cell)) {
            if (b.intersects(cell)) top = Math.max(top, b.maxY - pos.getY());
        }
        if (top != Double.NEGATIVE_INFINITY) return top;
        AABB below = cell.move(0.0, -1.0, 0.0);
        double under = Double.NEGATIVE_INFINITY;
        for (AABB b : level.getBlockCollisionBoxes(null, below)) {
            if (b.intersects(below)) under = Math.max(under, b.maxY - (pos.getY() - 1));
        }
        return under >= 1.0 ? under - 1.0 : Double.NEGATIVE_INFINITY;
    }

    private DismountHelper() {}
}
