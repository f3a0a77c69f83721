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

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J9 on the server: a vehicle item used on the ground, on the sea and on a ship's deck, and when it is refused. */
class PlacingTest {
    @Test
    void vehicleGoesDownOnGroundSeaAndDeckWithTheItemsHullSkinAndOwner() {
        Game game = new Game();
        ItemStack tank = new ItemStack(ModRegistry.BASILISK_ITEM.get());
        tank.set(ModRegistry.SKIN.get(), Skin.Scheme.WOODLAND.skin);
        CompoundTag hull = new CompoundTag();
        hull.putFloat("Hull", 100.0F);
        tank.set(DataComponents.CUSTOM_DATA, CustomData.of(hull));
        Scene.hold(game, tank);
        game.play("look 0 60\nuse\ntick");
        BasiliskEntity placed = Scene.one(game, BasiliskEntity.class);
        assertEquals(new Vec3(0.5, 64.0, 1.5), placed.position());
        assertEquals(100.0F, placed.hullFraction() * placed.maxHull(), 0.01F);
        assertEquals(Skin.Scheme.WOODLAND.skin, placed.skin());
        assertEquals(game.main.player.getUUID(), placed.owner());
        assertTrue(game.main.player.getMainHandItem().isEmpty());

        // On the sea the carrier goes down well ahead, afloat; standing on its deck, a tank goes onto the deck.
        game.play("give arsenal_of_vehicles:tiamat\ntp 70.5 64 -100\nuse\ntick\ntp 70.5 85 15\ntick 40\n"
                + "give arsenal_of_vehicles:basilisk\nuse\ntick");
        TiamatEntity ship = Scene.one(game, TiamatEntity.class);
        assertTrue(ship.isInWater());
        VehicleEntity aboard = Scene.all(game, BasiliskEntity.class).get(1);
        assertTrue(ship.standsAboard(aboard), aboard.toString());
    }

    @Test
    void aBoatNeedsWaterAVehicleRoomAndAWreckARepair() {
        Game game = new Game();
        String told = game.play("give arsenal_of_vehicles:scylla\nlook 0 60\nuse");
        assertTrue(told.contains(Scene.told("needs_water")), told);
        told = game.play("setblock 2 64 1 stone\ngive arsenal_of_vehicles:basilisk\nuse");
        assertTrue(told.contains(Scene.told("no_room")), told);
        Scene.hold(game, VehicleRepair.destroyed(new ItemStack(ModRegistry.KELPIE_ITEM.get())));
        told = game.play("tp 70.5 64 0.5\nuse");
        assertTrue(told.contains(Scene.told("vehicle_destroyed")), told);
        assertEquals(0, Scene.all(game, VehicleEntity.class).size());
        assertEquals(1, game.main.player.getMainHandItem().getCount());
        // The same boat on the sea goes down.
        game.play("give arsenal_of_vehicles:scylla\nuse");
        Scene.one(game, ScyllaEntity.class);
    }
}
