// Stand-in for net.minecraft.core.Registry: an ordered id <-> value map that the loader fills, with its tags.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();
    private final Map<TagKey<T>, Set<T>> tags = new HashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public <V extends T> V register(ResourceLocation id, V value) {
        byId.put(id, value);
        byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        return registry.register(id, value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    /** The holder of the value registered under the key; throws when there is none. */
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> id) {
        T value = byId.get(id.location());
        if (value == null) {
            throw new IllegalStateException("Missing key in " + key + ": " + id);
        }
        return new Holder.Reference<>(this, id, value);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    /** Reads and writes a registered value by its id. */
    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            T value = byId.get(id);
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown registry key in " + key + ": " + id);
        }, this::getKey);
    }

    /** The members of a tag, empty when the tag was never filled. */
    public Set<T> getTagOrEmpty(TagKey<T> tag) {
        return Collections.unmodifiableSet(tags.getOrDefault(tag, Set.of()));
    }

    /** Adds values to a tag; the data loader calls this for each tag file entry. */
    public void addToTag(TagKey<T> tag, Collection<? extends T> values) {
        tags.computeIfAbsent(tag, key -> new LinkedHashSet<>()).addAll(values);
    }

    public boolean is(TagKey<T> tag, T value) {
        Set<T> members = tags.get(tag);
        return members != null && members.contains(value);
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
