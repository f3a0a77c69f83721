// Stand-in for net.minecraft.world.level.storage.loot.LootTable: a loot table read from data/<ns>/loot_table/<path>.json; each pool rolls its item entries by weight.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.fml.ModLoader;

import org.jetbrains.annotations.Nullable;

public class LootTable {
    /** The tables of the loaded data, by id, read on first use. */
    private static Map<ResourceLocation, LootTable> tables;

    private final List<JsonObject> pools = new ArrayList<>();

    private LootTable(JsonObject json) {
        if (json.has("pools")) json.getAsJsonArray("pools").forEach(pool -> pools.add(pool.getAsJsonObject()));
    }

    @Nullable
    public static synchronized LootTable byId(ResourceLocation id) {
        if (tables == null) {
            tables = new HashMap<>();
            ModLoader.json("data", "loot_table").forEach((key, json) -> tables.put(key, new LootTable(json.getAsJsonObject())));
        }
        return tables.get(id);
    }

    /** A block's table, at blocks/<its path>; the game's own blocks have none here (their data is not in the stand-in). */
    @Nullable
    public static LootTable forBlock(Block block) {
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
        return id == null ? null : byId(ResourceLocation.fromNamespaceAndPath(id.getNamespace(), "blocks/" + id.getPath()));
    }

    /**
     * What the table gives: each pool whose conditions hold rolls its "rolls" times, picking an item entry by weight.
     * Blocks here are only broken by hand, so "survives_explosion" holds; any other condition fails.
     */
    public List<ItemStack> getRandomItems(RandomSource random) {
        List<ItemStack> drops = new ArrayList<>();
        for (JsonObject pool : pools) {
            if (!holds(pool)) continue;
            List<JsonObject> entries = new ArrayList<>();
            int total = 0;
            for (JsonElement entry : pool.getAsJsonArray("entries")) {
                JsonObject item = entry.getAsJsonObject();
                if (item.get("type").getAsString().equals("minecraft:item") && holds(item)) {
                    entries.add(item);
                    total += weight(item);
                }
            }
            int rolls = pool.has("rolls") ? pool.get("rolls").getAsInt() : 1;
            for (int roll = 0; roll < rolls && total > 0; roll++) {
                int pick = random.nextInt(total);
                for (JsonObject entry : entries) {
                    pick -= weight(entry);
                    if (pick < 0) {
                        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                        if (item != null) drops.add(new ItemStack(item));
                        break;
                    }
                }
            }
        }
        return drops;
    }

    private static int weight(JsonObject entry) {
        return entry.has("weight") ? entry.get("weight").getAsInt() : 1;
    }

    private static boolean holds(JsonObject part) {
        if (!part.has("conditions")) return true;
        for (JsonElement condition : part.getAsJsonArray("conditions")) {
            if (!condition.getAsJsonObject().get("condition").getAsString().equals("minecraft:survives_explosion")) return false;
        }
        return true;
    }
}
