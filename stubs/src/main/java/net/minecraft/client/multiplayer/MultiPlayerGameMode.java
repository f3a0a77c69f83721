// Stand-in for net.minecraft.client.multiplayer.MultiPlayerGameMode: the client's menu clicks, applied to its own menu and recorded for the server.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;

public class MultiPlayerGameMode {
    public record ButtonClick(int containerId, int buttonId) {}

    public record SlotClick(int containerId, int slotId, int button, ClickType type) {}

    // What would have gone to the server, oldest first; the game stand-in hands these across and clears them.
    public final List<ButtonClick> buttonClicks = new ArrayList<>();
    public final List<SlotClick> slotClicks = new ArrayList<>();

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        buttonClicks.add(new ButtonClick(containerId, buttonId));
    }

    public void handleInventoryMouseClick(int containerId, int slotId, int button, ClickType type, Player player) {
        if (player.containerMenu != null && player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, button, type, player);
        }
        slotClicks.add(new SlotClick(containerId, slotId, button, type));
    }
}
