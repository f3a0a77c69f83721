package dev.zenlara.arsenal.crafting;

import dev.zenlara.arsenal.item.VehicleItem;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

import org.jetbrains.annotations.Nullable;

/**
 * Repairing destroyed vehicles: the price is taken from an Assembly recipe whose output is the wreck's
 * own vehicle, scaled to a percentage, and the cost is drawn from the player's inventory by bipartite
 * matching. {@link #repaired} strips exactly the wreck's markers and leaves the rest of the item's
 * custom data untouched.
 */
public final class VehicleRepair {

    /** The wreck marker in the item's custom data. */
    public static final String DESTROYED = "Destroyed";

    private VehicleRepair() {}

    /** True if this is the wreck of some vehicle (the marker, or a reduced-to-zero hull). */
    public static boolean isDestroyed(ItemStack stack) {
        // Only vehicle items can be wrecks.
        if (!(stack.getItem() instanceof VehicleItem)) return false;
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return false;
        CompoundTag tag = data.copyTag();
        // Hull at or below zero counts as wrecked even without the marker. A missing Hull reads as
        // intact.
        return tag.getBoolean(DESTROYED) || (tag.contains("Hull") && tag.getFloat("Hull") <= 0);
    }

    /**
     * The wreck of this vehicle: a single copy, marked {@code Destroyed} with its hull zeroed, so it
     * carries exactly the markers {@link #isDestroyed} reads.
     */
    public static ItemStack destroyed(ItemStack original) {
        // Always a single item, whatever the original stack size.
        ItemStack wreck = original.copyWithCount(1);
        // CustomData is edited through a copied tag and set back.
        CompoundTag tag = wreck.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.putBoolean(DESTROYED, true);
        tag.putFloat("Hull", 0);
        wreck.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return wreck;
    }

    /** The restored vehicle: the wreck with the destroyed and hull state removed, nothing else changed. */
    public static ItemStack repaired(ItemStack original) {
        ItemStack repaired = original.copyWithCount(1);
        CompoundTag tag = repaired.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        tag.remove(DESTROYED);
        tag.remove("Hull");
        // Dropping an emptied component lets a repaired vehicle compare equal to, and stack with,
        // one that never had custom data.
        if (tag.isEmpty()) repaired.remove(DataComponents.CUSTOM_DATA);
        else repaired.set(DataComponents.CUSTOM_DATA, CustomData.of(tag));
        return repaired;
    }

    /** A repair price: the destroyed vehicle's own recipe ingredients, each scaled to a percentage. */
    public record Quote(List<SizedIngredient> costs) {
        /**
         * Immutable copy, so later changes to the caller's list do not alter the quote.
         */
        public Quote { costs = List.copyOf(costs); }
    }

    /** The price of repairing this wreck at the given percentage; null when it is no wreck or has no recipe. */
    @Nullable
    public static Quote quote(Level level, ItemStack wreck, int percent) {
        if (!isDestroyed(wreck)) return null;
        // The first matching recipe in all() order sets the price: vehicles tab first, then order,
        // then id.
        for (RecipeHolder<AssemblyRecipe> holder : AssemblyRecipe.all(level)) {
            AssemblyRecipe recipe = holder.value();
            // Only a recipe building an intact vehicle of the wreck's kind sets the price.
            if (recipe.result().is(wreck.getItem()) && !isDestroyed(recipe.result()))
                return scaled(recipe.costs(), percent);
        }
        return null;
    }

    /** The ingredients scaled by a percentage, rounded up, each for at least one. */
    public static Quote scaled(List<SizedIngredient> ingredients, int percent) {
        // Out-of-range percentages are pinned: 0 or less becomes 1, above 100 becomes 100.
        int share = Mth.clamp(percent, 1, 100);
        List<SizedIngredient> costs = new ArrayList<>();
        for (SizedIngredient cost : ingredients) {
            // Rounds up, multiplying in long so a large count cannot overflow. Example: 7 at 30%
            // gives (210+99)/100 = 3; 1 at 1% gives 1.
            int count = Math.max(1, (int) ((cost.count() * (long) share + 99) / 100));
            costs.add(new SizedIngredient(cost.ingredient(), count));
        }
        return new Quote(costs);
    }

    /** True when the player could cover this price from the inventory. */
    public static boolean affordable(Player player, Quote quote) {
        // In creative a repair costs nothing, so it always qualifies.
        return player.getAbilities().instabuild || allocation(player, quote) != null;
    }

    /** Takes the price out of the player's inventory via the same matching; false when it cannot be covered. */
    public static boolean pay(Player player, Quote quote) {
        if (player.getAbilities().instabuild) return true;
        int[] used = allocation(player, quote);
        if (used == null) return false;
        // used is indexed like the item list, so each slot shrinks by exactly its share of the
        // flow.
        for (int slot = 0; slot < used.length; slot++) player.getInventory().items.get(slot).shrink(used[slot]);
        // Marks the inventory changed after the direct stack edits.
        player.getInventory().setChanged();
        return true;
    }

    /**
     * How many of each inventory slot fills the price, via max-flow: source to slot (slot count),
     * slot to cost (slot count, if it satisfies it), cost to sink (the count needed); filled costs mean
     * payable. Null when the inventory cannot cover every cost.
     */
    @Nullable
    private static int[] allocation(Player player, Quote quote) {
        NonNullList<ItemStack> stacks = player.getInventory().items;
        int slots = stacks.size();
        // Node layout: 0 is the source, 1..slots the slots, then one node per cost, and the sink
        // last. Example: 36 slots and 2 costs give sink 39, size 40.
        int src = 0, sink = 1 + slots + quote.costs().size(), size = sink + 1;
        int[][] residual = new int[size][size];
        long demand = 0;
        for (int slot = 0; slot < slots; slot++) {
            ItemStack stack = stacks.get(slot);
            residual[src][1 + slot] = stack.getCount();
            // A slot may feed several costs; its single source edge caps its total at the stack
            // count.
            for (int cost = 0; cost < quote.costs().size(); cost++)
                if (quote.costs().get(cost).ingredient().test(stack)) residual[1 + slot][1 + slots + cost] = stack.getCount();
        }
        for (int cost = 0; cost < quote.costs().size(); cost++) {
            int need = quote.costs().get(cost).count();
            // Each cost can absorb only its needed count.
            residual[1 + slots + cost][sink] = need;
            demand += need;
        }
        // With no costs the demand is 0, the loop is skipped, and every slot's use is zero.
        int[] previous = new int[size];
        // May reach the demand only through several augmenting paths (the matching needs them).
        for (long flow = 0; flow < demand; ) {
            // Breadth-first search finds a shortest augmenting path each round.
            Arrays.fill(previous, -1);
            previous[src] = src;
            ArrayDeque<Integer> queue = new ArrayDeque<>();
            queue.add(src);
            while (!queue.isEmpty() && previous[sink] == -1) {
                int node = queue.remove();
                for (int next = src + 1; next < size; next++)
                    if (previous[next] == -1 && residual[node][next] > 0) {
                        previous[next] = node;
                        queue.add(next);
                    }
            }
            // No path left before the demand is met means the inventory cannot cover every cost.
            if (previous[sink] == -1) return null;
            int push = Integer.MAX_VALUE;
            // The path carries its smallest residual capacity.
            for (int node = sink; node != src; node = previous[node]) push = Math.min(push, residual[previous[node]][node]);
            for (int node = sink; node != src; node = previous[node]) {
                residual[previous[node]][node] -= push;
                // The reverse capacity lets later paths reroute items an earlier path assigned.
                residual[node][previous[node]] += push;
            }
            flow += push;
        }
        int[] used = new int[slots];
        // A slot's use is what left its source edge. The search never re-enters the source, so
        // that edge only shrinks.
        for (int slot = 0; slot < slots; slot++) used[slot] = stacks.get(slot).getCount() - residual[src][1 + slot];
        return used;
    }
}
