package dev.zenlara.arsenal.combat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.KrakenEntity;
import dev.zenlara.arsenal.vehicle.VehicleEntity;
import dev.zenlara.arsenal.weapon.Ammo;
import dev.zenlara.arsenal.weapon.MissileEntity;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J12: shells that hurt, blast and burn; locked missiles that home; rockets; torpedoes; reloads from the config. */
class WeaponsTest {
    /** Loads the ammunition into the vehicle with a right click, as a survival player on foot beside it. */
    static void load(Game game, VehicleEntity vehicle, String... ammo) {
        Vec3 side = vehicle.toWorld(new Vec3(3, 0, 0));
        Vec3 at = vehicle.getBoundingBox().getCenter();
        game.play(String.format(Locale.ROOT, "gamemode survival\ntp %f %f %f\nface %f %f %f", side.x, vehicle.getY(), side.z,
                at.x, at.y, at.z));
        for (String item : ammo) game.play("give arsenal_of_vehicles:" + item + "\nuse");
    }

    @Test
    void roundsHurtAPlayerInTheirLineExplosivesBlastAndIncendiariesSetFire() {
        Game game = new Game();
        ServerPlayer rival = new ServerPlayer(game.main.server.overworld(), UUID.randomUUID(), "Rival");
        rival.setPos(0.5, 64, 20.5);
        game.main.server.overworld().addFreshEntity(rival);
        VehicleEntity truck = game.place("warg", false);
        load(game, truck, "machine_gun_belt", "machine_gun_belt_explosive", "machine_gun_belt_incendiary");
        game.board(truck, 1, false);
        game.sight(rival);
        game.play("tick 5\nkey attack down\ntick 6\nkey attack up");
        // Three rounds of 3 in six ticks, each of them counted: vehicle weapons pass the hurt cooldown.
        assertEquals(11, rival.getHealth(), 0.01);
        String fired = game.play("key ammo_kind press\ntick 2\nkey attack press\ntick 2");
        assertTrue(fired.contains("[actionbar] Ammunition: Explosive") && fired.contains("[sound] minecraft:entity.generic.explode"), fired);
        rival.setHealth(20);
        // Incendiary rounds set what they hit alight, and fires around where they land (at random, so a burst).
        fired = game.play("key ammo_kind press\ntick 2\nkey attack down\ntick 8\nkey attack up");
        assertTrue(fired.contains("[actionbar] Ammunition: Incendiary"), fired);
        assertTrue(rival.getRemainingFireTicks() > 0);
        int fires = 0;
        for (int x = -3; x <= 4; x++) {
            for (int y = 62; y <= 67; y++) {
                for (int z = 17; z <= 24; z++) {
                    if (game.main.server.overworld().getBlockState(new BlockPos(x, y, z)).getBlock() instanceof BaseFireBlock) fires++;
                }
            }
        }
        assertTrue(fires > 0);
    }

    @Test
    void aLockedMissileFollowsItsTargetWhereverItGoes() {
        Game game = new Game();
        VehicleEntity target = game.target("warg", 0.5, 30, false);
        VehicleEntity heli = game.place("wyvern", false);
        load(game, heli, "missile");
        game.board(heli, 0, false);
        game.sight(target);
        String beeps = game.play("tick 30\nkey use press\ntick 2");
        assertTrue(beeps.contains("[sound] arsenal_of_vehicles:weapon.missile.launch"), beeps);
        MissileEntity missile = game.all(MissileEntity.class).get(0);
        assertTrue(!missile.isRocket() && !missile.isTorpedo());
        // The target drives off to the side: far out of the blast where the missile was aimed.
        target.teleportTo(14.5, 64, 30.5);
        game.play("tick 40");
        assertTrue(missile.isRemoved());
        assertTrue(Game.hull(target) < target.maxHull(), "left " + Game.hull(target));
    }

    @Test
    void hitsOnAVehiclesFarPartsHurtAndBurnThatVehicle() {
        Game game = new Game();
        VehicleEntity roc = game.target("roc", 0.5, 30, false);
        VehicleEntity truck = game.target("warg", -20.5, 30, false);
        VehicleEntity heli = game.place("wyvern", false);
        load(game, heli, "rocket_explosive", "cannon_shells_incendiary");
        game.board(heli, 0, false);
        game.play("key ammo_kind press\ntick 2");
        // The box farthest from the Roc's own position, out of a rocket blast's reach from there.
        Entity tail = Arrays.stream(roc.getParts()).max(Comparator.comparingDouble(part -> part.distanceToSqr(roc))).orElseThrow();
        game.sight(tail);
        // Without a lock the pilot's second trigger fires a rocket, straight at the aim.
        game.play("key use press\ntick 2");
        MissileEntity rocket = game.all(MissileEntity.class).get(0);
        assertTrue(rocket.isRocket());
        assertEquals(Ammo.Kind.EXPLOSIVE, rocket.warhead());
        game.play("tick 20");
        assertTrue(rocket.isRemoved());
        assertTrue(Game.hull(roc) < roc.maxHull(), "left " + Game.hull(roc));
        // Flown alone, the pilot's first trigger fires the cannon: an incendiary shell sets the struck truck alight.
        game.sight(truck);
        game.play("key ammo_kind press\ntick 2\nkey attack press\ntick 2");
        float struck = Game.hull(truck);
        assertTrue(truck.getRemainingFireTicks() > 0 && struck < truck.maxHull(), "left " + struck);
        game.play("tick 40");
        assertTrue(Game.hull(truck) < struck, "left " + Game.hull(truck));
    }

    @Test
    void aTorpedoRunsThroughTheWaterToItsTarget() {
        Game game = new Game();
        VehicleEntity target = game.target("scylla", 180.5, 0.5, true);
        KrakenEntity sub = game.enterKraken();
        // From the walking spot to the helm, then up to the periscope: the sub aims only through it.
        game.seatKey(sub, sub.seat(0).add(0, 0.6, 0));
        game.seatKey(sub, sub.fitting(KrakenEntity.AT_SCOPE, true));
        game.sight(target);
        String fired = game.play("tick 5\nkey attack press\ntick 2");
        assertTrue(fired.contains("[sound] arsenal_of_vehicles:weapon.torpedo.launch"), fired);
        MissileEntity torpedo = game.all(MissileEntity.class).get(0);
        assertTrue(torpedo.isTorpedo() && torpedo.isInWater());
        game.play("tick 80");
        assertTrue(torpedo.isRemoved());
        // The direct hit goes through the armour as heavy ordnance: far more than the blast alone.
        assertTrue(Game.hull(target) < target.maxHull() / 2, "left " + Game.hull(target));
    }

    @Test
    void theTankGunReloadsForTheConfiguredTicks() {
        Game game = new Game();
        VehicleEntity tank = game.place("basilisk", false);
        load(game, tank, "tank_shell 6");
        game.board(tank, 0, false);
        game.play("look 0 -10\ntick");
        try {
            game.play("config arsenal_of_vehicles-common.toml tankReloadTicks 10\nkey attack down\ntick 25\nkey attack up\ntick 20");
            assertEquals(3, 6 - tank.rounds(Ammo.Family.TANK_SHELL, Ammo.Kind.NORMAL));
        } finally {
            game.play("config arsenal_of_vehicles-common.toml tankReloadTicks 70");
        }
        game.play("key attack down\ntick 25\nkey attack up");
        assertEquals(2, tank.rounds(Ammo.Family.TANK_SHELL, Ammo.Kind.NORMAL));
    }
}
