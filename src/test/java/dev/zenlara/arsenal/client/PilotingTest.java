/*
 * Checks that each vehicle family moves under its pilot's keys, and exercises the helm-only
 * orders, descend and free look, Hydra's modes and the Kraken's dive. Tests place the vehicle with
 * Game.place, board seat 0 (or use enterKraken), play key actions and read the server entity's
 * position or state.
 */
package dev.zenlara.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.net.PilotPayload;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J11: each family moves under its pilot's keys; the client moves what it drives, the server moves ships. */
class PilotingTest {
    /**
     * Each row gives the item, whether it is placed on water, key actions joined by "; ", and the
     * test for success: "up" means rising more than 3, "flat" means a horizontal move over 5.
     * Three of the planes first build speed, then pitch up with look 0 -15; manticore looks up
     * from the start and holds for 300 ticks.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "warg       | false | key forward down; tick 40                                   | flat",
        "behemoth   | false | key forward down; tick 40                                   | flat",
        "salamander | false | key forward down; tick 40                                   | flat",
        "basilisk   | false | key forward down; tick 40                                   | flat",
        "wyvern     | false | key jump down; tick 100                                     | up",
        "roc        | false | key jump down; tick 160                                     | up",
        "gryphon    | false | key jump down; tick 160                                     | up",
        "hydra      | false | key jump down; tick 60                                      | up",
        "thunderbird| false | key forward down; tick 150; look 0 -15; tick 60             | up",
        "manticore  | false | key forward down; look 0 -15; tick 300                      | up",
        "pegasus    | false | key forward down; tick 150; look 0 -15; tick 60             | up",
        "kelpie     | true  | key forward down; tick 40                                   | flat",
        "scylla     | true  | key forward down; tick 40                                   | flat",
        "charon     | true  | key forward down; tick 40                                   | flat",
        "leviathan  | true  | key forward down; tick 150                                  | flat",
        "tiamat     | true  | key forward down; tick 150                                  | flat",
    })
    void eachFamilyGoesWhereItsPilotSteers(String item, boolean water, String keys, String way) {
        Game game = new Game();
        VehicleEntity vehicle = game.place(item, water);
        game.board(vehicle, 0, true);
        // Boarding seat 0 must make the player the controlling passenger.
        assertSame(game.main.player, vehicle.getControllingPassenger(), item);
        Entity copy = game.client().level.getEntity(vehicle.getId());
        // Ships are sailed by the server from the pilot's orders; everything else by the pilot's client.
        assertEquals(!vehicle.serverDriven(), copy.isControlledByLocalInstance(), item);
        Vec3 from = vehicle.position();
        // Turns the row's "; " separators into the one-action-per-line form that play expects.
        game.play(keys.replace("; ", "\n"));
        Vec3 moved = vehicle.position().subtract(from);
        // For example, the wyvern row passes only if 100 ticks of jump raise it more than 3.
        assertTrue(way.equals("up") ? moved.y > 3 : moved.horizontalDistance() > 5, item + " moved " + moved);
    }

    @Test
    void aShipTakesEngineOrdersOnlyFromItsHelm() {
        Game game = new Game();
        VehicleEntity ship = game.place("leviathan", true);
        // Seat 1 is a gunner's seat, not the helm.
        game.board(ship, 1, true);
        // A pilot's payload from the gunner's seat, as a modified client could send it.
        PacketDistributor.sendToServer(new PilotPayload(ship.getId(), 1F, 0F, (byte) 0, ship.position(), -1));
        game.play("tick 20");
        // The order is ignored: the throttle stays 0 and the ship gains no horizontal speed.
        assertEquals(0F, ship.pilotThrottle());
        assertEquals(0.0, ship.getDeltaMovement().horizontalDistance(), 1e-6);
    }

    @Test
    void descendSinksAndFreeLookHoldsTheHeading() {
        Game game = new Game();
        VehicleEntity heli = game.place("wyvern", false);
        game.board(heli, 0, true);
        // Climbs, then waits 20 ticks before taking the reference height.
        game.play("key jump down\ntick 100\nkey jump up\ntick 20");
        double high = heli.getY();
        // Holding descend for 30 ticks must lower the helicopter by more than 1.
        game.play("key descend down\ntick 30\nkey descend up");
        assertTrue(heli.getY() < high - 1, "descended to " + heli.getY());
        float heading = heli.getYRot();
        // With free look held, turning the view to yaw 90 must leave the heading within 1 degree.
        game.play("key free_look down\nlook 90 0\ntick 30");
        assertEquals(heading, heli.getYRot(), 1.0F);
        game.play("key free_look up\ntick 60");
        // After free look is released, the heading swings to the look yaw within 60 ticks.
        // wrapDegrees maps it into the range -180 to 180 before the 5-degree comparison.
        assertEquals(90F, Mth.wrapDegrees(heli.getYRot()), 5.0F);
    }

    @Test
    void hydraHoversThenFliesAsAPlaneOnTheModeKey() {
        Game game = new Game();
        VehicleEntity jet = game.place("hydra", false);
        game.board(jet, 0, true);
        // mode() true means hovering. Sixty ticks of jump must take it above 68.
        game.play("key jump down\ntick 60\nkey jump up");
        assertTrue(jet.mode() && jet.getY() > 68, "hovering at " + jet.getY());
        Vec3 from = jet.position();
        // The mode key switches to plane flight, and 60 ticks forward must cover more than 10
        // horizontally.
        game.play("key toggle_mode press\nkey forward down\ntick 60");
        assertTrue(!jet.mode() && jet.position().subtract(from).horizontalDistance() > 10, "plane at " + jet.position());
        // The client's copy must also have left hover mode.
        assertTrue(!((VehicleEntity) game.client().level.getEntity(jet.getId())).mode());
    }

    @Test
    void krakenDivesToItsDepthOrder() {
        Game game = new Game();
        KrakenEntity sub = game.enterKraken();
        game.seatKey(sub, sub.seat(0).add(0, 0.6, 0));
        assertEquals(0, sub.seatOf(game.main.player));
        // The mode key dives the Kraken. The printed text is kept for the failure message.
        String dived = game.play("key toggle_mode press\ntick 2");
        assertTrue(sub.mode(), dived);
        game.play("key descend down\ntick 200");
        // Two hundred ticks of descend must reach a depth over 15.
        assertTrue(sub.depth() > 15, "depth " + sub.depth());
    }
}
