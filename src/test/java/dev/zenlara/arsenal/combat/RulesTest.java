/*
 * Tests the rules weapons rest on: how long a lock takes and what loses it, kind cycling with
 * nothing else aboard, an empty gun, and creative players' free choice of kind. Both tests read
 * HUD and action bar lines from the transcript that game.play returns.
 */
package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.weapon.Ammo;

import org.junit.jupiter.api.Test;

/** The rules the weapons rest on: locking on and losing the lock, ammunition kinds with none aboard. */
class RulesTest {
    @Test
    void aLockBuildsOverTwentyFourTicksAndIsLostLookingAwayBehindAWallOrOnOnesOwn() {
        Game game = new Game();
        VehicleEntity target = game.target("warg", 0.5, 30, false);
        VehicleEntity heli = game.place("wyvern", false);
        game.board(heli, 0, true);
        game.sight(target);
        // At 10 ticks the HUD already shows the target 29 m off but no lock; 14 ticks later, 24 in
        // all, LOCK appears.
        String hud = game.play("tick 10\nhud");
        assertTrue(hud.contains("[hud] 29 m\n") && !hud.contains("[hud] LOCK\n"), hud);
        hud = game.play("tick 14\nhud");
        assertTrue(hud.contains("[hud] LOCK\n"), hud);
        // Looking 30 degrees off, past the Wyvern's 14 degrees of hold, the lock goes.
        hud = game.play("look 30 0\ntick\nhud");
        // No line ending in " m" means the range readout, and so the tracking, is gone.
        assertFalse(hud.contains(" m\n"), hud);
        game.sight(target);
        assertTrue(game.play("tick 24\nhud").contains("[hud] LOCK\n"));
        // Three stone blocks at x 0, z 16, y 64 to 66 stand between the helicopter and the target
        // at z 30, and are cleared afterwards so only ownership is tested next.
        hud = game.play("setblock 0 64 16 stone\nsetblock 0 65 16 stone\nsetblock 0 66 16 stone\ntick\nhud");
        assertFalse(hud.contains(" m\n"), hud);
        game.play("setblock 0 64 16 air\nsetblock 0 65 16 air\nsetblock 0 66 16 air");
        target.setOwner(game.main.player.getUUID());
        // With the target the player's own, 30 ticks, more than the 24 a lock needs, still bring
        // no range readout.
        assertFalse(game.play("tick 30\nhud").contains(" m\n"));
    }

    @Test
    void withNoOtherKindAboardTheKindStaysAndAnEmptyGunOnlyClicks() {
        Game game = new Game();
        VehicleEntity heli = game.place("wyvern", false);
        game.board(heli, 0, false);
        String told = game.play("key ammo_kind press\ntick 2");
        assertTrue(told.contains("[actionbar] No other kind of ammunition aboard\n"), told);
        assertEquals(Ammo.Kind.NORMAL, heli.kindAt(0));
        // The render step shows whether anything was drawn: neither level stages nor a cannon
        // sound may appear, only the dispenser fail click.
        told = game.play("key attack press\ntick 2\nrender");
        assertTrue(told.contains("[sound] minecraft:block.dispenser.fail\n"), told);
        assertFalse(told.contains("level stages") || told.contains("hydra.cannon"), told);
        // Creative players fire for free, so every kind is theirs to choose.
        told = game.play("gamemode creative\nkey ammo_kind press\ntick 2\nkey ammo_kind press\ntick 2\nkey ammo_kind press\ntick 2");
        assertTrue(told.contains("Explosive\n[actionbar] Ammunition: Incendiary\n[actionbar] Ammunition: Normal\n"), told);
    }
}
