/*
 * Exercises vehicles carried by other vehicles: lashing on the Tiamat carrier's lift, its lockers
 * and stern dock, its catapult and arresting wire, the Gryphon's hook, the Pegasus and Charon
 * ramps, and the Leviathan's hoist. Each test starts a fresh Game, places vehicles with putAboard,
 * carrier or game.place, drives them with key and tick scripts, and checks who carries whom
 * through getVehicle or lashed(). Positions are compared in the carrier's own frame through
 * toLocal, so they hold wherever the carrier has moved.
 */
package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.ManticoreEntity;
import dev.zenlara.arsenal.vehicle.TiamatEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J18: vehicles carried by other vehicles: decks, the hook, bays and ramps, the hoist, the carrier's lifts, lockers, dock, catapult and wires. */
class CarryingTest {
    /** Stands on the ship at the local point, looking the ship's way, and puts the vehicle item down ahead. */
    private static VehicleEntity putAboard(Game game, VehicleEntity ship, Vec3 local, String item) {
        // The local point is raised 0.1 before it is turned into world coordinates, and the ship's
        // yaw is used so the placed vehicle faces the way the ship does.
        return game.place(item, ship.toWorld(local.add(0, 0.1, 0)), ship.getYRot(), false);
    }

    private static TiamatEntity carrier(Game game) {
        // Places the carrier at x 120.5, z -100.5 with yaw 0, with the same final flag these tests
        // give every ship and boat.
        return (TiamatEntity) game.place("tiamat", 120.5, -100.5, 0, true);
    }

    @Test
    void aVehicleAtRestOnTheLiftIsTiedDownGoesDownWithItRidesAlongAndCastsOffWhenDriven() {
        Game game = new Game();
        TiamatEntity ship = carrier(game);
        game.play("tick 20");
        // This local point is on lift 1, the lift the key lowers below.
        VehicleEntity truck = putAboard(game, ship, new Vec3(-21.5, 13.4, 20), "warg");
        String told = game.play("tick 25");
        // After 25 ticks at rest the truck is lashed, and the action bar names it as tied down.
        assertTrue(truck.lashed() && told.contains("[actionbar] Warg is tied down"), told);
        double high = truck.getY();
        // The lift key lowers lift 1; after 80 ticks the truck must have dropped by exactly
        // TiamatEntity.TRAVEL, within 0.01, so it went down with the platform.
        told = game.play("key lift press\ntick 80");
        assertTrue(told.contains("[actionbar] Lift 1 is lowering (H)"), told);
        assertEquals(TiamatEntity.TRAVEL, high - truck.getY(), 0.01);

        // The truck's spot in the ship's frame is kept before sailing; after 150 ticks of throttle
        // the ship is past z -100 while the truck has moved less than 0.01 in that frame.
        Vec3 held = ship.toLocal(truck.position());
        game.board(ship, 0, true);
        game.play("key forward down\ntick 150\nkey forward up");
        assertTrue(ship.getZ() > -100, "sailed to " + ship.position());
        assertTrue(ship.toLocal(truck.position()).distanceTo(held) < 0.01, "held at " + ship.toLocal(truck.position()));
        // Boarding the truck's driver seat unties it, and board returns the transcript carrying
        // the Cast off message.
        told = game.board(truck, 0, true);
        assertTrue(!truck.lashed() && told.contains("[actionbar] Cast off"), told);
    }

    @Test
    void theCarriersLockersOpenAndItsSternDockMakesABoatFast() {
        Game game = new Game();
        TiamatEntity ship = carrier(game);
        // The locker sits at local (1.5, 7.3, 60.1); the player is put at (1.5, 6.1, 58), faces it
        // and uses it, which opens a 54 slot chest menu plus the player's 36 inventory slots.
        Vec3 locker = ship.toWorld(new Vec3(1.5, 7.3, 60.1));
        Vec3 before = ship.toWorld(new Vec3(1.5, 6.1, 58));
        game.play(String.format(Locale.ROOT, "tp %f %f %f\ntick 10\nface %f %f %f\nuse", before.x, before.y, before.z,
                locker.x, locker.y, locker.z));
        assertInstanceOf(ChestMenu.class, game.main.player.containerMenu);
        assertEquals(54 + 36, game.main.player.containerMenu.slots.size());

        // The Kelpie starts 116 blocks astern on the ship's heading, drives in for 30 ticks, is
        // left by sneaking, and must be made fast within 30 more ticks.
        Vec3 astern = ship.toWorld(new Vec3(0, 0, -116));
        VehicleEntity boat = game.place("kelpie", astern.x, astern.z, ship.getYRot(), true);
        game.board(boat, 0, true);
        game.play("key forward down\ntick 30\nkey forward up\nkey sneak press");
        String told = game.play("tick 30");
        assertTrue(boat.lashed() && told.contains("[actionbar] Kelpie is made fast in the dock"), told);
    }

    @Test
    void aManticoreIsThrownByTheCatapultAndCaughtByAWire() {
        Game game = new Game();
        TiamatEntity ship = carrier(game);
        game.play("tick 20");
        ManticoreEntity jet = (ManticoreEntity) putAboard(game, ship, new Vec3(5.5, 13.4, 34), "manticore");
        game.board(jet, 0, true);
        // Holding throttle on the catapult for 60 ticks fires it, heard as the piston extend
        // sound.
        String told = game.play("key forward down\ntick 60");
        assertTrue(told.contains("[sound] minecraft:block.piston.extend"), told);
        // The pilot's client flies the jet.
        ManticoreEntity flown = (ManticoreEntity) Minecraft.getInstance().level.getEntity(jet.getId());
        assertEquals(2, flown.catapultState());
        game.play("tick 10\nkey forward up");
        // Ten ticks later the jet must be moving faster than 1 block a tick horizontally.
        assertTrue(flown.getDeltaMovement().horizontalDistance() > 1.0, "thrown at " + flown.getDeltaMovement());

        // On the landing strip with the hook down, rolling fast over the first wire.
        ManticoreEntity lander = (ManticoreEntity) putAboard(game, ship, new Vec3(-1.9, 13.4, -104.5), "manticore");
        game.board(lander, 0, true);
        // The mode key lowers the hook before throttle is held.
        told = game.play("key toggle_mode press\ntick 2\nkey forward down");
        Entity rolling = Minecraft.getInstance().level.getEntity(lander.getId());
        // Polls one tick at a time, up to 120 ticks, and stops at the chain sound so the speed
        // read next is the one at the moment of the catch.
        for (int tick = 0; tick < 120 && !told.contains("[sound] minecraft:block.chain.place"); tick++) told = game.play("tick");
        assertTrue(told.contains("[sound] minecraft:block.chain.place"), "no wire caught the jet");
        // The wire hauls it back whatever the throttle: 0.075 a tick.
        double caught = rolling.getDeltaMovement().horizontalDistance();
        game.play("tick 3");
        // Worked example: caught at 0.5 a tick, three ticks later the speed is 0.5 - 3 × 0.075 =
        // 0.275; Math.max makes a catch slower than 0.225 expect a stop at 0.
        assertEquals(Math.max(0, caught - 3 * 0.075), rolling.getDeltaMovement().horizontalDistance(), 0.01);
        game.play("key forward up");
    }

    @Test
    void gryphonsHookLiftsAVehicleAndLetsItGo() {
        Game game = new Game();
        VehicleEntity heli = game.place("gryphon", false);
        // The truck waits 4 blocks off at yaw 180; within 10 ticks of the mode key the Gryphon's
        // hook has it as a passenger.
        VehicleEntity truck = game.place("warg", 0.5, 4, 180, false);
        game.board(heli, 0, true);
        game.play("key toggle_mode press\ntick 10");
        assertSame(heli, truck.getVehicle());
        // Holding jump for 160 ticks lifts the Gryphon and its load above y 70; the mode key again
        // releases the truck.
        game.play("key jump down\ntick 160\nkey jump up");
        assertTrue(truck.getY() > 70, "lifted to " + truck.position());
        game.play("key toggle_mode press\ntick 2");
        assertNull(truck.getVehicle());
    }

    @Test
    void pegasusTakesAVehicleUpItsRampAndLetsItGoWhenItBacksOutOrOnItsPilotsKey() {
        Game game = new Game();
        VehicleEntity plane = game.place("pegasus", false);
        // The truck starts at z -14 facing yaw 0, drives 20 ticks and coasts 80 up the ramp,
        // ending aboard with local z above -1.
        VehicleEntity truck = game.place("warg", 0.5, -14, 0, false);
        game.board(truck, 0, true);
        game.play("key forward down\ntick 20\nkey forward up\ntick 80");
        assertSame(plane, truck.getVehicle());
        assertTrue(plane.toLocal(truck.position()).z > -1, "stowed at " + plane.toLocal(truck.position()));
        // Backing out for 5 ticks releases it, and it ends behind local z -9.
        game.play("key back down\ntick 5\nkey back up\ntick 80");
        assertNull(truck.getVehicle());
        assertTrue(plane.toLocal(truck.position()).z < -9, "left at " + plane.toLocal(truck.position()));
        // Stowed again, it goes back down the ramp on the key of the pilot of the parked plane.
        game.play("key forward down\ntick 20\nkey forward up\ntick 80\nkey sneak press\ntick 2");
        assertSame(plane, truck.getVehicle());
        game.board(plane, 0, true);
        game.play("key toggle_mode press\ntick 80");
        assertNull(truck.getVehicle());
    }

    @Test
    void charonLowersItsRampOnTheModeKeyTakesAVehicleAndLetsItGo() {
        Game game = new Game();
        VehicleEntity barge = game.place("charon", 100.5, 0.5, 90, true);
        game.board(barge, 0, true);
        // The barge sails 60 ticks, coasts 60, then the mode key lowers its ramp before the truck
        // is placed.
        game.play("key forward down\ntick 60\nkey forward up\ntick 60\nkey toggle_mode press\ntick 60");
        VehicleEntity truck = game.place("warg", 50.5, 0.5, -90, false);
        game.board(truck, 0, true);
        game.play("key forward down\ntick 60\nkey forward up\ntick 100");
        assertSame(barge, truck.getVehicle());
        game.play("key back down\ntick 5\nkey back up\ntick 100");
        assertNull(truck.getVehicle());
        // After backing off the ramp the truck must be west of x 64.
        assertTrue(truck.getX() < 64, "left at " + truck.position());
    }

    @Test
    void leviathanHoistsABoatAndLowersItOnItsPilotsKey() {
        Game game = new Game();
        VehicleEntity ship = game.place("leviathan", true);
        // The Kelpie starts at local (-7, 0, -12) under the hoist, and within 150 ticks is taken
        // aboard more than 5 blocks above the ship.
        Vec3 under = ship.toWorld(new Vec3(-7, 0, -12));
        VehicleEntity boat = game.place("kelpie", under.x, under.z, ship.getYRot(), true);
        game.play("tick 150");
        assertSame(ship, boat.getVehicle());
        assertTrue(boat.getY() > ship.getY() + 5, "stowed at " + boat.position());
        game.board(boat, 0, true);
        // The boat pilot's throttle key sets off the lowering; after 150 ticks the boat is free
        // and back in water.
        game.play("key forward down\ntick 5\nkey forward up\ntick 150");
        assertNull(boat.getVehicle());
        assertTrue(boat.isInWater());
    }
}
