package dev.zenlara.arsenal.combat;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.ShipEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Sets up the fighting and carrying scenes through the player's actions. */
final class Arena {
    /** Someone else: vehicles of theirs can be locked on, unlike the player's own. */
    static final UUID OTHER = UUID.nameUUIDFromBytes("Other".getBytes(StandardCharsets.UTF_8));

    /** Puts the vehicle item down ahead of x z, facing yaw: on the ground, or on the sea from a stone there. */
    static VehicleEntity place(Game game, String item, double x, double z, float yaw, boolean water) {
        return place(game, item, new Vec3(x, 64, z), yaw, water);
    }

    static VehicleEntity place(Game game, String item, Vec3 from, float yaw, boolean water) {
        int bx = (int) Math.floor(from.x);
        int bz = (int) Math.floor(from.z);
        game.play((water ? "setblock " + bx + " 63 " + bz + " stone\n" : "")
                + String.format(Locale.ROOT, "tp %f %f %f\ntick\nlook %f %s", from.x, from.y, from.z, yaw, water ? "30" : "60")
                + "\ngive arsenal_of_vehicles:" + item + "\nuse\ntick" + (water ? "\nsetblock " + bx + " 63 " + bz + " water" : ""));
        VehicleEntity found = null;
        for (Entity entity : game.main.server.overworld().getAllEntities()) {
            if (entity instanceof VehicleEntity vehicle) found = vehicle;
        }
        return found;
    }

    /** Someone else's vehicle to shoot at. */
    static VehicleEntity target(Game game, String item, double x, double z, boolean water) {
        VehicleEntity target = place(game, item, x, z, water ? -90 : 0, water);
        target.setOwner(OTHER);
        return target;
    }

    /** Takes the seat with an empty hand from a step and a half behind it, then plays on in the game mode given; returns what was told. */
    static String board(Game game, VehicleEntity vehicle, int seat, boolean creative) {
        Vec3 behind = vehicle.toWorld(vehicle.seat(seat).add(0, 0, -1.5));
        // Off a vehicle, the game lets the player board another only after three seconds.
        game.play(String.format(Locale.ROOT, "gamemode creative\nselect 8\ntp %f %f %f\ntick 61", behind.x,
                vehicle.toWorld(vehicle.seat(seat)).y, behind.z));
        Vec3 at = vehicle.toWorld(vehicle.seat(seat));
        // Just over the seat, where the vehicle's body is; on a ship, at the seat, where its deck is.
        double over = vehicle instanceof ShipEntity ? 0 : 0.6;
        String told = game.play(String.format(Locale.ROOT, "face %f %f %f\nuse\ntick 2\ngamemode %s", at.x, at.y + over, at.z,
                creative ? "creative" : "survival"));
        if (vehicle.seatOf(game.main.player) != seat) throw new AssertionError("not in seat " + seat + " of " + vehicle + ": " + told);
        return told;
    }

    /** Opens the Kraken's fore hatch from its casing and climbs in, onto a walking spot. */
    static void enter(Game game, KrakenEntity sub) {
        Vec3 hatch = sub.toWorld(sub.fitting(0, false));
        game.play(String.format(Locale.ROOT, "gamemode creative\nselect 8\ntp %f %f %f\ntick\nface %f %f %f\nuse\ntick 12\nuse\ntick 2",
                hatch.x - 1.5, hatch.y, hatch.z, hatch.x, hatch.y, hatch.z));
    }

    /** Aboard, looks at the point of the vehicle and presses the seat key: a seat there is taken, a fitting worked. */
    static void seatKey(Game game, VehicleEntity vehicle, Vec3 local) {
        Vec3 at = vehicle.toWorld(local);
        game.play(String.format(Locale.ROOT, "face %f %f %f\ntick\nkey switch_seat press\ntick 2", at.x, at.y, at.z));
    }

    /** Turns the player so the camera (which may stand off the player's eye) looks at the point. */
    static void sight(Game game, Vec3 at) {
        Vec3 to = at.subtract(Minecraft.getInstance().gameRenderer.getMainCamera().getPosition());
        game.play(String.format(Locale.ROOT, "look %f %f\ntick", (float) Math.toDegrees(Math.atan2(-to.x, to.z)),
                (float) -Math.toDegrees(Math.atan2(to.y, Math.sqrt(to.x * to.x + to.z * to.z)))));
    }

    static float hull(VehicleEntity vehicle) {
        return vehicle.hullFraction() * vehicle.maxHull();
    }

    private Arena() {
    }
}
