package dev.zenlara.arsenal.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;

import java.util.Map;

import net.minecraft.client.renderer.RenderType;

import org.junit.jupiter.api.Test;

/** J9 on the client: a see-through ghost shows where the held vehicle would go, and why it cannot. */
class PlacementTest {
    @Test
    void ghostIsDrawnSeeThroughAndAWrongSpotIsExplained() {
        // No vehicle is in the world yet, so all that is drawn is the ghost.
        Game game = new Game();
        Map<RenderType, Integer> drawn = game.client().minecraft.renderBuffers().bufferSource().counts();
        drawn.clear();
        String fits = game.play("give arsenal_of_vehicles:warg\nlook 0 60\ntick 20");
        assertFalse(fits.contains("[actionbar]"), fits);
        assertFalse(drawn.isEmpty());
        assertTrue(drawn.keySet().stream().allMatch(type -> type.toString().startsWith("arsenal_mesh_translucent")), drawn.toString());
        drawn.clear();
        String dry = game.play("give arsenal_of_vehicles:scylla\ntick 20");
        assertTrue(dry.contains("[actionbar] This vehicle has to be put on water\n"), dry);
        assertFalse(drawn.isEmpty());
    }
}
