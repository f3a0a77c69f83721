// Stand-in for net.minecraft.network.syncher.EntityDataSerializer: how a synched value is copied when handed to the other side.
package net.minecraft.network.syncher;

import java.util.function.UnaryOperator;

public interface EntityDataSerializer<T> {
    T copy(T value);

    /** A serializer for a value type that is never changed in place. */
    static <T> EntityDataSerializer<T> immutable() {
        return value -> value;
    }

    static <T> EntityDataSerializer<T> copying(UnaryOperator<T> copier) {
        return copier::apply;
    }
}
