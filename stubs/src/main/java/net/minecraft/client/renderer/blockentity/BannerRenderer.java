// Stand-in for net.minecraft.client.renderer.blockentity.BannerRenderer: draws a banner's cloth, its ground colour and each pattern layer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.model.Material;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.entity.BannerPatternLayers;

public class BannerRenderer {
    /** The layers all come from the banner atlas the material lives in; banner or shield makes no difference here. */
    public static void renderPatterns(PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay,
                                      ModelPart flag, Material material, boolean banner, DyeColor baseColor,
                                      BannerPatternLayers patterns) {
        flag.render(pose, buffers.getBuffer(RenderType.entitySolid(material.atlasLocation())), packedLight,
            packedOverlay);
        layer(pose, buffers, packedLight, packedOverlay, flag, material, baseColor);
        for (BannerPatternLayers.Layer layer : patterns.layers()) {
            layer(pose, buffers, packedLight, packedOverlay, flag, material, layer.color());
        }
    }

    private static void layer(PoseStack pose, MultiBufferSource buffers, int packedLight, int packedOverlay,
                              ModelPart flag, Material material, DyeColor color) {
        flag.render(pose, buffers.getBuffer(RenderType.entityNoOutline(material.atlasLocation())), packedLight,
            packedOverlay, color.getTextureDiffuseColor());
    }
}
