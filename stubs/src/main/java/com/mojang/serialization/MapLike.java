// Stand-in for com.mojang.serialization.MapLike: read access to the fields of a serialized map.
package com.mojang.serialization;

public interface MapLike<T> {
    /** The value under the key, or null when absent. */
    T get(String key);
}
