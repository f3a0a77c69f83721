// Stand-in for net.neoforged.neoforge.registries.DeferredHolder: a registry entry known by id, whose value is looked up once registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceLocation id;
    private Registry<R> registry;
    private T value;

    protected DeferredHolder(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        this.id = id;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(registryKey, id);
    }

    public ResourceLocation getId() {
        return id;
    }

    public boolean isBound() {
        return registry != null && registry.containsKey(id);
    }

    /** The registered value; fails before the registry has been filled. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) {
            if (!isBound()) {
                throw new NullPointerException("Trying to access unbound value: " + id);
            }
            value = (T) registry.get(id);
        }
        return value;
    }

    /** Called once the entry is in the registry. */
    void bind(Registry<R> registry) {
        this.registry = registry;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + id + "}";
    }
}
