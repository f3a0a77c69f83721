// Stand-in for net.minecraft.server.packs.resources.ReloadableResourceManager: the resources on the class path (the mod's one pack) and their reload listeners.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    // "assets" for client resources, "data" for server data.
    private final String root;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public ReloadableResourceManager(String root) {
        this.root = root;
    }

    /** namespace:path is read from root/namespace/path. */
    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        String name = root + "/" + id.getNamespace() + "/" + id.getPath();
        URL url = Thread.currentThread().getContextClassLoader().getResource(name);
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Tells every listener, in the order they registered, that the resources were (re)loaded. */
    public void reload() {
        for (PreparableReloadListener listener : listeners) {
            if (listener instanceof ResourceManagerReloadListener simple) {
                simple.onResourceManagerReload(this);
            }
        }
    }
}
