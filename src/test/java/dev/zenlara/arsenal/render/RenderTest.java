package dev.zenlara.arsenal.render;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.ArsenalOfVehicles;
import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.skin.Skin;
import dev.zenlara.arsenal.vehicle.VehicleEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.lwjgl.opengl.GL11;

/** J25: meshes from the resources drawn posed, ship dressing, skins painted from masks, mesh textures with mip levels. */
class RenderTest {
    private static final String PLACE_HYDRA = "look 0 60\ngive arsenal_of_vehicles:hydra\nuse\ntick\n";

    @Test
    void meshFromAPackIsDrawnPosedFromTheCard() throws Exception {
        try (Pack pack = new Pack().put("meshes/vehicle/hydra.gmesh", Pack.mesh("missile_l"))) {
            String frame = new Game().play(PLACE_HYDRA + "render");
            // The missile on the empty rail is hidden: only the body's two triangles are drawn.
            assertTrue(frame.matches("(?s).*\\[render] arsenal_of_vehicles:hydra #\\d+ at [-\\d. ]+: 6 vertices \\(6 on the card\\)\n.*"),
                    frame);
        }
    }

    @Test
    void shipWearsItsNameplateAndFlag() {
        Game game = new Game();
        game.place("leviathan", true);
        String frame = game.play("render");
        // LEVIATHAN in nine glyphs of four vertices; the flag and the hull's emblems as banner cloth.
        assertTrue(frame.contains("text_polygon_offset[minecraft:default/0] 36")
                && frame.contains("entity_solid[minecraft:textures/atlas/banner_patterns.png]"), frame);
    }

    @Test
    void meshTextureGetsItsMipLevels() {
        String printed = new Game().play(PLACE_HYDRA + "render\ntexture arsenal_of_vehicles:textures/mesh/plain.png");
        assertTrue(printed.contains("[texture] arsenal_of_vehicles:textures/mesh/plain.png: 16x16, levels 0-3 generated,"
                + " min filter linear mipmap, anisotropy 8.0"), printed);
    }

    @Test
    void skinIsPaintedFromTheMask() throws Exception {
        // A grey texture of two texels; the mask marks the first at the middle shade and leaves the second.
        try (Pack pack = new Pack().put("textures/mesh/plain.png", Pack.png(0xFF808080, 0xFF808080))
                .put("textures/mesh/plain_skin.png", Pack.png(0xFF800000, 0))) {
            Game game = new Game();
            game.play(PLACE_HYDRA);
            Skin skin = Skin.Scheme.OLIVE_DRAB.skin;
            game.all(VehicleEntity.class).forEach(vehicle -> vehicle.setSkin(skin));
            ResourceLocation painted = ArsenalOfVehicles.id("skins/textures_mesh_plain/" + skin.id());
            game.play("tick\nrender");
            // Painting runs in the background; the client takes the result on a later tick.
            for (int i = 0; i < 200 && texture(painted) == null; i++) {
                Thread.sleep(10);
                game.play("tick");
            }
            assertArrayEquals(new int[] {0xFF20534B, 0xFF808080}, GL11.PIXELS.get(texture(painted).getId()));
        }
    }

    @Test
    void brokenMeshIsLoggedOnceAndDrawsNothing() throws Exception {
        // A mesh cut short, and one whose first group claims more indices than an array holds (its
        // index count is the int at byte 114 of Pack.mesh).
        byte[] huge = Pack.mesh("missile_l");
        java.nio.ByteBuffer.wrap(huge).putInt(114, Integer.MAX_VALUE);
        for (byte[] broken : List.of("GMSH?".getBytes(StandardCharsets.UTF_8), huge)) {
            try (Pack pack = new Pack().put("meshes/vehicle/hydra.gmesh", broken)) {
                Game game = new Game();
                PrintStream err = System.err;
                ByteArrayOutputStream log = new ByteArrayOutputStream();
                System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
                String frames;
                try {
                    frames = game.play(PLACE_HYDRA + "render\ntick\nrender");
                } finally {
                    System.setErr(err);
                }
                assertTrue(frames.matches("(?s)(.*\\[render] arsenal_of_vehicles:hydra #\\d+ at [-\\d. ]+: 0 vertices\n){2}.*"), frames);
                assertEquals(1, log.toString(StandardCharsets.UTF_8)
                        .split("Could not read mesh arsenal_of_vehicles:meshes/vehicle/hydra.gmesh", -1).length - 1, log::toString);
            }
        }
    }

    private static AbstractTexture texture(ResourceLocation id) {
        return Minecraft.getInstance().getTextureManager().getTexture(id, null);
    }
}
