// Stand-in for net.minecraft.client.gui.screens.MenuScreens: how a screen is made for an open menu.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class MenuScreens {
    // The screen bound is plain Screen so that an implicitly typed lambda's screen type can be inferred.
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
