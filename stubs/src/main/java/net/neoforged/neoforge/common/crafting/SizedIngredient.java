// Stand-in for net.neoforged.neoforge.common.crafting.SizedIngredient: an ingredient with a count.
package net.neoforged.neoforge.common.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

public final class SizedIngredient {
    /** The ingredient's own fields plus "count" (default 1): {"item": id, "count": 3}. */
    public static final Codec<SizedIngredient> FLAT_CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Ingredient.MAP_CODEC.forGetter(SizedIngredient::ingredient),
            Codec.intRange(1, Integer.MAX_VALUE).optionalFieldOf("count", 1).forGetter(SizedIngredient::count)
    ).apply(instance, SizedIngredient::new));

    public static final StreamCodec<RegistryFriendlyByteBuf, SizedIngredient> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                Ingredient.STREAM_CODEC.encode(buffer, value.ingredient);
                ByteBufCodecs.VAR_INT.encode(buffer, value.count);
            },
            buffer -> new SizedIngredient(Ingredient.STREAM_CODEC.decode(buffer), ByteBufCodecs.VAR_INT.decode(buffer)));

    private final Ingredient ingredient;
    private final int count;

    public SizedIngredient(Ingredient ingredient, int count) {
        if (count <= 0) {
            throw new IllegalArgumentException("Size must be positive");
        }
        this.ingredient = ingredient;
        this.count = count;
    }

    public Ingredient ingredient() {
        return ingredient;
    }

    public int count() {
        return count;
    }

    /** Every accepted item, as a stack of count. */
    public ItemStack[] getItems() {
        // Recopies every stack on each call; NeoForge builds the sized array once and returns that
        // cached array afterwards.
        ItemStack[] stacks = ingredient.getItems();
        for (int i = 0; i < stacks.length; i++) {
            stacks[i] = stacks[i].copyWithCount(count);
        }
        return stacks;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SizedIngredient that && count == that.count && ingredient.equals(that.ingredient);
    }

    @Override
    public int hashCode() {
        return Objects.hash(ingredient, count);
    }

    @Override
    public String toString() {
        return count + "x " + ingredient;
    }
}
