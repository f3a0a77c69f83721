// Stand-in for net.minecraft.client.gui.GuiGraphics.
package net.minecraft.client.gui;

public class GuiGraphics {
}
