// Stand-in for net.minecraft.world.inventory.ClickType: how a menu slot was clicked.
package net.minecraft.world.inventory;

public enum ClickType {
    /** A plain click: button 0 takes or places the whole stack, button 1 half or one. */
    PICKUP,
    /** A shift-click: the menu's quickMoveStack. */
    QUICK_MOVE
}
