package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.KrakenEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J19: walking about inside the Kraken, its periscope and bow camera, the sonar, and out through a hatch. */
class KrakenTest {
    @Test
    void walkToASeatLookThroughThePeriscopeAndBowCameraHearTheSonarAndClimbOut() {
        Game game = new Game();
        game.target("scylla", 160.5, 0.5, true);
        KrakenEntity sub = game.enterKraken();
        int spot = sub.seatOf(game.main.player);
        assertTrue(spot >= KrakenEntity.CREW, "walking spot " + spot);
        // Walking aft: the client moves its spot and tells the server.
        double from = sub.seat(spot).z;
        game.play("look 90 0\nkey forward down\ntick 10\nkey forward up\ntick 2");
        KrakenEntity seen = (KrakenEntity) Minecraft.getInstance().level.getEntity(sub.getId());
        assertTrue(from - sub.seat(spot).z > 1, "walked to " + sub.seat(spot));
        assertEquals(seen.seat(spot).z, sub.seat(spot).z, 0.01);

        game.seatKey(sub, sub.seat(1).add(0, 0.45, 0));
        assertEquals(1, sub.seatOf(game.main.player));
        game.seatKey(sub, sub.fitting(KrakenEntity.AT_SCOPE, true));
        assertTrue(seen.scoped());
        String hud = game.play("key toggle_mode press\ntick 2\nhud");
        assertTrue(seen.onCamera() && hud.contains("[hud] BOW CAMERA\n"), hud);
        assertTrue(hud.contains("[hud] Contact "), hud);
        game.play("key sneak press\ntick 2");
        assertFalse(seen.scoped());
        assertSame(sub, game.main.player.getVehicle());

        // The fore hatch is still open: used from inside, it lets the player out onto the casing.
        Vec3 hatch = sub.toWorld(sub.fitting(0, true));
        game.play(String.format(java.util.Locale.ROOT, "face %f %f %f\ntick\nuse\ntick 3", hatch.x, hatch.y, hatch.z));
        assertNull(game.main.player.getVehicle());
        assertTrue(game.main.player.getY() > sub.getY() + 5, "out at " + game.main.player.position());
    }
}
