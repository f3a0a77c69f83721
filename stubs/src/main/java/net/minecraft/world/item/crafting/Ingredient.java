// Stand-in for net.minecraft.world.item.crafting.Ingredient: accepts stacks of some items, or of an item tag.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.MapLike;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    /** The fields of one ingredient value: {"item": id} or {"tag": id}. */
    public static final MapCodec<Ingredient> MAP_CODEC = new MapCodec<>() {
        @Override
        public <T> DataResult<Ingredient> decode(DynamicOps<T> ops, MapLike<T> input) {
            // When both keys are present, "item" wins here; the real codec rejects an object that
            // has both.
            if (input.get("item") != null) {
                return BuiltInRegistries.ITEM.byNameCodec().parse(ops, input.get("item")).map(Ingredient::of);
            }
            if (input.get("tag") != null) {
                return ResourceLocation.CODEC.parse(ops, input.get("tag"))
                        .map(id -> of(TagKey.create(Registries.ITEM, id)));
            }
            return DataResult.error(() -> "An ingredient needs an item or a tag");
        }

        @Override
        public <T> DataResult<Void> encode(Ingredient value, DynamicOps<T> ops, Map<String, T> out) {
            if (value.tag != null) {
                out.put("tag", ops.createString(value.tag.location().toString()));
            } else if (value.items.size() == 1) {
                out.put("item", ops.createString(BuiltInRegistries.ITEM.getKey(value.items.get(0)).toString()));
            } else {
                // An ingredient with several items cannot be written here; the real codec writes
                // such an ingredient as a list of values.
                return DataResult.error(() -> "Only one item or a tag can be written as an ingredient");
            }
            return DataResult.success(null);
        }
    };

    /** A tag flag and the tag id, or the item ids. */
    public static final StreamCodec<ByteBuf, Ingredient> STREAM_CODEC = StreamCodec.of((buffer, value) -> {
        // A tag goes over the wire as its id here; the real codec sends the resolved item stacks
        // instead.
        buffer.writeBoolean(value.tag != null);
        if (value.tag != null) {
            ByteBufCodecs.STRING_UTF8.encode(buffer, value.tag.location().toString());
        } else {
            FriendlyByteBuf.writeVarInt(buffer, value.items.size());
            for (Item item : value.items) {
                ByteBufCodecs.STRING_UTF8.encode(buffer, BuiltInRegistries.ITEM.getKey(item).toString());
            }
        }
    }, buffer -> {
        if (buffer.readBoolean()) {
            return of(TagKey.create(Registries.ITEM, ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buffer))));
        }
        List<Item> items = new ArrayList<>();
        for (int i = FriendlyByteBuf.readVarInt(buffer); i > 0; i--) {
            items.add(BuiltInRegistries.ITEM.get(ResourceLocation.parse(ByteBufCodecs.STRING_UTF8.decode(buffer))));
        }
        return new Ingredient(items, null);
    });

    private final List<Item> items;
    @Nullable
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, @Nullable TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        List<Item> list = new ArrayList<>();
        for (ItemLike item : items) {
            list.add(item.asItem());
        }
        return new Ingredient(list, null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        return tag != null ? stack.is(tag) : items.contains(stack.getItem());
    }

    /** One stack of each accepted item (a tag's members as currently loaded). */
    public ItemStack[] getItems() {
        List<Item> accepted = tag != null ? new ArrayList<>(BuiltInRegistries.ITEM.getTagOrEmpty(tag)) : items;
        ItemStack[] stacks = new ItemStack[accepted.size()];
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = new ItemStack(accepted.get(i));
        }
        return stacks;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Ingredient that && items.equals(that.items) && java.util.Objects.equals(tag, that.tag);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(items, tag);
    }
}
