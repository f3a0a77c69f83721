package dev.zenlara.arsenal.world;

import dev.zenlara.arsenal.Game;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

/** Looks up what the player's actions left in the world, for the world tests. */
final class Scene {
    static <T extends Entity> List<T> all(Game game, Class<T> type) {
        return game.main.server.overworld().getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }

    static <T extends Entity> T one(Game game, Class<T> type) {
        List<T> found = all(game, type);
        if (found.size() != 1) throw new AssertionError("expected one " + type.getSimpleName() + ", found " + found);
        return found.get(0);
    }

    /** The action-bar line the player sees for a message key of the mod. */
    static String told(String key) {
        return "[actionbar] " + Component.translatable("message.arsenal_of_vehicles." + key).getString();
    }

    static void hold(Game game, ItemStack stack) {
        game.main.player.getInventory().setItem(game.main.player.getInventory().selected, stack);
    }

    private Scene() {
    }
}
