/*
 * Follows one bench through its life. Bench.open places and opens it, and the test checks that the
 * block faces north and that the client screen belongs to the open menu. A Leviathan moved into
 * slot 0 is shown alongside the Assemble button. Closing clears both the menu and the screen, and
 * an attack removes the block and leaves a workbench item in the world.
 */
package dev.zenlara.arsenal.workbench;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.block.WorkbenchBlock;
import dev.zenlara.arsenal.client.WorkbenchScreen;
import dev.zenlara.arsenal.core.ModRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** J3: the bench is placed facing the player, opens its menu and screen, gives the ship back on closing, drops when broken. */
class WorkbenchTest {
    @Test
    void placedBenchOpensGivesTheShipBackAndDropsWhenBroken() {
        Game game = Bench.open();
        assertEquals(Direction.NORTH, game.main.server.overworld().getBlockState(new BlockPos(0, 64, 1)).getValue(WorkbenchBlock.FACING));
        WorkbenchScreen screen = (WorkbenchScreen) Minecraft.getInstance().screen;
        assertEquals(Bench.menu(game).containerId, screen.getMenu().containerId);

        game.put(0, new ItemStack(ModRegistry.LEVIATHAN_ITEM.get()));
        String shown = game.play("slot 30\nslot 0\nscreen");
        assertTrue(shown.contains("[screen] slot 0: 1 arsenal_of_vehicles:leviathan"), shown);
        assertTrue(shown.contains("[screen] widget 4 button \"Assemble\""), shown);
        game.play("close");
        assertNull(game.main.player.containerMenu);
        assertNull(Minecraft.getInstance().screen);
        // A count of 1 shows that closing took the Leviathan out of the bench slot and gave it
        // back to the player.
        assertEquals(1, Bench.count(game, ModRegistry.LEVIATHAN_ITEM.get()));

        game.play("attack");
        assertTrue(game.main.server.overworld().getBlockState(new BlockPos(0, 64, 1)).isAir());
        assertTrue(game.all(ItemEntity.class).stream().anyMatch(item -> item.getItem().is(ModRegistry.WORKBENCH_ITEM.get())));
    }
}
