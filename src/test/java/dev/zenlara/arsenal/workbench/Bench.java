package dev.zenlara.arsenal.workbench;

import dev.zenlara.arsenal.Game;
import dev.zenlara.arsenal.menu.WorkbenchMenu;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** A workbench placed in front of the player (at 0 64 1) and opened (its screen a tick later), and what the workbench tests read of it; inventory slots 0-8 are menu slots 30-38. */
final class Bench {
    static final String OPEN = "give arsenal_of_vehicles:workbench\nlook 0 60\nuse\ntick\nuse\ntick";

    static Game open() {
        Game game = new Game();
        game.play(OPEN);
        return game;
    }

    static WorkbenchMenu menu(Game game) {
        return (WorkbenchMenu) game.main.player.containerMenu;
    }

    static ItemStack result(Game game) {
        return menu(game).getSlot(WorkbenchMenu.RESULT).getItem();
    }

    static int count(Game game, Item item) {
        return game.main.player.getInventory().items.stream().filter(s -> s.is(item)).mapToInt(ItemStack::getCount).sum();
    }

    private Bench() {
    }
}
