package dev.zenlara.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.main.ClientGame;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

import org.junit.jupiter.api.Test;

/** J23: each vehicle's engine loops from when the client sees it, louder with throttle; the lock tone beeps. */
class SoundTest {
    @Test
    void engineStartsWithTheVehicleSwellsWithThrottleAndStopsWithIt() {
        Game game = new Game();
        ClientGame client = game.client();
        game.play("give arsenal_of_vehicles:basilisk\nlook 0 60\nuse");
        String seen = game.play("tick");
        assertTrue(seen.contains("[sound] arsenal_of_vehicles:vehicle.basilisk.engine\n"), seen);
        SoundInstance engine = client.sounds.get(client.sounds.size() - 1);
        VehicleEntity tank = game.one(VehicleEntity.class);
        assertEquals(0F, engine.getVolume());
        game.board(tank, 0, true);
        game.play("key forward down\ntick 30");
        assertTrue(engine.getVolume() > 0.5F, "volume " + engine.getVolume());
        // Off again, a creative hit packs the tank into its item: the engine stops with it.
        game.play(String.format(Locale.ROOT, "key forward up\nkey sneak press\ntick 3\nface %f %f %f\nattack\ntick 2",
                tank.getX(), tank.getY() + 1, tank.getZ()));
        assertTrue(tank.isRemoved() && ((TickableSoundInstance) engine).isStopped());
    }

    @Test
    void lockToneBeepsWhileAcquiringThenFasterAndHigherOnceLocked() {
        Game game = new Game();
        ClientGame client = game.client();
        // Someone else's: the player's own vehicles are friends and never locked on.
        VehicleEntity target = game.target("warg", 0.5, 30.5, false);
        VehicleEntity jet = game.place("hydra", false);
        int before = client.sounds.size();
        game.board(jet, 0, true);
        String beeps = game.play(String.format(Locale.ROOT, "face %f %f %f\ntick 40", target.getX(), target.getY() + 1, target.getZ()));
        assertTrue(beeps.contains("[sound] arsenal_of_vehicles:weapon.missile.lock\n"), beeps);
        var tones = client.sounds.subList(before, client.sounds.size()).stream()
                .filter(sound -> sound.getLocation().getPath().equals("weapon.missile.lock")).toList();
        // Every 7 ticks at pitch 1 for the 24 ticks of acquiring, then every 4 at pitch 1.5.
        assertEquals(List.of(1F, 1F, 1F, 1F, 1.5F, 1.5F, 1.5F), tones.stream().map(SoundInstance::getPitch).toList().subList(0, 7));
    }
}
