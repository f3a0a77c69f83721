// Stand-in for net.minecraft.client.resources.model.Material: a texture on a texture atlas.
package net.minecraft.client.resources.model;

import net.minecraft.resources.ResourceLocation;

/**
 * No equals here, unlike the game's: materials compare by identity.
 */
public class Material {
    private final ResourceLocation atlasLocation;
    private final ResourceLocation texture;

    public Material(ResourceLocation atlasLocation, ResourceLocation texture) {
        this.atlasLocation = atlasLocation;
        this.texture = texture;
    }

    public ResourceLocation atlasLocation() {
        return atlasLocation;
    }

    @Override
    public String toString() {
        return "Material{" + atlasLocation + ", " + texture + "}";
    }
}
