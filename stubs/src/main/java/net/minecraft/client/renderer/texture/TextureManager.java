// Stand-in for net.minecraft.client.renderer.texture.TextureManager: textures by location, loaded when registered.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(TextureManager.class);

    private final Map<ResourceLocation, AbstractTexture> byPath = new HashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** Loads the texture and keeps it under the location; one that fails to load is not kept. */
    public void register(ResourceLocation path, AbstractTexture texture) {
        AbstractTexture old = byPath.remove(path);
        if (old != null && old != texture) release(old);
        // A texture that fails to load leaves the location empty in this stub; the game instead
        // keeps its missing-texture placeholder under that location.
        try {
            texture.load(resourceManager);
        } catch (Exception e) {
            LOGGER.warn("Failed to load texture: {}", path, e);
            return;
        }
        byPath.put(path, texture);
    }

    public AbstractTexture getTexture(ResourceLocation path, @Nullable AbstractTexture otherwise) {
        return byPath.getOrDefault(path, otherwise);
    }

    public void release(ResourceLocation path) {
        AbstractTexture texture = byPath.remove(path);
        if (texture != null) release(texture);
    }

    private static void release(AbstractTexture texture) {
        texture.close();
        texture.releaseId();
    }
}
