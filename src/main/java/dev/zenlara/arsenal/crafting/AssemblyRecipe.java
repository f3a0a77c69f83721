package dev.zenlara.arsenal.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.zenlara.arsenal.core.ModRegistry;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeInput;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

/**
 * The {@link ModRegistry#ASSEMBLY} crafting type: a list of ingredient costs paid from the player's
 * inventory, and a single output (a vehicle item, or a part), sorted into a tab.
 *
 * <p>Recipes never match a crafting grid, so {@link #matches} always fails; callers find them through
 * {@link #all}, check {@link #affordable} and take the costs with {@link #pay}.
 */
public record AssemblyRecipe(String tab, int order, List<SizedIngredient> costs, ItemStack result) implements Recipe<RecipeInput> {

    /** The Assembly tabs. */
    public static final String VEHICLES = "vehicles", PARTS = "parts";

    /** All Assembly recipes: vehicles first, then parts, then by explicit order, then by id. */
    public static List<RecipeHolder<AssemblyRecipe>> all(Level level) {
        // Sorted in a copy, so the recipe manager's own list keeps its order.
        List<RecipeHolder<AssemblyRecipe>> recipes = new ArrayList<>(level.getRecipeManager().getAllRecipesFor(ModRegistry.ASSEMBLY.get()));
        // Any tab other than VEHICLES sorts as 1, with the parts. The id tiebreak fixes the order
        // when tab and order are equal.
        recipes.sort(Comparator.comparing((RecipeHolder<AssemblyRecipe> h) -> h.value().tab().equals(VEHICLES) ? 0 : 1)
                .thenComparingInt(h -> h.value().order())
                .thenComparing(h -> h.id().toString()));
        return recipes;
    }

    /**
     * Sums every stack in the main item list that the ingredient accepts, ignoring the cost's
     * count. Armor and offhand slots are not counted.
     */
    public static int held(Inventory inventory, SizedIngredient cost) {
        int held = 0;
        for (ItemStack stack : inventory.items)
            if (cost.ingredient().test(stack)) held += stack.getCount();
        return held;
    }

    /** True when the player carries enough of every cost ingredient (free in creative). */
    public boolean affordable(Player player) {
        if (player.getAbilities().instabuild) return true;
        // The costs are taken from copies in the order pay takes them, so a stack matching two
        // costs counts toward only one.
        List<ItemStack> left = player.getInventory().items.stream().map(ItemStack::copy).toList();
        for (SizedIngredient cost : this.costs) {
            int remaining = cost.count();
            for (ItemStack stack : left) {
                if (remaining > 0 && cost.ingredient().test(stack)) {
                    int taken = Math.min(remaining, stack.getCount());
                    stack.shrink(taken);
                    remaining -= taken;
                }
            }
            if (remaining > 0) return false;
        }
        return true;
    }

    /** Takes the costs out of the player's inventory (no-op in creative). */
    public void pay(Player player) {
        if (player.getAbilities().instabuild) return;
        // Takes greedily in slot order. If the inventory runs short it takes what it finds and
        // returns normally, so check affordable first.
        for (SizedIngredient cost : this.costs) {
            int remaining = cost.count();
            for (ItemStack stack : player.getInventory().items) {
                if (remaining <= 0) break;
                if (cost.ingredient().test(stack)) {
                    // Example: 5 needed from stacks of 3 and 4 takes 3, then 2.
                    int taken = Math.min(remaining, stack.getCount());
                    stack.shrink(taken);
                    remaining -= taken;
                }
            }
        }
    }

    // It never matches a grid; see class javadoc.
    @Override public boolean matches(RecipeInput input, Level level) { return false; }
    /**
     * A copy, so the crafted stack never shares the recipe's own result.
     */
    @Override public ItemStack assemble(RecipeInput input, HolderLookup.Provider registries) { return this.result.copy(); }
    @Override public boolean canCraftInDimensions(int width, int height) { return true; }
    /**
     * The stored stack itself; callers must not modify it.
     */
    @Override public ItemStack getResultItem(HolderLookup.Provider registries) { return this.result; }
    /**
     * Special recipes stay out of the vanilla recipe book.
     */
    @Override public boolean isSpecial() { return true; }
    @Override public RecipeSerializer<?> getSerializer() { return ModRegistry.ASSEMBLY_SERIALIZER.get(); }
    @Override public RecipeType<?> getType() { return ModRegistry.ASSEMBLY.get(); }

    public static class Serializer implements RecipeSerializer<AssemblyRecipe> {

        /**
         * tab defaults to vehicles and order to 0. An empty ingredients list makes the recipe
         * free.
         */
        private static final MapCodec<AssemblyRecipe> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.optionalFieldOf("tab", VEHICLES).forGetter(AssemblyRecipe::tab),
                Codec.INT.optionalFieldOf("order", 0).forGetter(AssemblyRecipe::order),
                SizedIngredient.FLAT_CODEC.listOf().fieldOf("ingredients").forGetter(AssemblyRecipe::costs),
                ItemStack.STRICT_CODEC.fieldOf("result").forGetter(AssemblyRecipe::result)
        ).apply(i, AssemblyRecipe::new));

        /**
         * Carries all four fields, so a client-side copy sorts and prices the same as the server.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, AssemblyRecipe> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.STRING_UTF8, AssemblyRecipe::tab,
                ByteBufCodecs.VAR_INT, AssemblyRecipe::order,
                SizedIngredient.STREAM_CODEC.apply(ByteBufCodecs.list()), AssemblyRecipe::costs,
                ItemStack.STREAM_CODEC, AssemblyRecipe::result,
                AssemblyRecipe::new
        );

        @Override public MapCodec<AssemblyRecipe> codec() { return CODEC; }
        @Override public StreamCodec<RegistryFriendlyByteBuf, AssemblyRecipe> streamCodec() { return STREAM_CODEC; }
    }
}
