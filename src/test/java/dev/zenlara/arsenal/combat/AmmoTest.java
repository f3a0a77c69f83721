/*
 * Checks that ammunition given to a parked Wyvern by right click is counted per family and kind,
 * and that the ammo kind key changes the selected kind. The test loads through WeaponsTest.load,
 * boards the pilot's seat, then reads the action bar and HUD lines from the transcript that
 * game.play returns.
 */
package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.weapon.Ammo;

import org.junit.jupiter.api.Test;

/** J14: ammunition goes aboard with a right click, the ammo key cycles its kind with a message, the HUD counts rounds. */
class AmmoTest {
    @Test
    void ammoGoesAboardByRightClickItsKindCyclesAndTheHudCountsIt() {
        Game game = new Game();
        VehicleEntity heli = game.place("wyvern", false);
        // Two cannon_shells items and one explosive item go in; the counts below show each item
        // gives 50 rounds: 2 × 50 = 100 normal and 1 × 50 = 50 explosive.
        WeaponsTest.load(game, heli, "cannon_shells 2", "cannon_shells_explosive");
        // An empty main hand shows the loaded items were taken from the player.
        assertTrue(game.main.player.getMainHandItem().isEmpty());
        assertEquals(100, heli.rounds(Ammo.Family.CANNON, Ammo.Kind.NORMAL));
        assertEquals(50, heli.rounds(Ammo.Family.CANNON, Ammo.Kind.EXPLOSIVE));
        game.board(heli, 0, false);
        String hud = game.play("tick 10\nhud");
        assertTrue(hud.contains("[hud] NORMAL\n[hud]    Cannon 100\n"), hud);
        // Explosive is the only other kind aboard, so one press moves the selection there, and the
        // HUD then counts that kind's 50 rounds.
        hud = game.play("key ammo_kind press\ntick 10\nhud");
        assertTrue(hud.contains("[actionbar] Ammunition: Explosive\n"), hud);
        assertTrue(hud.contains("[hud] EXPLOSIVE\n[hud]    Cannon 50\n"), hud);
        assertEquals(Ammo.Kind.EXPLOSIVE, heli.kindAt(0));
    }
}
