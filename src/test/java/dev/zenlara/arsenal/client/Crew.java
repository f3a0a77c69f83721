package dev.zenlara.arsenal.client;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.util.Locale;

import net.minecraft.client.main.ClientGame;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Puts vehicles down and boards them through the player's actions, for the client tests. */
final class Crew {
    static ClientGame client(Game game) {
        return (ClientGame) game.main.parts.stream().filter(part -> part instanceof ClientGame).findFirst().orElseThrow();
    }

    /** Places the vehicle item as a player would: on the ground ahead of the start, or on the sea from a stone at x 90. */
    static VehicleEntity place(Game game, String item, boolean water) {
        game.play((water ? "setblock 90 63 0 stone\ntp 90.5 64 0.5\nlook -90 30\n" : "look 0 60\n")
                + "give arsenal_of_vehicles:" + item + "\nuse\ntick\n");
        return newest(game);
    }

    static VehicleEntity newest(Game game) {
        VehicleEntity found = null;
        for (Entity entity : game.main.server.overworld().getAllEntities()) {
            if (entity instanceof VehicleEntity vehicle) found = vehicle;
        }
        return found;
    }

    /** Right-clicks the seat with an empty hand from a step and a half behind it, as a creative player (longer reach). */
    static String board(Game game, VehicleEntity vehicle, int seat) {
        Vec3 at = vehicle.toWorld(vehicle.seat(seat));
        Vec3 behind = vehicle.toWorld(vehicle.seat(seat).add(0, 0, -1.5));
        return game.play("gamemode creative\nselect 8\n" + String.format(Locale.ROOT, "tp %f %f %f\ntick\nface %f %f %f\nuse\ntick 2\n",
                behind.x, at.y, behind.z, at.x, at.y + 0.6, at.z));
    }

    /** Opens the Kraken's fore hatch from its casing and climbs in, onto a walking spot. */
    static KrakenEntity enterKraken(Game game) {
        KrakenEntity sub = (KrakenEntity) place(game, "kraken", true);
        Vec3 hatch = sub.toWorld(sub.fitting(0, false));
        game.play(String.format(Locale.ROOT, "select 8\ntp %f %f %f\ntick\nface %f %f %f\nuse\ntick 12\nuse\ntick 2\n",
                hatch.x - 1.5, hatch.y, hatch.z, hatch.x, hatch.y, hatch.z));
        return sub;
    }

    /** Inside the Kraken, looks at the helm and takes it with the seat key. */
    static void takeHelm(Game game, KrakenEntity sub) {
        Vec3 helm = sub.toWorld(sub.seat(0));
        game.play(String.format(Locale.ROOT, "face %f %f %f\ntick\nkey switch_seat press\ntick 2", helm.x, helm.y + 0.6, helm.z));
    }

    private Crew() {
    }
}
