// Stand-in for net.minecraft.server.packs.resources.ReloadableResourceManager: the resources on the class path (the mod's one pack) and their reload listeners.
package net.minecraft.server.packs.resources;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    // "assets" for client resources, "data" for server data.
    private final String root;
    private final List<PreparableReloadListener> listeners = new ArrayList<>();
    /** The resource packs the player turned on (folders holding root/namespace/path), above the mods' resources. */
    private List<Path> packs = List.of();

    public ReloadableResourceManager(String root) {
        this.root = root;
    }

    /** The packs in order of priority, the first over the rest; takes effect for what is read from now on. */
    public void setPacks(List<Path> folders) {
        packs = List.copyOf(folders);
    }

    /** namespace:path is read from root/namespace/path: of the first pack that has it, else of the class path. */
    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        String name = root + "/" + id.getNamespace() + "/" + id.getPath();
        for (Path pack : packs) {
            Path file = pack.resolve(name);
            if (!Files.isRegularFile(file)) continue;
            try {
                return Optional.of(new Resource(file.toUri().toURL()));
            } catch (MalformedURLException e) {
                throw new IllegalStateException(e);
            }
        }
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
