// Stand-in for net.minecraft.client.renderer.texture.AbstractTexture: a texture with a GL name made on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.TextureUtil;

import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    public int getId() {
        // Unlike the game, no render-thread check comes first.
        if (id == -1) id = TextureUtil.generateTextureId();
        return id;
    }

    public void releaseId() {
        if (id != -1) {
            TextureUtil.releaseTextureId(id);
            id = -1;
        }
    }

    public abstract void load(ResourceManager manager) throws IOException;

    @Override
    public void close() {
    }
}
