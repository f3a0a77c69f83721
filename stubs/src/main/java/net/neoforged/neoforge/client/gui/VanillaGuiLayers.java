// Stand-in for net.neoforged.neoforge.client.gui.VanillaGuiLayers: the names of vanilla's GUI layers.
package net.neoforged.neoforge.client.gui;

import net.minecraft.resources.ResourceLocation;

/**
 * Holds only two of the vanilla layer ids NeoForge's class defines.
 */
public final class VanillaGuiLayers {
    public static final ResourceLocation CROSSHAIR = ResourceLocation.fromNamespaceAndPath("minecraft", "crosshair");
    public static final ResourceLocation AIR_LEVEL = ResourceLocation.fromNamespaceAndPath("minecraft", "air_level");

    private VanillaGuiLayers() {
    }
}
