/*
 * Loads an image resource and uploads it as a mipmapped, anisotropically filtered GL texture. load
 * reads the image through the resource manager, then runs upload at once on the render thread, or
 * queues it for that thread otherwise. upload allocates the levels, writes level 0 and has the
 * driver build the rest.
 */
package dev.zenlara.arsenal.client.mesh;

import static org.lwjgl.opengl.EXTTextureFilterAnisotropic.GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT;
import static org.lwjgl.opengl.EXTTextureFilterAnisotropic.GL_TEXTURE_MAX_ANISOTROPY_EXT;
import static org.lwjgl.opengl.GL11.GL_TEXTURE_2D;
import static org.lwjgl.opengl.GL11.glGetFloat;
import static org.lwjgl.opengl.GL11.glTexParameterf;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.platform.TextureUtil;
import com.mojang.blaze3d.systems.RenderSystem;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL30;

/**
 * A model's texture, uploaded with a generated mipmap chain and, where the driver offers it,
 * anisotropic filtering.
 */
public final class MeshTexture extends AbstractTexture {
    /** The highest mipmap level prepared for the texture. */
    private static final int SMALLEST_COPY = 3;

    private final ResourceLocation location;

    public MeshTexture(ResourceLocation location) {
        this.location = location;
    }

    @Override
    public void load(ResourceManager manager) throws IOException {
        NativeImage image;
        try (InputStream in = manager.open(location)) {
            image = NativeImage.read(in);
        }
        if (RenderSystem.isOnRenderThreadOrInit()) {
            upload(getId(), image);
        } else {
            // getId runs inside the queued call, so the texture id is obtained on the render
            // thread as well.
            RenderSystem.recordRenderCall(() -> upload(getId(), image));
        }
    }

    static void upload(int id, NativeImage image) {
        // Binds the id and allocates levels 0 to SMALLEST_COPY; the GL calls below act on the
        // bound texture, so they must follow this one.
        TextureUtil.prepareImage(id, SMALLEST_COPY, image.getWidth(), image.getHeight());
        // Blurred, repeating, mipmapped; the image is closed once uploaded.
        image.upload(0, 0, 0, 0, 0, image.getWidth(), image.getHeight(), true, false, true, true);
        // Fills levels 1 to 3 from level 0.
        GL30.glGenerateMipmap(GL_TEXTURE_2D);
        if (GL.getCapabilities().GL_EXT_texture_filter_anisotropic) {
            float most = glGetFloat(GL_MAX_TEXTURE_MAX_ANISOTROPY_EXT);
            // Capped at 8 even where the driver allows more, e.g. a driver maximum of 16 gives 8.
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAX_ANISOTROPY_EXT, Math.min(8.0f, most));
        }
    }
}
