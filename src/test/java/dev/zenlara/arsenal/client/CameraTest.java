/*
 * Drives the client through vehicles to check view effects: banking roll and third-person
 * distance, zoom at a ship station, crew hiding, the submerged Kraken's overlay and fog, and a
 * deck carrying a standing player. Each check places and boards through Game helpers. It then
 * reads ClientGame fields that record the roll, field of view, players drawn, water overlay and
 * fog.
 */
package dev.zenlara.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.DeckRide;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.client.CameraType;
import net.minecraft.client.main.ClientGame;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J22: roll, zoom and the stand-back view; riders hidden; the Kraken's sea view; the deck ride. */
class CameraTest {
    @Test
    void bankingRollsTheViewAndTheThirdPersonViewStandsBack() {
        Game game = new Game();
        ClientGame client = game.client();
        VehicleEntity heli = game.place("wyvern", false);
        game.board(heli, 0, true);
        // The helicopter climbs for 100 ticks, then holds right for 15 so it is banking when the
        // roll is read.
        game.play("key jump down\ntick 100\nkey jump up\nkey right down\ntick 15");
        assertTrue(Math.abs(client.roll) > 3, "roll " + client.roll);
        // The pilot seat applies no zoom, so the field of view stays at 70.
        assertEquals(70.0, client.fov, 1e-6);
        client.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        game.play("tick");
        // The client's copy of the vehicle is looked up by id, because the camera is placed from
        // client-side state.
        VehicleEntity copy = (VehicleEntity) client.level.getEntity(heli.getId());
        // The pivot is the vehicle position raised by rideHeight(1F) plus cameraHeight. The camera
        // must sit cameraDistance from it, within 0.01.
        Vec3 pivot = copy.position().add(0, copy.rideHeight(1F) + copy.cameraHeight(), 0);
        assertEquals(copy.cameraDistance(), client.minecraft.gameRenderer.getMainCamera().getPosition().distanceTo(pivot), 0.01);
        assertEquals(0F, client.roll);
        // In the helicopter the pilot stays drawn in third person, unlike in the tank below.
        assertTrue(client.playersDrawn.contains(client.player));
    }

    @Test
    void directorZoomsAndTheTankHidesItsCrew() {
        Game game = new Game();
        VehicleEntity ship = game.place("leviathan", true);
        game.board(ship, 1, true);
        assertEquals(1, ship.station(game.main.player));
        // The field of view is 70 scaled by the station's viewZoom. A value under 70 shows the
        // view actually zoomed in.
        assertEquals(70.0 * ship.viewZoom(game.main.player), game.client().fov, 1e-4);
        assertTrue(game.client().fov < 70.0);
        // A second Game, so the tank check starts without the ship and its boarding.
        game = new Game();
        ClientGame client = game.client();
        game.board(game.place("basilisk", false), 0, true);
        client.minecraft.options.setCameraType(CameraType.THIRD_PERSON_BACK);
        game.play("tick");
        assertFalse(client.playersDrawn.contains(client.player));
    }

    @Test
    void divedKrakenKeepsTheSeaOverlayOffAndTheFogBack() {
        Game game = new Game();
        ClientGame client = game.client();
        // Standing in the sea at y 50 gives the normal underwater overlay as the baseline.
        game.play("tp 100.5 50 0.5\ntick");
        assertTrue(client.waterOverlay);
        KrakenEntity sub = game.enterKraken();
        // Looking 0.6 above seat 0 and pressing the seat key takes the helm from the walking spot.
        game.seatKey(sub, sub.seat(0).add(0, 0.6, 0));
        // The mode toggle dives, and descend is held for 200 ticks to get well under the surface.
        game.play("key toggle_mode press\nkey descend down\ntick 200");
        assertTrue(client.player.isUnderWater());
        assertFalse(client.waterOverlay);
        // The fog is expected as two values, 96 and 192, while dived.
        assertArrayEquals(new float[] {96F, 192F}, client.fog);
    }

    @Test
    void aDeckCarriesItsStandingPlayerOnTheirOwnClient() {
        Game game = new Game();
        ClientGame client = game.client();
        VehicleEntity ship = game.place("leviathan", true);
        game.board(ship, 0, true);
        // Sneak leaves the helm after a 150-tick run, so the player stands on the deck while the
        // ship keeps moving.
        game.play("key forward down\ntick 150\nkey forward up\nkey sneak press\ntick 2");
        Vec3 ship0 = ship.position();
        Vec3 player0 = game.main.player.position();
        game.play("tick 10");
        // DeckRide.who names the entity being carried; it must be the client's own player.
        assertSame(client.player, DeckRide.who);
        double sailed = ship.getX() - ship0.x;
        assertTrue(sailed > 2, "sailed " + sailed);
        // Over 10 ticks the player's x must follow the ship's within 0.2.
        assertEquals(sailed, game.main.player.getX() - player0.x, 0.2);
        // The carry is part of the frame's motion: the view eases along with the deck.
        assertEquals(ship.getX() - ship.xo, client.player.getX() - client.player.xo, 0.05);
    }
}
