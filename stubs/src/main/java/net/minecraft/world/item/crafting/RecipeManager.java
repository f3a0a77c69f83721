// Stand-in for net.minecraft.world.item.crafting.RecipeManager: the loaded recipes, read from data/<ns>/recipe/*.json through their serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class RecipeManager {
    private final Map<ResourceLocation, RecipeHolder<?>> byId = new LinkedHashMap<>();

    /** Reads one recipe file: its "type" names the serializer whose codec reads the rest. */
    public static RecipeHolder<?> fromJson(ResourceLocation id, JsonObject json, HolderLookup.Provider registries) {
        JsonElement type = json.get("type");
        if (type == null) {
            throw new IllegalArgumentException("Recipe " + id + " has no type");
        }
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(ResourceLocation.parse(type.getAsString()));
        if (serializer == null) {
            throw new IllegalArgumentException("Recipe " + id + ": unknown recipe serializer " + type.getAsString());
        }
        // The registries argument is ignored and plain JsonOps is used here; the real manager
        // parses through a registry-aware context.
        DataResult<? extends Recipe<?>> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
        return new RecipeHolder<>(id, recipe.getOrThrow(message -> new IllegalArgumentException("Recipe " + id + ": " + message)));
    }

    /** Replaces every recipe with these. */
    public void replaceRecipes(Iterable<RecipeHolder<?>> recipes) {
        byId.clear();
        for (RecipeHolder<?> holder : recipes) {
            byId.put(holder.id(), holder);
        }
    }

    /** Every recipe, in load order. */
    public Collection<RecipeHolder<?>> getRecipes() {
        return byId.values();
    }

    /** The recipes of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <I extends RecipeInput, T extends Recipe<I>> List<RecipeHolder<T>> getAllRecipesFor(RecipeType<T> type) {
        List<RecipeHolder<T>> out = new ArrayList<>();
        for (RecipeHolder<?> holder : byId.values()) {
            if (holder.value().getType() == type) {
                out.add((RecipeHolder<T>) holder);
            }
        }
        return out;
    }
}
