// Stand-in for net.minecraft.world.item.TooltipFlag: the tooltip mode handed to tooltip code; nothing here asks for item tooltips, so it carries nothing.
package net.minecraft.world.item;

public interface TooltipFlag {
}
