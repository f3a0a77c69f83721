// Stand-in for net.minecraft.world.item.BannerItem.
package net.minecraft.world.item;

public class BannerItem {
}
