package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.LeviathanEntity;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;

/**
 * Whether the local player's seat shows radar contacts, and which ones.
 */
public final class RadarContacts {
    /** Which scope the local player's seat shows. */
    public enum Mode { OFF, SHIP, SONAR }

    public static Mode mode(Player player) {
        if (player == null || !(player.getVehicle() instanceof VehicleEntity vehicle)) return Mode.OFF;
        int seat = vehicle.seatOf(player);
        // On a kraken only seats 0 and 2 get sonar.
        if (vehicle instanceof KrakenEntity) return seat == 0 || seat == 2 ? Mode.SONAR : Mode.OFF;
        if (vehicle instanceof LeviathanEntity || vehicle instanceof TiamatEntity) {
            // Only the helm seat gets the ship scope.
            if (seat != 0) return Mode.OFF;
            return Mode.SHIP;
        }
        return Mode.OFF;
    }

    /** Monsters, and mobs that are aggressive or have a target. */
    public static boolean hostile(Entity entity) {
        // && binds tighter than ||, so any Enemy counts and other mobs need aggression or a
        // target.
        return entity instanceof Enemy || entity instanceof Mob m && (m.isAggressive() || m.getTarget() != null);
    }

    /** Whether the sub is deep enough to hide from the ship scope. */
    public static boolean submerged(KrakenEntity sub) {
        // The depth must exceed 5.0 strictly; at exactly 5 the sub still shows.
        return sub.depth() > 5.0;
    }

    /** Other vehicles outside the own stack, players, and hostile mobs. */
    public static boolean sonarContact(VehicleEntity own, Entity entity) {
        if (entity instanceof VehicleEntity vehicle) return !own.sameStack(vehicle);
        return entity instanceof Player || hostile(entity);
    }

    /** Whether the seat's scope shows this entity at all. */
    public static boolean visible(Player player, Entity entity) {
        Mode mode = mode(player);
        if (mode == Mode.OFF || entity == player || !entity.isAlive() || entity.isSpectator()) return false;
        // mode() is only non-OFF when the player rides a VehicleEntity, so this cast holds.
        VehicleEntity own = (VehicleEntity) player.getVehicle();
        // Nothing in the player's own vehicle stack is a contact.
        if (entity == own || entity.getRootVehicle() == own.getRootVehicle()) return false;
        if (mode == Mode.SHIP) {
            // A submerged kraken, or anything riding one, is hidden from the ship scope.
            if (entity instanceof KrakenEntity sub && submerged(sub)) return false;
            return !(entity.getRootVehicle() instanceof KrakenEntity sub && submerged(sub));
        }
        // Sonar ignores passengers.
        return !entity.isPassenger() && sonarContact(own, entity);
    }

    private RadarContacts() {}
}
