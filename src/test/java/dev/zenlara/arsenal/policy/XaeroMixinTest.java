/*
 * Checks the mod's mixins on the map and compass behaviour by running a Game loaded through
 * NeoForge's shared TransformingClassLoader, where the mixin config is applied. That Game class is
 * not the one this test class sees, so it is held as Object and driven by reflection through play.
 * The first test turns the policy on for a survival player and checks locked map options, an empty
 * radar, refused map teleports, compasses that do not move the player, and a settings screen that
 * does not open. The second runs the same actions with the policy off, then in creative.
 */
package dev.zenlara.arsenal.policy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;

import net.neoforged.fml.loading.TransformingClassLoader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * J28: the mod's mixins on Xaero's maps and the compasses. The game runs as the start command runs it:
 * inside the class loader that applies the mixin config.
 */
class XaeroMixinTest {
    /**
     * Shared opening script: places a warg in front of the player and ticks once, so a radar has
     * an entity to list.
     */
    private static final String SCENE = "give arsenal_of_vehicles:warg\nlook 0 60\nuse\ntick\n";
    private final Object game;

    XaeroMixinTest() throws ReflectiveOperationException {
        // Loading with initialize set to true on the shared loader runs the transformed class's
        // static setup; the public no-argument constructor then starts the game.
        game = Class.forName(Game.class.getName(), true, TransformingClassLoader.shared()).getConstructor().newInstance();
    }

    private String play(String actions) throws ReflectiveOperationException {
        // The method is looked up on the loaded class on each call, and its result is cast to the
        // printed output String.
        return (String) game.getClass().getMethod("play", String.class).invoke(game, actions);
    }

    @AfterEach
    void policyOff() throws ReflectiveOperationException {
        play("config arsenal-map-policy-server.toml enabled false");
    }

    @Test
    void policyLocksTheMapsAndCancelsTeleportsForSurvivalPlayers() throws ReflectiveOperationException {
        play(SCENE + "config arsenal-map-policy-server.toml enabled true\ntick");
        assertEquals("[map] display_minimap=true display_radar=false map_teleport_allowed=false display_tracked_players=false"
                + " minimap_size=3", play("map options").strip());
        assertEquals("[map] minimap at x 0, y 0 from the right", play("map minimap").strip());
        // On foot the player's own radar is off, so the map's radar list takes nothing.
        assertTrue(play("map radar").startsWith("[map] radar: [] "));
        assertEquals("[map] no teleport\n[map] no teleport", play("map teleport 30 70 30\nmap track Player").strip());
        // The compass actions must not move the player: status still shows the start position
        // 0.50, 64.00, 0.50.
        assertTrue(play("compass nature 40 70 40\ncompass explorer 40 70 40\nstatus").startsWith("player at (0.50, 64.00, 0.50)"));
        String settings = play("map settings\ntick");
        assertTrue(settings.contains("[actionbar] Map settings can only be changed in creative mode."));
        // The refusal shows in the action bar, and the settings screen must not open.
        assertFalse(settings.contains("[map] open"));
    }

    @Test
    void policyOffOrCreativeLeavesTheMapsToThePlayer() throws ReflectiveOperationException {
        String off = play(SCENE + "map minimap\nmap radar\nmap teleport 30 70 30\ncompass nature 40 70 40\nstatus");
        // With the policy off, the minimap keeps its 6, 6 place from the left, the warg shows on
        // the radar, and both the map teleport and the compass move the player.
        assertTrue(off.contains("[map] minimap at x 6, y 6 from the left"));
        assertTrue(off.contains("[map] radar: [warg#"));
        assertTrue(off.contains("[chat] Teleported Player to 30.50, 70.00, 30.50"));
        assertTrue(off.contains("player at (40.00, 70.00, 40.00)"));
        String creative = play("config arsenal-map-policy-server.toml enabled true\ngamemode creative\ntick\nmap options\n"
                + "map minimap\nmap teleport 30 70 30\nmap settings");
        // Creative players get their own raw settings, past the server's enforced minimap size.
        assertTrue(creative.contains("display_minimap=false display_radar=true map_teleport_allowed=true"
                + " display_tracked_players=true minimap_size=2"));
        assertTrue(creative.contains("[map] minimap at x 6, y 6 from the left"));
        // In creative, the map teleport sends a real /tp command instead of being dropped.
        assertTrue(creative.contains("[map] sends /tp @s 30 70 30"));
        assertTrue(creative.contains("[map] open: Minimap Settings"));
    }
}
