package dev.zenlara.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import org.junit.jupiter.api.Test;

/** J21: the seat marker from outside; the driver's panel, ammo line and key hints inside, with the crosshair gone. */
class HudTest {
    @Test
    void markerOutsideThenPanelAndHintsAboardWithoutTheCrosshair() {
        Game game = new Game();
        VehicleEntity truck = game.place("warg", false);
        String outside = game.play("select 8\nlook 0 40\nhud");
        assertTrue(outside.contains("[hud] Driver\n"), outside);
        assertFalse(outside.contains("hidden"), outside);
        game.board(truck, 0, true);
        String aboard = game.play("hud");
        assertTrue(aboard.contains("[hud] Speed 0\n") && aboard.contains("[hud] W/S: drive  A/D: steer\n")
                && aboard.contains("[hud] NORMAL\n"), aboard);
        assertTrue(aboard.contains("hidden minecraft:crosshair"), aboard);
        // The key hints go after 300 ticks in the seat; the panel stays.
        String later = game.play("tick 300\nhud");
        assertTrue(later.contains("[hud] Speed 0\n") && !later.contains("W/S: drive"), later);
    }
}
