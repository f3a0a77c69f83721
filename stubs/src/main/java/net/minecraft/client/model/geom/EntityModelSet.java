// Stand-in for net.minecraft.client.model.geom.EntityModelSet: bakes the model layers the game provides (here the banner).
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;

public class EntityModelSet {
    /** A fresh part tree for the layer, which the caller may pose as it likes. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        if (layer.equals(ModelLayers.BANNER)) {
            // A cloth 20 wide, 40 tall and 1 thick, hanging down from its top edge.
            ModelPart flag = new ModelPart(List.of(new ModelPart.Cube(-10.0f, 0.0f, -2.0f, 20.0f, 40.0f, 1.0f)),
                Map.of());
            return new ModelPart(List.of(), Map.of("flag", flag));
        }
        throw new IllegalArgumentException("No model for layer " + layer);
    }
}
