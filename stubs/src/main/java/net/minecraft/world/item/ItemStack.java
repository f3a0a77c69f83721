// Stand-in for net.minecraft.world.item.ItemStack: an item, a count and data components; with its codecs and NBT form.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0, new LinkedHashMap<>());

    /** The components by type, read and written under their registered ids. */
    private static final Codec<Map<DataComponentType<?>, Object>> COMPONENTS_CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Map<DataComponentType<?>, Object>> parse(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
                for (DataComponentType<?> type : BuiltInRegistries.DATA_COMPONENT_TYPE) {
                    ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
                    T value = map.get(id.toString());
                    if (value == null && id.getNamespace().equals(ResourceLocation.DEFAULT_NAMESPACE)) {
                        value = map.get(id.getPath());
                    }
                    if (value == null || type.codec() == null) {
                        continue;
                    }
                    DataResult<?> decoded = type.codec().parse(ops, value);
                    if (decoded.isError()) {
                        return DataResult.error(() -> id + ": " + decoded.message().orElse(""));
                    }
                    components.put(type, decoded.getOrThrow());
                }
                return DataResult.success(components);
            });
        }

        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<DataComponentType<?>, Object> components) {
            Map<String, T> out = new LinkedHashMap<>();
            for (Map.Entry<DataComponentType<?>, Object> entry : components.entrySet()) {
                if (entry.getKey().codec() == null) {
                    continue;
                }
                DataResult<T> encoded = encodeComponent(ops, entry.getKey(), entry.getValue());
                if (encoded.isError()) {
                    return encoded;
                }
                out.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey()).toString(), encoded.getOrThrow());
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    private static final MapCodec<ItemStack> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            BuiltInRegistries.ITEM.byNameCodec().fieldOf("id").forGetter(ItemStack::getItem),
            Codec.INT.optionalFieldOf("count", 1).forGetter(ItemStack::getCount),
            COMPONENTS_CODEC.optionalFieldOf("components", Map.of()).forGetter(stack -> stack.components)
    ).apply(instance, ItemStack::new));

    /** A non-empty stack: {"id": ..., "count": ..., "components": {...}}. */
    public static final Codec<ItemStack> CODEC = MAP_CODEC.codec().validate(stack -> stack.isEmpty()
            ? DataResult.error(() -> "Item must not be minecraft:air") : DataResult.success(stack));
    /** As CODEC, and the count must fit the item's stack size. */
    public static final Codec<ItemStack> STRICT_CODEC = CODEC.validate(stack -> stack.getCount() > stack.getMaxStackSize()
            ? DataResult.error(() -> "Item stack with stack size of " + stack.getCount() + " was larger than maximum: "
                    + stack.getMaxStackSize())
            : DataResult.success(stack));

    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = StreamCodec.of((buffer, stack) -> {
        if (stack.isEmpty()) {
            throw new IllegalStateException("Empty ItemStack not allowed");
        }
        write(buffer, stack);
    }, buffer -> {
        ItemStack stack = read(buffer);
        if (stack.isEmpty()) {
            throw new IllegalStateException("Empty ItemStack not allowed");
        }
        return stack;
    });

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this(item.asItem(), count, new LinkedHashMap<>());
    }

    private ItemStack(@Nullable Item item, int count, Map<DataComponentType<?>, Object> components) {
        this.item = item;
        this.count = count;
        this.components = new LinkedHashMap<>(components);
    }

    @SuppressWarnings("unchecked")
    private static <T, V> DataResult<T> encodeComponent(DynamicOps<T> ops, DataComponentType<V> type, Object value) {
        return type.codec().encodeStart(ops, (V) value);
    }

    @SuppressWarnings("unchecked")
    private static <V> void encodeComponent(RegistryFriendlyByteBuf buffer, DataComponentType<V> type, Object value) {
        type.streamCodec().encode(buffer, (V) value);
    }

    /**
     * Item and component types are written here as id strings, not as registry numbers as in the
     * real game, and no list of removed components is sent.
     */
    private static void write(RegistryFriendlyByteBuf buffer, ItemStack stack) {
        if (stack.isEmpty()) {
            buffer.writeVarInt(0);
            return;
        }
        buffer.writeVarInt(stack.count);
        buffer.writeUtf(BuiltInRegistries.ITEM.getKey(stack.item).toString());
        Map<DataComponentType<?>, Object> synced = new LinkedHashMap<>();
        stack.components.forEach((type, value) -> {
            if (type.streamCodec() != null) {
                synced.put(type, value);
            }
        });
        buffer.writeVarInt(synced.size());
        synced.forEach((type, value) -> {
            buffer.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
            encodeComponent(buffer, type, value);
        });
    }

    private static ItemStack read(RegistryFriendlyByteBuf buffer) {
        int count = buffer.readVarInt();
        if (count <= 0) {
            return EMPTY;
        }
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(buffer.readUtf()));
        Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();
        for (int i = buffer.readVarInt(); i > 0; i--) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buffer.readUtf()));
            components.put(type, type.streamCodec().decode(buffer));
        }
        return new ItemStack(item, count, components);
    }

    /**
     * The registries argument is ignored here; the real method parses through a registry-aware
     * context and logs a stack it cannot read.
     */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag tag) {
        return CODEC.parse(NbtOps.INSTANCE, tag).result();
    }

    /** An empty tag, or one that does not read, gives EMPTY. */
    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    public Tag save(HolderLookup.Provider registries) {
        if (isEmpty()) {
            throw new IllegalStateException("Cannot encode empty ItemStack");
        }
        return CODEC.encodeStart(NbtOps.INSTANCE, this).getOrThrow();
    }

    /** Saves into the given compound, next to what it already holds. */
    public Tag save(HolderLookup.Provider registries, Tag into) {
        Tag saved = save(registries);
        return into instanceof CompoundTag compound && saved instanceof CompoundTag fields ? compound.merge(fields) : saved;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == null || item == Items.AIR || count <= 0;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean is(Item other) {
        return getItem() == other;
    }

    public boolean is(TagKey<Item> tag) {
        return BuiltInRegistries.ITEM.is(tag, getItem());
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        grow(-amount);
    }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) {
            setCount(max);
        }
    }

    /** Uses up items, unless the entity is a creative player. */
    public void consume(int amount, @Nullable LivingEntity entity) {
        if (!(entity instanceof Player player && player.getAbilities().instabuild)) {
            shrink(amount);
        }
    }

    /** Takes up to amount off this stack into a new one. */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    /**
     * A max stack size component set on the stack is not consulted here; the real method reads
     * that component.
     */
    public int getMaxStackSize() {
        return getItem().getDefaultMaxStackSize();
    }

    /**
     * Damage is not considered here; the real method also treats a damaged item as not stackable.
     */
    public boolean isStackable() {
        return getMaxStackSize() > 1;
    }

    public ItemStack copy() {
        return isEmpty() ? EMPTY : new ItemStack(item, count, components);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    /**
     * Only components set on this stack are seen here; the real stack also returns the item's
     * default components.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T otherwise) {
        T value = get(type);
        return value != null ? value : otherwise;
    }

    public boolean has(DataComponentType<?> type) {
        return components.containsKey(type);
    }

    /** Sets the component and returns the old value; null removes it. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        if (this == EMPTY) {
            return null;
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T remove(DataComponentType<? extends T> type) {
        return this == EMPTY ? null : (T) components.remove(type);
    }

    /** The custom name if set, else the item's name. */
    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : getItem().getName(this);
    }

    public static boolean isSameItem(ItemStack first, ItemStack second) {
        return first.is(second.getItem());
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        if (!first.is(second.getItem())) {
            return false;
        }
        return first.isEmpty() && second.isEmpty() || first.components.equals(second.components);
    }

    /** Same item, count and components. */
    public static boolean matches(ItemStack first, ItemStack second) {
        if (first == second) {
            return true;
        }
        return first.getCount() == second.getCount() && isSameItemSameComponents(first, second);
    }

    @Override
    public String toString() {
        return getCount() + " " + getItem() + (components.isEmpty() ? "" : " " + components.values());
    }
}
