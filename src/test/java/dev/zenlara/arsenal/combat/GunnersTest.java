/*
 * Checks that gunner seats hit what their gunner aims at. The parameterized test gives each listed
 * vehicle and seat a warg target and holds the trigger, requiring the target's hull to drop. The
 * second test fires the Scylla's gun, then the Leviathan's main battery, then its close-in guns
 * after the lift key switches the trigger to them.
 */
package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.LeviathanEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J13: each gunner station fires at what its gunner aims at, through the gunner's payload. */
class GunnersTest {
    /**
     * Each row is item, seat index and target x and z: the Roc's two rows put the target 30 blocks
     * out on each side for seats 1 and 2, the others at z 30.
     */
    @ParameterizedTest
    @CsvSource({
        "wyvern, 1, 0.5, 30",
        "basilisk, 1, 0.5, 30",
        "behemoth, 1, 0.5, 30",
        "warg, 1, 0.5, 30",
        "salamander, 1, 0.5, 30",
        "roc, 1, 30.5, 0.5",
        "roc, 2, -29.5, 0.5",
    })
    void aGroundOrAirStationHitsWhatItsGunnerAimsAt(String item, int seat, double x, double z) {
        Game game = new Game();
        VehicleEntity target = game.target("warg", x, z, false);
        VehicleEntity gun = game.place(item, false);
        game.board(gun, seat, true);
        game.sight(target);
        // Ten ticks are given to take the aim before 30 ticks of held fire.
        game.play("tick 10\nkey attack down\ntick 30\nkey attack up");
        assertTrue(Game.hull(target) < target.maxHull(), item + " seat " + seat + " left " + Game.hull(target));
    }

    @Test
    void scyllasGunAndLeviathansTwoBatteriesOnTheShipKey() {
        Game game = new Game();
        VehicleEntity target = game.target("scylla", 200.5, 0.5, true);
        VehicleEntity boat = game.place("scylla", 140.5, 8.5, -90, true);
        game.board(boat, 1, true);
        game.sight(target);
        game.play("tick 20\nkey attack down\ntick 40\nkey attack up");
        // The hull left by the Scylla is kept so the Leviathan's hits are measured against it, not
        // against the full hull.
        float left = Game.hull(target);
        assertTrue(left < target.maxHull(), "Scylla's gun left " + left);

        // Seat 1 of the Leviathan fires its main battery, heard as the leviathan gun sound.
        LeviathanEntity ship = (LeviathanEntity) game.place("leviathan", 90.5, -20.5, -90, true);
        game.board(ship, 1, true);
        game.sight(target);
        String fired = game.play("tick 40\nkey attack down\ntick 60\nkey attack up");
        assertTrue(fired.contains("[sound] arsenal_of_vehicles:vehicle.leviathan.gun"), fired);
        // The ship key (the lift key, sent as lift 0) hands the trigger to the close-in guns.
        String told = game.play("key lift press\ntick 2");
        // After the lift key the close-in guns are selected, with a lever click heard.
        assertTrue(ship.closeSelected() && told.contains("[sound] minecraft:block.lever.click"), told);
        game.sight(target);
        fired = game.play("tick 20\nkey attack down\ntick 30\nkey attack up");
        assertTrue(fired.contains("[sound] arsenal_of_vehicles:vehicle.hydra.cannon"), fired);
        // A hull below the Scylla's mark shows the Leviathan's guns hit the target.
        assertTrue(Game.hull(target) < left, "the Leviathan's guns left " + Game.hull(target));
    }
}
