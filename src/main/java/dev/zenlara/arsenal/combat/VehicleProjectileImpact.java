package dev.zenlara.arsenal.combat;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;

import org.jetbrains.annotations.Nullable;

/** Ends a Minecraft projectile's life at the first vehicle hull it hits. */
public final class VehicleProjectileImpact {

    /** Per projectile class: whether it is a TaCZ bullet and how to clear its pierce counter. */
    private record PiercingAccess(boolean tacz, @Nullable Field remaining,
            AtomicBoolean warned) {
        /**
         * The pierce counter is cleared first so that the bullet cannot carry on within the same
         * tick. Discarding happens even when the write fails.
         */
        void stop(Entity projectile) {
            if (remaining != null) {
                try {
                    remaining.setInt(projectile, 0);
                } catch (IllegalAccessException | RuntimeException error) {
                    // Warn once; the projectile is still discarded below.
                    if (warned.compareAndSet(false, true)) {
                        ArsenalOfVehicles.LOG.warn(
                                "Could not end TaCZ's same-tick piercing chain at a vehicle hull", error);
                    }
                }
            }
            projectile.discard();
        }
    }

    private static final ClassValue<PiercingAccess> PIERCING = new ClassValue<>() {
        @Override
        protected PiercingAccess computeValue(Class<?> type) {
            // Matching by class name walks the superclass chain, so subclasses of the bullet are
            // covered too.
            Class<?> current = type;
            while (current != null) {
                if (!current.getName().equals("com.tacz.guns.entity.EntityKineticBullet")) {
                    // ClassValue remembers the concrete type, so hierarchy comparison is
                    // resolved once per class rather than on every vehicle impact.
                    current = current.getSuperclass(); continue;
                }
                try {
                    // This private field is part of TaCZ's entity layout, not its API.
                    var field = current.getDeclaredField("pierce");
                    // Only an int field that can be made accessible is used; anything else leads
                    // to the warning.
                    if (field.getType() == int.class && field.trySetAccessible()) {
                        return new PiercingAccess(true, field, new AtomicBoolean());
                    }
                } catch (ReflectiveOperationException | RuntimeException ignored) {
                    // Fall through to the warning below.
                }
                // Logged when a matching class is resolved, not on each hit.
                ArsenalOfVehicles.LOG.warn("This TaCZ build does not expose its expected piercing "
                        + "counter; vehicle hits remove bullets but same-tick piercing compatibility "
                        + "is unavailable");
                // The warning flag starts set and the field is null, so stop only discards the
                // bullet.
                return new PiercingAccess(true, null, new AtomicBoolean(true));
            }
            // Non-TaCZ classes are marked so that stopAtHull leaves them alone.
            return new PiercingAccess(false, null, new AtomicBoolean());
        }
    };

    /** Removes arrows and TaCZ bullets that hit a vehicle hull. */
    public static void stopAtHull(DamageSource source) {
        if (source.is(DamageTypeTags.IS_EXPLOSION)) {
            // Explosions are not stopped here.
            return;
        }
        Entity projectile = source.getDirectEntity();
        // Arrows are removed whatever their class; other projectiles are removed only when they
        // are TaCZ bullets.
        if (projectile instanceof AbstractArrow) {
            // An arrow striking a vehicle must never phase through and continue.
            projectile.discard();
        } else if (projectile instanceof Projectile) {
            var access = PIERCING.get(projectile.getClass());
            if (access.tacz()) {
                access.stop(projectile);
            }
        }
    }

    private VehicleProjectileImpact() {}
}
