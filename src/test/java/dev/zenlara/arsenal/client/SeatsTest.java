package dev.zenlara.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import org.junit.jupiter.api.Test;

/** J10 from the client: the seat key moves the player on, sneak gets them off, or they are told why not. */
class SeatsTest {
    @Test
    void seatKeyMovesOnAndSneakGetsOff() {
        Game game = new Game();
        VehicleEntity truck = game.place("warg", false);
        game.board(truck, 0, true);
        assertEquals(0, truck.seatOf(game.main.player));
        game.play("look 0 0\nkey switch_seat press\ntick 2");
        assertEquals(1, truck.seatOf(game.main.player));
        // The client took the new seat from the server too: the player is no longer the driver there.
        assertNull(game.client().level.getEntity(truck.getId()).getControllingPassenger());
        game.play("key sneak press\ntick 3");
        assertNull(game.main.player.getVehicle());
        assertNull(game.client().player.getVehicle());
        assertFalse(game.main.player.isShiftKeyDown());
    }

    @Test
    void krakenKeepsAWalkerAwayFromTheLadderAndSaysWhy() {
        Game game = new Game();
        KrakenEntity sub = game.enterKraken();
        assertSame(sub, game.main.player.getVehicle());
        String told = game.play("look 90 0\nkey forward down\ntick 20\nkey forward up\nkey sneak press\ntick 3");
        assertTrue(told.contains("[actionbar] Climb out by the hatch ladder"), told);
        assertSame(sub, game.main.player.getVehicle());
    }
}
