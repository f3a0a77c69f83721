/*
 * Checks where a vehicle item can be placed and when it is refused. The first test places a
 * damaged, skinned Basilisk and reads its hull, skin and owner back from the entity. It then puts
 * a Tiamat on the sea and places a second Basilisk from its deck. The second test triggers the
 * needs_water, no_room and vehicle_destroyed refusals in turn, and finally places the Scylla on
 * water at x 70.
 */
package dev.zenlara.arsenal.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.VehicleRepair;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.vehicle.BasiliskEntity;
import dev.zenlara.arsenal.vehicle.ScyllaEntity;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J9 on the server: a vehicle item used on the ground, on the sea and on a ship's deck, and when it is refused. */
class PlacingTest {
    @Test
    void vehicleGoesDownOnGroundSeaAndDeckWithTheItemsHullSkinAndOwner() {
        Game game = new Game();
        ItemStack tank = Game.damaged(ModRegistry.BASILISK_ITEM.get(), 100.0F);
        tank.set(ModRegistry.SKIN.get(), Skin.Scheme.WOODLAND.skin);
        game.hold(tank);
        game.play("look 0 60\nuse\ntick");
        BasiliskEntity placed = game.one(BasiliskEntity.class);
        // Looking down at pitch 60 from the spawn puts the tank on the block centre at 0.5, 64,
        // 1.5.
        assertEquals(new Vec3(0.5, 64.0, 1.5), placed.position());
        assertEquals(100.0F, Game.hull(placed), 0.01F);
        assertEquals(Skin.Scheme.WOODLAND.skin, placed.skin());
        assertEquals(game.main.player.getUUID(), placed.owner());
        // Placing used up the single item in the hand.
        assertTrue(game.main.player.getMainHandItem().isEmpty());

        // On the sea the carrier goes down well ahead, afloat; standing on its deck, a tank goes onto the deck.
        game.play("give arsenal_of_vehicles:tiamat\ntp 70.5 64 -100\nuse\ntick\ntp 70.5 85 15\ntick 40\n"
                + "give arsenal_of_vehicles:basilisk\nuse\ntick");
        TiamatEntity ship = game.one(TiamatEntity.class);
        assertTrue(ship.isInWater());
        // Index 1 is the second Basilisk, the one placed from the deck, since the first still
        // stands on land.
        VehicleEntity aboard = game.all(BasiliskEntity.class).get(1);
        assertTrue(ship.standsAboard(aboard), aboard.toString());
    }

    @Test
    void aBoatNeedsWaterAVehicleRoomAndAWreckARepair() {
        Game game = new Game();
        String told = game.play("give arsenal_of_vehicles:scylla\nlook 0 60\nuse");
        assertTrue(told.contains(Game.told("needs_water")), told);
        // A stone block at 2 64 1 fills the space a Basilisk needs ahead, so the attempt is
        // refused as no_room.
        told = game.play("setblock 2 64 1 stone\ngive arsenal_of_vehicles:basilisk\nuse");
        assertTrue(told.contains(Game.told("no_room")), told);
        game.hold(VehicleRepair.destroyed(new ItemStack(ModRegistry.KELPIE_ITEM.get())));
        told = game.play("tp 70.5 64 0.5\nuse");
        assertTrue(told.contains(Game.told("vehicle_destroyed")), told);
        assertEquals(0, game.all(VehicleEntity.class).size());
        // The refused wreck stays in the hand with its count unchanged.
        assertEquals(1, game.main.player.getMainHandItem().getCount());
        // The same boat on the sea goes down.
        game.play("give arsenal_of_vehicles:scylla\nuse");
        game.one(ScyllaEntity.class);
    }
}
