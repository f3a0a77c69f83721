// Stand-in for net.minecraft.client.model.geom.ModelLayers: the model layers the game provides.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation BANNER =
        new ModelLayerLocation(ResourceLocation.withDefaultNamespace("banner"), "main");
}
