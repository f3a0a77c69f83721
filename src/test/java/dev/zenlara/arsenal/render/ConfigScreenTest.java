/*
 * Opens the client config screen from the mod list with a hydra placed, and flips
 * meshesOnGraphicsCard to false with one click. It then checks that the next render draws the
 * hydra as 3 vertices through arsenal_mesh_solid, with no count on the card. The finally block
 * sets the option back to true and saves it, so the saved config does not carry the change into
 * later tests.
 */
package dev.zenlara.arsenal.render;

import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.client.ClientConfig;

import org.junit.jupiter.api.Test;

/** J26: the client config screen, from the mod list, turns meshesOnGraphicsCard off and the meshes leave the card. */
class ConfigScreenTest {
    @Test
    void modListConfigButtonTurnsTheGraphicsCardPathOff() {
        Game game = new Game();
        try {
            String opened = game.play("look 0 60\ngive arsenal_of_vehicles:hydra\nuse\ntick\nmods config arsenal_of_vehicles\nscreen");
            assertTrue(opened.contains("button \"meshesOnGraphicsCard: true\""), opened);
            String off = game.play("click meshesOnGraphicsCard: true\nscreen\nclose\nrender");
            assertTrue(off.contains("button \"meshesOnGraphicsCard: false\"") && off.matches("(?s).*\\[render] arsenal_of_vehicles:hydra "
                    + "#\\d+ at [-\\d. ]+: 3 vertices \\(arsenal_mesh_solid\\[arsenal_of_vehicles:textures/mesh/plain.png] 3\\)\n.*"), off);
        } finally {
            ClientConfig.MESHES_ON_GRAPHICS_CARD.set(true);
            ClientConfig.SPEC.save();
        }
    }
}
