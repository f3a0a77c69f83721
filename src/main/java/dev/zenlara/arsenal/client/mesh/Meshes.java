package dev.zenlara.arsenal.client.mesh;

import dev.zenlara.arsenal.ArsenalOfVehicles;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.ResourceManagerReloadListener;

import org.jetbrains.annotations.Nullable;

/**
 * Every {@code .gmesh} the renderers can draw, loaded on first use and dropped whenever resources
 * reload — including the {@link MeshTexture} each of them references.
 *
 * <p>Renderers look a mesh up each frame and cache nothing, so a reload can simply throw these
 * away and the next frame loads them again.
 */
public final class Meshes implements ResourceManagerReloadListener {

    public static final Meshes INSTANCE = new Meshes();

    // computeIfAbsent stores empty Optionals too, so a mesh missing from the pack is reported once
    // instead of on every frame.
    private final Map<ResourceLocation, Optional<Mesh>> loaded = new HashMap<>();

    @Override
    public void onResourceManagerReload(ResourceManager manager) {
        // Clearing also drops the cached empty entries, so a mesh that was missing before a reload
        // is looked up again afterwards. Painted skins and mesh buffers are dropped in the same
        // step because they were built from the old resources.
        loaded.clear();
        MeshBuffers.clear();
        SkinTextures.clear();
    }

    /** {@code meshes/<kind>/<name>.gmesh} */
    public static ResourceLocation id(String kind, String name) {
        return ArsenalOfVehicles.id("meshes/" + kind + "/" + name + ".gmesh");
    }

    /** The model, or null when the pack ships none — draw nothing rather than crash a frame. */
    @Nullable
    public static Mesh get(ResourceLocation id) {
        // load never returns null, so every id asked for gets an entry: a loaded mesh or an empty
        // Optional.
        return INSTANCE.loaded.computeIfAbsent(id, Meshes::load).orElse(null);
    }

    private static Optional<Mesh> load(ResourceLocation id) {
        var resource = Minecraft.getInstance().getResourceManager().getResource(id);
        if (resource.isEmpty()) {
            ArsenalOfVehicles.LOG.error("Missing mesh {} (run: python tools/build.py models)", id);
            return Optional.empty();
        }
        try (InputStream in = resource.get().open()) {
            Mesh mesh = Mesh.read(in);
            // Make sure every texture is registered before the first frame.
            var textures = Minecraft.getInstance().getTextureManager();
            for (var material : mesh.materials) {
                // A texture the manager already holds as a MeshTexture is left alone, so meshes
                // sharing a texture register it only once. An absent texture or one of another
                // type is replaced.
                if (!(textures.getTexture(material.texture(), null) instanceof MeshTexture)) {
                    textures.register(material.texture(), new MeshTexture(material.texture()));
                }
            }
            return Optional.of(mesh);
        } catch (Exception e) {
            ArsenalOfVehicles.LOG.error("Could not read mesh {}", id, e);
            return Optional.empty();
        }
    }

    private Meshes() {}
}
