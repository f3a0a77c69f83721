/*
 * Ammunition item bound to one Ammo family and kind; the family fixes its stack size, and the
 * tooltip adds a round count and a kind hint.
 */
package dev.zenlara.arsenal.weapon;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

/** An ammunition item of one family and one kind. */
public class AmmoItem extends Item {

    public final Ammo.Family family;
    public final Ammo.Kind kind;

    public AmmoItem(Ammo.Family family, Ammo.Kind kind) {
        // Stack limit comes from the family, e.g. 8 for TORPEDO.
        super(new Properties().stacksTo(family.stack));
        this.family = family;
        this.kind = kind;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        // Only multi-round items list a count, e.g. 100 for a MACHINE_GUN belt.
        if (family.rounds > 1)
            tooltip.add(Component.translatable("ammo.arsenal_of_vehicles.rounds", family.rounds).withStyle(ChatFormatting.GRAY));
        // NORMAL adds no hint line.
        if (kind != Ammo.Kind.NORMAL)
            tooltip.add(Component.translatable(kind.key() + ".hint").withStyle(ChatFormatting.GRAY));
    }
}
