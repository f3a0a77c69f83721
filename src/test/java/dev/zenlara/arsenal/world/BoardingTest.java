package dev.zenlara.arsenal.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.BasiliskEntity;

import java.util.Locale;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J10 on the server: a right click boards the seat looked at; sneaking gets off beside the seat left. */
class BoardingTest {
    private static String lookAt(Vec3 at) {
        return String.format(Locale.ROOT, "face %f %f %f\nuse\ntick", at.x, at.y, at.z);
    }

    @Test
    void theSeatLookedAtIsTakenAndSneakingLeavesBesideIt() {
        Game game = new Game();
        ServerPlayer player = game.main.player;
        game.play("give arsenal_of_vehicles:basilisk\nlook 0 60\nuse\ntick\ntp 3.5 64 2");
        BasiliskEntity tank = game.one(BasiliskEntity.class);
        Vec3 gunner = tank.toWorld(tank.seat(1).add(0.0, 0.45, 0.0));
        game.play(lookAt(gunner));
        assertEquals(1, tank.seatOf(player));
        game.play("key sneak down\ntick\nkey sneak up\ntick");
        assertNull(player.getVehicle());
        // Off on the side of the seat, clear of the hull; a dismount holds off boarding for three seconds.
        assertEquals(new Vec3(-2.5, 64.0, 1.5), player.position());
        Vec3 driver = tank.toWorld(tank.seat(0).add(0.0, 0.45, 0.0));
        game.play("tp 3.5 64 2\ntick 60\n" + lookAt(driver));
        assertEquals(0, tank.seatOf(player));
    }
}
