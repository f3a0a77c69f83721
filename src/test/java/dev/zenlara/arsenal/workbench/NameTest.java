/*
 * Checks the ship-name box. A Leviathan in the bench takes the typed name on its result. A Hydra
 * hides the box, and a name sent for it gives no result. A name of 25 characters is ignored and
 * leaves the earlier typed name. The name payloads go from client to server directly, past the
 * box.
 */
package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.net.WorkbenchNamePayload;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

/** J5: a ship in the slot takes the name typed in the box; nothing else does, and a name over 24 characters is ignored. */
class NameTest {
    @Test
    void aShipTakesTheTypedName() {
        Game game = Bench.open();
        game.put(0, new ItemStack(ModRegistry.LEVIATHAN_ITEM.get()));
        game.play("slot 30\nslot 0\nclick Ship name\ntype Sea Queen");
        assertEquals("Sea Queen", Bench.result(game).getHoverName().getString());
    }

    @Test
    void onlyShipsTakeANameAndLongNamesAreIgnored() {
        Game game = Bench.open();
        game.put(0, new ItemStack(ModRegistry.HYDRA_ITEM.get()));
        assertTrue(game.play("slot 30\nslot 0\nscreen").contains("box \"Ship name\" value \"\" hidden"));
        // Sent straight to the server, past the hidden box.
        PacketDistributor.sendToServer(new WorkbenchNamePayload("Jet"));
        assertTrue(Bench.result(game).isEmpty());

        game.put(1, new ItemStack(ModRegistry.LEVIATHAN_ITEM.get()));
        // The hydra goes back to inventory slot 0, and the leviathan moves from menu 31 into the
        // bench.
        game.play("slot 0\nslot 30\nslot 31\nslot 0\nclick Ship name\ntype Sea Queen");
        // This name is 25 characters, one over the 24 that are accepted.
        PacketDistributor.sendToServer(new WorkbenchNamePayload("A name of twenty-five chr"));
        assertEquals("Sea Queen", Bench.result(game).getHoverName().getString());
    }
}
