// Stand-in for net.minecraft.world.item.component.CustomData: an item's free-form NBT, kept as an immutable copy.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import io.netty.buffer.ByteBuf;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public final class CustomData {
    public static final CustomData EMPTY = new CustomData(new CompoundTag());

    public static final Codec<CustomData> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<CustomData> parse(DynamicOps<T> ops, T input) {
            // Only a compound tag is accepted here; the real codec also reads an SNBT string.
            return NbtOps.convertFrom(ops, input).flatMap(tag -> tag instanceof CompoundTag compound
                    ? DataResult.success(of(compound)) : DataResult.error(() -> "Not a compound tag: " + tag));
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, CustomData value) {
            return DataResult.success(NbtOps.convertTo(ops, value.tag));
        }
    };
    public static final StreamCodec<ByteBuf, CustomData> STREAM_CODEC =
            ByteBufCodecs.COMPOUND_TAG.map(CustomData::of, data -> data.tag);

    private final CompoundTag tag;

    private CustomData(CompoundTag tag) {
        this.tag = tag;
    }

    /** Wraps a copy of the tag; an empty tag gives EMPTY. */
    public static CustomData of(CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : new CustomData(tag.copy());
    }

    public CompoundTag copyTag() {
        return tag.copy();
    }

    public boolean contains(String key) {
        return tag.contains(key);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof CustomData that && tag.equals(that.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }

    @Override
    public String toString() {
        return tag.toString();
    }
}
