package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.skin.Skin;

import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J6: the paint tab's scheme and pattern put a skin on the result; the factory finish ("no pattern") takes it off. */
class PaintTest {
    @Test
    void schemeAndPatternPaintTheResultAndFactoryTakesThePaintOff() {
        Game game = Bench.open();
        game.put(0, new ItemStack(ModRegistry.HYDRA_ITEM.get()));
        // Widgets 6 and 8 are the scheme's and the pattern's ">".
        game.play("slot 30\nslot 0\nclick Paint\nclick 6\nclick 8\ntick");
        // Olive drab moved off solid: camouflage in the colour, a darker and a lighter shade.
        assertEquals(new Skin(Skin.Pattern.CAMO, 0x4B5320, 0x353A16, 0x5E6828), Bench.result(game).get(ModRegistry.SKIN.get()));

        ItemStack painted = new ItemStack(ModRegistry.HYDRA_ITEM.get());
        painted.set(ModRegistry.SKIN.get(), Skin.Scheme.OLIVE_DRAB.skin);
        game.put(1, painted);
        // Back from the first scheme is the factory finish.
        game.play("slot 0\nslot 30\nslot 31\nslot 0\nclick 5\ntick");
        assertEquals(ModRegistry.HYDRA_ITEM.get(), Bench.result(game).getItem());
        assertFalse(Bench.result(game).has(ModRegistry.SKIN.get()));
    }
}
