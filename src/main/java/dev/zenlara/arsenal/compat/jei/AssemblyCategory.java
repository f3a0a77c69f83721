/*
 * Lays out one assembly recipe in JEI's recipe view on a fixed 180 by 104 panel. setRecipe
 * declares one input slot per cost and one output slot. createRecipeExtras then places those input
 * slots in a scroll grid, and draw paints the arrow and the text labels. The icon and arrow
 * drawables are built once from the GUI helper and reused for every recipe.
 */
package dev.zenlara.arsenal.compat.jei;

import dev.zenlara.arsenal.core.ModRegistry;
import dev.zenlara.arsenal.crafting.AssemblyRecipe;

import java.util.Arrays;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.neoforged.neoforge.common.crafting.SizedIngredient;

public final class AssemblyCategory implements IRecipeCategory<RecipeHolder<AssemblyRecipe>> {

    private final IDrawable icon;
    private final IDrawable arrow;

    public AssemblyCategory(IGuiHelper guiHelper) {
        // A drawable of the workbench item, shown as the category's icon.
        this.icon = guiHelper.createDrawableItemStack(new ItemStack(ModRegistry.WORKBENCH_ITEM.get()));
        this.arrow = guiHelper.getRecipeArrow();
    }

    @Override
    public RecipeType<RecipeHolder<AssemblyRecipe>> getRecipeType() {
        return ArsenalJeiPlugin.ASSEMBLY;
    }

    @Override
    public Component getTitle() {
        // Uses the workbench block's translation key, so the category title matches the block's
        // name.
        return Component.translatable("block.arsenal_of_vehicles.workbench");
    }

    @Override
    public IDrawable getIcon() {
        return icon;
    }

    @Override
    public int getWidth() {
        return 180;
    }

    @Override
    public int getHeight() {
        return 104;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<AssemblyRecipe> holder, IFocusGroup focuses) {
        // Input slots get no position here; the scroll grid in createRecipeExtras lays them out.
        for (SizedIngredient cost : holder.value().costs()) {
            // Each cost becomes one slot holding every item its ingredient matches, each copied
            // with the cost's count. For example, a cost of 4 matched by three items gives a slot
            // that cycles through three stacks of 4. Slots follow the order of costs().
            builder.addInputSlot()
                    .addItemStacks(Arrays.stream(cost.ingredient().getItems())
                            .map(stack -> stack.copyWithCount(cost.count()))
                            .toList())
                    .setStandardSlotBackground()
                    // The tooltip names the required count.
                    .addRichTooltipCallback(
                            (slot, tooltip) -> tooltip.add(Component.translatable(
                                    "jei.arsenal_of_vehicles.required", cost.count())));
        }
        // Right of the arrow.
        builder.addOutputSlot(148, 36)
                .addItemStack(holder.value().result().copy())
                .setStandardSlotBackground();
    }

    /**
     * This reads back the input slots that setRecipe declared. With 3 columns and 2 rows, six
     * inputs show at once and the rest are reached by scrolling. The grid's top left corner is at
     * (12, 26), under the ingredients heading.
     */
    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<AssemblyRecipe> holder, IFocusGroup focuses) {
        // The input slots in a scrollable 3x2 grid.
        builder.addScrollGridWidget(builder.getRecipeSlots().getSlots(RecipeIngredientRole.INPUT), 3, 2)
                .setPosition(12, 26);
    }

    @Override
    public void draw(
            RecipeHolder<AssemblyRecipe> holder,
            IRecipeSlotsView slots,
            GuiGraphics graphics,
            double mouseX,
            double mouseY
    )
    {
        Font font = Minecraft.getInstance().font;
        // The arrow at x 106 and the output slot at x 148 share y 36, so they sit on one row.
        arrow.draw(graphics, 106, 36);

        // Colours are ARGB with full alpha, and the final false turns off the text shadow. The
        // heading at y 9 sits above the grid; the two hint lines at y 76 and 89 sit below it.
        graphics.drawString(font,
                Component.translatable("jei.arsenal_of_vehicles.ingredients"), 12, 9, 0xFF404040, false);
        graphics.drawString(font,
                Component.translatable("jei.arsenal_of_vehicles.inventory"), 8, 76, 0xFF606060, false);
        graphics.drawString(font,
                Component.translatable("jei.arsenal_of_vehicles.assemble"), 8, 89, 0xFF606060, false);
    }
}
