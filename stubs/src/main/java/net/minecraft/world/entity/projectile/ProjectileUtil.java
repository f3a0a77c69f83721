// Stand-in for net.minecraft.world.entity.projectile.ProjectileUtil: finds the nearest entity a segment passes through.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public final class ProjectileUtil {
    /**
     * Of the entities in the search box that pass the filter, the one whose box, grown by the
     * margin, the segment enters first; the hit lies where it enters (or at the start, when the
     * segment starts inside). Null when none is crossed.
     */
    public static @Nullable EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 from, Vec3 to,
                                                               AABB search, Predicate<Entity> filter, float margin) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : level.getEntities(shooter, search, filter)) {
            AABB box = e.getBoundingBox().inflate(margin);
            Optional<Vec3> enters = box.contains(from) ? Optional.of(from) : box.clip(from, to);
            if (enters.isEmpty()) continue;
            double dist = from.distanceToSqr(enters.get());
            if (dist < best) {
                best = dist;
                hit = e;
                at = enters.get();
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    private ProjectileUtil() {}
}
