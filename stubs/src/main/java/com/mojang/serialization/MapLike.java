// Stand-in for com.mojang.serialization.MapLike: read access to the fields of a serialized map.
package com.mojang.serialization;

import java.util.Map;

public interface MapLike<T> {
    /** The value under the key, or null when absent. */
    T get(String key);

    static <T> MapLike<T> forMap(Map<String, T> map) {
        return map::get;
    }
}
