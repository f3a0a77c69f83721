/*
 * Places a Kraken at x 80, stands the player behind and above its first hatch and right-clicks the
 * hatch. A plain use opens it with the iron trapdoor sound, and a sneaking use shuts it without
 * boarding. Once the hatch is open again, a second use puts the player aboard the sub.
 */
package dev.zenlara.arsenal.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.vehicle.KrakenEntity;

import java.util.Locale;

import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** J17: the Kraken's hatches worked by right-click from its casing. */
class FittingTest {
    @Test
    void aHatchOpensShutsWithSneakAndOpenLetsTheClickerIn() {
        Game game = new Game();
        game.play("give arsenal_of_vehicles:kraken\ntp 80.5 64 0.5\nlook 0 60\nuse\ntick");
        KrakenEntity sub = game.one(KrakenEntity.class);
        // fitting(0, false) gives hatch 0 in the sub's own frame, and toWorld turns that into
        // world coordinates for the tp and face commands.
        Vec3 hatch = sub.toWorld(sub.fitting(0, false));
        String told = game.play(String.format(Locale.ROOT, "tp %f %f %f\ntick 20\nface %f %f %f\nuse\ntick 12",
                hatch.x, hatch.y + 1, hatch.z - 2, hatch.x, hatch.y, hatch.z));
        assertTrue(sub.fittingOn(0));
        assertTrue(told.contains("[sound] minecraft:block.iron_trapdoor.open"), told);
        game.play("key sneak down\ntick\nuse\nkey sneak up\ntick 12");
        assertFalse(sub.fittingOn(0));
        assertNull(game.main.player.getVehicle());
        game.play("use\ntick 12\nuse\ntick");
        assertSame(sub, game.main.player.getVehicle());
    }
}
