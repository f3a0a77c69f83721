// Stand-in for net.minecraft.nbt.NbtOps: DynamicOps over tags, so codecs read and write NBT.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapLike;

import java.util.Map;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override
    public Tag createNumeric(Number value) {
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        }
        if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        if (value instanceof Double d) {
            return DoubleTag.valueOf(d);
        }
        // A Long, which DynamicOps hands here through its default createLong, is cut to an int in
        // this stub; the game's NbtOps keeps it as a long tag.
        return IntTag.valueOf(value.intValue());
    }

    @Override
    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    @Override
    public Tag createList(Stream<Tag> values) {
        ListTag list = new ListTag();
        values.forEach(list::add);
        return list;
    }

    @Override
    public Tag createMap(Map<String, Tag> map) {
        CompoundTag compound = new CompoundTag();
        map.forEach(compound::put);
        return compound;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag number ? DataResult.success(number.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag string ? DataResult.success(string.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<Stream<Tag>> getStream(Tag input) {
        // Only list tags stream here, so an int array tag gives an error; the game streams array
        // tags too.
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        return input instanceof CompoundTag compound ? DataResult.success(compound::get)
                : DataResult.error(() -> "Not a compound: " + input);
    }

    /** The tag as a value of the given form; only NBT itself is written here (the mod saves item data as NBT alone). */
    public static <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        if (!(ops instanceof NbtOps)) {
            throw new UnsupportedOperationException("NBT is written only as NBT here, not as " + ops);
        }
        @SuppressWarnings("unchecked")
        T same = (T) tag.copy();
        return same;
    }

    /** A value of the given form read as a tag; only NBT itself is understood. */
    public static <T> DataResult<Tag> convertFrom(DynamicOps<T> ops, T input) {
        return input instanceof Tag tag ? DataResult.success(tag.copy()) : DataResult.error(() -> "Cannot read NBT from " + input);
    }
}
