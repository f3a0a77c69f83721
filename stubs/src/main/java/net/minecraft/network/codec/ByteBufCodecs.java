// Stand-in for net.minecraft.network.codec.ByteBufCodecs: the basic stream codecs (numbers, strings, NBT, lists, optionals, id maps).
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntFunction;
import java.util.function.ToIntFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> INT = StreamCodec.of(ByteBuf::writeInt, ByteBuf::readInt);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(FriendlyByteBuf::writeVarInt, FriendlyByteBuf::readVarInt);
    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of(
            (buffer, text) -> FriendlyByteBuf.writeUtf(buffer, text, FriendlyByteBuf.DEFAULT_MAX_STRING_LENGTH),
            buffer -> FriendlyByteBuf.readUtf(buffer, FriendlyByteBuf.DEFAULT_MAX_STRING_LENGTH));
    /**
     * Uses the stub's length-prefixed NBT layout, not the game's.
     */
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of(FriendlyByteBuf::writeNbt, FriendlyByteBuf::readNbt);

    /** A value sent as the var-int id the two functions map it to and from. */
    static <T> StreamCodec<ByteBuf, T> idMapper(IntFunction<T> byId, ToIntFunction<T> toId) {
        return StreamCodec.of((buffer, value) -> FriendlyByteBuf.writeVarInt(buffer, toId.applyAsInt(value)),
                buffer -> byId.apply(FriendlyByteBuf.readVarInt(buffer)));
    }

    /** A presence flag, then the value when present. */
    static <B extends ByteBuf, V> StreamCodec<B, Optional<V>> optional(StreamCodec<B, V> codec) {
        return StreamCodec.of((buffer, value) -> {
            buffer.writeBoolean(value.isPresent());
            value.ifPresent(present -> codec.encode(buffer, present));
        }, buffer -> buffer.readBoolean() ? Optional.of(codec.decode(buffer)) : Optional.empty());
    }

    /** A var-int size, then each element. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return codec -> StreamCodec.of((buffer, values) -> {
            FriendlyByteBuf.writeVarInt(buffer, values.size());
            for (V value : values) {
                codec.encode(buffer, value);
            }
        }, buffer -> {
            int size = FriendlyByteBuf.readVarInt(buffer);
            // The count is used as the capacity unchecked; the game caps the first allocation at
            // 65536.
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                values.add(codec.decode(buffer));
            }
            return values;
        });
    }
}
