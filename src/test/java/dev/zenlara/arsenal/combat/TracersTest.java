package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import org.junit.jupiter.api.Test;

/** J24: the server's tracer payload reaches the watching client, which draws a muzzle flash, then the tracer. */
class TracersTest {
    @Test
    void aShotIsDrawnAsAFlashThenATracerUntilItLands() {
        Game game = new Game();
        VehicleEntity heli = game.place("wyvern", false);
        game.board(heli, 0, true);
        game.play("look 0 10\ntick 5");
        // The tracer goes to the players watching the Wyvern; the flash is a quad, the tracer another.
        String frame = game.play("key attack press\ntick\nrender");
        assertTrue(frame.contains("[render] level stages: 4 vertices (debug_quads 4)"), frame);
        frame = game.play("tick\nrender");
        assertTrue(frame.contains("[render] level stages: 8 vertices (debug_quads 8)"), frame);
        assertFalse(game.play("tick 10\nrender").contains("level stages"));
    }
}
