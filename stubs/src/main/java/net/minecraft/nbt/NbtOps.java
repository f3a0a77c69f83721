// Stand-in for net.minecraft.nbt.NbtOps: DynamicOps over tags, so codecs read and write NBT.
package net.minecraft.nbt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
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
    public Tag empty() {
        return EndTag.INSTANCE;
    }

    @Override
    public Tag createNumeric(Number value) {
        if (value instanceof Byte b) {
            return ByteTag.valueOf(b);
        }
        if (value instanceof Short s) {
            return ShortTag.valueOf(s);
        }
        if (value instanceof Long l) {
            return LongTag.valueOf(l);
        }
        if (value instanceof Float f) {
            return FloatTag.valueOf(f);
        }
        if (value instanceof Double d) {
            return DoubleTag.valueOf(d);
        }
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
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(java.util.Arrays.stream(array.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<MapLike<Tag>> getMap(Tag input) {
        return input instanceof CompoundTag compound ? DataResult.success(compound::get)
                : DataResult.error(() -> "Not a compound: " + input);
    }

    /** Any tag written out in another form. */
    public static <T> T convertTo(DynamicOps<T> ops, Tag tag) {
        if (ops instanceof NbtOps) {
            @SuppressWarnings("unchecked")
            T same = (T) tag.copy();
            return same;
        }
        if (tag instanceof NumericTag number) {
            return ops.createNumeric(number.getAsNumber());
        }
        if (tag instanceof StringTag string) {
            return ops.createString(string.getAsString());
        }
        if (tag instanceof CompoundTag compound) {
            Map<String, T> map = new java.util.LinkedHashMap<>();
            for (String key : compound.getAllKeys()) {
                map.put(key, convertTo(ops, compound.get(key)));
            }
            return ops.createMap(map);
        }
        if (tag instanceof ListTag list) {
            return ops.createList(list.stream().map(element -> convertTo(ops, element)));
        }
        if (tag instanceof IntArrayTag array) {
            return ops.createList(java.util.Arrays.stream(array.getAsIntArray()).mapToObj(ops::createNumeric));
        }
        return ops.empty();
    }

    /** A value of another form read as a tag; NBT itself and JSON are understood. */
    public static <T> DataResult<Tag> convertFrom(DynamicOps<T> ops, T input) {
        if (input instanceof Tag tag) {
            return DataResult.success(tag.copy());
        }
        if (input instanceof JsonElement json) {
            return DataResult.success(fromJson(json));
        }
        return DataResult.error(() -> "Cannot read NBT from " + input);
    }

    private static Tag fromJson(JsonElement json) {
        if (json instanceof JsonObject object) {
            CompoundTag compound = new CompoundTag();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                compound.put(entry.getKey(), fromJson(entry.getValue()));
            }
            return compound;
        }
        if (json instanceof JsonArray array) {
            ListTag list = new ListTag();
            array.forEach(element -> list.add(fromJson(element)));
            return list;
        }
        if (json instanceof JsonPrimitive primitive) {
            if (primitive.isBoolean()) {
                return ByteTag.valueOf(primitive.getAsBoolean());
            }
            if (primitive.isNumber()) {
                Number number = primitive.getAsNumber();
                double value = number.doubleValue();
                return value == Math.rint(value) && Math.abs(value) <= Integer.MAX_VALUE ? IntTag.valueOf((int) value)
                        : DoubleTag.valueOf(value);
            }
            return StringTag.valueOf(primitive.getAsString());
        }
        return EndTag.INSTANCE;
    }
}
