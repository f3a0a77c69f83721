/*
 * Drives a Game through its text script to check that the server map policy refuses teleports.
 * Each test gets its own Game and turns the policy on through the config action, and the
 * @AfterEach turns it off again. A survival player's /tp and /teleport, typed directly or nested
 * in /execute, get the refusal line and leave the player at y 64. Creative players and a console
 * source still teleport.
 */
package dev.zenlara.arsenal.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** J27: the server config's map policy refuses survival players' teleport commands. */
class MapPolicyTest {
    /**
     * The exact chat line of a refusal, compared after strip() drops the trailing line break.
     */
    private static final String REFUSED = "[chat] Map teleportation requires creative mode.";
    private final Game game = new Game();

    @AfterEach
    void policyOff() {
        game.play("config arsenal-map-policy-server.toml enabled false");
    }

    /**
     * Reads the server-side player's height; 64.0 is where the player stands before any teleport
     * goes through.
     */
    private double y() {
        return game.main.player.getY();
    }

    @Test
    void survivalTeleportsAreRefusedWhilePolicyIsOn() {
        assertTrue(game.play("config arsenal-map-policy-server.toml enabled true").contains("enabled = true"));
        assertEquals(REFUSED, game.play("command /tp 0 80 0").strip());
        assertEquals(REFUSED, game.play("command /teleport Player 0 80 0").strip());
        assertEquals(64.0, y());
        // The typed root word is refused even when parsing stopped early.
        assertEquals(REFUSED, game.play("command /tp").strip());
    }

    @Test
    void teleportInsideExecuteIsFoundInTheRedirectsChildContexts() {
        game.play("config arsenal-map-policy-server.toml enabled true");
        assertEquals(REFUSED, game.play("command /execute run tp 0 80 0").strip());
        assertEquals(REFUSED, game.play("command /execute as @s run teleport 0 80 0").strip());
        assertEquals(64.0, y());
    }

    @Test
    void policyOffCreativeAndConsoleTeleport() {
        // With the policy off, the teleport succeeds, and the reply centres x and z on the block
        // at 0.50.
        assertEquals("[chat] Teleported Player to 0.50, 70.00, 0.50", game.play("command /tp 0 70 0").strip());
        game.play("config arsenal-map-policy-server.toml enabled true\ngamemode creative");
        // The relative ~10 from y 70 gives the 80 checked next, so a creative player passes the
        // policy even inside execute.
        game.play("command /execute run tp ~ ~10 ~");
        assertEquals(80.0, y());
        game.play("gamemode survival");
        List<Component> console = new ArrayList<>();
        // A CommandSourceStack with no entity whose output is collected into the list; back in
        // survival, its teleport of the player to y 90 still goes through.
        game.main.server.getCommands().performPrefixedCommand(
                new CommandSourceStack(game.main.server.overworld(), null, console::add), "tp Player 0 90 0");
        assertEquals(90.0, y());
        assertEquals("Teleported Player to 0.50, 90.00, 0.50", console.get(0).getString());
    }
}
